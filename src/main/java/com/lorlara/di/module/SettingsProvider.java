/*
 * Adapts AppModule.provideSettings to a Factory. Each get fetches the context and Gson and asks
 * the module for a settings store, rejecting null.
 */
package com.lorlara.di.module;

import android.content.Context;

import com.google.gson.Gson;
import com.lorlara.preferences.SettingsStore;

import dagger.internal.Factory;

import javax.inject.Provider;

import static dagger.internal.Preconditions.checkNotNull;

public final class SettingsProvider implements Factory {
  private final AppModule module;
  private final Provider<Context> contextProvider;
  private final Provider<Gson> gsonProvider;

  @Override
  public Object get() {
    return provide();
  }

  public SettingsProvider(AppModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  public SettingsStore provide() {  
    // The component caches both this factory and its Gson, so one store and one Gson serve every
    // consumer.
    return checkNotNull(module.provideSettings(contextProvider.get(), gsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SettingsStore> create(AppModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider) {  
    return new SettingsProvider(module, contextProvider, gsonProvider);
  }
}
