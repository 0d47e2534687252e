package com.lorlara.di.module;

import android.content.Context;

import b.x;

import retrofit2.Retrofit;

import com.lorlara.network.api.AlbumArtProvider;
import com.lorlara.radio.RadioStateManager;

/**
 * Supplies AlbumArtProvider from NetworkModule.createSongService, which needs a Context, the
 * client, a Retrofit builder and the RadioStateManager.
 */
public final class ServiceProvidesFactory implements a.a.b_2 {
  private final NetworkModule module;

  private final javax.a.a_2<Context> contextProvider;

  private final javax.a.a_2<x> clientProvider;

  private final javax.a.a_2<Retrofit.Builder> builderProvider;

  private final javax.a.a_2<RadioStateManager> radioProvider;

  public ServiceProvidesFactory(
      NetworkModule module,
      javax.a.a_2<Context> contextProvider,
      javax.a.a_2<x> clientProvider,
      javax.a.a_2<Retrofit.Builder> builderProvider,
      javax.a.a_2<RadioStateManager> radioProvider) {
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
  public Object b() {
    return get();
  }

  public AlbumArtProvider get() {
    // All four providers are queried on every call, in argument order, and a null result is
    // rejected with the message below.
    return a.a.c_2.a(
        module.createSongService(
            contextProvider.b(),
            clientProvider.b(),
            builderProvider.b(),
            radioProvider.b()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Parameter order must match the constructor and createSongService, because the provider types
   * do not prevent swapping the arguments.
   */
  public static a.a.b_2<AlbumArtProvider> create(
      NetworkModule module,
      javax.a.a_2<Context> contextProvider,
      javax.a.a_2<x> clientProvider,
      javax.a.a_2<Retrofit.Builder> builderProvider,
      javax.a.a_2<RadioStateManager> radioProvider) {
    return new ServiceProvidesFactory(
        module, contextProvider, clientProvider, builderProvider, radioProvider);
  }
}
