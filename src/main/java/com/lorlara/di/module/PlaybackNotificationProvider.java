/*
 * Builds a PlaybackNotification on request. It pulls a Context, a radio state manager and an
 * artwork loader from their providers and passes them to AppModule. get() is the untyped Factory
 * entry point and delegates to provide(); create() is a static way to build the same factory.
 */
package com.lorlara.di.module;

import android.content.Context;

import com.lorlara.network.ArtworkLoader;
import com.lorlara.radio.PlaybackNotification;
import com.lorlara.radio.RadioStateManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import static dagger.internal.Preconditions.checkNotNull;

public final class PlaybackNotificationProvider implements Factory {
  private final AppModule module;
  private final Provider<Context> contextProvider;
  private final Provider<RadioStateManager> radioStateManagerProvider;
  private final Provider<ArtworkLoader> artworkLoaderProvider;

  @Override
  public Object get() {
    return provide();
  }

  public PlaybackNotificationProvider(AppModule module, Provider<Context> contextProvider, Provider<RadioStateManager> radioStateManagerProvider, Provider<ArtworkLoader> artworkLoaderProvider) {  
    // These asserts run only when Java assertions are enabled; otherwise each argument is stored
    // as given.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert radioStateManagerProvider != null;
    this.radioStateManagerProvider = radioStateManagerProvider;
    assert artworkLoaderProvider != null;
    this.artworkLoaderProvider = artworkLoaderProvider;
  }

  /**
   * Each call takes values from all three providers again and calls the module, which builds a new
   * notification each time.
   */
  public PlaybackNotification provide() {  
    return checkNotNull(module.providePlaybackNotification(contextProvider.get(), radioStateManagerProvider.get(), artworkLoaderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlaybackNotification> create(AppModule module, Provider<Context> contextProvider, Provider<RadioStateManager> radioStateManagerProvider, Provider<ArtworkLoader> artworkLoaderProvider) {  
    return new PlaybackNotificationProvider(module, contextProvider, radioStateManagerProvider, artworkLoaderProvider);
  }
}
