package com.bumptech.glide.load.resource.d;

import android.graphics.Bitmap;

import com.bumptech.glide.load.b.l;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.n;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a source either as an animated GIF or as a single Bitmap, wrapping whichever succeeds;
 * the GIF path is tried only when the header says GIF.
 */
public class c_2
        implements com.bumptech.glide.load.e<com.bumptech.glide.load.c.g, com.bumptech.glide.load.resource.d.a_2> {
    private static final b_2 a = new b_2();
    private static final a_2 b = new a_2();
    private String h;
    private final com.bumptech.glide.load.e<com.bumptech.glide.load.c.g, Bitmap> c;
    private final com.bumptech.glide.load.e<InputStream, com.bumptech.glide.load.resource.c.b_2> d;
    private final com.bumptech.glide.load.b.a.c_2 e;
    private final b_2 f;
    private final a_2 g;

    public c_2(com.bumptech.glide.load.e<com.bumptech.glide.load.c.g, Bitmap> bitmapDecoder,
            com.bumptech.glide.load.e<InputStream, com.bumptech.glide.load.resource.c.b_2> gifDecoder,
            com.bumptech.glide.load.b.a.c_2 bitmapPool) {
        this(bitmapDecoder, gifDecoder, bitmapPool, a, b);
    }

    c_2(com.bumptech.glide.load.e<com.bumptech.glide.load.c.g, Bitmap> bitmapDecoder,
            com.bumptech.glide.load.e<InputStream, com.bumptech.glide.load.resource.c.b_2> gifDecoder,
            com.bumptech.glide.load.b.a.c_2 bitmapPool, b_2 typeParser, a_2 streamFactory) {
        this.c = bitmapDecoder;
        this.d = gifDecoder;
        this.e = bitmapPool;
        this.f = typeParser;
        this.g = streamFactory;
    }

    @Override
    public l<com.bumptech.glide.load.resource.d.a_2> a(com.bumptech.glide.load.c.g source, int width, int height)
            throws IOException {
        // The scratch buffer is borrowed from a shared pool and returned in the finally block, so
        // it goes back even when decoding throws.
        com.bumptech.glide.i.a_2 pool = com.bumptech.glide.i.a_2.a();
        byte[] buffer = pool.b();
        com.bumptech.glide.load.resource.d.a_2 wrapper;
        try {
            wrapper = a(source, width, height, buffer);
        } finally {
            pool.a(buffer);
        }
        // A null wrapper means neither decoder produced a result; null is passed on rather than
        // wrapped.
        return wrapper != null ? new com.bumptech.glide.load.resource.d.b_2(wrapper) : null;
    }

    private com.bumptech.glide.load.resource.d.a_2 a(com.bumptech.glide.load.c.g source, int width, int height,
            byte[] buffer) throws IOException {
        // Sources without a stream are sent straight to the bitmap decoder, since header sniffing
        // needs a stream.
        if (source.a() != null) {
            return b(source, width, height, buffer);
        }
        return b(source, width, height);
    }

    private com.bumptech.glide.load.resource.d.a_2 b(com.bumptech.glide.load.c.g source, int width, int height,
            byte[] buffer) throws IOException {
        InputStream stream = g.a(source.a(), buffer);
        // Mark so the stream can be rewound after the header has been read
        stream.mark(2048);
        // Reading the header consumes bytes; the reset below rewinds to the mark so the chosen
        // decoder sees the stream from the start.
        ImageHeaderParser.ImageType type = f.a(stream);
        stream.reset();
        com.bumptech.glide.load.resource.d.a_2 wrapper = null;
        if (type == ImageHeaderParser.ImageType.GIF) {
            wrapper = a(stream, width, height);
        }
        // Falls back to the bitmap decoder when the type is not GIF or the GIF decoder returned
        // null, reusing the same rewound stream.
        if (wrapper == null) {
            return b(new com.bumptech.glide.load.c.g(stream, source.b()), width, height);
        }
        return wrapper;
    }

    private com.bumptech.glide.load.resource.d.a_2 a(InputStream stream, int width, int height) throws IOException {
        com.bumptech.glide.load.resource.d.a_2 wrapper = null;
        l<com.bumptech.glide.load.resource.c.b_2> resource = d.a(stream, width, height);
        if (resource != null) {
            com.bumptech.glide.load.resource.c.b_2 gif = resource.b();
            // Only a GIF with more than one frame stays animated; a single-frame GIF is unwrapped
            // to its bitmap, backed by the pool.
            if (gif.d() > 1) {
                wrapper = new com.bumptech.glide.load.resource.d.a_2(null, resource);
            } else {
                com.bumptech.glide.load.resource.bitmap.c_2 bitmapResource =
                        new com.bumptech.glide.load.resource.bitmap.c_2(gif.a(), e);
                wrapper = new com.bumptech.glide.load.resource.d.a_2(bitmapResource, null);
            }
        }
        return wrapper;
    }

    private com.bumptech.glide.load.resource.d.a_2 b(com.bumptech.glide.load.c.g source, int width, int height)
            throws IOException {
        com.bumptech.glide.load.resource.d.a_2 wrapper = null;
        l<Bitmap> resource = c.a(source, width, height);
        if (resource != null) {
            wrapper = new com.bumptech.glide.load.resource.d.a_2(resource, null);
        }
        return wrapper;
    }

    @Override
    public String a() {
        if (h == null) {
            // The id joins both decoder ids, so changing either decoder changes this key; it is
            // computed once and cached.
            h = d.a() + c.a();
        }
        return h;
    }

    static class b_2 {
        public ImageHeaderParser.ImageType a(InputStream stream) throws IOException {
            return new ImageHeaderParser(stream).b();
        }
    }

    static class a_2 {
        public InputStream a(InputStream stream, byte[] buffer) {
            return new n(stream, buffer);
        }
    }
}
