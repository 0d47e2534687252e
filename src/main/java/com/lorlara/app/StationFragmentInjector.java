/*
 * Member injector for StationFragment that fills radioController, artworkLoader,
 * backgroundArtworkLoader and errorDialogHelper from three providers. StationFragment reads these
 * fields in f right after BaseFragment.f calls inject, so they must be set by then.
 */
package com.lorlara.app;

import com.lorlara.network.ArtworkLoader;
import com.lorlara.preferences.ErrorDialog;
import com.lorlara.radio.RadioStateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StationFragmentInjector implements MembersInjector<StationFragment> {
	private final Provider<RadioStateManager> radioProvider;

	private final Provider<ArtworkLoader> artworkLoaderProvider;

	private final Provider<ErrorDialog> errorDialogProvider;

	public StationFragmentInjector(
			Provider<RadioStateManager> radioProvider,
			Provider<ArtworkLoader> artworkLoaderProvider,
			Provider<ErrorDialog> errorDialogProvider) {

		assert radioProvider != null;
		this.radioProvider = radioProvider;
		assert artworkLoaderProvider != null;
		this.artworkLoaderProvider = artworkLoaderProvider;
		assert errorDialogProvider != null;
		this.errorDialogProvider = errorDialogProvider;
	}

	public static MembersInjector<StationFragment> create(
			Provider<RadioStateManager> radioProvider,
			Provider<ArtworkLoader> artworkLoaderProvider,
			Provider<ErrorDialog> errorDialogProvider) {
		return new StationFragmentInjector(radioProvider, artworkLoaderProvider, errorDialogProvider);
	}

	@Override
	public void injectMembers(StationFragment instance) {
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		instance.radioController = radioProvider.get();
		instance.artworkLoader = artworkLoaderProvider.get();
		// These are separate get() calls, so the two loaders are distinct objects only if the
		// provider returns a new instance per call. StationFragment gives each loader its own
		// placeholder and listener.
		instance.backgroundArtworkLoader = artworkLoaderProvider.get();
		instance.errorDialogHelper = errorDialogProvider.get();
	}
}
