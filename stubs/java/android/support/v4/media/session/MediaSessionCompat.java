// Stand-in for media-compat MediaSessionCompat (+ Token, + Callback as a_2): hands on to android.media.session.MediaSession.
package android.support.v4.media.session;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;

/**
 * Media session over the framework one.
 */
public class MediaSessionCompat {

    public static final int FLAG_HANDLES_MEDIA_BUTTONS = MediaSession.FLAG_HANDLES_MEDIA_BUTTONS;
    public static final int FLAG_HANDLES_TRANSPORT_CONTROLS = MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS;

    private final MediaSession session;

    /**
     * Creates the session; media buttons go to the receiver component when no intent is given.
     */
    @SuppressWarnings("deprecation")
    public MediaSessionCompat(Context context, String tag, ComponentName mediaButtonReceiver, PendingIntent mediaButtonIntent) {
        session = new MediaSession(context, tag);
        if (mediaButtonIntent == null && mediaButtonReceiver != null) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(mediaButtonReceiver);
            mediaButtonIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        }
        if (mediaButtonIntent != null) {
            session.setMediaButtonReceiver(mediaButtonIntent);
        }
    }

    /** Sets the flags. */
    @SuppressWarnings("deprecation")
    public void a(int flags) {
        session.setFlags(flags);
    }

    /** Sets the callback. */
    public void a(a_2 callback) {
        session.setCallback(callback == null ? null : callback.callback);
    }

    /** Sets the playback state. */
    public void a(PlaybackStateCompat state) {
        session.setPlaybackState(state.state);
    }

    /** Activates or deactivates the session. */
    public void a(boolean active) {
        session.setActive(active);
    }

    /** Releases the session. */
    public void release() {
        session.release();
    }

    /** The session token. */
    public Token a() {
        return new Token(session.getSessionToken());
    }

    /**
     * Session token.
     */
    public static final class Token {

        private final MediaSession.Token token;

        Token(MediaSession.Token token) {
            this.token = token;
        }

        /** The framework token. */
        public MediaSession.Token getToken() {
            return token;
        }
    }

    /**
     * Session callback: b() play, c() pause, h() stop.
     */
    public abstract static class a_2 {

        /**
         * Only play, pause and stop reach the subclass. The compat Callback also passes on other
         * commands, such as skip and seek.
         */
        final MediaSession.Callback callback = new MediaSession.Callback() {
            @Override
            public void onPlay() {
                b();
            }

            @Override
            public void onPause() {
                c();
            }

            @Override
            public void onStop() {
                h();
            }
        };

        /** Play. */
        public void b() {
        }

        /** Pause. */
        public void c() {
        }

        /** Stop. */
        public void h() {
        }
    }
}
