/*
 * Shows one button whose label and background follow the last playback state it was given. A click
 * calls the listener's stop() or play(), depending on which label is showing.
 */
package com.lorlara.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.lorlara.radio.PlaybackService;
import com.prostreaming.ubmradio.R;

/**
 * A play/stop button: "Stop" while playing or buffering, "Play" otherwise; a click asks the
 * listener for the shown action.
 */
public class PlaybackButton extends Button {

    public interface PlaybackListener {
        void play();
        void stop();
    }

    private PlaybackListener listener;
    /**
     * True while the label reads stop; the click handler reads it to pick the action.
     */
    private boolean showingStop;

    public PlaybackButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(0xFFFFFFFF);
        // Starting from NONE, a new button shows play until a status arrives.
        setPlaybackStatus(PlaybackService.PlaybackState.NONE);
        // A listener must be set before the first click, since setListener is the only place it is
        // assigned.
        setOnClickListener(view -> {
            if (showingStop) {
                listener.stop();
            } else {
                listener.play();
            }
        });
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setPlaybackStatus(PlaybackService.PlaybackState state) {
        showingStop = state == PlaybackService.PlaybackState.PLAYING
                || state == PlaybackService.PlaybackState.BUFFERING;
        setText(showingStop ? R.string.button_stop : R.string.button_play);
        setBackgroundColor(android.support.v4.content.a_2.c(getContext(), showingStop ? R.color.playback_stop : R.color.playback_play));
    }
}
