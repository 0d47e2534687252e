/*
 * Exposes the context held by AppModule as a Factory. It returns the context on each get and
 * throws a NullPointerException if the module yields null.
 */
package com.lorlara.di.module;

import android.content.Context;

import dagger.internal.Factory;

import static dagger.internal.Preconditions.checkNotNull;

public final class ContextProvider implements Factory {
  private final AppModule module;

  @Override
  public Object get() {
    return provide();
  }

  public ContextProvider(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  public Context provide() {  
    return checkNotNull(module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point used by the component, which wraps the result in DoubleCheck.
   */
  public static Factory<Context> create(AppModule module) {  
    return new ContextProvider(module);
  }
}
