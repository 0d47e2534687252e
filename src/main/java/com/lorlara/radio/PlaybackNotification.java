/*
 * Keeps a single playback notification in step with RadioStateManager. A NotificationStateListener
 * registered at construction reacts to playback, song and error events by loading or dropping
 * artwork and calling refresh. refresh rebuilds the whole notification from the manager's current
 * state and reposts it under one id, and showForeground posts the same build for a service.
 * errorShown, the artwork bitmap and the media session token are shared by these paths, and every
 * change ends in a full rebuild.
 */
package com.lorlara.radio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.a.z;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.app.p;

import com.lorlara.app.MainActivity;
import com.lorlara.domain.Song;
import com.lorlara.domain.Station;
import com.lorlara.network.ArtworkLoader;
import com.prostreaming.ubmradio.R;

public class PlaybackNotification {
    private static final int MAIN_NOTIFICATION_ID = 42;

    private final Context context;
    private final RadioStateManager stateManager;
    private final ArtworkLoader imageLoader;

    private MediaSessionCompat.Token mediaToken;
    private Handler handler;
    private boolean errorShown;
    private Bitmap logoBitmap;
    private Bitmap artworkBitmap;

    public PlaybackNotification(Context context, final RadioStateManager stateManager, ArtworkLoader imageLoader) {
        this.context = context;
        this.stateManager = stateManager;
        this.imageLoader = imageLoader;

        // A delayed message clears the error state and re-updates the notification
        handler = new Handler(message -> {
            errorShown = false;
            refresh();
            return true;
        });

        // Decode the logo here so that it's available immediately
        logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_radio);

        // The artwork loader will give us bitmap callbacks where necessary
        imageLoader.setArtworkListener((url, bitmap) -> {
            artworkBitmap = bitmap;
            refresh();
        });

        NotificationStateListener listener = new NotificationStateListener();
        stateManager.addListener(listener);
        // Replays the current state once, so the notification matches a state set before this
        // listener existed; with NONE this only cancels any old notification.
        listener.onPlaybackStateChanged(stateManager.getPlaybackState());
    }

    public void showForeground(Service service, MediaSessionCompat.Token token) {
        // The token is kept for every later rebuild, so notifications built before this call carry
        // a null token.
        mediaToken = token;

        service.startForeground(MAIN_NOTIFICATION_ID, buildNotification());
    }

    private void refresh() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(MAIN_NOTIFICATION_ID, buildNotification());
    }

    /**
     * The builder receives the artwork, or the logo when none is loaded, plus a PendingIntent
     * opening MainActivity and one carrying the shutdown intent. The playback state then chooses
     * the text and the actions.
     */
    private Notification buildNotification() {
        p.a_2 builder = new p.a_2(context)
                .a(R.drawable.ic_notification)
                .a(artworkBitmap != null ? artworkBitmap : logoBitmap)
                .a(PendingIntent.getActivity(context, 43, MainActivity.createIntent(context), 0))
                .b(PendingIntent.getService(context, 0, RadioStateManager.shutdownIntent(context), 0));

        p.b_2 style = new p.b_2();
        style.b(mediaToken);

        switch (stateManager.getPlaybackState()) {
            case STOPPED:
                // errorShown only matters here: the warning icon and error text appear only in a
                // STOPPED notification.
                if (errorShown) {
                    builder.a(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_warning))
                            .b(context.getString(R.string.notification_error_streaming));
                }
                builder.a(stateManager.getStation().name)
                        .a(playAction());
                style.b(0);
                break;
            case BUFFERING:
                builder.a(stateManager.getStation().name)
                        .b(context.getString(R.string.notification_preparing))
                        .a(stopAction());
                style.b(0);
                break;
            case PLAYING:
                // Song-based states read the current song at build time, so a song that changed
                // while paused shows up on the next refresh.
                applySongInfo(builder)
                        .a(pauseAction())
                        .a(stopAction());
                style.b(0, 1);
                break;
            case PAUSED:
                applySongInfo(builder)
                        .a(playAction())
                        .a(stopAction());
                style.b(0, 1);
                break;
        }

        return builder.a(style).a();
    }

    /**
     * Multi-station radios always pass the station name, then the song title and upper-cased
     * artist when a song is known. Single-station radios pass the title and upper-cased artist
     * instead, and fall back to the station name when there is no song. A null artist is passed as
     * null rather than failing.
     */
    private p.a_2 applySongInfo(p.a_2 builder) {
        Song song = stateManager.getCurrentSong();
        if (stateManager.getRadio().isMultiStation()) {
            builder.a(stateManager.getStation().name);
            if (song != null) {
                builder.b(song.title);
                builder.c(song.artist != null ? song.artist.toUpperCase() : null);
            }
        } else {
            if (song != null) {
                builder.a(song.title);
                builder.b(song.artist != null ? song.artist.toUpperCase() : null);
            } else {
                builder.a(stateManager.getStation().name);
            }
        }

        return builder;
    }

    private z.a_2 playAction() {
        return createAction(R.drawable.ic_notification_play,
                R.string.notification_play, RadioStateManager.playIntent(context, null));
    }

    private z.a_2 pauseAction() {
        return createAction(R.drawable.ic_notification_pause,
                R.string.notification_pause, RadioStateManager.pauseIntent(context));
    }

    private z.a_2 stopAction() {
        return createAction(R.drawable.ic_notification_stop,
                R.string.notification_stop, RadioStateManager.stopIntent(context));
    }

    /**
     * All actions use request code 0, yet their PendingIntents stay distinct because PendingIntent
     * matching compares the intents' actions, which differ for play, pause and stop.
     */
    private z.a_2 createAction(int icon, int string, Intent intent) {
        PendingIntent action = PendingIntent.getService(context, 0, intent, 0);
        return new z.a_2.a_3(icon, context.getString(string), action).a();
    }

    private class NotificationStateListener implements RadioStateManager.StateListener {
        @Override
        public void onStationChanged(Station station) {
        }

        @Override
        public void onPlaybackStateChanged(PlaybackService.PlaybackState state) {
            // Every state change drops a pending error and its timed reset. After a stream error
            // the service sends STOPPED before the network error broadcast, so this reset runs
            // first and the warning still shows.
            errorShown = false;
            handler.removeMessages(0);
            switch (state) {
                case PLAYING:
                case PAUSED:
                    imageLoader.loadCurrentArtwork();
                    // fall through to refresh
                case BUFFERING:
                    refresh();
                    break;
                case NONE:
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(MAIN_NOTIFICATION_ID);
                    break;
                case STOPPED:
                    // Stopping cancels any artwork load and forgets the bitmap, so the stopped
                    // notification shows the logo.
                    imageLoader.cancel();
                    artworkBitmap = null;
                    refresh();
                    break;
            }
        }


        @Override
        public void onSongChanged(Song song) {
            // Only reload artwork and refresh while playing or buffering
            if ((stateManager.getPlaybackState() == PlaybackService.PlaybackState.PLAYING) ||
                    (stateManager.getPlaybackState() == PlaybackService.PlaybackState.BUFFERING)) {
                imageLoader.loadCurrentArtwork();
                refresh();
            }
        }

        @Override
        public void onError() {
            errorShown = true;
            refresh();

            // A second error before the delay ends queues another message; removeMessages(0) on
            // the next state change clears all of them.
            handler.sendEmptyMessageDelayed(0, 5000);
        }
    }
}
