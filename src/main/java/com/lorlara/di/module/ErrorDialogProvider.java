/*
 * Exposes AppModule.provideErrorDialog as a Factory with no dependencies. Each get asks the module
 * for a dialog and rejects null.
 */
package com.lorlara.di.module;

import com.lorlara.preferences.ErrorDialog;

import dagger.internal.Factory;

import static dagger.internal.Preconditions.checkNotNull;

public final class ErrorDialogProvider implements Factory {
  private final AppModule module;

  @Override
  public Object get() {
    return provide();
  }

  public ErrorDialogProvider(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  public ErrorDialog provide() {  
    // The component does not cache this factory, so the module is called on every injection that
    // needs a dialog.
    return checkNotNull(module.provideErrorDialog(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ErrorDialog> create(AppModule module) {  
    return new ErrorDialogProvider(module);
  }
}
