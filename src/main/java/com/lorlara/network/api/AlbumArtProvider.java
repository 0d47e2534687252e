/*
 * Looks up an album art image URL as a Retrofit call, from one query or from artist and title.
 */
package com.lorlara.network.api;

import com.lorlara.domain.request.AlbumArtRequest;

import retrofit2.Call;

public interface AlbumArtProvider {
    Call<String> getAlbumArt(AlbumArtRequest.Type type, String query);

    Call<String> getAlbumArt(AlbumArtRequest.Type type, String artist, String title);
}
