package com.lorlara.app;

import com.lorlara.network.ArtworkLoader;
import com.lorlara.network.api.AmazonService;
import com.lorlara.network.api.RadioApi;
import com.lorlara.radio.RadioStateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects LastPlayedFragment; the field names differ from the provider names, so follow the
 * assignments.
 */
public final class LastPlayedFragmentInjector implements MembersInjector<LastPlayedFragment> {
	private final Provider<RadioStateManager> radioProvider;
	private final Provider<RadioApi> lastPlayedRepositoryProvider;
	private final Provider<AmazonService> stationRepositoryProvider;
	private final Provider<ArtworkLoader> artworkLoaderProvider;

	public LastPlayedFragmentInjector(
			Provider<RadioStateManager> radioProvider,
			Provider<RadioApi> lastPlayedRepositoryProvider,
			Provider<AmazonService> stationRepositoryProvider,
			Provider<ArtworkLoader> artworkLoaderProvider) {

		assert radioProvider != null;
		this.radioProvider = radioProvider;
		assert lastPlayedRepositoryProvider != null;
		this.lastPlayedRepositoryProvider = lastPlayedRepositoryProvider;
		assert stationRepositoryProvider != null;
		this.stationRepositoryProvider = stationRepositoryProvider;
		assert artworkLoaderProvider != null;
		this.artworkLoaderProvider = artworkLoaderProvider;
	}

	public static MembersInjector<LastPlayedFragment> create(
			Provider<RadioStateManager> radioProvider,
			Provider<RadioApi> lastPlayedRepositoryProvider,
			Provider<AmazonService> stationRepositoryProvider,
			Provider<ArtworkLoader> artworkLoaderProvider) {
		return new LastPlayedFragmentInjector(radioProvider, lastPlayedRepositoryProvider, stationRepositoryProvider, artworkLoaderProvider);
	}

	@Override
	public void injectMembers(LastPlayedFragment instance) {
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		instance.radioManager = radioProvider.get();
		instance.songService = lastPlayedRepositoryProvider.get();
		instance.songApi = stationRepositoryProvider.get();
		// The provider itself is stored, not a single loader, so the fragment can obtain a loader
		// per use.
		instance.adapterProvider = artworkLoaderProvider;
	}
}
