/*
 * Turns audio-becoming-noisy broadcasts and media-button key presses into play, pause and stop
 * calls on RadioStateManager. Before acting, onReceive injects the manager if the field is still
 * empty, so instances created by the system work as well. register listens only for the noisy
 * broadcast; media-button intents are handled whenever they reach onReceive.
 */
package com.lorlara.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.lorlara.app.RadioApplication;

/**
 * Turns headphones being unplugged and media buttons into RadioStateManager calls. Injects itself
 * on the first broadcast when the system made it.
 */
public class MediaIntentReceiver extends BroadcastReceiver {
    RadioStateManager stateManager;

    /**
     * Listens for audio becoming noisy.
     */
    public void register(Context context) {
        // Registered at runtime, so the caller must call unregister with the same context.
        context.registerReceiver(this, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An instance that already has its manager skips injection, so the cost is paid once per
        // instance.
        if (stateManager == null) {
            ((RadioApplication) context.getApplicationContext()).getAppComponent().inject(this);
        }

        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            stateManager.pause();
        } else if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Reacting only to ACTION_DOWN makes a press and its release count once.
            if ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                onMediaKey(event.getKeyCode());
            }
        }
    }

    private void onMediaKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                stateManager.play();
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                stateManager.pause();
                break;
            // The play/pause key and the headset button both toggle: PLAYING pauses, and any other
            // state starts playback.
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                if (stateManager.getPlaybackState() == PlaybackService.PlaybackState.PLAYING) {
                    stateManager.pause();
                } else {
                    stateManager.play();
                }
                break;
            // Any key not listed here is ignored.
            case KeyEvent.KEYCODE_MEDIA_STOP:
                stateManager.stop();
                break;
        }
    }
}
