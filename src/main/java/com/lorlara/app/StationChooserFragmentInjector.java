/*
 * Member injector for StationChooserFragment. player gets a RadioStateManager resolved at
 * injection time, while imageLoaderProvider gets the ArtworkLoader provider itself, so loaders are
 * obtained later through get().
 */
package com.lorlara.app;

import com.lorlara.network.ArtworkLoader;
import com.lorlara.radio.RadioStateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StationChooserFragmentInjector implements MembersInjector<StationChooserFragment> {
	private final Provider<RadioStateManager> radioProvider;
	private final Provider<ArtworkLoader> artworkLoaderProvider;

	public StationChooserFragmentInjector(
			Provider<RadioStateManager> radioProvider,
			Provider<ArtworkLoader> artworkLoaderProvider) {

		assert radioProvider != null;
		this.radioProvider = radioProvider;
		assert artworkLoaderProvider != null;
		this.artworkLoaderProvider = artworkLoaderProvider;
	}

	public static MembersInjector<StationChooserFragment> create(
			Provider<RadioStateManager> radioProvider,
			Provider<ArtworkLoader> artworkLoaderProvider) {
		return new StationChooserFragmentInjector(radioProvider, artworkLoaderProvider);
	}

	@Override
	public void injectMembers(StationChooserFragment instance) {
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		instance.player = radioProvider.get();
		// No get() here, unlike player above; each later get() yields whatever the provider
		// supplies at that time.
		instance.imageLoaderProvider = artworkLoaderProvider;
	}
}
