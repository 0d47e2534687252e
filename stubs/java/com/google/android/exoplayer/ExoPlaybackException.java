// Stand-in for ExoPlayer 1's ExoPlaybackException: wraps the IOException that stopped the stream.
package com.google.android.exoplayer;

import java.io.IOException;

/**
 * A playback error; its cause is the IOException of the data source.
 */
public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(IOException cause) {
        super(cause);
    }
}
