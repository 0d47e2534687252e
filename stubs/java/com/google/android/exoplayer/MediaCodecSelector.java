// Stand-in for ExoPlayer 1's MediaCodecSelector: nothing is decoded, so it selects nothing.
package com.google.android.exoplayer;

/**
 * Codec selector; {@link #DEFAULT} is the default one.
 */
public final class MediaCodecSelector {
    public static final MediaCodecSelector DEFAULT = new MediaCodecSelector();

    private MediaCodecSelector() {
    }
}
