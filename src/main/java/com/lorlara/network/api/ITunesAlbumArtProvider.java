/*
 * Finds album art by searching for one music track and turning the result's artwork URL into a
 * sized image URL. Both getAlbumArt overloads wrap the search call in ITunesArtCall. Its convert
 * takes the first result and hands it to selectArtworkUrl, which asks resizeArtwork for a 200x200
 * or 600x600 URL.
 */
package com.lorlara.network.api;

import android.text.TextUtils;

import com.lorlara.domain.itunes.SearchResponse;
import com.lorlara.domain.itunes.SearchResult;
import com.lorlara.domain.request.AlbumArtRequest;
import com.lorlara.network.ConvertingCall;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ITunesAlbumArtProvider implements AlbumArtProvider {
    private final ITunesSearchApi searchApi;

    public ITunesAlbumArtProvider(ITunesSearchApi api) {
        searchApi = api;
    }

    @Override
    public Call<String> getAlbumArt(AlbumArtRequest.Type type, String artist, String title) {
        return new ITunesArtCall(type, searchApi.searchTrack(String.format("%s - %s", artist, title)));
    }

    @Override
    public Call<String> getAlbumArt(AlbumArtRequest.Type type, String query) {
        return new ITunesArtCall(type, searchApi.searchTrack(query));
    }

    private static String selectArtworkUrl(AlbumArtRequest.Type type, SearchResult result) {
        String url = null;
        switch (type) {
            case THUMBNAIL:
                url = resizeArtwork(result, "200x200");
                break;
            case LARGE:
                url = resizeArtwork(result, "600x600");
                break;
        }

        return url;
    }

    /**
     * Prefers artworkUrl100 and swaps its 100x100 segment for the requested size. For example,
     * .../100x100bb.jpg with 600x600 becomes .../600x600bb.jpg, and a URL without that segment is
     * returned as is. Otherwise artworkUrl60 or artworkUrl30 is returned unresized, and the result
     * is null when all three are null or empty.
     */
    private static String resizeArtwork(SearchResult result, String newSize) {
        String artwork = null;
        if (!TextUtils.isEmpty(result.artworkUrl100)) {
            if (result.artworkUrl100.contains("100x100")) {
                artwork = result.artworkUrl100.replace("100x100", newSize);
            } else {
                artwork = result.artworkUrl100;
            }
        } else if (!TextUtils.isEmpty(result.artworkUrl60)) {
            artwork = result.artworkUrl60;
        } else if (!TextUtils.isEmpty(result.artworkUrl30)) {
            artwork = result.artworkUrl30;
        }

        return artwork;
    }

    public interface ITunesSearchApi {
        /**
         * limit=1 asks for a single result, which is all that convert reads.
         */
        @GET("search?limit=1&media=music&entity=musicTrack")
        Call<SearchResponse> searchTrack(@Query("term") String query);
    }

    private static class ITunesArtCall extends ConvertingCall<String, SearchResponse> {
        private final AlbumArtRequest.Type artType;

        public ITunesArtCall(AlbumArtRequest.Type type, Call<SearchResponse> call) {
            super(call);
            this.artType = type;
        }

        @Override
        protected Call<String> recreate(Call<SearchResponse> call) {
            return new ITunesArtCall(artType, call);
        }

        @Override
        protected String convert(SearchResponse response) {
            // A null body, a null results list or an empty one each give a null URL rather than an
            // exception.
            if (response != null && response.results != null && response.results.size() != 0) {
                return selectArtworkUrl(artType, response.results.get(0));
            } else {
                return null;
            }
        }
    }
}
