/*
 * Builds RadioApi by taking a Retrofit.Builder from builderProvider on every provide call and
 * passing it to NetworkModule.providesWebService. get is the untyped entry point and only forwards
 * to provide. A null RadioApi from the module is turned into an exception by checkNotNull.
 */
package com.lorlara.di.module;

import retrofit2.Retrofit;

import com.lorlara.network.api.RadioApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import static dagger.internal.Preconditions.checkNotNull;

/**
 * Supplies RadioApi from NetworkModule.providesWebService, using a builder taken from its provider
 * on each call.
 */
public final class RadioApiProvider implements Factory {
  private final NetworkModule module;

  private final Provider<Retrofit.Builder> builderProvider;

  public RadioApiProvider(
      NetworkModule module, Provider<Retrofit.Builder> builderProvider) {
    // With assertions disabled, a null argument is stored without complaint and only surfaces as
    // an exception the first time provide runs.
    assert module != null;
    this.module = module;
    assert builderProvider != null;
    this.builderProvider = builderProvider;
  }

  @Override
  public Object get() {
    return provide();
  }

  public RadioApi provide() {
    return checkNotNull(
        module.providesWebService(builderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RadioApi> create(
      NetworkModule module, Provider<Retrofit.Builder> builderProvider) {
    return new RadioApiProvider(module, builderProvider);
  }
}
