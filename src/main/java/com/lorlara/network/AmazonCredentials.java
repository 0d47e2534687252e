/*
 * An OkHttp interceptor that rewrites each outgoing request. It appends the associate tag, access
 * key and current UTC time, then signs the resulting URL and appends the signature as the last
 * parameter. The signed text holds the method, host, encoded path and the query sorted by encoded
 * name and value; the signature is its Base64 HMAC-SHA256 under the secret.
 */
package com.lorlara.network;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs the store's item-search requests: adds the associate tag, access key and a UTC timestamp,
 * then an HMAC-SHA256 signature over the method, host, path and the sorted, percent-encoded query.
 */
public class AmazonCredentials implements Interceptor {
    private final String associateTag;
    private final String accessKey;
    private final String secret;

    public AmazonCredentials(String associateTag, String accessKey, String secret) {
        this.associateTag = associateTag;
        this.accessKey = accessKey;
        this.secret = secret;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The timestamp is taken for each intercepted request, so each one gets its own time and
        // signature.
        HttpUrl url = request.url().newBuilder()
                .addQueryParameter("AssociateTag", associateTag)
                .addQueryParameter("AWSAccessKeyId", accessKey)
                .addQueryParameter("Timestamp", timestamp())
                .build();
        // The Signature parameter is added only after signing, so it is not in the signed query;
        // the URL being signed must already hold every other parameter.
        HttpUrl signed = url.newBuilder()
                .addQueryParameter("Signature", sign(request.method(), url))
                .build();
        return chain.proceed(request.newBuilder().url(signed).build());
    }

    private static String timestamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private String sign(String method, HttpUrl url) throws IOException {
        List<String[]> params = new ArrayList<>();
        // Names and values are encoded again from their decoded form, so the signed query uses
        // this class's encoding rather than OkHttp's; a parameter without a value counts as empty
        // and gives "name=".
        for (int i = 0; i < url.querySize(); i++) {
            String value = url.queryParameterValue(i);
            params.add(new String[] {encode(url.queryParameterName(i)), encode(value == null ? "" : value)});
        }
        // Sorted by encoded name, with ties broken by encoded value, using String compareTo, which
        // compares character codes: "AWSAccessKeyId" sorts before "AssociateTag" because 'W' comes
        // before 's'.
        Collections.sort(params, (a, b) -> a[0].equals(b[0]) ? a[1].compareTo(b[1]) : a[0].compareTo(b[0]));
        StringBuilder query = new StringBuilder();
        for (String[] param : params) {
            query.append(query.length() == 0 ? "" : "&").append(param[0]).append('=').append(param[1]);
        }
        // Four lines joined by newlines, with no trailing newline; any change to this layout
        // changes every signature.
        String toSign = method + "\n" + url.host() + "\n" + url.encodedPath() + "\n" + query;

        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] signature = mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature, Base64.NO_WRAP);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException("Cannot sign the store request", e);
        }
    }

    /**
     * RFC 3986: everything but A-Z a-z 0-9 - _ . ~ is percent-encoded, a space as %20.
     */
    private static String encode(String value) throws UnsupportedEncodingException {
        // URLEncoder uses form encoding, so its + for a space, bare * and encoded ~ are swapped to
        // their RFC 3986 forms: "a b*~" becomes "a+b*%7E" and then "a%20b%2A~".
        return URLEncoder.encode(value, "UTF-8")
                .replace("+", "%20")
                .replace("*", "%2A")
                .replace("%7E", "~");
    }
}
