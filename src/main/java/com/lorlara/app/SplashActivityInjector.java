/*
 * Member injector for SplashActivity. It sets player from the RadioStateManager provider and
 * radioConfigService from the RadioApi provider, with one get() each per injectMembers call.
 */
package com.lorlara.app;

import com.lorlara.network.api.RadioApi;
import com.lorlara.radio.RadioStateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivityInjector implements MembersInjector<SplashActivity> {
	private final Provider<RadioStateManager> radioProvider;
	private final Provider<RadioApi> radioApiProvider;

	public SplashActivityInjector(
			Provider<RadioStateManager> radioProvider,
			Provider<RadioApi> radioApiProvider) {

		// The asserts check only when assertions are enabled, so otherwise a null provider
		// surfaces as a NullPointerException in injectMembers.
		assert radioProvider != null;
		this.radioProvider = radioProvider;
		assert radioApiProvider != null;
		this.radioApiProvider = radioApiProvider;
	}

	public static MembersInjector<SplashActivity> create(
			Provider<RadioStateManager> radioProvider,
			Provider<RadioApi> radioApiProvider) {
		return new SplashActivityInjector(radioProvider, radioApiProvider);
	}

	@Override
	public void injectMembers(SplashActivity instance) {
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		instance.player = radioProvider.get();
		instance.radioConfigService = radioApiProvider.get();
	}
}
