// Stand-in for ExoPlayer 1's TrackRenderer: renders nothing, it only names the source to read.
package com.google.android.exoplayer;

import com.google.android.exoplayer.extractor.ExtractorSampleSource;

/**
 * Renderer base: the sample source the player reads, and the messages it takes.
 */
public abstract class TrackRenderer {
    /** The sample source to read, or null. */
    public ExtractorSampleSource getSampleSource() {
        return null;
    }

    /** Handles a message sent through the player. */
    public void handleMessage(int messageType, Object message) {
    }
}
