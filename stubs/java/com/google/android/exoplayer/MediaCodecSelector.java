// Stand-in for ExoPlayer 1's MediaCodecSelector: nothing is decoded, so it selects nothing.
package com.b.a.a;

/**
 * Codec selector; {@link #a} is the default one.
 */
public final class l {
    public static final l a = new l();

    private l() {
    }
}
