// Stand-in for ExoPlayer 1's Util.getUserAgent.
package com.b.a.a.f;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Utilities; only the user agent is used.
 */
public final class q {
    private q() {
    }

    /** "appName/versionName (Linux;Android release) StandIn". */
    public static String a(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") StandIn";
    }
}
