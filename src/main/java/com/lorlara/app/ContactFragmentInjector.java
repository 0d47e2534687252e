/*
 * Member injector that fills ContactFragment.radioManager from a RadioStateManager provider,
 * calling get() once per injectMembers call.
 */
package com.lorlara.app;

import com.lorlara.radio.RadioStateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactFragmentInjector implements MembersInjector<ContactFragment> {
	private final Provider<RadioStateManager> radioProvider;

	public ContactFragmentInjector(Provider<RadioStateManager> radioProvider) {
		// The assert checks only when assertions are enabled; otherwise a null provider fails
		// later, in injectMembers.
		assert radioProvider != null;
		this.radioProvider = radioProvider;
	}

	public static MembersInjector<ContactFragment> create(
			Provider<RadioStateManager> radioProvider) {
		return new ContactFragmentInjector(radioProvider);
	}

	@Override
	public void injectMembers(ContactFragment instance) {
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		instance.radioManager = radioProvider.get();
	}
}
