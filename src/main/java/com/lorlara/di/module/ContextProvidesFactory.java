package com.lorlara.di.module;

import android.content.Context;

import com.b.c.f;

/**
 * Supplies the value built by NetworkModule.createGson, fetching the Context from its provider on
 * each call to get.
 */
public final class ContextProvidesFactory implements a.a.b_2 {
  private final NetworkModule module;

  private final javax.a.a_2<Context> contextProvider;

  public ContextProvidesFactory(NetworkModule module, javax.a.a_2<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Object b() {
    // Untyped entry point for the injector; it only forwards to get.
    return get();
  }

  public f get() {
    // A null from the module is rejected here with this message instead of being handed to
    // dependents.
    return a.a.c_2.a(
        module.createGson(contextProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.b_2<f> create(NetworkModule module, javax.a.a_2<Context> contextProvider) {
    return new ContextProvidesFactory(module, contextProvider);
  }
}
