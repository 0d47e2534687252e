/*
 * Robolectric tests that drive the album-art loader through the app's injected component and check
 * which artwork kind and bitmap width reach the loader's listener. Each test first calls radio(),
 * which injects a Probe, gives it a one-station radio and hooks the listener. assertLoads then
 * requests LARGE art for a song and waits for the listener to fire. The type and bitmap fields are
 * shared between that listener and the assertions, so type is cleared before every load.
 */
package com.lorlara.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import com.lorlara.app.MiniPlayerFragment;
import com.lorlara.app.RadioApplication;
import com.lorlara.di.component.AppComponent;
import com.lorlara.domain.Radio;
import com.lorlara.domain.Song;
import com.lorlara.domain.Station;
import com.lorlara.domain.request.AlbumArtRequest;
import com.lorlara.network.ArtworkLoader.ArtworkType;
import com.lorlara.stubserver.Host;
import com.lorlara.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AlbumArtTest {
    /** Injected by the app's component like the mini player; hands out its radio state and loader. */
    public static class Probe extends MiniPlayerFragment {
        ArtworkLoader loader(Radio radio) {
            // The radio is set on the injected player before the loader is handed out, so it is in
            // place before any artwork is requested.
            player.setRadio(radio);
            return foregroundImageLoader;
        }
    }

    private AppComponent component;
    private ArtworkLoader loader;
    private ArtworkType type;
    private Bitmap bitmap;

    @Before
    public void setUp() {
        // Runs before every test, so each one starts with StubServer running and Host reset.
        StubServer.start();
        Host.reset();
    }

    /** Sets the radio before the first album-art load, so the component picks its song service. */
    private void radio(String customSongServiceUrl) {
        Probe probe = new Probe();
        component = ((RadioApplication) RuntimeEnvironment.getApplication()).getAppComponent();
        component.inject(probe);
        Radio radio = new Radio();
        // station(2) carries the logo URL ending in /logo/2.png, so a failed song lookup can still
        // fall back to a logo.
        radio.stations = Collections.singletonList(station(2));
        radio.customSongServiceUrl = customSongServiceUrl;
        loader = probe.loader(radio);
        // The listener only records its arguments; assertLoads polls and checks these two fields.
        loader.setArtworkListener((t, b) -> { type = t; bitmap = b; });
    }

    private static Station station(int logo) {
        Station station = new Station();
        // Logo 0 means no logo URL at all, which is what sends the last load in
        // noSearchResultFallsBackToTheLogoThenThePlaceholder to the placeholder.
        station.logoUrl = logo == 0 ? null : "http://www.stationfeed.example/logo/" + logo + ".png";
        return station;
    }

    private void assertLoads(String song, Station station, ArtworkType expected, int size) {
        // Cleared so that the wait below succeeds only on this load's callback and not on one left
        // over from an earlier call.
        type = null;
        loader.loadArtwork(AlbumArtRequest.Type.LARGE, Song.fromSongData(song), station);
        // Host.waitFor gives false if the condition still fails after 15 000 ms, and the assertion
        // then fails the test.
        assertTrue(Host.waitFor(() -> type != null, 15_000));
        assertEquals(expected, type);
        // A size of 0 skips the width check, as the placeholder case does.
        if (size > 0) {
            assertEquals(size, bitmap.getWidth());
        }
    }

    @Test
    public void customSongServiceGivesTheSongsLargeImage() {
        radio("http://www.stationfeed.example/songinfo?format=json");
        // iTunes has no 100px art for this song and would give the 60px one.
        assertLoads("Sable Coast - Driftwood", station(2), ArtworkType.ALBUM_ART, 600);
    }

    @Test
    public void itunesSearchGivesTheFirstResultResizedTo600() {
        radio(null);
        assertLoads("Nova Harbour - Glass Tides", station(2), ArtworkType.ALBUM_ART, 600);
    }

    @Test
    public void itunesSearchWithout100pxArtFallsBackTo60px() {
        radio(null);
        assertLoads("Sable Coast - Driftwood", station(2), ArtworkType.ALBUM_ART, 60);
    }

    @Test
    public void noSearchResultFallsBackToTheLogoThenThePlaceholder() throws IOException {
        radio(null);
        GlideModule module = new GlideModule();
        component.inject(module);
        try {
            // Opening a search fetch for an unknown artist and title must throw; fail() catches
            // the case where it opens without error.
            module.searchService.newFetch(new AlbumArtRequest(AlbumArtRequest.Type.LARGE, "Nobody", "Known")).open();
            fail();
        } catch (IOException e) {
            assertEquals("no album art", e.getMessage()); // a null URL, not an error of the search
        }
        // The same unknown song gives STATION_LOGO at width 300 while the station has a logo, then
        // PLACEHOLDER once the station has none.
        assertLoads("Nobody Known - No Such Song", station(2), ArtworkType.STATION_LOGO, 300);
        assertLoads("Nobody Known - No Such Song", station(0), ArtworkType.PLACEHOLDER, 0);
    }
}
