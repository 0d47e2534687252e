/*
 * Robolectric tests of the station chooser, the station screen and the mini player against the
 * stub server. They cover playback start and stop, the song text and album art, two-way volume
 * sync, the share intent, and the playback error alert. play() drives a real song change by
 * setting the stubserver.songSeconds system property, which tearDown clears together with the
 * failing flag. The helpers look fragments up by class-name tag or by container id, read the
 * started services, and compare the shown art colour with the catalogue file on disk.
 */
package com.lorlara.app;

import static com.lorlara.radio.PlaybackService.PlaybackState.NONE;
import static com.lorlara.radio.PlaybackService.PlaybackState.PLAYING;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlara.app.widget.CrossfadeImageView;
import com.lorlara.domain.Radio;
import com.lorlara.stubserver.Host;
import com.lorlara.stubserver.StubServer;
import com.prostreaming.ubmradio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StationScreensTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Host.reset();
        main = Host.launch(MainActivity.class).get();
    }

    @After
    public void tearDown() {
        Host.shutdown();
        System.clearProperty("stubserver.songSeconds");
        StubServer.setFailing(false);
    }

    /**
     * Finds the fragment by the tag equal to its class name, and returns null if none is attached.
     */
    private <T> T fragment(Class<T> type) {
        return type.cast(main.getFragmentManager().findFragmentByTag(type.getName()));
    }

    private MiniPlayerFragment mini() {
        return (MiniPlayerFragment) main.getFragmentManager().findFragmentById(R.id.main_mini_player);
    }

    private Intent nextService() {
        return shadowOf(main.getApplication()).peekNextStartedService();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * Gives 0 for an empty view or a drawable that is not a bitmap, so it doubles as an "image
     * loaded" test when compared with 300.
     */
    private static int width(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
    }

    /** Whether the view shows the colour (Glide decodes to RGB 565). */
    private static boolean shows(CrossfadeImageView view, int colour) {
        // An empty view counts as pixel 0. Each of the four 8-bit channels must be within 8 of the
        // expected one, for example 0xFF336699 against 0xFF316598 passes, because the RGB 565
        // decode drops low bits.
        int pixel = view.getImageDrawable() == null ? 0 : ((BitmapDrawable) view.getImageDrawable()).getBitmap().getPixel(1, 1);
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((pixel >> shift & 255) - (colour >> shift & 255)) > 8) {
                return false;
            }
        }
        return true;
    }

    /**
     * Plays station 1 (six songs) until PLAYING, then moves the server's song clock to another song and waits
     * until both players show it with its album art. (A StreamTitle read before the player's own BUFFERING
     * report is cleared by that report.) Returns {artist, title} of the song on air.
     */
    private String[] play() throws Exception {
        // A 600 s song period while the stream starts, so the song does not change during the up
        // to 20 s wait for PLAYING.
        System.setProperty("stubserver.songSeconds", "600");
        main.onStationSelected(main.player.getRadio().stations.get(0));
        assertTrue(Host.waitFor(() -> main.player.getPlaybackState() == PLAYING, 20_000));
        long now = System.currentTimeMillis() / 1000;
        int seconds = 601;
        // Looks for a period whose current song slot differs from the 600 s one modulo 6 songs,
        // and that is not within 60 s of its next boundary. With now at 6000, 601 to 605 are each
        // under 60 s from a boundary, and 606 is chosen: 6000/606 is 9, and (9 - 10) % 6 is -1,
        // which is not zero.
        while ((now / seconds - now / 600) % 6 == 0 || seconds - now % seconds < 60) {
            seconds++;
        }
        System.setProperty("stubserver.songSeconds", String.valueOf(seconds));
        JsonObject song;
        // The first entry of the station's last-played feed is taken as the song now on air.
        try (InputStream in = new URL("http://www.stationfeed.example/lastplayed/1").openStream()) {
            song = JsonParser.parseReader(new InputStreamReader(in)).getAsJsonArray().get(0).getAsJsonObject();
        }
        int colour = 0;
        // The song's colour is looked up by title in the catalogue file in the working directory,
        // and stays 0 if no title matches.
        for (JsonElement entry : JsonParser.parseReader(new FileReader("stubs/server/data/catalogue.json")).getAsJsonArray()) {
            if (entry.getAsJsonObject().get("title").equals(song.get("title"))) {
                colour = Color.parseColor(entry.getAsJsonObject().get("colour").getAsString());
            }
        }
        StationFragment station = fragment(StationFragment.class);
        // Copied into an effectively final variable because colour is reassigned in the loop and
        // the lambda cannot capture it.
        int art = colour;
        assertTrue(Host.waitFor(() -> shows(station.imageView, art) && shows(mini().imageView, art)
                && text(station.titleTextView).equals(song.get("title").getAsString()), 20_000));
        return new String[] {song.get("artist").getAsString(), song.get("title").getAsString()};
    }

    /**
     * Clicks share on the station screen and unwraps the ACTION_SEND intent from the chooser.
     */
    private Intent share() {
        fragment(StationFragment.class).k().findViewById(R.id.station_share_button).performClick();
        idle();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private void menu(String title) {
        ArrayList<View> items = new ArrayList<>();
        // findViewsWithText matches rows whose text contains the title, ignoring case, and the
        // first match is clicked.
        main.findViewById(R.id.main_navigation).findViewsWithText(items, title, View.FIND_VIEWS_WITH_TEXT);
        items.get(0).performClick();
        idle();
    }

    @Test
    public void chooserListsStationsAndOpensTheStationScreen() {
        StationChooserFragment chooser = fragment(StationChooserFragment.class);
        ViewGroup list = (ViewGroup) chooser.recyclerView.getChildAt(0);
        // Waits for all 3 station rows, with row 1's logo loaded at 300 px wide.
        assertTrue(Host.waitFor(() -> list.getChildCount() == 3
                && width(list.getChildAt(1).findViewById(R.id.station_view_image_view)) == 300, 10_000));
        assertTrue(Host.waitFor(() -> LastPlayedTest.showsLogo(list.getChildAt(2).findViewById(R.id.station_view_image_view)), 10_000)); // no logoUrl
        assertEquals("Chill Lounge", text(list.getChildAt(1).findViewById(R.id.station_view_text_view)));

        list.getChildAt(1).performClick();
        // The click starts the playback service with station 2's stream, then hides the chooser
        // and shows the StationFragment, titled with the station name.
        Intent play = nextService();
        assertEquals("ACTION_PLAY", play.getAction());
        assertEquals("http://www.stationfeed.example/stream/2", play.getDataString());
        idle();
        assertTrue(chooser.isHidden());
        assertTrue(fragment(StationFragment.class).isVisible());
        assertEquals("Chill Lounge", main.getActionBar().getTitle().toString());

        // Robolectric's onBackPressed only finishes the activity; the home button pops the back stack.
        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        idle();
        assertFalse(chooser.isHidden());
        assertEquals("Stations", main.getActionBar().getTitle().toString());
    }

    @Test
    public void stationScreenShowsTheSongAndDrivesPlaybackVolumeAndErrors() throws Exception {
        String[] song = play();
        StationFragment station = fragment(StationFragment.class);
        assertEquals("Pop Hits", main.getActionBar().getTitle().toString());
        // The artist is shown in upper case, and the art fills the view with CENTER_CROP.
        assertEquals(song[0].toUpperCase(), text(station.artistTextView));
        assertEquals(ImageView.ScaleType.CENTER_CROP, station.imageView.getScaleType());

        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), station.volumeSeekBar.getMax());
        assertEquals(audio.getStreamVolume(AudioManager.STREAM_MUSIC), station.volumeSeekBar.getProgress());
        // The seek bar spans the music stream's range. Moving it sets the stream volume, and a
        // stream change announced through the settings URI moves the seek bar back once the looper
        // idles.
        station.volumeSeekBar.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        main.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music_speaker"), null);
        idle();
        assertEquals(5, station.volumeSeekBar.getProgress());

        station.playbackButton.performClick();
        // Pressed while playing, the button sends ACTION_SHUTDOWN, and the state falls to NONE.
        assertEquals("ACTION_SHUTDOWN", nextService().getAction());
        assertTrue(Host.waitFor(() -> main.player.getPlaybackState() == NONE, 5_000));
        StubServer.setFailing(true);
        // Pressed again with the server failing, it retries stream 1 and ends in the network error
        // message.
        station.playbackButton.performClick();
        assertEquals("http://www.stationfeed.example/stream/1", nextService().getDataString());
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10_000));
        assertEquals(main.getString(R.string.alert_error_network_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void singleStationRadioOpensTheStationScreenWithItsLogoCentredOrFilled() {
        Radio radio = main.player.getRadio();
        // Each pass narrows the radio to one station, 1 and then 0, through subList, and goes to
        // Contact and back to Stations so the screen is rebuilt. Station 1's logo ends up CENTER
        // and station 0's CENTER_CROP, both 300 px wide.
        for (int index : new int[] {1, 0}) {
            Radio single = new Radio();
            single.stations = radio.stations.subList(index, index + 1);
            main.player.setRadio(single);
            menu("Contact");
            menu("Stations");
            StationFragment station = fragment(StationFragment.class);
            assertTrue(station.isVisible());
            assertEquals(single.stations.get(0).name, main.getActionBar().getTitle().toString());
            station.artworkLoader.loadCurrentArtwork();
            assertTrue(Host.waitFor(() -> width(station.imageView) == 300, 10_000));
            assertEquals(index == 1 ? ImageView.ScaleType.CENTER : ImageView.ScaleType.CENTER_CROP, station.imageView.getScaleType());
        }
    }

    @Test
    public void shareSendsTheShownImageAsJpegWithTheSong() throws Exception {
        String[] song = play();
        Intent send = share();
        assertEquals("image/jpeg", send.getType());
        assertEquals(song[0] + "\n" + song[1], send.getStringExtra(Intent.EXTRA_TEXT));
        // The read grant lets the receiving app open the content URI, whose image decodes as a 600
        // px wide JPEG.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        BitmapFactory.Options options = new BitmapFactory.Options();
        try (InputStream in = main.getContentResolver().openInputStream(uri)) {
            assertEquals(600, BitmapFactory.decodeStream(in, null, options).getWidth());
        }
        assertEquals("image/jpeg", options.outMimeType);
    }

    @Test
    public void shareWithoutAnImageSendsTheStationNameAsText() {
        // Without play() no song or art is loaded, so sharing falls back to the station name as
        // plain text.
        main.onStationSelected(main.player.getRadio().stations.get(1));
        idle();
        Intent send = share();
        assertEquals("text/plain", send.getType());
        assertEquals("Chill Lounge", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void miniPlayerIsHiddenWithoutAStation() {
        assertEquals(View.GONE, mini().k().getVisibility());
    }

    @Test
    public void miniPlayerShowsTheSongAndPlaysAndStops() throws Exception {
        String[] song = play();
        MiniPlayerFragment mini = mini();
        // With a song on air the mini player shows its title, the artist in upper case and a
        // background image.
        assertEquals(View.VISIBLE, mini.k().getVisibility());
        assertEquals(song[1], text(mini.titleTextView));
        assertEquals(song[0].toUpperCase(), text(mini.artistTextView));
        assertNotNull(mini.backgroundView.getImageDrawable());

        // Stopping clears both texts once the state reaches NONE, and pressing again starts stream
        // 1.
        mini.playbackButton.performClick();
        assertEquals("ACTION_SHUTDOWN", nextService().getAction());
        assertTrue(Host.waitFor(() -> main.player.getPlaybackState() == NONE, 5_000));
        assertEquals("", text(mini.titleTextView));
        assertEquals("", text(mini.artistTextView));
        mini.playbackButton.performClick();
        assertEquals("http://www.stationfeed.example/stream/1", nextService().getDataString());
    }
}
