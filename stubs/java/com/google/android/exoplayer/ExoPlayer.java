// Stand-in for ExoPlayer 1's ExoPlayer (with its Factory and Listener): no decoding and no audio device;
// the player reads the stream through its data source and throws the audio bytes away.
package com.b.a.a;

/**
 * The player: states 1 idle, 2 preparing, 4 ready, 5 ended, reported on the thread that made it.
 */
public interface g {
    /** Sets play-when-ready; reports the state again when ready. */
    void a(boolean playWhenReady);

    /** Adds a listener. */
    void a(c_2 listener);

    /** Prepares: reads the renderers' sample source on a thread of its own. */
    void a(v[] renderers);

    /** Sends a message to a renderer (type 1: volume as a Float). */
    void a(v renderer, int messageType, Object message);

    /** Stops reading and reports idle. */
    void a();

    /** Stops and releases: no more callbacks. */
    void b();

    /** Stand-in for ExoPlayer.Factory. */
    final class b_2 {
        private b_2() {
        }

        public static g a(int rendererCount) {
            return new StandInPlayer();
        }
    }

    /** Stand-in for ExoPlayer.Listener. */
    interface c_2 {
        void a(boolean playWhenReady, int playbackState);

        void a(f_2 error);

        /** Play-when-ready has been taken up. */
        void a();
    }
}
