/*
 * Adapts AppModule.provideRadioStateManager to a Factory. Each get reads the context and the
 * settings store from their providers and asks the module for a state manager, rejecting null.
 */
package com.lorlara.di.module;

import android.content.Context;

import com.lorlara.preferences.SettingsStore;
import com.lorlara.radio.RadioStateManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import static dagger.internal.Preconditions.checkNotNull;

public final class RadioStateManagerProvider implements Factory {
  private final AppModule module;
  private final Provider<Context> contextProvider;
  private final Provider<SettingsStore> settingsProvider;

  @Override
  public Object get() {
    return provide();
  }

  public RadioStateManagerProvider(AppModule module, Provider<Context> contextProvider, Provider<SettingsStore> settingsProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  /**
   * Unwrapped, every call would build a new state manager. The component wraps this factory in
   * DoubleCheck, so all injectors share one.
   */
  public RadioStateManager provide() {  
    return checkNotNull(module.provideRadioStateManager(contextProvider.get(), settingsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RadioStateManager> create(AppModule module, Provider<Context> contextProvider, Provider<SettingsStore> settingsProvider) {  
    return new RadioStateManagerProvider(module, contextProvider, settingsProvider);
  }
}
