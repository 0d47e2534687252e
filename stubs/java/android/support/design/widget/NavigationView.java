// Stand-in for the design library's NavigationView: a vertical LinearLayout with one row per item of the menu from app:menu.
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.prostreaming.ubmradio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each visible menu item as a text row; a click reports the item to the listener, which
 * marks it checked by returning true. Rows are rebuilt from the menu whenever the view is shown,
 * so titles changed through getMenu() appear.
 */
public class NavigationView extends LinearLayout {

    /** Hears item selection; returns true to mark the item checked. */
    public interface a_2 {
        boolean a(MenuItem item);
    }

    private final Menu menu;
    private final List<View> rows = new ArrayList<>();
    private a_2 listener;
    private ColorStateList iconTint;
    private int checkedId;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        menu = new PopupMenu(context, this).getMenu();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationView);
        int menuRes = a.getResourceId(R.styleable.NavigationView_menu, 0);
        a.recycle();
        if (menuRes != 0) {
            new MenuInflater(context).inflate(menuRes, menu);
        }
        refresh();
    }

    /** The menu shown. */
    public Menu getMenu() {
        return menu;
    }

    /** Marks the item checked. */
    public void setCheckedItem(int id) {
        checkedId = id;
        MenuItem item = menu.findItem(id);
        if (item != null) {
            item.setChecked(true);
        }
        refresh();
    }

    /** Tint of the item icons; null keeps their own colours. */
    public void setItemIconTintList(ColorStateList tint) {
        iconTint = tint;
        refresh();
    }

    public void setNavigationItemSelectedListener(a_2 listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refresh();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && menu != null) {
            refresh();
        }
    }

    /** Rebuilds the rows from the menu. */
    private void refresh() {
        // Rows change only when refresh runs. The library's NavigationView redraws whenever the
        // menu changes.
        for (View row : rows) {
            removeView(row);
        }
        rows.clear();
        float density = getResources().getDisplayMetrics().density;
        // Each item becomes one plain row, so submenus show only their own title. The library's
        // view also lists submenu items under a header.
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setTextColor(Color.BLACK);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight(Math.round(48 * density));
            row.setPadding(Math.round(16 * density), 0, Math.round(16 * density), 0);
            row.setCompoundDrawablePadding(Math.round(32 * density));
            Drawable icon = item.getIcon();
            if (icon != null && iconTint != null) {
                icon = icon.mutate();
                icon.setTintList(iconTint);
            }
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
            boolean checked = item.getItemId() == checkedId;
            row.setTypeface(checked ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            row.setBackgroundColor(checked ? 0x1F000000 : Color.TRANSPARENT);
            row.setOnClickListener(view -> {
                if (listener != null && listener.a(item)) {
                    setCheckedItem(item.getItemId());
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            rows.add(row);
        }
    }
}
