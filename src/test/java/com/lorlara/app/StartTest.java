/*
 * Robolectric tests of the app's start: the splash screen fetching the radio and opening the main
 * screen, and the network error alert it shows when the fetch fails. The second test first makes
 * the server fail and later stops it, then restores it in a finally block so later tests find it
 * running. errorDialog waits for an alert that is newer than the one passed in, so consecutive
 * alerts can be told apart.
 */
package com.lorlara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;

import com.lorlara.stubserver.Host;
import com.lorlara.stubserver.StubServer;
import com.prostreaming.ubmradio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        StubServer.start();
        Host.reset();
    }

    @Test
    public void splashLoadsTheRadioAndOpensTheMainScreen() {
        MainActivity main = Host.launch(MainActivity.class).get();
        NavigationView navigation = main.findViewById(R.id.main_navigation);
        // The drawer's stations item carries the multi-station title once the loaded radio reaches
        // the main screen.
        assertEquals(main.getString(R.string.menu_list_item_multi_station),
                navigation.getMenu().findItem(R.id.menu_item_stations).getTitle().toString());
    }

    @Test
    public void failedFetchOffersRetryAndCancel() {
        try {
            // 500, then Retry once the server answers.
            StubServer.setFailing(true);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            AlertDialog dialog = errorDialog(null);
            StubServer.setFailing(false);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Intent[] next = new Intent[1];
            // Each poll advances the main looper by 100 ms, so work the splash posts with a delay
            // runs, and the lambda stores the started intent in next.
            assertTrue(Host.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return (next[0] = shadowOf(splash).getNextStartedActivity()) != null;
            }, 10_000));
            assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
            // Moving on to MainActivity also finishes the splash.
            assertTrue(splash.isFinishing());
            // Server down: Cancel finishes the splash.
            StubServer.stop();
            SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Passing the first dialog makes the wait skip it and hold out for the new alert from
            // the second splash.
            dialog = errorDialog(dialog);
            assertFalse(second.isFinishing());
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            // Cancel finishes the splash, which may happen after the click returns, so it is
            // polled for up to 2 s.
            assertTrue(Host.waitFor(second::isFinishing, 2_000));
        } finally {
            StubServer.setFailing(false);
            StubServer.start();
        }
    }

    /**
     * Pass null to accept any alert. The alert must be newer than previous, be showing, and have
     * the network error title.
     */
    private static AlertDialog errorDialog(AlertDialog previous) {
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != previous
                && ShadowAlertDialog.getLatestAlertDialog() != null, 10_000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(dialog.getContext().getString(R.string.alert_error_network_title),
                shadowOf(dialog).getTitle().toString());
        return dialog;
    }
}
