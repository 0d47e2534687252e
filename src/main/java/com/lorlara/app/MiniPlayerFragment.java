/*
 * Shows a compact now-playing bar with station visibility, song title and artist, background and
 * foreground artwork, and a play/stop button, all driven by RadioStateManager callbacks. Two
 * separate ArtworkLoader instances feed the two image views, and f(Bundle) puts one of them into
 * background mode and wires their listeners. a(View, Bundle) registers PlayerStateListener and
 * then calls it once with the player's current station, state and song so the views start in sync;
 * q() removes it again.
 */
package com.lorlara.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lorlara.app.widget.CrossfadeImageView;
import com.lorlara.app.widget.CrossfadeRoundedImageView;
import com.lorlara.app.widget.PlaybackButton;
import com.lorlara.di.component.AppComponent;
import com.lorlara.domain.Song;
import com.lorlara.domain.Station;
import com.lorlara.network.ArtworkLoader;
import com.lorlara.preferences.ErrorDialog;
import com.lorlara.preferences.ViewUtils;
import com.lorlara.radio.PlaybackService;
import com.lorlara.radio.RadioStateManager;
import com.prostreaming.ubmradio.R;

public class MiniPlayerFragment extends BaseFragment {

    /**
     * Separate loaders, so each image view gets its own artwork listener and only the background
     * one is in background mode.
     */
    protected ArtworkLoader backgroundImageLoader;
    protected ArtworkLoader foregroundImageLoader;
    protected ErrorDialog errorDialogHelper;
    protected RadioStateManager player;

    @BindView(R.id.mini_player_background_view)
    protected CrossfadeImageView backgroundView;
    @BindView(R.id.mini_player_image_view)
    protected CrossfadeRoundedImageView imageView;
    @BindView(R.id.mini_player_title_text_view)
    protected TextView titleTextView;
    @BindView(R.id.mini_player_artist_text_view)
    protected TextView artistTextView;
    @BindView(R.id.mini_player_playback_button)
    protected PlaybackButton playbackButton;
    /**
     * The same final instance is passed to addListener and removeListener, so removal matches the
     * registration.
     */
    private final PlayerStateListener playerListener = new PlayerStateListener();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mini_player;
    }

    @Override
    protected void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void f(Bundle savedInstanceState) {
        super.f(savedInstanceState);
        backgroundImageLoader.setBackgroundMode(true);
        backgroundImageLoader.setArtworkListener((size, bitmap) -> backgroundView.setImageBitmap(bitmap));
        foregroundImageLoader.setArtworkListener((size, bitmap) -> imageView.setImageBitmap(bitmap));
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        player.addListener(playerListener);
        // Called directly with the current values, so the views show the player's state at once
        // instead of waiting for the next change.
        playerListener.onStationChanged(player.getStation());
        playerListener.onPlaybackStateChanged(player.getPlaybackState());
        playerListener.onSongChanged(player.getCurrentSong());
        // TextView marquee scrolling only runs while the view is selected, so long titles and
        // artists can scroll.
        titleTextView.setSelected(true);
        artistTextView.setSelected(true);
        playbackButton.setListener(new PlaybackButton.PlaybackListener() {

            @Override
            public void play() {
                MiniPlayerFragment.this.player.play();
            }

            @Override
            public void stop() {
                // The button's stop action shuts the player down instead of pausing it.
                MiniPlayerFragment.this.player.shutdown();
            }
        });
    }

    @Override
    public void q() {
        super.q();
        player.removeListener(playerListener);
    }

    private class PlayerStateListener implements RadioStateManager.StateListener {

        @Override
        public void onStationChanged(Station station) {
            // A null station sets k() to GONE and any station sets it to VISIBLE. When k() returns
            // null, nothing changes.
            if (k() != null) {
                if (station == null) {
                    k().setVisibility(View.GONE);
                } else {
                    k().setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackService.PlaybackState status) {
            // NONE, STOPPED and BUFFERING cancel both artwork loads and animate both texts to
            // null. PLAYING and PAUSED load the current artwork. The button receives every state.
            switch (status) {
                case NONE:
                case STOPPED:
                case BUFFERING:
                    backgroundImageLoader.cancel();
                    foregroundImageLoader.cancel();
                    ViewUtils.animateText(MiniPlayerFragment.this.titleTextView, null);
                    ViewUtils.animateText(MiniPlayerFragment.this.artistTextView, null);
                    break;
                case PLAYING:
                case PAUSED:
                    backgroundImageLoader.loadCurrentArtwork();
                    foregroundImageLoader.loadCurrentArtwork();
                    break;
            }
            playbackButton.setPlaybackStatus(status);
        }

        @Override
        public void onSongChanged(Song song) {
            // Artwork reloads on a song change only while PLAYING or BUFFERING. The texts update
            // in any state: the artist is upper-cased, and a null song or null artist gives null
            // text.
            if (player.getPlaybackState() == PlaybackService.PlaybackState.PLAYING || player.getPlaybackState() == PlaybackService.PlaybackState.BUFFERING) {
                backgroundImageLoader.loadCurrentArtwork();
                foregroundImageLoader.loadCurrentArtwork();
            }
            ViewUtils.animateText(MiniPlayerFragment.this.titleTextView, song == null ? null : song.title);
            ViewUtils.animateText(MiniPlayerFragment.this.artistTextView, song == null || song.artist == null ? null : song.artist.toUpperCase());
        }

        @Override
        public void onError() {
            // Each player error shows the dialog, with d() passed to the helper.
            errorDialogHelper.show(d());
        }
    }
}
