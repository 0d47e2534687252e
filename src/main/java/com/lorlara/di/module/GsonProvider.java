package com.lorlara.di.module;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import static dagger.internal.Preconditions.checkNotNull;

/**
 * Supplies the value built by NetworkModule.provideGson, fetching the Context from its provider on
 * each call to get.
 */
public final class GsonProvider implements Factory {
  private final NetworkModule module;

  /**
   * Read on every provide, so this provider decides whether the same Context is reused.
   */
  private final Provider<Context> contextProvider;

  public GsonProvider(NetworkModule module, Provider<Context> contextProvider) {
    // These asserts run only when assertions are enabled. Otherwise a null is stored and fails
    // when provide runs.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Object get() {
    // Untyped entry point for the injector; it only forwards to provide.
    return provide();
  }

  public Gson provide() {
    // A null from the module is rejected here with this message instead of being handed to
    // dependents.
    return checkNotNull(
        module.provideGson(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Takes the same arguments, in the same order, as the constructor.
   */
  public static Factory<Gson> create(NetworkModule module, Provider<Context> contextProvider) {
    return new GsonProvider(module, contextProvider);
  }
}
