/*
 * Runs the main screen: a toolbar, a side navigation drawer and a content container that holds one
 * fragment at a time. onCreate first clears the artwork cache when the installed version string
 * changes. It then sets up the toolbar and drawerToggle, and either shows the stations entry or
 * refills the cached fragment fields by their class-name tags after recreation. Drawer picks go
 * through showFragment, and a station chosen in the list is played and opened in a
 * StationFragment. updateDrawerLock keeps the drawer lock and toggle in step with whether the
 * screen is at its root, and onPostResume restarts an idle player.
 */
package com.lorlara.app;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.a.m;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.lorlara.di.component.AppComponent;
import com.lorlara.domain.Station;
import com.lorlara.network.ArtworkLoader;
import com.lorlara.preferences.AnimatorListener;
import com.lorlara.preferences.SettingsStore;
import com.lorlara.preferences.ViewUtils;
import com.lorlara.radio.PlaybackService;
import com.prostreaming.ubmradio.R;

public class MainActivity extends BaseActivity implements StationChooserFragment.StationSelectListener {

    /**
     * Plain explicit intent with no extras; SplashActivity starts this screen through it.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    /**
     * Read by checkAppVersion at the start of onCreate, so both must already be filled by inject
     * by then.
     */
    protected ArtworkLoader cacheManager;
    protected SettingsStore preferences;

    @BindView(R.id.main_status_bar_background)
    protected View statusBarBackground;
    @BindView(R.id.main_toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.main_drawer_layout)
    protected DrawerLayout drawerLayout;
    @BindView(R.id.main_navigation)
    protected NavigationView navigationView;
    /**
     * Created in onCreate. onConfigurationChanged, onOptionsItemSelected and updateDrawerLock all
     * use it, so none of them may run before onCreate.
     */
    private android.support.v7.app.b_2 drawerToggle;
    /**
     * The running toggle animation, if any. updateDrawerLock cancels it before starting another,
     * so two animators never drive the toggle at once.
     */
    private ValueAnimator toggleAnimator;
    /**
     * The root state that updateDrawerLock last applied. It starts false and onPostCreate forces
     * the first update, so afterwards it only suppresses repeat calls that change nothing.
     */
    private boolean atRootScreen;
    /**
     * Cached fragment instances. The obtain methods create them lazily, and onCreate re-reads them
     * by tag after recreation so existing fragments are reused.
     */
    private StationChooserFragment stationChooserFragment;
    private StationFragment stationFragment;
    private LastPlayedFragment lastPlayedFragment;
    private ContactFragment contactFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkAppVersion();
        // Only on API 19 is the status-bar backdrop view given the status-bar height and made
        // visible; on other versions it keeps its layout values.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            statusBarBackground.getLayoutParams().height = ViewUtils.getStatusBarHeight(this);
            statusBarBackground.setVisibility(View.VISIBLE);
        }
        // On every version, top padding equal to the status-bar height pushes the toolbar content
        // below the status bar.
        toolbar.setPadding(0, ViewUtils.getStatusBarHeight(this), 0, 0);
        toolbar.setNavigationIcon(new android.support.v7.c.a.b_2(this));
        a(toolbar);
        if (g() != null) {
            g().b(true);
            g().a(true);
        }

        drawerToggle = new android.support.v7.app.b_2(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        // The lambda routes to onBackPressed, which closes an open START drawer or else falls
        // through to the default back handling.
        drawerToggle.a(view -> onBackPressed());
        drawerLayout.a(drawerToggle);
        // A null tint list lets the menu icons keep their own colours instead of a shared tint.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(new NavigationItemListener());
        // The same menu item is titled as a station list or as the player, depending on whether
        // the radio has several stations.
        navigationView.getMenu().findItem(R.id.menu_item_stations).setTitle(player.getRadio().isMultiStation() ? R.string.menu_list_item_multi_station : R.string.menu_list_item_player);
        final m fragmentManager = f();
        // Passing animate=true, force=false means the callback only acts when the root state has
        // actually changed, and then animates it.
        fragmentManager.a(() -> updateDrawerLock(true, false));
        // A fresh start shows the stations entry. After recreation the cached fields are refilled
        // by tag instead of adding new fragments, so the obtain methods hand back those instances.
        if (savedInstanceState == null) {
            showFragment(R.id.menu_item_stations);
        } else {
            stationChooserFragment = (StationChooserFragment) fragmentManager.a(StationChooserFragment.class.getName());
            stationFragment = (StationFragment) fragmentManager.a(StationFragment.class.getName());
            lastPlayedFragment = (LastPlayedFragment) fragmentManager.a(LastPlayedFragment.class.getName());
            contactFragment = (ContactFragment) fragmentManager.a(ContactFragment.class.getName());
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // force=true applies the lock mode and toggle state even though atRootScreen may already
        // match. The field starts false, so without force the first root state would never be
        // applied.
        updateDrawerLock(false, true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.a(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the item first when drawerToggle.c() holds. Otherwise the home item
        // counts as handled only if f().b() returns true, and everything else goes to the
        // superclass.
        if (drawerToggle.c() && drawerToggle.a(item)) {
            return true;
        } else if (item.getItemId() == android.R.id.home && f().b()) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // When drawerLayout.g(Gravity.START) holds, drawerLayout.b() consumes the press; only
        // otherwise does it reach the default handling.
        if (drawerLayout.g(Gravity.START)) {
            drawerLayout.b();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Resuming plays only when a station is set, the state is NONE or STOPPED and
        // avoid_auto_play is false. A PAUSED, BUFFERING or PLAYING player is left as it is.
        if (player.getStation() != null && (player.getPlaybackState() == PlaybackService.PlaybackState.NONE || player.getPlaybackState() == PlaybackService.PlaybackState.STOPPED) && !getResources().getBoolean(R.bool.avoid_auto_play)) {
            player.play();
        }
    }

    /**
     * Unlocks the drawer at the root (f().c() == 0) and locks it closed elsewhere, then moves the
     * toggle. With animate, the value drawerToggle.a(null, value) runs from 0 to 1 when leaving
     * the root and from 1 to 0 when returning; without it the end state is set at once. force
     * applies all this even when atRootScreen already matches.
     */
    private void updateDrawerLock(boolean animate, boolean force) {
        final boolean atRoot = f().c() == 0;
        if (atRootScreen != atRoot || force) {
            atRootScreen = atRoot;
            // 0: unlocked, 1: locked closed
            drawerLayout.setDrawerLockMode(atRoot ? 0 : 1);
            // An earlier animation is cancelled before a new one starts. Cancelling a leave-root
            // run still fires its listener, so drawerToggle.a(false) is applied before the new
            // state.
            if (toggleAnimator != null) {
                toggleAnimator.cancel();
                toggleAnimator = null;
            }
            if (animate) {
                // Leaving the root, drawerToggle.a(false) waits until the 0-to-1 run ends or is
                // cancelled. Returning to the root, drawerToggle.a(true) is applied first and the
                // value then runs from 1 to 0.
                if (!atRoot) {
                    toggleAnimator = ValueAnimator.ofFloat(0f, 1f);
                    toggleAnimator.addListener(new AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            drawerToggle.a(false);
                            drawerToggle.a();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            drawerToggle.a(false);
                            drawerToggle.a();
                        }
                    });
                } else {
                    drawerToggle.a(true);
                    drawerToggle.a();
                    toggleAnimator = ValueAnimator.ofFloat(1f, 0f);
                }
                // Uses the platform's medium animation time for both directions.
                toggleAnimator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
                toggleAnimator.addUpdateListener(animation -> {
                    drawerToggle.a(null, (float) animation.getAnimatedValue());
                });
                toggleAnimator.start();
            } else {
                // Without animation, the end state for the current root value is applied directly.
                drawerToggle.a(atRoot);
                drawerToggle.a();
            }
        }
    }

    /**
     * On the first launch, or when the version string differs from the one stored under
     * run_app_version, stores the new string and clears the artwork cache. For example, a stored
     * "1.2-12" against an installed "1.3-13" clears the cache once. A null version skips both
     * steps.
     */
    private void checkAppVersion() {
        final String appVersion = getAppVersionString();
        if (appVersion != null && !appVersion.equals(preferences.get("run_app_version", String.class, null))) {
            preferences.put("run_app_version", appVersion);
            cacheManager.clearCache();
        }
    }

    private String getAppVersionString() {
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Combines name and code, for example "1.3" and 13 give "1.3-13", so a new build with
            // the same name still counts as a change.
            return pi.versionName + '-' + pi.versionCode;
        } catch (Exception e) {
            Log.e(getClass().getName(), "Error loading app package info ");
            return null;
        }
    }

    /**
     * Puts the fragment for a drawer item into main_content_container, tagged with its class name
     * so onCreate can find it again after recreation, then checks that menu item and calls
     * drawerLayout.b(). The stations id maps to the chooser or to the single station screen,
     * depending on isMultiStation. Unknown ids return before any change.
     */
    private void showFragment(int fragmentId) {
        final BaseFragment fragment;
        switch (fragmentId) {
            case R.id.menu_item_stations:
                if (player.getRadio().isMultiStation()) {
                    fragment = obtainStationChooserFragment();
                } else {
                    fragment = obtainStationFragment();
                }
                break;
            case R.id.menu_item_contact:
                fragment = obtainContactFragment();
                break;
            case R.id.menu_item_last_played:
                fragment = obtainLastPlayedFragment();
                break;
            default:
                return;
        }
        f().a().b(R.id.main_content_container, fragment, fragment.getClass().getName()).b();
        navigationView.setCheckedItem(fragmentId);
        drawerLayout.b();
    }

    /**
     * Creates the fragment on first use; every later call returns the same instance.
     */
    private StationChooserFragment obtainStationChooserFragment() {
        if(stationChooserFragment == null) {
           stationChooserFragment =  StationChooserFragment.newInstance();
        }
        return stationChooserFragment;
    }

    private StationFragment obtainStationFragment() {
        if (stationFragment == null){
            stationFragment = StationFragment.newInstance();
        }
        return stationFragment;
    }

    private LastPlayedFragment obtainLastPlayedFragment() {
        if (lastPlayedFragment == null){
            lastPlayedFragment = LastPlayedFragment.newInstance();
        }
        return lastPlayedFragment;
    }

    private ContactFragment obtainContactFragment() {
        if (contactFragment == null){
            contactFragment = ContactFragment.newInstance();
        }
        return contactFragment;
    }

    /**
     * Unlike a back press, the drawer's quit item also calls player.shutdown() before finishing.
     */
    private void quitApp() {
        player.shutdown();
        finish();
    }

    @Override
    public void onStationSelected(Station station) {
        player.setStation(station);
        player.play();
        final StationFragment fragment = obtainStationFragment();
        f().a().a((String) null)
                .a(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                .a(R.id.main_content_container, fragment, fragment.getClass().getName()).a(obtainStationChooserFragment()).b();
    }

    /**
     * The contact, last-played and stations ids go to showFragment and quit goes to quitApp. Any
     * other id returns false, so it counts as unhandled.
     */
    private class NavigationItemListener implements NavigationView.a_2 {

        @Override
        public boolean a(MenuItem menuItem) {
            boolean handled = true;
            switch (menuItem.getItemId()) {
                case R.id.menu_item_contact:
                case R.id.menu_item_last_played:
                case R.id.menu_item_stations:
                    showFragment(menuItem.getItemId());
                    break;
                case R.id.menu_item_quit:
                    quitApp();
                    break;
                default:
                    handled = false;
                    break;
            }
            return handled;
        }
    }

}
