/*
 * Robolectric tests of MainActivity as a whole: the radio and station restored on a second launch,
 * the drawer's screens and its lock while a station screen is pushed, image cache clearing on a
 * version change, quitting, the contact screen's email and dial intents, and a one-station radio.
 * setUp only starts the stub server and resets Host, so each test launches its own activity.
 * relaunch imitates a new process by calling the application's onCreate again over the same stored
 * data. select, pickStation and the assertions on content and title drive and read the UI, each
 * select idling the main looper so the resulting transaction has run.
 */
package com.lorlara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlara.domain.Radio;
import com.lorlara.domain.Station;
import com.lorlara.stubserver.Host;
import com.lorlara.stubserver.StubServer;
import com.prostreaming.ubmradio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;

    @Before
    public void setUp() {
        StubServer.start();
        Host.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Host.shutdown();
    }

    @Test
    public void secondLaunchRestoresRadioAndStationAndResumePlaysIt() {
        MainActivity first = Host.launch(MainActivity.class).get();
        // Selecting index 2 is what gets stored and restored on the next launch.
        first.player.setStation(first.player.getRadio().stations.get(2));
        MainActivity second = relaunch();
        // A different player object, yet it holds the restored radio of 3 stations and the third
        // one, Indie Garden, and the relaunch alone starts playing stream/3.
        assertNotSame(first.player, second.player);
        assertEquals(3, second.player.getRadio().stations.size());
        assertEquals("Indie Garden", second.player.getStation().name);
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_PLAY", play.getAction());
        assertEquals("http://www.stationfeed.example/stream/3", play.getDataString());
        // An index out of range leaves no station, and nothing plays.
        second.preferences.put("selected_station_index", 3);
        // The stored index 3 is past the last of the 3 stations (0 to 2).
        MainActivity third = relaunch();
        assertNull(third.player.getStation());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void drawerSwapsScreensAndStationPushLocksItUntilPopped() throws Exception {
        File cache = new File(app.getCacheDir(), "image_manager_disk_cache");
        File marker = new File(cache, "marker");
        // Both calls must succeed: a marker file in Glide's disk cache folder that the first
        // launch must remove.
        assertTrue(cache.mkdirs() && marker.createNewFile());
        MainActivity main = Host.launch(MainActivity.class).get();
        // The launch records the running version, 1.0-1, under run_app_version, and the marker's
        // removal shows that the image disk cache was cleared.
        assertEquals("1.0-1", main.preferences.get("run_app_version", String.class, null));
        assertTrue(Host.waitFor(() -> !marker.exists(), 5_000));
        // The drawer rows must appear in exactly this order.
        String[] titles = {"Stations", "Last played", "Contact", "Quit"};
        main.drawerLayout.openDrawer();
        ViewGroup navigation = main.findViewById(R.id.main_navigation);
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) navigation.getChildAt(i)).getText().toString());
        }
        // Each drawer choice swaps the content container's fragment and sets the action bar title
        // from the matching string.
        select(main, R.string.menu_list_item_last_played);
        assertScreen(main, LastPlayedFragment.class, R.string.last_played_title);
        select(main, R.string.menu_list_item_contact);
        assertScreen(main, ContactFragment.class, R.string.contact_title);
        select(main, R.string.menu_list_item_multi_station);
        assertScreen(main, StationChooserFragment.class, R.string.station_selection_title);
        // Home opens and closes the drawer at the root; back closes an open drawer.
        shadowOf(main).clickMenuItem(android.R.id.home);
        // Home toggles the drawer state read through g, and back only closes the open drawer, so
        // the activity keeps running.
        assertTrue(main.drawerLayout.g(Gravity.START));
        shadowOf(main).clickMenuItem(android.R.id.home);
        assertFalse(main.drawerLayout.g(Gravity.START));
        main.drawerLayout.openDrawer();
        main.onBackPressed();
        assertFalse(main.drawerLayout.g(Gravity.START));
        assertFalse(main.isFinishing());
        // A station pushed locks the drawer; home pops back to the list (back is not tried:
        // Robolectric's ShadowActivity.onBackPressed finishes instead of popping).
        pickStation(main, 1);
        // Index 1 is Chill Lounge, which becomes the player's station and pushes a StationFragment
        // into the content container.
        assertTrue(content(main) instanceof StationFragment);
        assertEquals("Chill Lounge", main.player.getStation().name);
        main.drawerLayout.openDrawer();
        assertFalse(main.drawerLayout.g(Gravity.START));
        shadowOf(main).clickMenuItem(android.R.id.home);
        // Home empties the back stack, and the station list fragment is shown again rather than
        // recreated.
        assertEquals(0, main.getFragmentManager().getBackStackEntryCount());
        assertFalse(main.getFragmentManager().findFragmentByTag(StationChooserFragment.class.getName()).isHidden());
        main.drawerLayout.openDrawer();
        assertTrue(main.drawerLayout.g(Gravity.START));
        // Same version: cache kept. Quit shuts down and finishes.
        assertTrue(marker.createNewFile());
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(Host.waitFor(() -> !marker.exists(), 500));
        // Cleared so the next started service read is the one caused by Quit, not the one from the
        // launch.
        shadowOf(app).clearStartedServices();
        select(main, R.string.menu_list_item_quit);
        assertEquals("ACTION_SHUTDOWN", shadowOf(app).getNextStartedService().getAction());
        assertTrue(main.isFinishing());
    }

    @Test
    public void contactShowsTheTextAndEmailsOrDialsTheRadio() {
        MainActivity main = Host.launch(MainActivity.class).get();
        select(main, R.string.menu_list_item_contact);
        // With no activity able to handle ACTION_DIAL, the call button is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.contact_call_button).getVisibility());
        addDialer();
        // The contact screen is left and opened again so it re-checks for a dialer after
        // addDialer.
        select(main, R.string.menu_list_item_last_played);
        select(main, R.string.menu_list_item_contact);
        assertEquals("Stationfeed Radio plays three stations around the clock.",
                ((TextView) main.findViewById(R.id.contact_radio_text_view)).getText().toString());
        main.findViewById(R.id.contact_email_button).performClick();
        // Idling lets the posted start of the chooser run before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        // The chooser wraps an email intent of type message/rfc822 addressed to the studio.
        assertEquals("studio@stationfeed.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        main.findViewById(R.id.contact_call_button).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel://+1 555 0100", dial.getDataString());
    }

    @Test
    public void singleStationRadioWithoutPhoneShowsThePlayerAndHidesCall() {
        // A bare ContactFragment is injected only to reach the app-wide radioManager before any
        // activity exists.
        ContactFragment holder = new ContactFragment();
        ((RadioApplication) app).getAppComponent().inject(holder);
        Radio radio = new Radio();
        radio.stations = new ArrayList<>();
        radio.stations.add(new Station());
        radio.stations.get(0).name = "Only";
        radio.stations.get(0).streamingUrl = "http://www.stationfeed.example/stream/1";
        // A radio with one station and no other fields set; setting it alone makes that station
        // current, as the next assertion checks.
        holder.radioManager.setRadio(radio);
        addDialer();
        assertEquals("Only", holder.radioManager.getStation().name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a single station the main screen opens straight on the StationFragment, and the
        // first drawer row reads Player instead of Stations.
        assertTrue(content(main) instanceof StationFragment);
        main.drawerLayout.openDrawer();
        assertEquals("Player", ((TextView) ((ViewGroup) main.findViewById(R.id.main_navigation)).getChildAt(0)).getText().toString());
        select(main, R.string.menu_list_item_contact);
        // Even with a dialer registered the call button stays gone, since this radio was given no
        // phone.
        assertEquals(View.GONE, main.findViewById(R.id.contact_call_button).getVisibility());
    }

    /**
     * Registers a fake dialer activity so that queries for ACTION_DIAL find a match in the shadow
     * package manager.
     */
    private void addDialer() {
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = dialer.activityInfo.name = "dialer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL), dialer);
    }

    /**
     * Builds the row view for the position straight from the adapter instead of looking for a
     * laid-out child, clicks it, and idles so the station screen is pushed.
     */
    private static void pickStation(MainActivity main, int position) {
        ListView list = (ListView) ((ViewGroup) main.findViewById(R.id.station_chooser_recycler_view)).getChildAt(0);
        list.getAdapter().getView(position, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new process over the same app data. */
    private MainActivity relaunch() {
        // Services from earlier launches are cleared so the next started service comes from this
        // relaunch.
        shadowOf(app).clearStartedServices();
        ((RadioApplication) app).onCreate();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Opens the drawer and clicks every row whose text equals the given string, then idles the
     * main looper so the transaction has run before any check.
     */
    private static void select(MainActivity main, int title) {
        main.drawerLayout.openDrawer();
        ViewGroup navigation = main.findViewById(R.id.main_navigation);
        for (int i = 0; i < navigation.getChildCount(); i++) {
            TextView row = (TextView) navigation.getChildAt(i);
            if (row.getText().toString().equals(main.getString(title))) {
                row.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks both the content fragment's class and the action bar title, which comes from the
     * matching string resource.
     */
    private static void assertScreen(MainActivity main, Class<?> screen, int title) {
        assertTrue(screen.isInstance(content(main)));
        assertEquals(main.getString(title), main.getActionBar().getTitle());
    }

    /**
     * The fragment currently in the main content container, or null if there is none.
     */
    private static Fragment content(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.main_content_container);
    }
}
