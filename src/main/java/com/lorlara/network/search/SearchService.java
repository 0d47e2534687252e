package com.lorlara.network.search;

import android.text.TextUtils;

import com.lorlara.domain.request.AlbumArtRequest;
import com.lorlara.network.api.AlbumArtProvider;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns an AlbumArtRequest into the image bytes for Glide: the album-art provider names the
 * image's URL, then the image is downloaded with the service's own client.
 */
public class SearchService {
    private final AlbumArtProvider provider;
    private final OkHttpClient client;

    public SearchService(AlbumArtProvider provider, OkHttpClient client) {
        this.provider = provider;
        this.client = client;
    }

    public ArtFetch newFetch(AlbumArtRequest request) {
        return new ArtFetch(request);
    }

    /**
     * One blocking lookup and download; open() runs on Glide's worker thread, cancel() may come
     * from any thread, close() releases the downloaded body.
     */
    public final class ArtFetch {
        private final AlbumArtRequest request;
        private volatile boolean canceled;
        private volatile retrofit2.Call<String> urlCall;
        private volatile Call imageCall;
        private ResponseBody body;

        private ArtFetch(AlbumArtRequest request) {
            this.request = request;
        }

        public InputStream open() throws IOException {
            // A song without an artist is looked up by its title alone.
            urlCall = TextUtils.isEmpty(request.artist)
                    ? provider.getAlbumArt(request.type, request.title)
                    : provider.getAlbumArt(request.type, request.artist, request.title);
            // Checked after urlCall is published: a cancel either sees the call and cancels it, or
            // has already set the flag this line reads.
            if (canceled) {
                throw new IOException("Canceled");
            }
            // Blocks Glide's worker thread; a cancel from another thread makes it throw.
            retrofit2.Response<String> urlResponse = urlCall.execute();
            String url = urlResponse.body();
            // An empty or unparseable URL counts as no album art.
            HttpUrl imageUrl = TextUtils.isEmpty(url) ? null : HttpUrl.parse(url);
            if (!urlResponse.isSuccessful() || imageUrl == null) {
                throw new IOException("no album art");
            }

            imageCall = client.newCall(new Request.Builder().url(imageUrl).build());
            // Same ordering as for urlCall, so a cancel cannot slip in between creating the call
            // and executing it.
            if (canceled) {
                throw new IOException("Canceled");
            }
            Response response = imageCall.execute();
            if (!response.isSuccessful() || response.body() == null) {
                // Closed here because close() only releases a body that open() returned.
                response.close();
                throw new IOException("Album art download failed: HTTP " + response.code());
            }
            // Kept for close(); the caller reads the stream before releasing it.
            body = response.body();
            return body.byteStream();
        }

        public void cancel() {
            canceled = true;
            // Each field is read once into a local, since the worker thread may set it between the
            // null check and the cancel.
            retrofit2.Call<String> url = urlCall;
            if (url != null) {
                url.cancel();
            }
            Call image = imageCall;
            if (image != null) {
                image.cancel();
            }
        }

        public void close() {
            if (body != null) {
                body.close();
                body = null;
            }
        }
    }
}
