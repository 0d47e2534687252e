/*
 * Lists every type that gets dependencies from the object graph. Each inject method takes an
 * instance created elsewhere and sets its injected fields, so a new type that needs injection
 * needs its own method here.
 */
package com.lorlara.di.component;

import com.lorlara.app.ContactFragment;
import com.lorlara.app.LastPlayedFragment;
import com.lorlara.app.MainActivity;
import com.lorlara.app.MiniPlayerFragment;
import com.lorlara.app.SplashActivity;
import com.lorlara.app.StationChooserFragment;
import com.lorlara.app.StationFragment;
import com.lorlara.network.GlideModule;
import com.lorlara.radio.MediaIntentReceiver;
import com.lorlara.radio.PlaybackService;

/**
 * The application's object graph: fills the injected fields of each of these types.
 */
public interface AppComponent {
    void inject(GlideModule glideModule);

    void inject(PlaybackService playbackService);

    void inject(MediaIntentReceiver mediaIntentReceiver);

    void inject(SplashActivity splashActivity);

    void inject(MainActivity mainActivity);

    void inject(StationChooserFragment stationChooserFragment);

    void inject(StationFragment stationFragment);

    void inject(LastPlayedFragment lastPlayedFragment);

    void inject(ContactFragment contactFragment);

    void inject(MiniPlayerFragment miniPlayerFragment);
}
