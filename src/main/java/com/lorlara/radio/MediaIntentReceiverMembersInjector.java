package com.lorlara.radio;

/**
 * Injects the RadioStateManager into a MediaIntentReceiver.
 */
public final class MediaIntentReceiverMembersInjector implements a.a_2<MediaIntentReceiver> {
    private final javax.a.a_2<RadioStateManager> provider;

    public MediaIntentReceiverMembersInjector(javax.a.a_2<RadioStateManager> provider) {
        // A null provider is caught only when assertions are enabled.
        assert provider != null;
        this.provider = provider;
    }

    @Override
    public void a(MediaIntentReceiver mediaIntentReceiver) {
        if (mediaIntentReceiver == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each injection takes a fresh value from the provider.
        mediaIntentReceiver.stateManager = provider.b();
    }

    public static a.a_2<MediaIntentReceiver> create(javax.a.a_2<RadioStateManager> provider) {
        return new MediaIntentReceiverMembersInjector(provider);
    }
}
