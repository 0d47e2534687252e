// Stand-in for media-compat PlaybackStateCompat (+ Builder as a_2): hands on to android.media.session.PlaybackState.
package android.support.v4.media.session;

import android.media.session.PlaybackState;

/**
 * Playback state over the framework one.
 */
public class PlaybackStateCompat {

    public static final int STATE_NONE = PlaybackState.STATE_NONE;
    public static final int STATE_STOPPED = PlaybackState.STATE_STOPPED;
    public static final int STATE_PAUSED = PlaybackState.STATE_PAUSED;
    public static final int STATE_PLAYING = PlaybackState.STATE_PLAYING;
    public static final int STATE_BUFFERING = PlaybackState.STATE_BUFFERING;

    public static final long ACTION_STOP = PlaybackState.ACTION_STOP;
    public static final long ACTION_PAUSE = PlaybackState.ACTION_PAUSE;
    public static final long ACTION_PLAY = PlaybackState.ACTION_PLAY;

    final PlaybackState state;

    PlaybackStateCompat(PlaybackState state) {
        this.state = state;
    }

    /**
     * Playback state builder.
     */
    public static class a_2 {

        private final PlaybackState.Builder builder = new PlaybackState.Builder();

        /** State, position and speed. */
        public a_2 a(int state, long position, float speed) {
            builder.setState(state, position, speed);
            return this;
        }

        /** Supported actions. */
        public a_2 a(long actions) {
            builder.setActions(actions);
            return this;
        }

        /** Builds the state. */
        public PlaybackStateCompat a() {
            // Builds the framework PlaybackState at once and wraps it, where the library class
            // keeps its own fields and creates the framework object only when asked for it.
            return new PlaybackStateCompat(builder.build());
        }
    }
}
