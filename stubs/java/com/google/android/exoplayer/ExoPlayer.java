// Stand-in for ExoPlayer 1's ExoPlayer (with its Factory and Listener): no decoding and no audio device;
// the player reads the stream through its data source and throws the audio bytes away.
package com.google.android.exoplayer;

/**
 * The player: states 1 idle, 2 preparing, 4 ready, 5 ended, reported on the thread that made it.
 */
public interface ExoPlayer {
    /** Sets play-when-ready; reports the state again when ready. */
    void setPlayWhenReady(boolean playWhenReady);

    void addListener(Listener listener);

    /** Reads the renderers' sample source on a thread of its own. */
    void prepare(TrackRenderer[] renderers);

    /** Sends a message to a renderer (type 1: volume as a Float). */
    void sendMessage(TrackRenderer renderer, int messageType, Object message);

    /** Stops reading and reports idle. */
    void stop();

    /** Stops and releases: no more callbacks. */
    void release();

    final class Factory {
        private Factory() {
        }

        /**
         * The renderer count is ignored here; ExoPlayer's factory sizes its renderer arrays by it.
         */
        public static ExoPlayer newInstance(int rendererCount) {
            return new StandInPlayer();
        }
    }

    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);

        void onPlayWhenReadyCommitted();
    }
}
