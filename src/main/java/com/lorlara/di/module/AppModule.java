/*
 * Builds the app's services from one Context. Settings come from the context and Gson, the radio
 * state from the settings, the artwork loader from that state, and the notification from the state
 * and the loader. The parameters form this dependency chain, so each dependency must be available
 * before its dependents are built.
 */
package com.lorlara.di.module;

import android.content.Context;

import com.google.gson.Gson;
import com.lorlara.network.ArtworkLoader;
import com.lorlara.preferences.ErrorDialog;
import com.lorlara.preferences.SettingsStore;
import com.lorlara.radio.PlaybackNotification;
import com.lorlara.radio.RadioStateManager;

/**
 * Provides the application Context and the app's own services: settings, radio state, artwork
 * loading, the playback notification and the error dialog.
 */
public class AppModule {
    /**
     * Set once at construction; provideContext returns this same instance on every call.
     */
    private final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    Context provideContext() {
        return context;
    }

    SettingsStore provideSettings(Context context, Gson gson) {
        return new SettingsStore(context, gson);
    }

    RadioStateManager provideRadioStateManager(Context context, SettingsStore settings) {
        return new RadioStateManager(context, settings);
    }

    ArtworkLoader provideArtworkLoader(Context context, RadioStateManager stateManager) {
        return new ArtworkLoader(context, stateManager);
    }

    PlaybackNotification providePlaybackNotification(Context context, RadioStateManager stateManager, ArtworkLoader artworkLoader) {
        return new PlaybackNotification(context, stateManager, artworkLoader);
    }

    ErrorDialog provideErrorDialog() {
        return new ErrorDialog();
    }
}
