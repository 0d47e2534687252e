/*
 * Dagger members injector that fills GlideModule's searchService field from a provider. Each
 * injectMembers call asks the provider again, so the scope of the provider decides whether modules
 * share one service.
 */
package com.lorlara.network;

import com.lorlara.network.search.SearchService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects GlideModule with the album-art search service.
 */
public final class GlideModuleMembersInjector implements MembersInjector<GlideModule> {
	private final Provider<SearchService> searchServiceProvider;

	public GlideModuleMembersInjector(Provider<SearchService> searchServiceProvider) {
		assert searchServiceProvider != null;
		this.searchServiceProvider = searchServiceProvider;
	}

	public static MembersInjector<GlideModule> create(
			Provider<SearchService> searchServiceProvider) {
		return new GlideModuleMembersInjector(searchServiceProvider);
	}

	@Override
	public void injectMembers(GlideModule instance) {
		// Fails fast with a clear message instead of failing on the field write below.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		instance.searchService = searchServiceProvider.get();
	}
}
