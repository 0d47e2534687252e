package com.lorlara.di.module;

import android.content.Context;
import android.net.Uri;

import b.aa;
import b.b.a_2;
import b.t;
import b.x;

import com.b.c.f;
import com.b.c.g;
import com.lorlara.domain.LastPlayedSong;
import com.lorlara.domain.Radio;
import com.lorlara.domain.Station;
import com.lorlara.domain.serialization.LastPlayedSongDeserializer;
import com.lorlara.domain.serialization.RadioConfigurationDeserializer;
import com.lorlara.domain.serialization.StationConfigurationDeserializer;
import com.lorlara.network.AmazonCredentials;
import com.lorlara.network.api.AlbumArtProvider;
import com.lorlara.network.api.AmazonService;
import com.lorlara.network.api.CustomAlbumArtProvider;
import com.lorlara.network.api.ITunesAlbumArtProvider;
import com.lorlara.network.api.RadioApi;
import com.lorlara.network.search.SearchService;
import com.lorlara.radio.RadioStateManager;
import com.prostreaming.ubmradio.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Provides the HTTP client, the JSON parser and the remote API services.
 */
public class NetworkModule {

    x provideOkHttpClient() {
        a_2.a_3 logLevel = a_2.a_3.BASIC;
        return new x.a_2()
                .a(new a_2().a(logLevel))
                .a();
    }

    /**
     * The custom deserializers are registered here, so Radio, Station and LastPlayedSong are
     * always parsed through them.
     */
    f provideGson(Context context) {
        return new g()
                .a(Radio.class, new RadioConfigurationDeserializer())
                .a(Station.class, new StationConfigurationDeserializer(context))
                .a(LastPlayedSong.class, new LastPlayedSongDeserializer())
                .a();
    }

    Retrofit.Builder provideRetrofit(x okHttpClient, f gson) {
        return new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson));
    }

    RadioApi providesWebService(Retrofit.Builder retrofitBuilder) {
        return retrofitBuilder.baseUrl("http://www.stationfeed.example/").build().create(RadioApi.class);
    }

    AlbumArtProvider createSongService(Context context, x okHttpClient, Retrofit.Builder retrofitBuilder, RadioStateManager state) {
        // A custom song service is used only when a radio is set and its URL is not empty;
        // otherwise iTunes is used.
        String customSongServiceUrl = state.getRadio() != null ? state.getRadio().customSongServiceUrl : null;
        return state.getRadio() != null && !com.b.b.a.e.a(customSongServiceUrl) ? createCustomSongService(customSongServiceUrl, okHttpClient, retrofitBuilder) : createItunesService(retrofitBuilder);
    }

    AlbumArtProvider createCustomSongService(final String customSongServiceUrl, x okHttpClient, Retrofit.Builder retrofitBuilder) {

        final Uri uri = Uri.parse(customSongServiceUrl);
        String scheme = uri.getScheme();
        // Only scheme and host form the base URL; the path and query are added per request by the
        // interceptor below.
        final String domain = scheme + "://" + uri.getHost();

        // Every request goes to the configured path and carries the configured query parameters
        x customService = okHttpClient.y().a(chain -> {
                    aa request = chain.a();

                    t url = request.a();
                    // The request path is replaced by the configured path, then each configured
                    // query parameter is appended.
                    t.a_2 builder = url.p().e(uri.getPath());

                    for (String param : uri.getQueryParameterNames()) {
                        builder.a(param, uri.getQueryParameter(param));
                    }

                    return chain.a(request.e()
                            .a(builder.c())
                            .b()
                    );
                })
                .a();

        CustomAlbumArtProvider.CustomSongInfoApi service = retrofitBuilder.baseUrl(domain).client(customService).build().create(CustomAlbumArtProvider.CustomSongInfoApi.class);
        return new CustomAlbumArtProvider(service);
    }

    AlbumArtProvider createItunesService(Retrofit.Builder retrofitBuilder) {
        return new ITunesAlbumArtProvider(retrofitBuilder.baseUrl("https://itunes.apple.com/").build().create(ITunesAlbumArtProvider.ITunesSearchApi.class));
    }

    SearchService createSearchService(AlbumArtProvider apiService) {

        final x okHttpClient = new x.a_2()
                .a(new a_2().a(a_2.a_3.BASIC))
                .a();

        // Uses its own client with basic logging, separate from the shared client.
        return new SearchService(apiService, okHttpClient.y().a());
    }

    AmazonService createAmazonService(x okHttpClient, AmazonCredentials awsCredentials) {

        // The credentials object is added to a copy of the shared client, so only Amazon requests
        // pass through it.
        x client = okHttpClient.y().a(awsCredentials).a();

        return new Retrofit.Builder()
                .client(client)
                .baseUrl("http://webservices.amazon.com/")
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .build().create(AmazonService.class);
    }

    AmazonCredentials createCredentials(Context context) {
        return new AmazonCredentials(context.getString(R.string.aws_associate_tag), context.getString(R.string.aws_access_key), context.getString(R.string.aws_secret));
    }
}
