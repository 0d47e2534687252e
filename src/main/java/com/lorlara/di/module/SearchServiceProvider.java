/*
 * Adapts NetworkModule.createSearchService to a Factory. Each get takes the album-art provider
 * from its provider and builds a search service around it, rejecting null.
 */
package com.lorlara.di.module;

import com.lorlara.network.api.AlbumArtProvider;
import com.lorlara.network.search.SearchService;

import dagger.internal.Factory;

import javax.inject.Provider;

import static dagger.internal.Preconditions.checkNotNull;

public final class SearchServiceProvider implements Factory {
  private final NetworkModule module;
  private final Provider<AlbumArtProvider> apiServiceProvider;

  @Override
  public Object get() {
    return provide();
  }

  public SearchServiceProvider(NetworkModule module, Provider<AlbumArtProvider> apiServiceProvider) {  
    assert module != null;
    this.module = module;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  public SearchService provide() {  
    // The album-art provider is cached and created lazily. Its first read, here or elsewhere,
    // fixes which album-art service is used.
    return checkNotNull(module.createSearchService(apiServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SearchService> create(NetworkModule module, Provider<AlbumArtProvider> apiServiceProvider) {  
    return new SearchServiceProvider(module, apiServiceProvider);
  }
}
