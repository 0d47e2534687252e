/*
 * Helpers for reading list positions from a RecyclerView.
 */
package com.lorlara.preferences;

import android.support.v7.widget.RecyclerView;

/**
 * List position helpers.
 */
public final class RecyclerViewUtils {

    private RecyclerViewUtils() {
    }

    public static int getFirstVisiblePosition(RecyclerView recyclerView) {
        return recyclerView.getFirstVisiblePosition();
    }
}
