/*
 * Now-playing screen for the current station. After BaseFragment.f injects the fields, f sets up
 * two ArtworkLoaders, one for the main image and one for the bottom background, and starts
 * watching system settings for volume changes. a(View, Bundle) subscribes RadioListener and
 * replays the current state, and q undoes both registrations. From then on, RadioListener drives
 * the artwork, the title and artist text and the playback button, while the seek bar mirrors and
 * sets the music volume.
 */
package com.lorlara.app;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorlara.app.widget.CrossfadeImageView;
import com.lorlara.app.widget.PlaybackButton;
import com.lorlara.di.component.AppComponent;
import com.lorlara.domain.Song;
import com.lorlara.domain.Station;
import com.lorlara.network.ArtworkLoader;
import com.lorlara.preferences.ErrorDialog;
import com.lorlara.preferences.FileUtils;
import com.lorlara.preferences.ImageUtils;
import com.lorlara.preferences.ViewUtils;
import com.lorlara.radio.PlaybackService;
import com.lorlara.radio.RadioStateManager;
import com.prostreaming.ubmradio.R;

import java.io.File;
import java.io.FileOutputStream;

public class StationFragment extends BaseFragment {

	/**
	 * These are single final instances, so the exact object registered can be removed again in q.
	 */
	private final RadioListener radioListener = new RadioListener();
	private final VolumeObserver volumeObserver = new VolumeObserver();

	protected RadioStateManager radioController;
	protected ArtworkLoader artworkLoader;
	protected ArtworkLoader backgroundArtworkLoader;
	protected ErrorDialog errorDialogHelper;

	@BindView(R.id.station_image_view) protected CrossfadeImageView imageView;
	@BindView(R.id.station_bottom_background_view) protected CrossfadeImageView bottomBackgroundView;
	@BindView(R.id.station_title_text_view) protected TextView titleTextView;
	@BindView(R.id.station_artist_text_view) protected TextView artistTextView;
	@BindView(R.id.station_playback_button) protected PlaybackButton playbackButton;
	@BindView(R.id.station_volume_seek_bar) protected SeekBar volumeSeekBar;

	public static StationFragment newInstance() {
		return new StationFragment();
	}

	@Override
	protected String getTitle() {
		return radioController.getStation().name;
	}

	@Override
	protected void inject(AppComponent appComponent) {
		appComponent.inject(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_station;
	}

	@Override
	public void f(Bundle savedInstanceState) {
		// Must come first: it runs inject, and the loaders used below are null until then.
		super.f(savedInstanceState);

		artworkLoader.setPlaceholder(R.drawable.logo_radio);
		artworkLoader.setArtworkListener((type, bitmap) -> {
			// CENTER (unscaled) is used only for images other than album art, on stations whose
			// isStationScreenImageAspectFill is false. Album art, and any image on an aspect-fill
			// station, gets CENTER_CROP.
			if (type != ArtworkLoader.ArtworkType.ALBUM_ART &&
				!radioController.getStation().isStationScreenImageAspectFill) {
				imageView.setImage(bitmap, ImageView.ScaleType.CENTER);
			} else {
				imageView.setImage(bitmap, ImageView.ScaleType.CENTER_CROP);
			}
		});

		backgroundArtworkLoader.setPlaceholder(R.drawable.logo_radio);
		backgroundArtworkLoader.setFallbackColor(true, android.support.v4.content.a_2.c(d(), R.color.now_playing_background));
		backgroundArtworkLoader.setArtworkListener((type, bitmap) -> bottomBackgroundView.setImageBitmap(bitmap));

		// Observes the whole Settings.System tree, including descendants, so any change there
		// calls VolumeObserver.onChange, which rereads the music volume.
		d().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
	}

	@Override
	public void a(View view, Bundle savedInstanceState) {
		super.a(view, savedInstanceState);

		// Replaying the three callbacks after subscribing fills the views with state that existed
		// before the listener was added.
		radioController.addListener(radioListener);
		radioListener.onStationChanged(radioController.getStation());
		radioListener.onPlaybackStateChanged(radioController.getPlaybackState());
		radioListener.onSongChanged(radioController.getCurrentSong());

		artistTextView.setSelected(true);

		playbackButton.setListener(new PlaybackButton.PlaybackListener() {
			@Override
			public void play() {
				radioController.play();
			}

			@Override
			public void stop() {
				// The stop action calls shutdown on the controller.
				radioController.shutdown();
			}
		});

		ViewUtils.tintSeekBar(volumeSeekBar, R.color.player_control_border);
	}

	@Override
	public void q() {
		super.q();

		radioController.removeListener(radioListener);
		d().getContentResolver().unregisterContentObserver(volumeObserver);
	}

	@Override
	public void m() {
		super.m();

		final AudioManager audioManager = (AudioManager) d().getSystemService(Context.AUDIO_SERVICE);
		// Max and progress both come from STREAM_MUSIC. For example, max 15 and current 7 put the
		// thumb at 7 of 15.
		volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Flags 0 sets the volume without showing system UI. fromUser is not checked, so
				// progress set by VolumeObserver is written back with the same value.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { }

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) { }
		});
	}

	/**
	 * StationFragment_ViewBinding wires this to station_share_button.
	 */
	@OnClick
	protected void onShareButtonClick() {
		String message;
		File fileToShare = null;
		Song song = radioController.getCurrentSong();

		// The message is the artist, plus a newline and the title when the title is non-empty.
		// With no song it is just the station name. For example, artist A and title B give A, a
		// newline, then B.
		if (song != null) {
			message = song.artist;

			if (!TextUtils.isEmpty(song.title)) {
				message += "\n" + song.title;
			}
		} else {
			message = radioController.getStation().name;
		}

		Drawable image = imageView.getImageDrawable();

		if (image != null) { // Use the currently displayed image if possible.
			try {
				// The displayed drawable is written as a JPEG at quality 80 to image.jpg,
				// overwriting any earlier share file; try-with-resources closes the stream.
				Bitmap bitmap = ImageUtils.toBitmap(image);
				fileToShare = new File(FileUtils.getFilePath(d(), "image.jpg"));
				try (FileOutputStream stream = new FileOutputStream(fileToShare)) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
					stream.flush();
				}
			} catch (Exception e) {
				Log.e("STATION", "Couldn't create a share image file", e);

				// Any failure drops the image, and the share falls back to text only.
				fileToShare = null;
			}
		}

		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);

		if (fileToShare != null) {
			shareIntent.setType("image/jpeg");
			shareIntent.putExtra(Intent.EXTRA_STREAM, FileUtils.getFileUri(d(), fileToShare));
			// The read grant lets the receiving app open the file URI.
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			shareIntent.setType("text/plain");
		}

		shareIntent.putExtra(Intent.EXTRA_TEXT, message);
		a(Intent.createChooser(shareIntent, a(R.string.share_chooser_title)));
	}

	public class VolumeObserver extends ContentObserver {
		public VolumeObserver() {
			// The no-argument Handler binds to the looper of the thread that constructs the
			// fragment, and onChange is delivered there.
			super(new Handler());
		}

		@Override
		public boolean deliverSelfNotifications() {
			return false;
		}

		@Override
		public void onChange(boolean selfChange) {
			final AudioManager audioManager = (AudioManager) d().getSystemService(Context.AUDIO_SERVICE);
			volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
	}

	private class RadioListener implements RadioStateManager.StateListener {
		@Override
		public void onStationChanged(Station newStation) {
			// When k() returns non-null, that object is set GONE while there is no station and
			// VISIBLE otherwise.
			if (k() != null) {
				if (newStation == null) {
					k().setVisibility(View.GONE);
				} else {
					k().setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onPlaybackStateChanged(PlaybackService.PlaybackState newState) {
			switch (newState) {
				// NONE, STOPPED and BUFFERING cancel pending artwork and clear both text views,
				// while PLAYING and PAUSED load artwork. Every state updates the button.
				case NONE:
				case STOPPED:
				case BUFFERING:
					artworkLoader.cancel();
					backgroundArtworkLoader.cancel();
					ViewUtils.animateText(titleTextView, null);
					ViewUtils.animateText(artistTextView, null);
					break;

				case PLAYING:
				case PAUSED:
					artworkLoader.loadCurrentArtwork();
					backgroundArtworkLoader.loadCurrentArtwork();
					break;
			}

			playbackButton.setPlaybackStatus(newState);
		}

		@Override
		public void onSongChanged(Song song) {
			// Artwork reloads only while PLAYING or BUFFERING, so here BUFFERING starts a load
			// even though onPlaybackStateChanged cancels loads for that state.
			if (radioController.getPlaybackState() == PlaybackService.PlaybackState.PLAYING ||
				radioController.getPlaybackState() == PlaybackService.PlaybackState.BUFFERING) {
				artworkLoader.loadCurrentArtwork();
				backgroundArtworkLoader.loadCurrentArtwork();
			}

			ViewUtils.animateText(titleTextView, song == null ? null : song.title);
			// A null song or a null artist clears the text. The artist is upper-cased, e.g. Nina
			// becomes NINA.
			ViewUtils.animateText(artistTextView, song == null || song.artist == null ? null : song.artist.toUpperCase());
		}

		@Override
		public void onError() {
			StationFragment.this.errorDialogHelper.show(StationFragment.this.d());
		}
	}
}
