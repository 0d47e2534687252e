/*
 * Adapts AppModule.provideArtworkLoader to a Factory. Each get fetches the context and the radio
 * state manager from their providers and asks the module for a loader, rejecting null.
 */
package com.lorlara.di.module;

import android.content.Context;

import com.lorlara.network.ArtworkLoader;
import com.lorlara.radio.RadioStateManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import static dagger.internal.Preconditions.checkNotNull;

public final class ArtworkLoaderProvider implements Factory {
  private final AppModule module;
  private final Provider<Context> contextProvider;
  private final Provider<RadioStateManager> radioStateManagerProvider;

  /**
   * Bridges the raw Factory's Object-returning get to the typed provide.
   */
  @Override
  public Object get() {
    return provide();
  }

  public ArtworkLoaderProvider(AppModule module, Provider<Context> contextProvider, Provider<RadioStateManager> radioStateManagerProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert radioStateManagerProvider != null;
    this.radioStateManagerProvider = radioStateManagerProvider;
  }

  public ArtworkLoader provide() {  
    // Both providers are read on every call. The component does not cache this factory, so each
    // call produces a separate loader, while the context and state manager underneath are shared.
    return checkNotNull(module.provideArtworkLoader(contextProvider.get(), radioStateManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ArtworkLoader> create(AppModule module, Provider<Context> contextProvider, Provider<RadioStateManager> radioStateManagerProvider) {  
    return new ArtworkLoaderProvider(module, contextProvider, radioStateManagerProvider);
  }
}
