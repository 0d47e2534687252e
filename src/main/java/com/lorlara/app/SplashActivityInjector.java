package com.lorlara.app;

import com.lorlara.network.api.RadioApi;
import com.lorlara.radio.RadioStateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects SplashActivity with the radio state manager and RadioApi.
 */
public final class SplashActivityInjector implements MembersInjector<SplashActivity> {
	private final Provider<RadioStateManager> radioProvider;
	private final Provider<RadioApi> lastPlayedRepositoryProvider;

	public SplashActivityInjector(
			Provider<RadioStateManager> radioProvider,
			Provider<RadioApi> lastPlayedRepositoryProvider) {

		assert radioProvider != null;
		this.radioProvider = radioProvider;
		assert lastPlayedRepositoryProvider != null;
		this.lastPlayedRepositoryProvider = lastPlayedRepositoryProvider;
	}

	public static MembersInjector<SplashActivity> create(
			Provider<RadioStateManager> radioProvider,
			Provider<RadioApi> lastPlayedRepositoryProvider) {
		return new SplashActivityInjector(radioProvider, lastPlayedRepositoryProvider);
	}

	@Override
	public void injectMembers(SplashActivity instance) {
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		instance.player = radioProvider.get();
		// The RadioApi instance goes into the radioConfigService field.
		instance.radioConfigService = lastPlayedRepositoryProvider.get();
	}
}
