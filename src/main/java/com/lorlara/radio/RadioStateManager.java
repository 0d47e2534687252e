/*
 * Holds the selected radio, station, playback state and current song. It turns commands into
 * PlaybackService intents, and a local broadcast receiver turns the service's status, song and
 * error broadcasts back into StateListener calls. The station choice is persisted as an index into
 * the saved radio's station list, and every setter that changes state notifies all registered
 * listeners.
 */
package com.lorlara.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.lorlara.domain.Radio;
import com.lorlara.domain.Song;
import com.lorlara.domain.Station;
import com.lorlara.preferences.ListenerComparator;
import com.lorlara.preferences.SettingsStore;

import java.util.Objects;
import java.util.concurrent.ConcurrentSkipListSet;

// The state manager handles the application state for different radios
// Select the radio and station here, then call play() to start the service
// The radio configuration and selected station are stored in the settings,
// so they are restored across app restarts
public class RadioStateManager {
    private final Context context;
    private final SettingsStore preferences;
    /**
     * Ordering and duplicate detection come from ListenerComparator, so a listener that compares
     * equal to one already present is not added. Iteration is weakly consistent, so listeners can
     * be added or removed while a notification loop runs.
     */
    private final ConcurrentSkipListSet<StateListener> listeners =
            new ConcurrentSkipListSet<>(new ListenerComparator());

    private Radio radio;
    private Station station;

    private PlaybackService.PlaybackState playbackState = PlaybackService.PlaybackState.NONE;
    private Song currentSong;

    public RadioStateManager(Context context, SettingsStore preferences) {
        this.context = context;
        this.preferences = preferences;

        // Restore the saved station configuration
        radio = preferences.get("radio_configuration", Radio.class, null);
        // The stored index is used only when it falls inside the restored station list; for
        // example, a saved 3 with two stations leaves station null.
        if ((radio != null) && preferences.contains("selected_station_index")) {
            int stationIndex = preferences.get("selected_station_index", Integer.class, -1);
            if ((stationIndex >= 0) && (stationIndex < radio.stations.size())) {
                station = radio.stations.get(stationIndex);
            }
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_UPDATE_STATUS");
        filter.addAction("ACTION_UPDATE_NOW_PLAYING_SONG");
        filter.addAction("ACTION_NOTIFY_NETWORK_ERROR");
        LocalBroadcastManager.getInstance(context).registerReceiver(new StatusReceiver(), filter);
    }

    public Radio getRadio() {
        return radio;
    }

    public void setRadio(Radio radio) {
        this.radio = radio;
        preferences.put("radio_configuration", radio);

        // Autoselect the first station on single-station radios
        if (!radio.isMultiStation()) {
            // Example: a radio with one station selects that station and stores index 0, while a
            // multi-station radio keeps the current station field until setStation is called.
            setStation(radio.stations.get(0));
        }
    }

    public Station getStation() {
        return station;
    }

    public void setStation(Station station) {
        // Setting the same station again does nothing, and no listener is called.
        if (!Objects.equals(this.station, station)) {
            if (this.station != null) {
                stop();
            }

            // A station not found in the current radio, or any station when there is no radio,
            // clears the selection and its stored index and sends another stop.
            int selectedIndex = (radio != null) ? radio.stations.indexOf(station) : -1;
            if (selectedIndex >= 0) {
                this.station = station;
                preferences.put("selected_station_index", selectedIndex);
            } else {
                this.station = null;
                preferences.remove("selected_station_index");
                stop();
            }

            // Listeners receive the resulting station, which is null when the requested one was
            // rejected.
            for (StateListener listener : listeners) {
                listener.onStationChanged(this.station);
            }
        }
    }

    public PlaybackService.PlaybackState getPlaybackState() {
        return playbackState;
    }

    private void setPlaybackState(PlaybackService.PlaybackState newState) {
        playbackState = newState;

        for (StateListener listener : listeners) {
            listener.onPlaybackStateChanged(newState);
        }
    }

    public Song getCurrentSong() {
        return currentSong;
    }

    private void setCurrentSong(Song newSong) {
        currentSong = newSong;

        for (StateListener listener : listeners) {
            listener.onSongChanged(newSong);
        }
    }

    public void play() {
        // Does nothing without a selected station; the service stores the URI itself.
        if (station != null) {
            context.startService(playIntent(context, Uri.parse(station.streamingUrl)));
        }
    }

    public void pause() {
        context.startService(pauseIntent(context));
    }

    public void stop() {
        // Commands go through startService, so they create the service if it is not running.
        context.startService(stopIntent(context));
    }

    public void shutdown() {
        context.startService(shutdownIntent(context));
    }

    public void addListener(StateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    private class StatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "ACTION_UPDATE_STATUS":
                    // The service sends the enum as a Serializable extra, so it is cast back here.
                    setPlaybackState((PlaybackService.PlaybackState) intent.getSerializableExtra("EXTRA_STATUS"));
                    break;
                case "ACTION_UPDATE_NOW_PLAYING_SONG":
                    setCurrentSong((Song) intent.getSerializableExtra("EXTRA_NOW_PLAYING_SONG"));
                    break;
                case "ACTION_NOTIFY_NETWORK_ERROR":
                    for (StateListener listener: listeners) {
                        listener.onError();
                    }
                    break;
            }
        }
    }

    /**
     * The action strings and the PlaybackService component must match onStartCommand; a null
     * streamUri makes the service replay its stored stream.
     */
    public static Intent playIntent(Context context, Uri streamUri) {
        return new Intent("ACTION_PLAY", streamUri, context, PlaybackService.class);
    }

    public static Intent pauseIntent(Context context) {
        return new Intent("ACTION_PAUSE", null, context, PlaybackService.class);
    }

    public static Intent stopIntent(Context context) {
        return new Intent("ACTION_STOP", null, context, PlaybackService.class);
    }

    public static Intent shutdownIntent(Context context) {
        return new Intent("ACTION_SHUTDOWN", null, context, PlaybackService.class);
    }

    /**
     * Callbacks come from the setters and from the local broadcast receiver, which runs on the
     * main thread.
     */
    public interface StateListener {
        void onStationChanged(Station newStation);
        void onPlaybackStateChanged(PlaybackService.PlaybackState newState);
        void onSongChanged(Song newSong);
        void onError();
    }
}
