/*
 * Builds an AlbumArtProvider through NetworkModule.createSongService. On each provide call it
 * pulls a Context, an OkHttpClient, a Retrofit.Builder and a RadioStateManager from their
 * providers. Fetching them there, not in the constructor, puts off creating those dependencies
 * until an AlbumArtProvider is first requested. get forwards to provide, and a null result from
 * the module becomes an exception through checkNotNull.
 */
package com.lorlara.di.module;

import android.content.Context;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import com.lorlara.network.api.AlbumArtProvider;
import com.lorlara.radio.RadioStateManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import static dagger.internal.Preconditions.checkNotNull;

public final class SongServiceProvider implements Factory {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Retrofit.Builder> builderProvider;

  private final Provider<RadioStateManager> radioProvider;

  public SongServiceProvider(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<Retrofit.Builder> builderProvider,
      Provider<RadioStateManager> radioProvider) {
    // Each assert guards one provider only when assertions are enabled. Otherwise a null is stored
    // and fails in provide.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert builderProvider != null;
    this.builderProvider = builderProvider;
    assert radioProvider != null;
    this.radioProvider = radioProvider;
  }

  @Override
  public Object get() {
    return provide();
  }

  public AlbumArtProvider provide() {
    // The providers are read in argument order: context, client, builder, then radio manager. One
    // that throws stops the call before createSongService runs.
    return checkNotNull(
        module.createSongService(
            contextProvider.get(),
            clientProvider.get(),
            builderProvider.get(),
            radioProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Takes the same five arguments as the constructor and simply wraps them in a new factory.
   */
  public static Factory<AlbumArtProvider> create(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<Retrofit.Builder> builderProvider,
      Provider<RadioStateManager> radioProvider) {
    return new SongServiceProvider(
        module, contextProvider, clientProvider, builderProvider, radioProvider);
  }
}
