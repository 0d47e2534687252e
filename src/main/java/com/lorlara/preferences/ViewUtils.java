/*
 * Static view helpers: system bar heights read from resources and the theme, tints that use the
 * tint-list API from Lollipop on and a color filter before it, and a fade-in for replaced text.
 */
package com.lorlara.preferences;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.TypedValue;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Small view helpers: system bar sizes, tints and the text fade-in.
 */
public final class ViewUtils {

    /**
     * In milliseconds.
     */
    private static final long TEXT_FADE_DURATION = 300;

    private ViewUtils() {
    }

    /**
     * The framework's status bar height, 0 when it has none.
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when no such resource exists, and that case yields 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The theme's action bar height, 0 when the theme does not set one.
     */
    public static int getActionBarSize(Context context) {
        TypedValue value = new TypedValue();
        // The final true resolves references, so value.data holds the dimension itself.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            // Converts the dimension, for example 56dp, into pixels for this display.
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    public static void tintIndeterminate(ProgressBar progressBar, int colorRes) {
        int color = android.support.v4.content.a_2.c(progressBar.getContext(), colorRes);
        // Tint lists exist only from Lollipop on. Older versions tint the drawable with SRC_IN,
        // which keeps its shape and replaces its color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
        } else if (progressBar.getIndeterminateDrawable() != null) {
            progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public static void tintSeekBar(SeekBar seekBar, int colorRes) {
        int color = android.support.v4.content.a_2.c(seekBar.getContext(), colorRes);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            seekBar.setProgressTintList(ColorStateList.valueOf(color));
            // Tints the thumb as well as the track.
            seekBar.setThumbTintList(ColorStateList.valueOf(color));
        } else {
            seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Sets the text at once, then fades the view in from transparent.
     */
    public static void animateText(TextView textView, String text) {
        textView.setText(text);
        // Stops a fade that is still running, so the new fade starts cleanly from transparent.
        textView.animate().cancel();
        textView.setAlpha(0f);
        textView.animate().alpha(1f).setDuration(TEXT_FADE_DURATION).start();
    }
}
