/*
 * Each call to get or provide runs the module method again. checkNotNull turns a null result into
 * an exception with the given message, so callers never receive a null client.
 */
package com.lorlara.di.module;

import okhttp3.OkHttpClient;

import dagger.internal.Factory;

import static dagger.internal.Preconditions.checkNotNull;

/**
 * Supplies the client from NetworkModule.provideOkHttpClient; it has no dependencies besides the
 * module.
 */
public final class OkHttpClientProvider implements Factory {
  private final NetworkModule module;

  public OkHttpClientProvider(NetworkModule module) {
    // These asserts run only when assertions are enabled. Otherwise a null module is stored and
    // fails later inside provide.
    assert module != null;
    this.module = module;
  }

  @Override
  public Object get() {
    return provide();
  }

  public OkHttpClient provide() {
    return checkNotNull(
        module.provideOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(NetworkModule module) {
    return new OkHttpClientProvider(module);
  }
}
