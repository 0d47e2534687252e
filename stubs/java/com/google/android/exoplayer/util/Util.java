// Stand-in for ExoPlayer 1's Util.getUserAgent.
package com.google.android.exoplayer.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Utilities; only the user agent is used.
 */
public final class Util {
    private Util() {
    }

    /** "appName/versionName (Linux;Android release) StandIn". */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        // Last word differs from ExoPlayer's library tag.
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") StandIn";
    }
}
