/*
 * Methods here take their dependencies as parameters and are called by the provider factories,
 * which pass in instances from the component. A Retrofit builder preconfigured with the logging
 * client and Gson is handed out without a base URL, and each service method sets its own before
 * building. The album-art service picks a custom endpoint or a fallback based on the current
 * radio. The credentials-signed service builds its own Retrofit with an XML converter.
 */
package com.lorlara.di.module;

import android.content.Context;
import android.net.Uri;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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

    /**
     * BASIC logging records the request and response lines of each call, without headers or
     * bodies.
     */
    OkHttpClient provideOkHttpClient() {
        HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.BASIC;
        return new OkHttpClient.Builder()
                .addInterceptor(new HttpLoggingInterceptor().setLevel(logLevel))
                .build();
    }

    /**
     * Only Radio, Station and LastPlayedSong get custom deserializers. The Station deserializer
     * needs the context, which is why this method takes it.
     */
    Gson provideGson(Context context) {
        return new GsonBuilder()
                .registerTypeAdapter(Radio.class, new RadioConfigurationDeserializer())
                .registerTypeAdapter(Station.class, new StationConfigurationDeserializer(context))
                .registerTypeAdapter(LastPlayedSong.class, new LastPlayedSongDeserializer())
                .create();
    }

    /**
     * No base URL is set here. Retrofit's build fails without one, so each caller must supply it.
     */
    Retrofit.Builder provideRetrofit(OkHttpClient okHttpClient, Gson gson) {
        return new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson));
    }

    RadioApi providesWebService(Retrofit.Builder retrofitBuilder) {
        return retrofitBuilder.baseUrl("http://www.stationfeed.example/").build().create(RadioApi.class);
    }

    AlbumArtProvider createSongService(Context context, OkHttpClient okHttpClient, Retrofit.Builder retrofitBuilder, RadioStateManager state) {
        // The radio is read twice. A missing radio, or a null or empty custom URL, selects the
        // fallback service.
        String customSongServiceUrl = state.getRadio() != null ? state.getRadio().customSongServiceUrl : null;
        return state.getRadio() != null && !Strings.isNullOrEmpty(customSongServiceUrl) ? createCustomSongService(customSongServiceUrl, okHttpClient, retrofitBuilder) : createItunesService(retrofitBuilder);
    }

    AlbumArtProvider createCustomSongService(final String customSongServiceUrl, OkHttpClient okHttpClient, Retrofit.Builder retrofitBuilder) {

        // Example: for a configured URL on port 8080 with path /info and query k=v, domain is the
        // scheme, '://', the host and ':8080'. Every request is then sent to path /info with k=v
        // appended. Without an explicit port, getPort returns -1 and the port part is left out.
        final Uri uri = Uri.parse(customSongServiceUrl);
        String scheme = uri.getScheme();
        // Only scheme, host and port form the base URL; the path and query are added per request
        // by the interceptor below.
        final String domain = scheme + "://" + uri.getHost() + (uri.getPort() != -1 ? ":" + uri.getPort() : "");

        // Every request goes to the configured path and carries the configured query parameters
        OkHttpClient customClient = okHttpClient.newBuilder().addInterceptor(chain -> {
                    Request request = chain.request();

                    HttpUrl url = request.url();
                    // encodedPath replaces whatever path the Retrofit method produced, so the
                    // interface's own paths are ignored.
                    HttpUrl.Builder builder = url.newBuilder().encodedPath(uri.getPath());

                    // Parameters are appended, so any query parameters from the Retrofit call are
                    // kept alongside the configured ones.
                    for (String param : uri.getQueryParameterNames()) {
                        builder.addQueryParameter(param, uri.getQueryParameter(param));
                    }

                    return chain.proceed(request.newBuilder()
                            .url(builder.build())
                            .build()
                    );
                })
                .build();

        // Setting the client here replaces the one provideRetrofit put on this builder. The
        // rewriting interceptor therefore applies to this service, and logging still does, because
        // customClient was derived from the shared client.
        CustomAlbumArtProvider.CustomSongInfoApi service = retrofitBuilder.baseUrl(domain).client(customClient).build().create(CustomAlbumArtProvider.CustomSongInfoApi.class);
        return new CustomAlbumArtProvider(service);
    }

    AlbumArtProvider createItunesService(Retrofit.Builder retrofitBuilder) {
        return new ITunesAlbumArtProvider(retrofitBuilder.baseUrl("https://itunes.apple.com/").build().create(ITunesAlbumArtProvider.ITunesSearchApi.class));
    }

    SearchService createSearchService(AlbumArtProvider apiService) {

        // The search service gets its own logging client rather than the injected one.
        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                .build();

        return new SearchService(apiService, okHttpClient.newBuilder().build());
    }

    AmazonService createAmazonService(OkHttpClient okHttpClient, AmazonCredentials awsCredentials) {

        // The credentials object is added as an interceptor, so every request to this service
        // passes through it. The shared Retrofit builder is not used, because this API is read
        // with an XML converter instead of Gson.
        OkHttpClient client = okHttpClient.newBuilder().addInterceptor(awsCredentials).build();

        return new Retrofit.Builder()
                .client(client)
                .baseUrl("http://webservices.amazon.com/")
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .build().create(AmazonService.class);
    }

    AmazonCredentials createCredentials(Context context) {
        // The three string resources are passed in the order associate tag, access key, secret.
        return new AmazonCredentials(context.getString(R.string.aws_associate_tag), context.getString(R.string.aws_access_key), context.getString(R.string.aws_secret));
    }
}
