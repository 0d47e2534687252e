/*
 * Fills a PlaybackService's preferences and notification fields from two providers. injectMembers
 * must run before the service uses either field, and each call asks both providers again.
 */
package com.lorlara.radio;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.lorlara.preferences.SettingsStore;

public final class PlaybackServiceMembersInjector implements MembersInjector<PlaybackService> {
    private final Provider<SettingsStore> preferencesProvider;
    private final Provider<PlaybackNotification> notificationProvider;

    public PlaybackServiceMembersInjector(
            Provider<SettingsStore> preferencesProvider,
            Provider<PlaybackNotification> notificationProvider) {
        // These asserts run only when Java assertions are enabled; otherwise a null provider fails
        // with a NullPointerException inside injectMembers.
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
        assert notificationProvider != null;
        this.notificationProvider = notificationProvider;
    }

    @Override
    public void injectMembers(PlaybackService playbackService) {
        // Fails fast on a null target before either provider is queried.
        if (playbackService == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        playbackService.preferences = preferencesProvider.get();
        playbackService.notification = notificationProvider.get();
    }

    public static MembersInjector<PlaybackService> create(
            Provider<SettingsStore> preferencesProvider,
            Provider<PlaybackNotification> notificationProvider) {
        return new PlaybackServiceMembersInjector(preferencesProvider, notificationProvider);
    }
}
