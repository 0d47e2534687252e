/*
 * Member injector for MiniPlayerFragment that fills its player, two image loader fields and error
 * dialog helper from three providers. It calls get() on each at injection time.
 */
package com.lorlara.app;

import com.lorlara.network.ArtworkLoader;
import com.lorlara.preferences.ErrorDialog;
import com.lorlara.radio.RadioStateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MiniPlayerFragmentInjector implements MembersInjector<MiniPlayerFragment> {
	private final Provider<RadioStateManager> radioProvider;

	private final Provider<ArtworkLoader> artworkLoaderProvider;

	private final Provider<ErrorDialog> errorDialogProvider;

	public MiniPlayerFragmentInjector(
			Provider<RadioStateManager> radioProvider,
			Provider<ArtworkLoader> artworkLoaderProvider,
			Provider<ErrorDialog> errorDialogProvider) {

		// Asserts run only when assertions are enabled.
		assert radioProvider != null;
		this.radioProvider = radioProvider;
		assert artworkLoaderProvider != null;
		this.artworkLoaderProvider = artworkLoaderProvider;
		assert errorDialogProvider != null;
		this.errorDialogProvider = errorDialogProvider;
	}

	public static MembersInjector<MiniPlayerFragment> create(
			Provider<RadioStateManager> radioProvider,
			Provider<ArtworkLoader> artworkLoaderProvider,
			Provider<ErrorDialog> errorDialogProvider) {
		return new MiniPlayerFragmentInjector(radioProvider, artworkLoaderProvider, errorDialogProvider);
	}

	@Override
	public void injectMembers(MiniPlayerFragment instance) {
		// A null fragment throws NullPointerException before any assignment.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		instance.player = radioProvider.get();
		// These are two separate get() calls, so the background and foreground loaders are the
		// same object only if the provider returns the same instance each time.
		instance.backgroundImageLoader = artworkLoaderProvider.get();
		instance.foregroundImageLoader = artworkLoaderProvider.get();
		instance.errorDialogHelper = errorDialogProvider.get();
	}
}
