/*
 * Adapts NetworkModule.provideRetrofit to a Factory. Each get combines the HTTP client and Gson
 * from their providers into a new Retrofit builder.
 */
package com.lorlara.di.module;

import okhttp3.OkHttpClient;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

import static dagger.internal.Preconditions.checkNotNull;

public final class RetrofitBuilderProvider implements Factory {
  private final NetworkModule module;
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<Gson> gsonProvider;

  @Override
  public Object get() {
    return provide();
  }

  public RetrofitBuilderProvider(NetworkModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider) {  
    assert module != null;
    this.module = module;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  /**
   * Each call returns a new builder, and the component does not cache this factory. Services that
   * set a base URL or client on their builder therefore never see another service's settings.
   */
  public Retrofit.Builder provide() {  
    return checkNotNull(module.provideRetrofit(okHttpClientProvider.get(), gsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit.Builder> create(NetworkModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider) {  
    return new RetrofitBuilderProvider(module, okHttpClientProvider, gsonProvider);
  }
}
