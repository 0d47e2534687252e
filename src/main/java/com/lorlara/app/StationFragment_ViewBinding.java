/*
 * View binding for StationFragment. The constructor finds each required view by id, casts it to
 * the field's type and stores it on the target, and it sends share button clicks to
 * onShareButtonClick. unbind undoes all of it. An instance is created when BaseFragment calls
 * ButterKnife.bind on the inflated view.
 */
package com.lorlara.app;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlara.app.widget.CrossfadeImageView;
import com.lorlara.app.widget.PlaybackButton;
import com.prostreaming.ubmradio.R;

public class StationFragment_ViewBinding implements Unbinder {
	private StationFragment target;

	/**
	 * Kept only so unbind can detach the click listener.
	 */
	private View shareButtonView;

	public StationFragment_ViewBinding(final StationFragment target, View source) {
		this.target = target;

		View view;
		// A missing view makes findRequiredViewAsType throw, and the message names the field.
		target.imageView = Utils.findRequiredViewAsType(source, R.id.station_image_view, "field 'imageView'", CrossfadeImageView.class);
		target.bottomBackgroundView = Utils.findRequiredViewAsType(source, R.id.station_bottom_background_view, "field 'bottomBackgroundView'", CrossfadeImageView.class);
		target.titleTextView = Utils.findRequiredViewAsType(source, R.id.station_title_text_view, "field 'titleTextView'", TextView.class);
		target.artistTextView = Utils.findRequiredViewAsType(source, R.id.station_artist_text_view, "field 'artistTextView'", TextView.class);
		target.playbackButton = Utils.findRequiredViewAsType(source, R.id.station_playback_button, "field 'playbackButton'", PlaybackButton.class);
		target.volumeSeekBar = Utils.findRequiredViewAsType(source, R.id.station_volume_seek_bar, "field 'volumeSeekBar'", SeekBar.class);
		view = Utils.findRequiredView(source, R.id.station_share_button, "method 'onShareButtonClick'");
		shareButtonView = view;
		// The debouncing listener drops taps that arrive in quick succession.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onShareButtonClick();
			}
		});
	}

	@Override
	public void unbind() {
		StationFragment target = this.target;
		// The target is cleared first, so a second unbind call throws NullPointerException on the
		// null local.
		this.target = null;

		target.imageView = null;
		target.bottomBackgroundView = null;
		target.titleTextView = null;
		target.artistTextView = null;
		target.playbackButton = null;
		target.volumeSeekBar = null;

		shareButtonView.setOnClickListener(null);
		shareButtonView = null;
	}
}
