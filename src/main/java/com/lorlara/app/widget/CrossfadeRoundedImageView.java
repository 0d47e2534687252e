/*
 * Draws the crossfading image view only inside the largest circle centred in the view, so any
 * crossfade between bitmaps is clipped too.
 */
package com.lorlara.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * A CrossfadeImageView clipped to a circle.
 */
public class CrossfadeRoundedImageView extends CrossfadeImageView {

    private final Path clipPath = new Path();

    public CrossfadeRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        // Rebuilt on each draw from the current size; for a 200 by 100 view the circle sits at
        // (100, 50) with radius 50.
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Saving before the clip and restoring after keeps the circle from clipping whatever is
        // drawn later on this canvas.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
