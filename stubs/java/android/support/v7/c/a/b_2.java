// Stand-in for appcompat DrawerArrowDrawable: a Drawable drawing three bars that morph into a back arrow.
package android.support.v7.c.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Hamburger icon at progress 0, back arrow at progress 1, in the theme's control colour.
 */
public class b_2 extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float progress;

    public b_2(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorControlNormal});
        int color = a.getColor(0, Color.WHITE);
        a.recycle();
        paint.setColor(color | 0xFF000000);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setStrokeCap(Paint.Cap.SQUARE);
    }

    /** The colour of the bars. */
    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    /** Morph position, 0 (bars) to 1 (arrow). */
    public void setProgress(float progress) {
        progress = Math.max(0f, Math.min(1f, progress));
        if (this.progress != progress) {
            this.progress = progress;
            invalidateSelf();
        }
    }

    /**
     * Unlike appcompat's drawable, the bars never spin while they morph; they only slide between
     * the two end shapes.
     */
    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        float half = 8 * density;
        float gap = 5 * density;
        float head = 7 * density;
        float left = cx - half;
        float right = cx + half;
        // The outer bars swing from horizontal lines to the arrow's head; the middle one is the shaft.
        float endX = lerp(right, left + head, progress);
        float startY = lerp(gap, 0, progress);
        float endY = lerp(gap, head, progress);
        canvas.drawLine(left, cy - startY, endX, cy - endY, paint);
        canvas.drawLine(left, cy, right, cy, paint);
        canvas.drawLine(left, cy + startY, endX, cy + endY, paint);
    }

    private static float lerp(float from, float to, float t) {
        return from + (to - from) * t;
    }

    @Override
    public int getIntrinsicWidth() {
        return Math.round(24 * density);
    }

    @Override
    public int getIntrinsicHeight() {
        return Math.round(24 * density);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
