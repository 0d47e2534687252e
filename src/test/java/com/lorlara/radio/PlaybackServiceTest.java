/*
 * Robolectric tests of radio playback driven through RadioStateManager. They cover play, pause,
 * resume, stop and shutdown; audio focus, noisy-audio and media-button broadcasts; media session
 * commands; network loss and stream errors; sticky restart; and the playback notification. setUp
 * stores radio.json as the saved radio, takes the state manager injected into a
 * MediaIntentReceiver, registers a listener and selects the first station. The listener logs each
 * playback state and "error" into events, and the first notification of each state into shown.
 * Tests then poll with await, read PlaybackService's private fields by reflection and inspect
 * system services through Robolectric shadows.
 */
package com.lorlara.radio;

import static com.lorlara.radio.PlaybackService.PlaybackState.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaSessionManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.lorlara.app.MainActivity;
import com.lorlara.app.RadioApplication;
import com.lorlara.domain.Radio;
import com.lorlara.domain.Song;
import com.lorlara.domain.Station;
import com.lorlara.stubserver.Host;
import com.lorlara.stubserver.StubServer;
import com.prostreaming.ubmradio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Log of playback states and "error" markers, in the order the listener received them; tests
     * compare positions in it.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    /**
     * Keyed by playback state; putIfAbsent keeps only the first notification seen for each state.
     */
    private final Map<Object, Notification> shown = new HashMap<>();
    private RadioStateManager manager;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Host.reset();
        // Cleared again in tearDown, so it does not carry over into other tests.
        System.setProperty("stubserver.songSeconds", "2");
        // The radio as the app stored it after fetching; the state manager restores it on creation.
        app.getSharedPreferences("settings", 0).edit().putString("radio_configuration", read("radio.json")).commit();
        MediaIntentReceiver receiver = new MediaIntentReceiver();
        ((RadioApplication) app).getAppComponent().inject(receiver);
        // The receiver serves only as an injection target; the test keeps its state manager.
        manager = receiver.stateManager;
        manager.addListener(new RadioStateManager.StateListener() {
            public void onStationChanged(Station s) { }
            public void onPlaybackStateChanged(PlaybackService.PlaybackState s) {
                events.add(s);
                // The first notification of each state, once every listener has heard of it.
                new Handler(Looper.getMainLooper()).postAtFrontOfQueue(() -> shown.putIfAbsent(s, shown()));
            }
            public void onSongChanged(Song s) { }
            public void onError() { events.add("error"); }
        });
        // A station is chosen before any test calls play.
        manager.setStation(manager.getRadio().stations.get(0));
    }

    @After
    public void tearDown() {
        // Restarted because streamErrorStopsAndNetworkBackResumes stops the server, and failure is
        // cleared because streamErrorTextShowsForFiveSeconds sets it.
        StubServer.start();
        StubServer.setFailing(false);
        System.clearProperty("stubserver.songSeconds");
        manager.shutdown();
        Host.deliverServices();
    }

    @Test
    public void playPauseResumeStopShutdown() throws Exception {
        manager.play();
        await(() -> manager.getPlaybackState() == PLAYING);
        // BUFFERING must be logged and must come before PLAYING.
        assertTrue(events.indexOf(BUFFERING) >= 0 && events.indexOf(BUFFERING) < events.indexOf(PLAYING));
        PlaybackService service = Host.service();
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        WifiManager.WifiLock wifiLock = field(service, "wifiLock");
        assertTrue(wakeLock.isHeld() && wifiLock.isHeld());
        // AUDIOFOCUS_GAIN as the duration hint means a long-lived focus request, not a transient
        // one.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, shadowOf(audio()).getLastAudioFocusRequest().durationHint);
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // Each StreamTitle becomes the current song, split into artist and title.
        String catalogue = read("catalogue.json");
        await(() -> manager.getCurrentSong() != null);
        Song first = manager.getCurrentSong();
        // Compared by reference, so any new Song object ends the wait.
        await(() -> manager.getCurrentSong() != first);
        for (Song song : new Song[] {first, manager.getCurrentSong()}) {
            // The message shows "artist - title"; the check needs that exact pair in
            // catalogue.json's formatting.
            assertTrue(song.artist + " - " + song.title, catalogue.contains(
                    "\"artist\": \"" + song.artist + "\", \"title\": \"" + song.title + "\""));
        }

        manager.pause();
        await(() -> manager.getPlaybackState() == PAUSED);
        // Pausing leaves the foreground state, yet notification 42 stays posted.
        assertTrue(shadowOf(service).isForegroundStopped());
        assertNotNull(shadowOf(notifications()).getNotification(42));
        // Play with no URI (the notification's Play action) resumes the same player.
        Object player = field(service, "player");
        app.startService(RadioStateManager.playIntent(app, null));
        await(() -> manager.getPlaybackState() == PLAYING);
        // The very same player object proves resume reused it instead of building a new one.
        assertSame(player, field(service, "player"));
        assertEquals(PLAYING, events.get(events.size() - 1));

        manager.stop();
        await(() -> manager.getPlaybackState() == STOPPED);
        // Stop must release both the wake lock and the Wi-Fi lock.
        assertFalse(wakeLock.isHeld() || wifiLock.isHeld());
        // The listener abandoned must be the one that requested focus.
        assertSame(shadowOf(audio()).getLastAudioFocusRequest().listener,
                shadowOf(audio()).getLastAbandonedAudioFocusListener());
        manager.shutdown();
        await(() -> manager.getPlaybackState() == NONE && Host.service() == null);
    }

    @Test
    public void audioFocusNoisyAndMediaButtons() throws Exception {
        manager.play();
        await(() -> manager.getPlaybackState() == PLAYING);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio()).getLastAudioFocusRequest().listener;
        MediaCodecAudioTrackRenderer renderer = field(Host.service(), "renderer");
        // Ducking sets the renderer volume to 0.1 and GAIN restores 1.0; the delta is 0, so both
        // must match exactly.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.1f, renderer.getVolume(), 0f);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, renderer.getVolume(), 0f);
        // A transient loss only pauses; the permanent loss below stops.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        await(() -> manager.getPlaybackState() == PAUSED);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        await(() -> manager.getPlaybackState() == STOPPED);

        // From STOPPED, the play/pause key starts playback.
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        await(() -> manager.getPlaybackState() == PLAYING);
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        await(() -> manager.getPlaybackState() == PAUSED);
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
        await(() -> manager.getPlaybackState() == PLAYING);
        mediaKey(KeyEvent.KEYCODE_MEDIA_STOP);
        await(() -> manager.getPlaybackState() == STOPPED);

        // The session's pause after a stop has no player; its play replays the stored stream.
        session("dispatchPause");
        session("dispatchPlay");
        await(() -> manager.getPlaybackState() == PLAYING);
    }

    @Test
    public void noNetworkOnlyReportsTheError() {
        // No active network at all.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        manager.play();
        await(() -> events.contains("error"));
        // Exactly NONE then "error": no BUFFERING is logged, no wake lock is taken and no
        // foreground notification is posted.
        assertEquals(List.of(NONE, "error"), events);
        assertNull(ShadowPowerManager.getLatestWakeLock());
        assertNull(shadowOf(Host.service()).getLastForegroundNotification());
    }

    @Test
    public void streamErrorStopsAndNetworkBackResumes() {
        manager.play();
        await(() -> manager.getPlaybackState() == PLAYING);
        // Stopping the server mid-stream must produce an error and leave the state STOPPED.
        StubServer.stop();
        await(() -> events.contains("error"));
        assertEquals(STOPPED, manager.getPlaybackState());
        StubServer.start();
        // Cleared so the BUFFERING-before-PLAYING check below covers only the reconnect.
        events.clear();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> manager.getPlaybackState() == PLAYING);
        assertTrue(events.indexOf(BUFFERING) >= 0 && events.indexOf(BUFFERING) < events.indexOf(PLAYING));
    }

    @Test
    public void stickyRestartReplaysTheStoredStream() {
        manager.play();
        await(() -> manager.getPlaybackState() == PLAYING);
        manager.shutdown();
        await(() -> Host.service() == null);
        // A fresh service with a null start intent, as the system restarts a sticky service.
        PlaybackService restarted = org.robolectric.Robolectric.buildService(PlaybackService.class).create().get();
        restarted.onStartCommand(null, 0, 1);
        await(() -> manager.getPlaybackState() == PLAYING);
        // Shuts the restarted service down so it does not outlive the test.
        restarted.onStartCommand(RadioStateManager.shutdownIntent(app), 0, 2);
    }

    @Test
    public void notificationFollowsTheState() throws Exception {
        manager.play();
        await(() -> manager.getPlaybackState() == PLAYING);
        // The BUFFERING notification has the station name as title, "Connecting…" as text and only
        // a Stop action.
        assertNotification(shown.get(BUFFERING), "Pop Hits", "Connecting…", "Stop");
        Notification playing = shown();
        assertEquals(MainActivity.class.getName(),
                shadowOf(playing.contentIntent).getSavedIntent().getComponent().getClassName());
        // A multi-station radio keeps the station name as the title.
        await(() -> manager.getCurrentSong() != null && manager.getCurrentSong().title.equals(text(shown())));
        Song song = manager.getCurrentSong();
        assertNotification(shown(), "Pop Hits", song.title, "Pause", "Stop");
        // The sub text is the artist, upper-cased.
        assertEquals(song.artist.toUpperCase(), shown().extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        // The album art replaces the logo as the large icon once loaded.
        int logo = iconColour(shown.get(BUFFERING));
        await(() -> iconColour(shown()) != logo);

        // A single-station radio shows the song title and the artist instead.
        Radio radio = manager.getRadio();
        // Keeping only the first station makes a single-station radio.
        radio.stations = new ArrayList<>(radio.stations.subList(0, 1));
        manager.setRadio(radio);
        await(() -> manager.getCurrentSong() != song && manager.getCurrentSong().title.equals(title(shown())));
        assertEquals(manager.getCurrentSong().artist.toUpperCase(), text(shown()));

        manager.pause();
        await(() -> manager.getPlaybackState() == PAUSED);
        // A paused notification offers Play and Stop.
        assertEquals(List.of("Play", "Stop"), actions(shown.get(PAUSED)));
        manager.stop();
        await(() -> manager.getPlaybackState() == STOPPED);
        // "null" here means the notification has no text, as text() turns a missing value into
        // "null".
        assertNotification(shown.get(STOPPED), "Pop Hits", "null", "Play");
        manager.shutdown();
        // After shutdown, notification 42 is gone and the state is NONE.
        await(() -> manager.getPlaybackState() == NONE && shown() == null);
    }

    @Test
    public void streamErrorTextShowsForFiveSeconds() {
        StubServer.setFailing(true);
        manager.play();
        await(() -> events.contains("error"));
        String error = app.getString(R.string.notification_error_streaming);
        assertNotification(shown(), "Pop Hits", error, "Play");
        // After 4 900 ms the error text is still shown; 200 ms more makes 5 100 ms, past five
        // seconds, and it is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(error, text(shown()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNotification(shown(), "Pop Hits", "null", "Play");
    }

    private void assertNotification(Notification n, String title, String text, String... actions) {
        assertEquals(title, title(n));
        assertEquals(text, text(n));
        assertEquals(List.of(actions), actions(n));
    }

    private static List<String> actions(Notification n) {
        List<String> titles = new ArrayList<>();
        for (Notification.Action action : n.actions) {
            titles.add(action.title.toString());
        }
        return titles;
    }

    private static String title(Notification n) {
        // String.valueOf makes a missing title read "null".
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private int iconColour(Notification n) {
        Bitmap icon = ((BitmapDrawable) n.getLargeIcon().loadDrawable(app)).getBitmap();
        // Samples one pixel at the bitmap's centre, e.g. (50, 50) in a 100×100 icon.
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    private static String read(String name) throws java.io.IOException {
        // Resolved against the working directory, so tests must run from the project root.
        return new String(Files.readAllBytes(Paths.get("stubs/server/data", name)), "UTF-8");
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private Notification shown() {
        // Notification id 42 is where these tests read the playback notification.
        return shadowOf(notifications()).getNotification(42);
    }

    private void mediaKey(int code) {
        // A key-down event limited to this app's package, so only its receivers get it.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
    }

    /** A controller's command reaching the session, as the system hands it on. */
    private void session(String dispatch) throws Exception {
        // Reaches the framework session held inside the service's mediaSession field.
        Object session = ReflectionHelpers.getField(field(Host.service(), "mediaSession"), "session");
        ReflectionHelpers.callInstanceMethod(session, dispatch, ReflectionHelpers.ClassParameter.from(
                MediaSessionManager.RemoteUserInfo.class, new MediaSessionManager.RemoteUserInfo(app.getPackageName(), 0, 0)));
    }

    private AudioManager audio() {
        return (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static void await(java.util.function.BooleanSupplier condition) {
        // Fails the test if the condition is still false after 10 000 ms.
        assertTrue(Host.waitFor(condition, 10_000));
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField finds PlaybackService's own private fields but not inherited ones.
        java.lang.reflect.Field field = PlaybackService.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
