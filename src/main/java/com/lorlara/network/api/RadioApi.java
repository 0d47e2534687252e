/*
 * Fetches the radio configuration and recently played songs from URLs given per call, because @Url
 * replaces any fixed path.
 */
package com.lorlara.network.api;

import com.lorlara.domain.LastPlayedSong;
import com.lorlara.domain.Radio;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface RadioApi {
    @GET
    Call<Radio> fetchRadio(@Url String url);

    @GET
    Call<List<LastPlayedSong>> fetchLastPlayed(@Url String url);
}
