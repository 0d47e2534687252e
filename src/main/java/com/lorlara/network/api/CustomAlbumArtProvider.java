/*
 * Resolves album art through a song info service. Each lookup issues a GET to the root path with
 * the query in the key parameter, and CustomArtCall converts the SongInfoCustom reply into one
 * image URL chosen by the requested art type.
 */
package com.lorlara.network.api;

import com.lorlara.domain.customsongresolve.SongInfoCustom;
import com.lorlara.domain.request.AlbumArtRequest;
import com.lorlara.network.ConvertingCall;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class CustomAlbumArtProvider implements AlbumArtProvider {
    private final CustomSongInfoApi songInfoApi;

    public CustomAlbumArtProvider(CustomSongInfoApi api) {
        songInfoApi = api;
    }

    @Override
    public Call<String> getAlbumArt(AlbumArtRequest.Type type, String artist, String title) {
        // Artist and title are joined as "artist - title"; by Java string concatenation, a null
        // part appears as the text null.
        return new CustomArtCall(type, songInfoApi.fetchSongInfo(artist + " - " + title));
    }

    @Override
    public Call<String> getAlbumArt(AlbumArtRequest.Type type, String query) {
        return new CustomArtCall(type, songInfoApi.fetchSongInfo(query));
    }

    /**
     * THUMBNAIL picks smallImageUrl and LARGE picks imageUrl; any other type leaves the result
     * null.
     */
    private static String selectImageUrl(AlbumArtRequest.Type type, SongInfoCustom songInfo) {
        String url = null;
        switch (type) {
            case THUMBNAIL:
                url = songInfo.smallImageUrl;
                break;
            case LARGE:
                url = songInfo.imageUrl;
                break;
        }

        return url;
    }

    public interface CustomSongInfoApi {
        @GET("/")
        Call<SongInfoCustom> fetchSongInfo(@Query("key") String query);
    }

    private static class CustomArtCall extends ConvertingCall<String, SongInfoCustom> {
        private final AlbumArtRequest.Type artType;

        public CustomArtCall(AlbumArtRequest.Type type, Call<SongInfoCustom> call) {
            super(call);
            this.artType = type;
        }

        @Override
        protected Call<String> recreate(Call<SongInfoCustom> call) {
            return new CustomArtCall(artType, call);
        }

        @Override
        protected String convert(SongInfoCustom response) {
            return selectImageUrl(artType, response);
        }
    }
}
