/*
 * Decodes an image source into a wrapper that holds either an animated GIF or a single bitmap. The
 * public decode borrows a byte buffer from the shared pool, passes it to the private decode, and
 * returns it to the pool afterwards. When the source has a stream, the stream is buffered, its
 * header is sniffed and rewound, and GIF data goes to the GIF decoder. Anything else, or a GIF
 * that fails to decode, falls through to the bitmap decoder. A source with no stream goes straight
 * to the bitmap decoder.
 */
package com.bumptech.glide.load.resource.gifbitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;

public class GifBitmapWrapperResourceDecoder
        implements com.bumptech.glide.load.ResourceDecoder<com.bumptech.glide.load.model.ImageVideoWrapper, com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper> {
    /**
     * Shared defaults for the public constructor. Neither default keeps fields between calls, so
     * one instance serves every decoder.
     */
    private static final ImageTypeParser DEFAULT_PARSER = new ImageTypeParser();
    private static final BufferedStreamFactory DEFAULT_STREAM_FACTORY = new BufferedStreamFactory();
    /**
     * Cached result of getId, built on the first call.
     */
    private String id;
    private final com.bumptech.glide.load.ResourceDecoder<com.bumptech.glide.load.model.ImageVideoWrapper, Bitmap> bitmapDecoder;
    private final com.bumptech.glide.load.ResourceDecoder<InputStream, com.bumptech.glide.load.resource.gif.GifDrawable> gifDecoder;
    private final com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool;
    private final ImageTypeParser parser;
    private final BufferedStreamFactory streamFactory;

    public GifBitmapWrapperResourceDecoder(com.bumptech.glide.load.ResourceDecoder<com.bumptech.glide.load.model.ImageVideoWrapper, Bitmap> bitmapDecoder,
            com.bumptech.glide.load.ResourceDecoder<InputStream, com.bumptech.glide.load.resource.gif.GifDrawable> gifDecoder,
            com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool) {
        this(bitmapDecoder, gifDecoder, bitmapPool, DEFAULT_PARSER, DEFAULT_STREAM_FACTORY);
    }

    /**
     * Package-private so that the type parser and the stream factory can be replaced; the public
     * constructor passes the static defaults.
     */
    GifBitmapWrapperResourceDecoder(com.bumptech.glide.load.ResourceDecoder<com.bumptech.glide.load.model.ImageVideoWrapper, Bitmap> bitmapDecoder,
            com.bumptech.glide.load.ResourceDecoder<InputStream, com.bumptech.glide.load.resource.gif.GifDrawable> gifDecoder,
            com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool, ImageTypeParser typeParser, BufferedStreamFactory streamFactory) {
        this.bitmapDecoder = bitmapDecoder;
        this.gifDecoder = gifDecoder;
        this.bitmapPool = bitmapPool;
        this.parser = typeParser;
        this.streamFactory = streamFactory;
    }

    @Override
    public Resource<com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper> decode(com.bumptech.glide.load.model.ImageVideoWrapper source, int width, int height)
            throws IOException {
        // The buffer backs the buffered stream built in decodeStream, so it must outlive the whole
        // decode. It is released in finally, even when decoding throws.
        com.bumptech.glide.util.ByteArrayPool pool = com.bumptech.glide.util.ByteArrayPool.get();
        byte[] buffer = pool.getBytes();
        com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper wrapper;
        try {
            wrapper = decode(source, width, height, buffer);
        } finally {
            pool.releaseBytes(buffer);
        }
        // A null wrapper means neither decoder produced a result, and it is reported as a null
        // resource rather than as an exception.
        return wrapper != null ? new com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperResource(wrapper) : null;
    }

    private com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper decode(com.bumptech.glide.load.model.ImageVideoWrapper source, int width, int height,
            byte[] buffer) throws IOException {
        // Without a stream, the source goes to the bitmap decoder unchanged, with no header check.
        if (source.getStream() != null) {
            return decodeStream(source, width, height, buffer);
        }
        return decodeBitmapWrapper(source, width, height);
    }

    private com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper decodeStream(com.bumptech.glide.load.model.ImageVideoWrapper source, int width, int height,
            byte[] buffer) throws IOException {
        InputStream stream = streamFactory.build(source.getStream(), buffer);
        // Mark so the stream can be rewound after the header has been read
        stream.mark(2048);
        ImageHeaderParser.ImageType type = parser.parse(stream);
        stream.reset();
        com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper wrapper = null;
        if (type == ImageHeaderParser.ImageType.GIF) {
            wrapper = decodeGifWrapper(stream, width, height);
        }
        // This branch is reached for non-GIF types and when the GIF decoder returned null. The
        // buffered stream is passed on instead of the raw one, so bytes already buffered during
        // the header read stay readable. The file descriptor is carried over unchanged.
        if (wrapper == null) {
            return decodeBitmapWrapper(new com.bumptech.glide.load.model.ImageVideoWrapper(stream, source.getFileDescriptor()), width, height);
        }
        return wrapper;
    }

    private com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper decodeGifWrapper(InputStream stream, int width, int height) throws IOException {
        com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper wrapper = null;
        Resource<com.bumptech.glide.load.resource.gif.GifDrawable> resource = gifDecoder.decode(stream, width, height);
        if (resource != null) {
            com.bumptech.glide.load.resource.gif.GifDrawable gif = resource.get();
            // Only a GIF with more than one frame stays animated. With a frame count of 1 (or 0),
            // the first frame is wrapped as a plain bitmap backed by the bitmap pool, so a still
            // GIF is handled like any other bitmap.
            if (gif.getFrameCount() > 1) {
                wrapper = new com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper(null, resource);
            } else {
                com.bumptech.glide.load.resource.bitmap.BitmapResource bitmapResource =
                        new com.bumptech.glide.load.resource.bitmap.BitmapResource(gif.getFirstFrame(), bitmapPool);
                wrapper = new com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper(bitmapResource, null);
            }
        }
        return wrapper;
    }

    private com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper decodeBitmapWrapper(com.bumptech.glide.load.model.ImageVideoWrapper source, int width, int height)
            throws IOException {
        com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper wrapper = null;
        // A null resource from the bitmap decoder yields a null wrapper, which decode turns into a
        // null result.
        Resource<Bitmap> resource = bitmapDecoder.decode(source, width, height);
        if (resource != null) {
            wrapper = new com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper(resource, null);
        }
        return wrapper;
    }

    @Override
    public String getId() {
        // The GIF decoder's id comes first and then the bitmap decoder's, so swapping the two
        // decoders gives a different id.
        if (id == null) {
            id = gifDecoder.getId() + bitmapDecoder.getId();
        }
        return id;
    }

    /**
     * Indirection over ImageHeaderParser. A new parser is made for each call, so nothing is kept
     * between streams.
     */
    static class ImageTypeParser {
        public ImageHeaderParser.ImageType parse(InputStream stream) throws IOException {
            return new ImageHeaderParser(stream).getType();
        }
    }

    /**
     * Wraps the source stream in a buffered stream backed by the pooled buffer that is passed in.
     */
    static class BufferedStreamFactory {
        public InputStream build(InputStream stream, byte[] buffer) {
            return new RecyclableBufferedInputStream(stream, buffer);
        }
    }
}
