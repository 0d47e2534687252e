/*
 * Retrofit description of the store's MP3-downloads item search, which asks only for item
 * attributes. The fixed query string holds the constant parameters, and the @Query values are
 * appended to it.
 */
package com.lorlara.network.api;

import com.lorlara.domain.amazon.FetchSongResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The store's MP3 item search; AmazonCredentials signs every request.
 */
public interface AmazonService {
    @GET("onca/xml?Service=AWSECommerceService&Operation=ItemSearch&SearchIndex=MP3Downloads&ResponseGroup=ItemAttributes")
    Call<FetchSongResponse> fetchSong(@Query("Artist") String artist, @Query("Title") String title);

    @GET("onca/xml?Service=AWSECommerceService&Operation=ItemSearch&SearchIndex=MP3Downloads&ResponseGroup=ItemAttributes")
    Call<FetchSongResponse> fetchSongByTitle(@Query("Title") String title);
}
