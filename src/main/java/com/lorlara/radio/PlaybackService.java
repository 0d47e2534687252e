/*
 * Plays the radio stream in a foreground service driven by onStartCommand actions, media session
 * callbacks, audio focus changes and network restoration. play builds an ExoPlayer pipeline and
 * takes wake, Wi-Fi and audio focus locks; releasePlayer undoes all of that. State reaches
 * RadioStateManager only through local broadcasts, while the media session is updated directly.
 * The last played URI is stored in preferences, so null intents, play requests with no data and
 * session play requests replay it.
 */
package com.lorlara.radio;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.util.Util;
import com.lorlara.app.RadioApplication;
import com.lorlara.domain.Song;
import com.lorlara.network.NetworkMonitor;
import com.lorlara.preferences.SettingsStore;
import com.lorlara.radio.stream.IcyDataSource;
import com.lorlara.radio.stream.IcyMetadataListener;

import java.util.Objects;

public class PlaybackService extends Service {
    /**
     * Each state carries a PlaybackStateCompat state code and a bitmask of supported actions made
     * by OR-ing ACTION constants. NONE supports no actions, and BUFFERING, like STOPPED, supports
     * only play.
     */
    public enum PlaybackState {
        NONE(PlaybackStateCompat.STATE_NONE, 0),
        STOPPED(PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.ACTION_PLAY),
        BUFFERING(PlaybackStateCompat.STATE_BUFFERING, PlaybackStateCompat.ACTION_PLAY),
        PLAYING(PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE),
        PAUSED(PlaybackStateCompat.STATE_PAUSED, PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PLAY);

        public final int stateCode;
        public final long supportedActions;

        PlaybackState(int stateCode, long supportedActions) {
            this.stateCode = stateCode;
            this.supportedActions = supportedActions;
        }
    }

    private final static String TAG = PlaybackService.class.getName();

    private ExoPlayer player;
    private MediaCodecAudioTrackRenderer renderer;

    private Uri streamUri;
    private AudioFocusHandler audioFocusHandler = new AudioFocusHandler();
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;
    private final MediaIntentReceiver noisyReceiver = new MediaIntentReceiver();
    private final MetadataListener metadataListener = new MetadataListener();

    protected SettingsStore preferences;
    protected PlaybackNotification notification;

    private MediaSessionCompat mediaSession;

    private NetworkMonitor networkMonitor;
    /**
     * Set only after a player error and cleared by play and by every player state change, so only
     * a stream that failed is restarted when the network returns.
     */
    private boolean resumeOnNetwork;

    @Override
    public void onCreate() {
        super.onCreate();
        ((RadioApplication) getApplicationContext())
                .getAppComponent().inject(this);

        mediaSession = new MediaSessionCompat(this, TAG,
                new ComponentName(this, MediaIntentReceiver.class), null);
        mediaSession.a(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS | MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS);
        mediaSession.a(new MediaSessionCallback());

        networkMonitor = new NetworkMonitor(this, new NetworkRestoreListener());
        // Publishes NONE so listeners and the session start from a known state.
        updateStatus(PlaybackState.NONE);
    }

    @Override
    public void onDestroy() {
        mediaSession.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY restart delivers a null intent, which replays the last stored stream.
        if (intent == null) {
            playStoredStream();
        } else {
            // The action strings must match those built by RadioStateManager's intent factories;
            // an unmatched action does nothing.
            switch (intent.getAction()) {
                case "ACTION_PLAY":
                    if (intent.getData() != null) {
                        play(intent.getData());
                    } else {
                        playStoredStream();
                    }
                    break;
                case "ACTION_PAUSE":
                    pause();
                    break;
                case "ACTION_STOP":
                    stop(false);
                    break;
                case "ACTION_SHUTDOWN":
                    shutdown();
                    break;
            }

        }

        return START_STICKY;
    }

    /**
     * Sends the state as a Serializable enum extra to local receivers, and passes the media
     * session a PlaybackStateCompat built from the enum's code and supported actions, so both see
     * the same state.
     */
    private void updateStatus(PlaybackState newState) {
        Intent intent = new Intent("ACTION_UPDATE_STATUS");
        intent.putExtra("EXTRA_STATUS", newState);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        mediaSession.a(new PlaybackStateCompat.a_2()
                .a(newState.stateCode, 0, 1.0f)
                .a(newState.supportedActions)
                .a());
    }

    private void notifyNetworkError() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ACTION_NOTIFY_NETWORK_ERROR"));
    }

    private class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Regained focus: restart the stream or restore full volume
                    if (player == null) {
                        playStoredStream();
                    } else {
                        player.sendMessage(renderer, 1, 1f);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // We lost focus permanently, stop playing
                    stop(false);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // We lost focus for a while, pause
                    pause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // We lost focus with a notice, keep playing but duck sounds
                    if (player != null) {
                        player.sendMessage(renderer, 1, 0.1f);
                    }
                    break;
            }
        }
    }

    private class NetworkRestoreListener implements NetworkMonitor.NetworkStateListener {
        @Override
        public void onNetworkStateChanged(boolean connected) {
            // resumeOnNetwork is true only after a player error, so a reconnect never restarts
            // playback that was stopped on purpose.
            if (connected && resumeOnNetwork) {
                playStoredStream();
            }
        }
    }

    /**
     * Nothing happens if no stream was ever played, because only play stores the URI.
     */
    private void playStoredStream() {
        String streamUri = preferences.get("stream_uri", String.class, null);
        if (streamUri != null) {
            play(Uri.parse(streamUri));
        }
    }

    private void play(Uri streamUri) {
        // Without a connection no player is built and listeners get only the error broadcast;
        // resumeOnNetwork is left unchanged.
        if (!networkMonitor.isConnected()) {
            notifyNetworkError();
        } else {
            // Keep watching the network so a dropped stream can be resumed
            networkMonitor.setListening(true);
            resumeOnNetwork = false;

            // Going foreground on every play, including a resume, re-posts the notification that
            // pause demoted with stopForeground(false).
            notification.showForeground(this, mediaSession.a());

            // Example: after pause, the player and URI remain, so a play with no data replays the
            // stored URI, matches and simply resumes. After stop, releasePlayer has nulled both,
            // so the same URI builds a new player.
            if (Objects.equals(this.streamUri, streamUri) && (player != null)) {
                // Need to resume, but the player is still there, so start it up again
                player.setPlayWhenReady(true);
            } else {
                // Clear out the player, we're starting a new one
                releasePlayer();
                // releasePlayer has already broadcast STOPPED if a player existed, so when streams
                // are switched listeners see STOPPED and then BUFFERING.
                updateStatus(PlaybackState.BUFFERING);

                // Set up a new stream
                this.streamUri = streamUri;
                // Stored so that restarts, session play requests and reconnects can replay it.
                preferences.put("stream_uri", streamUri.toString());

                // Wake locks
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LorlaRa");
                wakeLock.acquire();

                WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "LorlaRa");
                wifiLock.acquire();

                // Audio focus
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                audioManager.requestAudioFocus(audioFocusHandler,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request permanent focus.
                        AudioManager.AUDIOFOCUS_GAIN);
                noisyReceiver.register(this);

                mediaSession.a(true);

                // Sized for the single renderer prepared below.
                player = ExoPlayer.Factory.newInstance(1);
                player.setPlayWhenReady(true);
                player.addListener(new PlayerEventListener());

                DefaultAllocator allocator = new DefaultAllocator(65536);

                // The data source is given metadataListener, whose StreamTitle handling supplies
                // the now-playing song.
                ExtractorSampleSource sampleSource = new ExtractorSampleSource(streamUri, new IcyDataSource(
                        Util.getUserAgent(this, "LorlaRa"), metadataListener), allocator, 16777216);
                renderer = new MediaCodecAudioTrackRenderer(sampleSource, MediaCodecSelector.DEFAULT);

                player.prepare(new TrackRenderer[]{renderer});
            }
        }
    }

    private void pause() {
        // Before any play or after a stop there is no player, so there is nothing to pause.
        if (player != null) {
            player.setPlayWhenReady(false);
        }

        // Keep the notification up - we are just paused
        stopForeground(false);
    }

    private void stop(boolean loss) {
        stopPlayback(loss, false);
    }

    private void stopPlayback(boolean loss, boolean wipeNotification) {
        // A loss keeps network listening on so NetworkRestoreListener can restart the stream; any
        // other stop turns it off.
        if (!loss) {
            networkMonitor.setListening(false);
        }
        // Only shutdown removes the notification; a plain stop leaves it for the STOPPED refresh.
        stopForeground(wipeNotification);
        mediaSession.a(false);

        releasePlayer();
    }

    private void shutdown() {
        stopPlayback(false, true);
        // Broadcasting NONE after the release makes the notification cancel itself and returns the
        // manager to its idle state.
        updateStatus(PlaybackState.NONE);

        stopSelf();
    }

    private void releasePlayer() {
        // The URI is cleared even when there is no player, so the next play always counts as a new
        // stream.
        streamUri = null;

        if (player != null) {
            // STOPPED is broadcast, and focus and the noisy receiver are released, only when a
            // player existed, so repeated releases send nothing; the locks are checked separately.
            updateStatus(PlaybackState.STOPPED);
            player.stop();
            player.release();
            player = null;

            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusHandler);
            noisyReceiver.unregister(this);
        }

        if (wifiLock != null) {
            wifiLock.release();
            wifiLock = null;
        }
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    private class PlayerEventListener implements ExoPlayer.Listener {
        @Override
        public void onPlayerStateChanged(final boolean playWhenReady, int playbackState) {
            // Clearing the flag here means a resume armed by an error lasts only until the player
            // reports another state.
            resumeOnNetwork = false;
            // 1 idle, 2 and 3 loading, 4 ready, 5 ended
            switch (playbackState) {
                case 1:
                    updateStatus(PlaybackState.NONE);
                    break;
                case 2:
                case 3:
                    updateStatus(PlaybackState.BUFFERING);
                    break;
                case 4:
                    if (playWhenReady) {
                        updateStatus(PlaybackState.PLAYING);
                    } else {
                        updateStatus(PlaybackState.PAUSED);
                    }
                    break;
                case 5:
                    // An ended stream is handled like a plain stop.
                    stop(false);
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Log.e("Service", "Couldn't use the Stream URI " + streamUri, error);
            // Stop, and start it up again on the next good network event
            stop(true);
            resumeOnNetwork = true;
            notifyNetworkError();
        }

        @Override
        public void onPlayWhenReadyCommitted() {

        }
    }

    private class MetadataListener implements IcyMetadataListener {
        @Override
        public void onMetadataChanged(String key, String value) {
            // Only the StreamTitle key, matched ignoring case, is forwarded; other keys are
            // ignored.
            if ("StreamTitle".equalsIgnoreCase(key)) {
                Log.i("Service", "Now playing: " + value);
                Intent intent = new Intent("ACTION_UPDATE_NOW_PLAYING_SONG");
                intent.putExtra("EXTRA_NOW_PLAYING_SONG", Song.fromSongData(value));
                LocalBroadcastManager.getInstance(PlaybackService.this).sendBroadcast(intent);
            }
        }
    }

    private class MediaSessionCallback extends MediaSessionCompat.a_2 {
        @Override
        public void b() {
            // A play from the session replays the stored stream: releasePlayer clears the current
            // URI on a stop, and a paused player with the same URI resumes.
            playStoredStream();
        }

        @Override
        public void c() {
            pause();
        }

        @Override
        public void h() {
            stop(false);
        }
    }
}
