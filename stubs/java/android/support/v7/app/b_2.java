// Stand-in for appcompat ActionBarDrawerToggle: drives the action bar's (toolbar's) home indicator and the drawer.
package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toolbar;

/**
 * While the indicator is enabled, the home button opens and closes the drawer and the arrow
 * drawable follows the drawer; while it is off, the icon shows the arrow and the toolbar's
 * navigation click goes to the a(View.OnClickListener) listener.
 */
public class b_2 implements DrawerLayout.DrawerListener {

    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private final android.support.v7.c.a.b_2 arrow;
    private final int openRes;
    private final int closeRes;
    private View.OnClickListener navigationListener;
    private boolean indicatorEnabled = true;

    public b_2(Activity activity, DrawerLayout drawerLayout, int openRes, int closeRes) {
        this.drawerLayout = drawerLayout;
        this.openRes = openRes;
        this.closeRes = closeRes;
        // Unlike appcompat, which works through the activity's action bar, this needs an e whose
        // a(Toolbar) has already run; otherwise toolbar is null and the next line throws.
        toolbar = ((e) activity).toolbar;
        Drawable icon = toolbar.getNavigationIcon();
        if (icon instanceof android.support.v7.c.a.b_2) {
            arrow = (android.support.v7.c.a.b_2) icon;
        } else {
            arrow = new android.support.v7.c.a.b_2(activity);
            toolbar.setNavigationIcon(arrow);
        }
        // Appcompat takes the icon colour from the theme only; this picks white or black from a
        // plain toolbar background colour.
        if (toolbar.getBackground() instanceof ColorDrawable) {
            // Light bars on a dark toolbar, dark bars on a light one.
            int background = ((ColorDrawable) toolbar.getBackground()).getColor();
            arrow.setColor(Color.luminance(background) < 0.5f ? Color.WHITE : Color.BLACK);
        }
        toolbar.setNavigationOnClickListener(view -> {
            if (indicatorEnabled) {
                toggle();
            } else if (navigationListener != null) {
                navigationListener.onClick(view);
            }
        });
    }

    /** The navigation click listener used while the indicator is off. */
    public void a(View.OnClickListener listener) {
        navigationListener = listener;
    }

    /** Follows a configuration change. */
    public void a(Configuration newConfig) {
        a();
    }

    /** Whether the drawer indicator is enabled. */
    public boolean c() {
        return indicatorEnabled;
    }

    /** Home opens or closes the drawer while the indicator is enabled; true when handled. */
    public boolean a(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home && indicatorEnabled) {
            toggle();
            return true;
        }
        return false;
    }

    /** Enables or disables the drawer indicator. */
    public void a(boolean enabled) {
        indicatorEnabled = enabled;
        a();
    }

    /** Syncs the icon with the drawer: bars when closed, arrow when open or when the indicator is off. */
    public void a() {
        boolean open = drawerLayout.g(Gravity.START);
        arrow.setProgress(indicatorEnabled && !open ? 0f : 1f);
        toolbar.setNavigationContentDescription(open ? closeRes : openRes);
    }

    /** Slide offset of the drawer, 0 closed to 1 open: the arrow's progress. */
    @Override
    public void a(View drawerView, float slideOffset) {
        arrow.setProgress(slideOffset);
        if ((slideOffset == 0f || slideOffset == 1f)) {
            toolbar.setNavigationContentDescription(slideOffset == 1f ? closeRes : openRes);
        }
    }

    private void toggle() {
        if (drawerLayout.g(Gravity.START)) {
            drawerLayout.b();
        } else {
            drawerLayout.openDrawer();
        }
    }
}
