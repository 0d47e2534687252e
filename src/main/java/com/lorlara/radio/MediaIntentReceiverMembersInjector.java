/*
 * Sets a MediaIntentReceiver's stateManager field from a RadioStateManager provider. Each
 * injectMembers call asks the provider again, so the provider decides whether one instance is
 * shared between receivers.
 */
package com.lorlara.radio;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MediaIntentReceiverMembersInjector implements MembersInjector<MediaIntentReceiver> {
    private final Provider<RadioStateManager> provider;

    public MediaIntentReceiverMembersInjector(Provider<RadioStateManager> provider) {
        // This check runs only when Java assertions are enabled.
        assert provider != null;
        this.provider = provider;
    }

    @Override
    public void injectMembers(MediaIntentReceiver mediaIntentReceiver) {
        if (mediaIntentReceiver == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        mediaIntentReceiver.stateManager = provider.get();
    }

    public static MembersInjector<MediaIntentReceiver> create(Provider<RadioStateManager> provider) {
        return new MediaIntentReceiverMembersInjector(provider);
    }
}
