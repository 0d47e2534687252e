/*
 * Binds MainActivity's four annotated view fields to views found by id in the given root view, and
 * clears them again in unbind. Each lookup fails at once if its id is missing from the layout, so
 * a layout change that drops one of these views breaks the activity at bind time.
 */
package com.lorlara.app;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;

import com.prostreaming.ubmradio.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The typed lookups also check the view's class. The quoted string names the field in the
    // failure message.
    target.drawerLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.main_drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.main_navigation, "field 'navigationView'", NavigationView.class);
    // This field is declared as a plain View, so no class check is needed.
    target.statusBarBackground = butterknife.internal.Utils.findRequiredView(source, R.id.main_status_bar_background, "field 'statusBarBackground'");
    target.toolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.main_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // The binding drops its own target reference first, then nulls each of the activity's fields.
    this.target = null;

    target.drawerLayout = null;
    target.navigationView = null;
    target.statusBarBackground = null;
    target.toolbar = null;
  }
}
