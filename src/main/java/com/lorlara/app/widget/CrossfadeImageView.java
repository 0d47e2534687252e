package com.lorlara.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that crossfades from its old image to each new bitmap.
 */
public class CrossfadeImageView extends ImageView {

    /**
     * Crossfade length in milliseconds, as TransitionDrawable.startTransition takes it.
     */
    private static final int CROSSFADE_DURATION = 300;

    /**
     * The last bitmap drawable set here, used as the crossfade's starting image. It ignores
     * drawables set any other way.
     */
    private Drawable imageDrawable;

    public CrossfadeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the scale type, then crossfades to the bitmap.
     */
    public void setImage(Bitmap bitmap, ImageView.ScaleType scaleType) {
        setScaleType(scaleType);
        setImageBitmap(bitmap);
    }

    /**
     * Crossfades to the bitmap; null clears the image.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        Drawable oldDrawable = imageDrawable;
        imageDrawable = bitmap == null ? null : new BitmapDrawable(getResources(), bitmap);
        // A crossfade needs both an old and a new image. Changing from or to null swaps the
        // drawable without animation.
        if (oldDrawable == null || imageDrawable == null) {
            setImageDrawable(imageDrawable);
        } else {
            TransitionDrawable transition = new TransitionDrawable(new Drawable[] {oldDrawable, imageDrawable});
            // Without cross-fade the old layer stays drawn under the new one and shows through its
            // transparent pixels.
            transition.setCrossFadeEnabled(true);
            setImageDrawable(transition);
            transition.startTransition(CROSSFADE_DURATION);
        }
    }

    /**
     * The last image set through setImage or setImageBitmap, or null.
     */
    public Drawable getImageDrawable() {
        return imageDrawable;
    }
}
