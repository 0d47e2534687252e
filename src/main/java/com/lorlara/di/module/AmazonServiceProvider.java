/*
 * Adapts NetworkModule.createAmazonService to a Dagger Factory. Each get pulls an HTTP client and
 * credentials from their providers and has the module build a new service from them.
 */
package com.lorlara.di.module;

import okhttp3.OkHttpClient;

import com.lorlara.network.AmazonCredentials;
import com.lorlara.network.api.AmazonService;

import dagger.internal.Factory;

import javax.inject.Provider;

import static dagger.internal.Preconditions.checkNotNull;

public final class AmazonServiceProvider implements Factory {
  private final NetworkModule module;
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<AmazonCredentials> credentialsProvider;

  /**
   * The raw Factory type makes get return Object, so it defers to the typed provide.
   */
  @Override
  public Object get() {
    return provide();
  }

  public AmazonServiceProvider(NetworkModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<AmazonCredentials> credentialsProvider) {  
    // These asserts run only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
    assert credentialsProvider != null;
    this.credentialsProvider = credentialsProvider;
  }

  public AmazonService provide() {  
    // A null from the module is turned into a NullPointerException that carries this message. Both
    // providers are read on every call.
    return checkNotNull(module.createAmazonService(okHttpClientProvider.get(), credentialsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AmazonService> create(NetworkModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<AmazonCredentials> credentialsProvider) {  
    return new AmazonServiceProvider(module, okHttpClientProvider, credentialsProvider);
  }
}
