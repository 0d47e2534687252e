// Stand-in for appcompat NotificationCompat (Builder and MediaStyle): hands on to Notification.Builder and Notification.MediaStyle.
package android.support.v7.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.a.z;
import android.support.v4.media.session.MediaSessionCompat;

/**
 * Notification compat: a builder and the media style.
 */
public class p {

    /**
     * Notification builder.
     */
    public static class a_2 {

        private final Notification.Builder builder;

        @SuppressWarnings("deprecation")
        public a_2(Context context) {
            builder = new Notification.Builder(context);
        }

        /** Small icon. */
        public a_2 a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Large icon. */
        public a_2 a(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        /** Content intent. */
        public a_2 a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** Delete intent. */
        public a_2 b(PendingIntent intent) {
            builder.setDeleteIntent(intent);
            return this;
        }

        /** Title. */
        public a_2 a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** Text. */
        public a_2 b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** Sub text. */
        public a_2 c(CharSequence text) {
            builder.setSubText(text);
            return this;
        }

        /** Adds an action. */
        public a_2 a(z.a_2 action) {
            builder.addAction(action.action);
            return this;
        }

        /** Sets the style. */
        public a_2 a(b_2 style) {
            builder.setStyle(style.style);
            return this;
        }

        /** Builds the notification. */
        public Notification a() {
            return builder.build();
        }
    }

    /**
     * Media style: session token and the actions of the compact view.
     */
    public static class b_2 {

        final Notification.MediaStyle style = new Notification.MediaStyle();

        /** The media session; null for none. */
        public b_2 b(MediaSessionCompat.Token token) {
            style.setMediaSession(token == null ? null : token.getToken());
            return this;
        }

        /** Indices of the actions shown in the compact view. */
        public b_2 b(int... actions) {
            style.setShowActionsInCompactView(actions);
            return this;
        }
    }
}
