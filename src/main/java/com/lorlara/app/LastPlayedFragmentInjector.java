/*
 * Member injector for LastPlayedFragment. Three dependencies are resolved with get() at injection
 * time and stored as instances. The artwork loader provider is stored as a provider, so loaders
 * are obtained later through get().
 */
package com.lorlara.app;

import com.lorlara.network.ArtworkLoader;
import com.lorlara.network.api.AmazonService;
import com.lorlara.network.api.RadioApi;
import com.lorlara.radio.RadioStateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects LastPlayedFragment with the radio state manager, both APIs and an artwork loader
 * provider.
 */
public final class LastPlayedFragmentInjector implements MembersInjector<LastPlayedFragment> {
	private final Provider<RadioStateManager> radioProvider;
	private final Provider<RadioApi> radioApiProvider;
	private final Provider<AmazonService> amazonServiceProvider;
	private final Provider<ArtworkLoader> artworkLoaderProvider;

	public LastPlayedFragmentInjector(
			Provider<RadioStateManager> radioProvider,
			Provider<RadioApi> radioApiProvider,
			Provider<AmazonService> amazonServiceProvider,
			Provider<ArtworkLoader> artworkLoaderProvider) {

		// Each assert checks only when assertions are enabled.
		assert radioProvider != null;
		this.radioProvider = radioProvider;
		assert radioApiProvider != null;
		this.radioApiProvider = radioApiProvider;
		assert amazonServiceProvider != null;
		this.amazonServiceProvider = amazonServiceProvider;
		assert artworkLoaderProvider != null;
		this.artworkLoaderProvider = artworkLoaderProvider;
	}

	/**
	 * Static factory that takes the same arguments as the constructor, in the same order.
	 */
	public static MembersInjector<LastPlayedFragment> create(
			Provider<RadioStateManager> radioProvider,
			Provider<RadioApi> radioApiProvider,
			Provider<AmazonService> amazonServiceProvider,
			Provider<ArtworkLoader> artworkLoaderProvider) {
		return new LastPlayedFragmentInjector(radioProvider, radioApiProvider, amazonServiceProvider, artworkLoaderProvider);
	}

	@Override
	public void injectMembers(LastPlayedFragment instance) {
		// A null fragment throws NullPointerException before any field is written.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		instance.radioManager = radioProvider.get();
		instance.radioApi = radioApiProvider.get();
		instance.amazonService = amazonServiceProvider.get();
		// The provider is handed over unresolved; no loader is created here.
		instance.artworkLoaderProvider = artworkLoaderProvider;
	}
}
