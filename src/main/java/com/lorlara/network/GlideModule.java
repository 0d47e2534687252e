/*
 * Registers a Glide loader so that an AlbumArtRequest model is loaded as an InputStream through
 * the injected SearchService. registerComponents first injects the module, then hands the service
 * to a factory. The factory builds a loader whose fetcher wraps one SearchService fetch per
 * request. Glide then drives that fetch through loadData, cleanup and cancel.
 */
package com.lorlara.network;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.lorlara.app.RadioApplication;
import com.lorlara.domain.request.AlbumArtRequest;
import com.lorlara.network.search.SearchService;

import java.io.InputStream;

/**
 * Glide module (named in the manifest) that teaches Glide to load an AlbumArtRequest through the
 * injected SearchService.
 */
public class GlideModule implements com.bumptech.glide.module.GlideModule {
    /**
     * Left non-private so GlideModuleMembersInjector, in the same package, can assign it. It is
     * null until registerComponents runs the injection.
     */
    protected SearchService searchService;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        ((RadioApplication) context.getApplicationContext()).getAppComponent().inject(this);
        glide.register(AlbumArtRequest.class, InputStream.class, new AlbumArtLoaderFactory(searchService));
    }

    private static class AlbumArtLoaderFactory implements ModelLoaderFactory<AlbumArtRequest, InputStream> {
        private final SearchService searchService;

        AlbumArtLoaderFactory(SearchService searchService) {
            this.searchService = searchService;
        }

        @Override
        public ModelLoader<AlbumArtRequest, InputStream> build(Context context, GenericLoaderFactory factories) {
            // The loader ignores width and height. Each request gets a fresh fetcher, and so a
            // fresh fetch.
            return (StreamModelLoader<AlbumArtRequest>) (model, width, height) -> new AlbumArtFetcher(searchService, model);
        }

        @Override
        public void teardown() {
        }
    }

    private static class AlbumArtFetcher implements DataFetcher<InputStream> {
        private final AlbumArtRequest request;
        private final SearchService.ArtFetch fetch;

        AlbumArtFetcher(SearchService searchService, AlbumArtRequest request) {
            this.request = request;
            // Building the fetch only records the request; nothing touches the network until
            // loadData calls open().
            this.fetch = searchService.newFetch(request);
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            // Blocks through the URL lookup and the image download, and throws IOException when
            // either one fails.
            return fetch.open();
        }

        @Override
        public void cleanup() {
            // Releases the downloaded body. Glide calls this after the stream has been consumed.
            fetch.close();
        }

        @Override
        public String getId() {
            // Serves as the cache key, so requests with equal fields share cached art. A null
            // artist becomes the text "null", so type t, no artist and title X gives "t|null|X".
            return request.type + "|" + request.artist + "|" + request.title;
        }

        @Override
        public void cancel() {
            // May be called from another thread while loadData is blocked; the fetch cancels
            // whichever call has already started.
            fetch.cancel();
        }
    }
}
