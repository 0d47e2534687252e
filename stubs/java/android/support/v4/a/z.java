// Stand-in for support-v4 NotificationCompat (its Action and Action.Builder): hands on to Notification.Action.
package android.support.v4.a;

import android.app.Notification;
import android.app.PendingIntent;

/**
 * Notification compat; only the action types are used.
 */
public class z {

    /**
     * A notification action.
     */
    public static class a_2 {

        /** The framework action. */
        public final Notification.Action action;

        a_2(Notification.Action action) {
            this.action = action;
        }

        /**
         * Builds an action from an icon, a title and an intent.
         */
        public static class a_3 {

            private final Notification.Action.Builder builder;

            @SuppressWarnings("deprecation")
            public a_3(int icon, CharSequence title, PendingIntent intent) {
                builder = new Notification.Action.Builder(icon, title, intent);
            }

            /** Builds the action. */
            public a_2 a() {
                return new a_2(builder.build());
            }
        }
    }
}
