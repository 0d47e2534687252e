/*
 * Robolectric test of the decoder that chooses between a GIF resource and a bitmap resource. It
 * feeds in GIF bytes built by hand and a PNG made in memory. It checks that an animated GIF stays
 * a GIF, that a single-frame GIF and a PNG come back as bitmaps, and that a recycled bitmap goes
 * back to the shared pool.
 */
package com.bumptech.glide.load.resource.gifbitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.ImageVideoBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.load.resource.gif.GifResourceDecoder;
import com.lorlara.stubserver.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

@RunWith(RobolectricTestRunner.class)
public class GifBitmapWrapperResourceDecoderTest {
    /**
     * A pool limited to 1 << 20 bytes (1,048,576), plenty for the tiny bitmaps here.
     */
    private final LruBitmapPool pool = new LruBitmapPool(1 << 20);
    private final ImageVideoBitmapDecoder bitmaps = new ImageVideoBitmapDecoder(
            new StreamBitmapDecoder(pool), new FileDescriptorBitmapDecoder(pool, DecodeFormat.DEFAULT));
    private final GifResourceDecoder gifs = new GifResourceDecoder(RuntimeEnvironment.getApplication(), pool);
    /**
     * All three decoders share one pool, which lets the test see a recycled bitmap come back.
     */
    private final GifBitmapWrapperResourceDecoder decoder = new GifBitmapWrapperResourceDecoder(bitmaps, gifs, pool);

    /** A 1x1 GIF89a with a two-colour table and the given number of frames (pixel 0 each). */
    private static byte[] gif(int frames) {
        // Each frame is repeated as it stands; the header and the trailer wrap the frames once.
        String frame = "21f904000a000000" + "2c000000000100010000" + "0202440100";
        return new BigInteger("47494638396101000100800000000000ffffff" + frame.repeat(frames) + "3b", 16).toByteArray();
    }

    private GifBitmapWrapper decode(byte[] image) throws IOException {
        // With no file descriptor only the stream path is used, and the target size is 100 by 100.
        return decoder.decode(new ImageVideoWrapper(new ByteArrayInputStream(image), null), 100, 100).get();
    }

    @Test
    public void animatedGifStaysAGifStillGifAndPngBecomeBitmaps() throws IOException {
        Host.reset();
        // The combined id is the GIF decoder's id followed by the bitmap decoder's id.
        assertEquals(gifs.getId() + bitmaps.getId(), decoder.getId());

        GifBitmapWrapper animated = decode(gif(2));
        assertNull(animated.getBitmapResource());
        // Two frames keep the GIF resource, with both frames counted.
        assertEquals(2, animated.getGifResource().get().getFrameCount());

        GifBitmapWrapper still = decode(gif(1));
        // A single frame comes back as a bitmap and not as a GIF.
        assertNull(still.getGifResource());
        Bitmap frame = still.getBitmapResource().get();
        assertEquals(1, frame.getWidth());
        // Empties the pool, so the only 1x1 bitmap in it afterwards is the one recycled below.
        pool.clearMemory();
        still.getBitmapResource().recycle();
        // Recycling has put the very same instance back into the pool.
        assertSame(frame, pool.get(1, 1, frame.getConfig()));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3x2 PNG checks the plain bitmap path, which reports the width of 3.
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        GifBitmapWrapper bitmap = decode(png.toByteArray());
        assertNull(bitmap.getGifResource());
        assertEquals(3, bitmap.getBitmapResource().get().getWidth());
    }
}
