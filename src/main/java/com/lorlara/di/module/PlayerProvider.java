package com.lorlara.di.module;

import android.content.Context;

import com.lorlara.network.ArtworkLoader;
import com.lorlara.radio.PlaybackNotification;
import com.lorlara.radio.RadioStateManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import static dagger.internal.Preconditions.checkNotNull;

/**
 * Builds the playback notification from the Context, radio state and artwork loader; each provider
 * is read afresh on every call.
 */
public final class PlayerProvider implements Factory {
  private final AppModule module;
  private final Provider<Context> contextProvider;
  private final Provider<RadioStateManager> playbackSettingsProvider;
  private final Provider<ArtworkLoader> networkServiceProvider;

  @Override
  public Object get() {
    return provide();
  }

  public PlayerProvider(AppModule module, Provider<Context> contextProvider, Provider<RadioStateManager> playbackSettingsProvider, Provider<ArtworkLoader> networkServiceProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert playbackSettingsProvider != null;
    this.playbackSettingsProvider = playbackSettingsProvider;
    assert networkServiceProvider != null;
    this.networkServiceProvider = networkServiceProvider;
  }

  public PlaybackNotification provide() {  
    // The module must not return null; checkNotNull throws with the given message if it does.
    return checkNotNull(module.providePlayer(contextProvider.get(), playbackSettingsProvider.get(), networkServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlaybackNotification> create(AppModule module, Provider<Context> contextProvider, Provider<RadioStateManager> playbackSettingsProvider, Provider<ArtworkLoader> networkServiceProvider) {  
    return new PlayerProvider(module, contextProvider, playbackSettingsProvider, networkServiceProvider);
  }
}
