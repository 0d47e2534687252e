// Stand-in for support-v4 ContextCompat: hands on to Context.getColor.
package android.support.v4.content;

import android.content.Context;

/**
 * Context helpers.
 */
public class a_2 {

    /** The colour of a colour resource. */
    public static int c(Context context, int colorRes) {
        // Needs API 23; ContextCompat also covers older versions.
        return context.getColor(colorRes);
    }
}
