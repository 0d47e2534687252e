// Stand-in for ExoPlayer 1's ExtractorSampleSource: no extractor; it opens and reads its data source.
package com.google.android.exoplayer.extractor;

import android.net.Uri;

import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;

import java.io.IOException;

/**
 * A stream address and the data source that reads it (the buffer size is taken and not used).
 */
public class ExtractorSampleSource {
    private final Uri uri;
    private final DataSource dataSource;
    private final DefaultAllocator allocator;

    public ExtractorSampleSource(Uri uri, DataSource dataSource, DefaultAllocator allocator, int bufferSize) {
        this.uri = uri;
        this.dataSource = dataSource;
        this.allocator = allocator;
    }

    public long open() throws IOException {
        return dataSource.open(uri);
    }

    /** Reads into a buffer from {@link #newBuffer()}; -1 at end of stream. */
    public int read(byte[] buffer) throws IOException {
        return dataSource.read(buffer, 0, buffer.length);
    }

    public byte[] newBuffer() {
        return allocator.allocate();
    }

    /** Closes the data source, ignoring a failure. */
    public void close() {
        try {
            dataSource.close();
        } catch (IOException ignored) {
        }
    }
}
