// Stand-in for support-v4 DrawerLayout: a FrameLayout whose first child is the content and whose layout_gravity="start" child is the drawer.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer is hidden while closed and shown over the dimmed content while open; a touch on
 * the content closes it. Lock mode 0 is unlocked, 1 locked closed.
 */
public class DrawerLayout extends FrameLayout {

    /** Hears the drawer's slide offset: 1 when it opens, 0 when it closes. */
    public interface DrawerListener {
        void a(View drawerView, float slideOffset);
    }

    private final List<DrawerListener> listeners = new ArrayList<>();
    private View content;
    private View drawer;
    private boolean open;
    private boolean swallowing;
    private int lockMode;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildCount() > 0 ? getChildAt(0) : null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
            if (gravity != LayoutParams.UNSPECIFIED_GRAVITY && horizontal(gravity) == horizontal(Gravity.START)) {
                drawer = child;
            }
        }
        if (drawer != null) {
            drawer.setVisibility(GONE);
            drawer.setElevation(Math.max(drawer.getElevation(), 10 * getResources().getDisplayMetrics().density));
        }
    }

    private int horizontal(int gravity) {
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    /** Adds a drawer listener. */
    public void a(DrawerListener listener) {
        listeners.add(listener);
    }

    /** Whether the drawer is open. */
    public boolean g(int gravity) {
        // The gravity argument is ignored. The library's DrawerLayout checks the drawer at that
        // gravity.
        return open;
    }

    /** Opens the drawer unless it is locked closed. */
    public void openDrawer() {
        if (drawer != null && !open && lockMode != 1) {
            setOpen(true);
        }
    }

    /** Closes the drawer. */
    public void b() {
        if (open) {
            setOpen(false);
        }
    }

    /** 0 unlocked, 1 locked closed (closes an open drawer). */
    public void setDrawerLockMode(int lockMode) {
        this.lockMode = lockMode;
        if (lockMode == 1) {
            b();
        }
    }

    private void setOpen(boolean open) {
        this.open = open;
        drawer.setVisibility(open ? VISIBLE : GONE);
        if (open) {
            drawer.bringToFront();
        }
        invalidate();
        // Only offsets 1 and 0 are sent, with nothing in between. DrawerLayout reports each step
        // of the slide.
        for (DrawerListener listener : new ArrayList<>(listeners)) {
            listener.a(drawer, open ? 1f : 0f);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (open && child == content) {
            canvas.save();
            canvas.clipRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            canvas.drawColor(0x99000000);
            canvas.restore();
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (open && event.getActionMasked() == MotionEvent.ACTION_DOWN && !isOnDrawer(event)) {
            b();
            swallowing = true;
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Swallows the rest of a gesture whose touch closed the drawer.
        if (swallowing) {
            int action = event.getActionMasked();
            swallowing = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOnDrawer(MotionEvent event) {
        return event.getX() >= drawer.getLeft() && event.getX() < drawer.getRight()
                && event.getY() >= drawer.getTop() && event.getY() < drawer.getBottom();
    }
}
