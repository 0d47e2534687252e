/*
 * Robolectric tests for the last-played screen, reached through the navigation drawer of a
 * launched MainActivity. They cover the rows loaded from the stub server, the progress and
 * no-station states, pull-to-refresh, retry after a network error, dropping a load when the screen
 * is left, and the buy button's link or alerts. setUp starts the stub server, resets Host and
 * launches the activity in that order. tearDown shuts Host down and clears the server's failing
 * flag, so a test that turns failure on cannot leak it into the next test. The helpers find the
 * fragment, its inner ListView and a row by title, and send a synthetic pull gesture.
 */
package com.lorlara.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlara.app.widget.SongItemView;
import com.lorlara.stubserver.Host;
import com.lorlara.stubserver.StubServer;
import com.prostreaming.ubmradio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LastPlayedTest {
    private MainActivity main;

    @Before
    public void setUp() {
        StubServer.start();
        Host.reset();
        main = Host.launch(MainActivity.class).get();
    }

    @After
    public void tearDown() {
        Host.shutdown();
        StubServer.setFailing(false);
    }

    /**
     * Pass a negative station to leave the player's station unset. Every navigation child whose
     * text equals the menu title gets clicked. The pending transactions are run before the lookup,
     * otherwise the fragment tagged with its class name might not be attached yet and the cast
     * would return null.
     */
    private LastPlayedFragment open(int station, int menuItem) {
        if (station >= 0) main.player.setStation(main.player.getRadio().stations.get(station));
        ViewGroup nav = main.findViewById(R.id.main_navigation);
        String title = main.getString(menuItem);
        for (int i = 0; i < nav.getChildCount(); i++)
            if (((TextView) nav.getChildAt(i)).getText().toString().equals(title)) nav.getChildAt(i).performClick();
        main.getFragmentManager().executePendingTransactions();
        return (LastPlayedFragment) main.getFragmentManager().findFragmentByTag(LastPlayedFragment.class.getName());
    }

    /**
     * The rows live in a ListView that is the first child of the fragment's recyclerView, not in
     * the recyclerView itself.
     */
    private static ListView list(LastPlayedFragment f) {
        return (ListView) f.recyclerView.getChildAt(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Waits up to 5 s for at least one row, then scans only the rows currently laid out as
     * children. It returns null when no visible row has that title, so callers must only ask for
     * titles known to be on screen.
     */
    private static SongItemView row(LastPlayedFragment f, String title) {
        assertTrue(Host.waitFor(() -> list(f).getChildCount() > 0, 5000));
        for (int i = 0; i < list(f).getChildCount(); i++)
            if (text(list(f).getChildAt(i), R.id.song_item_text_view).equals(title)) return (SongItemView) list(f).getChildAt(i);
        return null;
    }

    /**
     * Package-private so StationScreensTest can reuse it. It decodes the bundled logo and compares
     * pixels with Bitmap.sameAs, so a different bitmap with the same size still fails, and a
     * drawable that is not a BitmapDrawable gives false.
     */
    static boolean showsLogo(ImageView view) {
        Bitmap logo = BitmapFactory.decodeResource(view.getResources(), R.drawable.logo_radio);
        return view.getDrawable() instanceof BitmapDrawable && logo.sameAs(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    /**
     * Sends a downward drag at x 100: down at y 20, moves to 60 and then 300, and up at 300, for
     * 280 px of travel. All four events share one timestamp t as both down time and event time.
     */
    private static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}})
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
    }

    /**
     * The waitFor result is ignored on purpose; the assertNotNull that follows is what fails the
     * test when no alert appears within 5 s.
     */
    private static AlertDialog alert(String title) {
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        assertEquals(title, shadowOf(d).getTitle().toString());
        return d;
    }

    @Test
    public void listsTheStationsLastPlayedSongsAndPullReloads() {
        LastPlayedFragment f = open(1, R.string.menu_list_item_last_played);
        // Checked right after opening, before the load can finish, so the progress bar must
        // already be visible while the request is in flight.
        assertEquals(View.VISIBLE, f.progressBar.getVisibility());
        assertEquals(View.GONE, f.noStationTextView.getVisibility());
        assertTrue(Host.waitFor(() -> list(f).getChildCount() > 0, 5000));
        // getCount is the adapter's 10 items, while the loop below only sees the rows that fit on
        // screen as children.
        assertEquals(10, list(f).getCount());
        assertEquals(View.GONE, f.progressBar.getVisibility());
        for (int i = 0; i < list(f).getChildCount(); i++) {
            View r = list(f).getChildAt(i);
            // Titles and artists pair up by index, so Weathervane must show Kestrel Bay, and so
            // on. A title outside the list gives k of -1, and get(-1) throws.
            int k = Arrays.asList("Weathervane", "Small Hours", "Neon Rain", "Quiet Engine").indexOf(text(r, R.id.song_item_text_view));
            assertEquals(Arrays.asList("Kestrel Bay", "Orla Finch", "Velvet Circuit", "Harbor Lights").get(k), text(r, R.id.song_item_detail_text_view));
            assertEquals(View.VISIBLE, r.findViewById(R.id.song_item_buy_button).getVisibility());
        }
        ImageView art = list(f).getChildAt(0).findViewById(R.id.song_item_image_view);
        assertTrue(Host.waitFor(() -> art.getDrawable() != null, 10000));
        // Waits for the same bundled logo that showsLogo compares against, not merely for some
        // drawable.
        ImageView unknown = row(f, "Weathervane").findViewById(R.id.song_item_image_view); // no art anywhere
        assertTrue(Host.waitFor(() -> showsLogo(unknown), 10000));

        // The reload binds the rows again, whatever songs it brings.
        ((TextView) list(f).getChildAt(0).findViewById(R.id.song_item_text_view)).setText("");
        // Blanking the first row's title lets the test see the rows being bound again, even if the
        // reload returns the same songs.
        pull(f.swipeRefreshLayout);
        // Refreshing must already be on synchronously after the gesture, before any network reply
        // arrives.
        assertTrue(f.swipeRefreshLayout.isRefreshing());
        assertTrue(Host.waitFor(() -> !f.swipeRefreshLayout.isRefreshing(), 5000));
        assertTrue(Host.waitFor(() -> !text(list(f).getChildAt(0), R.id.song_item_text_view).isEmpty(), 5000));
        // After the reload the list is back at its top.
        assertEquals(0, list(f).getFirstVisiblePosition());
    }

    @Test
    public void failedLoadShowsTheNetworkErrorAndRetryLoadsAgain() {
        // The server fails from the start, so the very first load raises the network alert.
        // Failure is switched off before Retry, so the retried load brings the 10 songs.
        StubServer.setFailing(true);
        LastPlayedFragment f = open(1, R.string.menu_list_item_last_played);
        AlertDialog d = alert(main.getString(R.string.alert_error_network_title));
        StubServer.setFailing(false);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(() -> list(f).getCount() == 10, 5000));
    }

    @Test
    public void leavingTheScreenCancelsAPendingLoad() {
        StubServer.setFailing(true);
        open(1, R.string.menu_list_item_last_played);
        // Switching to the contact screen while the failing request is pending. A condition that
        // never holds turns the next waitFor into a 500 ms pause, which gives a late error time to
        // surface; none may.
        open(-1, R.string.menu_list_item_contact);
        Host.waitFor(() -> false, 500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withNoStationTheTextShowsAndNothingLoads() {
        LastPlayedFragment f = open(-1, R.string.menu_list_item_last_played);
        // The pull is only meaningful once the layout has been measured and laid out.
        assertTrue(Host.waitFor(() -> f.swipeRefreshLayout.isLaidOut(), 2000));
        pull(f.swipeRefreshLayout);
        assertEquals(View.VISIBLE, f.noStationTextView.getVisibility());
        assertEquals(View.GONE, f.progressBar.getVisibility());
        // With no station the pull neither starts a refresh nor sets an adapter on the list.
        assertFalse(f.swipeRefreshLayout.isRefreshing());
        assertNull(list(f).getAdapter());
    }

    @Test
    public void buyOpensTheFoundItemsLink() {
        LastPlayedFragment f = open(1, R.string.menu_list_item_last_played);
        SongItemView r = row(f, "Small Hours");
        r.findViewById(R.id.song_item_buy_button).performClick();
        // The button hides itself as soon as it is pressed, and a progress dialog stays up while
        // the lookup runs.
        assertEquals(View.GONE, r.findViewById(R.id.song_item_buy_button).getVisibility());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // One-element array because the lambda can only capture effectively final variables; it
        // carries the started intent out of the wait.
        Intent[] next = new Intent[1];
        assertTrue(Host.waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null, 5000));
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        // Small Hours resolves to the store item s08, and the dialog is dismissed once the link
        // opens.
        assertEquals("http://www.stationfeed.example/buy/s08", next[0].getDataString());
        assertFalse(progress.isShowing());
    }

    @Test
    public void buyAlertsWhenTheStoreHasNoItemOrFails() {
        LastPlayedFragment f = open(1, R.string.menu_list_item_last_played);
        // Weathervane has no store item, so its buy gives the not-found alert. It is dismissed so
        // the next alert can be told apart.
        row(f, "Weathervane").findViewById(R.id.song_item_buy_button).performClick();
        alert(main.getString(R.string.last_played_track_not_found_alert_title)).dismiss();
        StubServer.setFailing(true);
        row(f, "Neon Rain").findViewById(R.id.song_item_buy_button).performClick();
        // The latest alert is still the dismissed one until a new one is shown, so waiting for
        // isShowing detects the network alert caused by the failing server.
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
        alert(main.getString(R.string.alert_error_network_title));
    }
}
