// Stand-in for support-v4 SwipeRefreshLayout: a FrameLayout with a spinner; a pull down on the content at its top refreshes.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A downward drag on the content while it cannot scroll further up moves the spinner in; past
 * the threshold, letting go shows the spinner and calls the refresh listener.
 */
public class SwipeRefreshLayout extends FrameLayout {

    /** Called when a pull asks for a refresh. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar spinner;
    private final int touchSlop;
    private final float threshold;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private int spinnerStart;
    private int spinnerEnd;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 64 * density;
        spinnerEnd = Math.round(64 * density);
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setVisibility(GONE);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    /** Spinner offsets from the top: where a pull starts it and where it rests while refreshing. */
    public void a(boolean scale, int start, int end) {
        // scale is ignored here. SwipeRefreshLayout grows the spinner during the pull when scale
        // is true.
        spinnerStart = start;
        spinnerEnd = end;
        placeSpinner(end);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Shows or hides the spinner. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        placeSpinner(spinnerEnd);
        showSpinner(refreshing);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled() || refreshing || canContentScrollUp()) {
            dragging = false;
            return false;
        }
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        track(event);
        // Keeps the gesture once it started on this layout.
        return true;
    }

    /** Follows the gesture; true once it is a downward drag. */
    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float pulled = event.getY() - downY;
                if (!dragging && pulled > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    float progress = Math.min(1f, Math.max(0f, pulled / threshold));
                    placeSpinner(Math.round(spinnerStart + (spinnerEnd - spinnerStart) * progress));
                    showSpinner(pulled > 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    if (event.getY() - downY > threshold) {
                        setRefreshing(true);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        showSpinner(false);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                showSpinner(refreshing);
                break;
        }
        return dragging;
    }

    private boolean canContentScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != spinner) {
                return child.canScrollVertically(-1);
            }
        }
        return false;
    }

    private void placeSpinner(int top) {
        spinner.setTranslationY(top);
    }

    private void showSpinner(boolean show) {
        spinner.setVisibility(show ? VISIBLE : GONE);
        if (show) {
            spinner.bringToFront();
        }
    }
}
