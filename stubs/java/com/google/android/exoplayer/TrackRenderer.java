// Stand-in for ExoPlayer 1's TrackRenderer: renders nothing, it only names the source to read.
package com.b.a.a;

import com.b.a.a.c.h;

/**
 * Renderer base: the sample source the player reads, and the messages it takes.
 */
public abstract class v {
    /** The sample source to read, or null. */
    public h getSampleSource() {
        return null;
    }

    /** Handles a message sent through the player. */
    public void handleMessage(int messageType, Object message) {
    }
}
