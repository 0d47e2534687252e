package com.lorlara.radio;

import com.lorlara.preferences.SettingsStore;

/**
 * Injects the settings store and the notification into PlaybackService; it runs from onCreate
 * before either field is used.
 */
public final class PlaybackServiceMembersInjector implements a.a_2<PlaybackService> {
    private final javax.a.a_2<SettingsStore> preferencesProvider;
    private final javax.a.a_2<PlaybackNotification> notificationProvider;

    public PlaybackServiceMembersInjector(
            javax.a.a_2<SettingsStore> preferencesProvider,
            javax.a.a_2<PlaybackNotification> notificationProvider) {
        // The null checks on providers run only when assertions are enabled.
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
        assert notificationProvider != null;
        this.notificationProvider = notificationProvider;
    }

    @Override
    public void a(PlaybackService playbackService) {
        if (playbackService == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call takes a fresh value from each provider.
        playbackService.preferences = preferencesProvider.b();
        playbackService.notification = notificationProvider.b();
    }

    public static a.a_2<PlaybackService> create(
            javax.a.a_2<SettingsStore> preferencesProvider,
            javax.a.a_2<PlaybackNotification> notificationProvider) {
        return new PlaybackServiceMembersInjector(preferencesProvider, notificationProvider);
    }
}
