package com.lorlara.di.module;

import retrofit2.Retrofit;

import com.lorlara.network.api.RadioApi;

/**
 * Supplies RadioApi from NetworkModule.createWebService, using a builder taken from its provider
 * on each call.
 */
public final class RetrofitProvidesFactory implements a.a.b_2 {
  private final NetworkModule module;

  private final javax.a.a_2<Retrofit.Builder> builderProvider;

  public RetrofitProvidesFactory(
      NetworkModule module, javax.a.a_2<Retrofit.Builder> builderProvider) {
    assert module != null;
    this.module = module;
    assert builderProvider != null;
    this.builderProvider = builderProvider;
  }

  @Override
  public Object b() {
    return get();
  }

  public RadioApi get() {
    // The builder is fetched fresh for every get, so any scoping of it belongs to the provider.
    return a.a.c_2.a(
        module.createWebService(builderProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.b_2<RadioApi> create(
      NetworkModule module, javax.a.a_2<Retrofit.Builder> builderProvider) {
    return new RetrofitProvidesFactory(module, builderProvider);
  }
}
