// Stand-in for ExoPlayer 1's ExoPlaybackException: wraps the IOException that stopped the stream.
package com.b.a.a;

import java.io.IOException;

/**
 * A playback error; its cause is the IOException of the data source.
 */
public class f_2 extends Exception {
    public f_2(IOException cause) {
        super(cause);
    }
}
