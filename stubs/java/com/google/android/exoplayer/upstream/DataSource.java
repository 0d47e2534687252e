// Stand-in for ExoPlayer 1's upstream DataSource (opened with a Uri instead of a DataSpec).
package com.google.android.exoplayer.upstream;

import android.net.Uri;

import java.io.IOException;

/**
 * A source of stream bytes.
 */
public interface DataSource {
    /** Opens the source; returns its length or -1 when unknown. */
    long open(Uri uri) throws IOException;

    /** Reads up to length bytes; -1 at end of stream. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    void close() throws IOException;
}
