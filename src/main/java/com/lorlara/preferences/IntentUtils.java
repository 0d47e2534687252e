/*
 * Tells whether any activity can handle an implicit intent for the action.
 */
package com.lorlara.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Checks whether any activity can take an intent.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    public static boolean isIntentAvailable(Context context, String action) {
        // MATCH_DEFAULT_ONLY limits the check to activities that accept the DEFAULT category,
        // which are the ones startActivity with an implicit intent can reach.
        return !context.getPackageManager()
                .queryIntentActivities(new Intent(action), PackageManager.MATCH_DEFAULT_ONLY)
                .isEmpty();
    }
}
