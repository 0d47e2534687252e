/*
 * Member injector for MainActivity that calls get() on each of its three providers once per
 * injectMembers call. It writes the results into player, preferences and cacheManager.
 * cacheManager receives an ArtworkLoader.
 */
package com.lorlara.app;

import com.lorlara.network.ArtworkLoader;
import com.lorlara.preferences.SettingsStore;
import com.lorlara.radio.RadioStateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivityInjector implements MembersInjector<MainActivity> {
	private final Provider<RadioStateManager> radioProvider;
	private final Provider<SettingsStore> settingsProvider;
	private final Provider<ArtworkLoader> artworkLoaderProvider;

	public MainActivityInjector(
			Provider<RadioStateManager> radioProvider,
			Provider<SettingsStore> settingsProvider,
			Provider<ArtworkLoader> artworkLoaderProvider) {

		// These asserts check only when assertions are enabled, so a null provider otherwise fails
		// in injectMembers.
		assert radioProvider != null;
		this.radioProvider = radioProvider;
		assert settingsProvider != null;
		this.settingsProvider = settingsProvider;
		assert artworkLoaderProvider != null;
		this.artworkLoaderProvider = artworkLoaderProvider;
	}

	public static MembersInjector<MainActivity> create(
			Provider<RadioStateManager> radioProvider,
			Provider<SettingsStore> settingsProvider,
			Provider<ArtworkLoader> artworkLoaderProvider) {
		return new MainActivityInjector(radioProvider, settingsProvider, artworkLoaderProvider);
	}

	@Override
	public void injectMembers(MainActivity instance) {
		// A null activity throws before any field is written.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		instance.player = radioProvider.get();
		instance.preferences = settingsProvider.get();
		instance.cacheManager = artworkLoaderProvider.get();
	}
}
