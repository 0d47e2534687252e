/*
 * Checks that the AmazonCredentials OkHttp interceptor adds the tag, access key, timestamp and
 * signature to a request's query. A second interceptor records the URL it receives and answers
 * with an empty 200, so the call needs no network. The test then rebuilds the canonical request
 * from the signed query and compares an HMAC-SHA256 of it, keyed with the same secret, to the
 * Signature parameter.
 */
package com.lorlara.network;

import static org.junit.Assert.assertEquals;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmazonCredentialsTest {

    @Test
    public void signsTheCanonicalRequestWithTheSecret() throws Exception {
        // A one-element array lets the lambda below hand the URL out.
        HttpUrl[] sent = new HttpUrl[1];
        // Interceptors run in the order added, so the recorder sees the request only after
        // signing.
        new OkHttpClient.Builder()
                .addInterceptor(new AmazonCredentials("tag-1", "key-2", "s3cret"))
                .addInterceptor(chain -> {
                    sent[0] = chain.request().url();
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                            .message("OK").body(ResponseBody.create(MediaType.get("text/xml"), "")).build();
                })
                .build()
                .newCall(new Request.Builder().url("http://webservices.amazon.com/onca/xml?Service=AWSECommerceService"
                        + "&Title=Golden%20Hour%20Drive&Artist=Atlas%20%26%20Ivy%20~*").build())
                .execute();

        // The encoded query is used, because the signature is computed over the encoded form.
        String raw = sent[0].encodedQuery();
        // A TreeMap orders parameter names by String natural order, the order the canonical string
        // needs.
        TreeMap<String, String> params = new TreeMap<>();
        // Everything before &Signature= is taken as the signed parameters.
        for (String pair : raw.substring(0, raw.indexOf("&Signature=")).split("&")) {
            String[] kv = pair.split("=", 2);
            // Each value is decoded and re-encoded in RFC 3986 style: "Atlas & Ivy ~*" becomes
            // Atlas+%26+Ivy+%7E* from URLEncoder, then Atlas%20%26%20Ivy%20~%2A after the three
            // replacements.
            params.put(kv[0], URLEncoder.encode(URLDecoder.decode(kv[1], "UTF-8"), "UTF-8")
                    .replace("+", "%20").replace("*", "%2A").replace("%7E", "~"));
        }
        assertEquals("tag-1", sent[0].queryParameter("AssociateTag"));
        assertEquals("key-2", sent[0].queryParameter("AWSAccessKeyId"));
        // Twenty characters is the length of a seconds-precision UTC ISO 8601 timestamp ending in
        // Z.
        assertEquals(20, sent[0].queryParameter("Timestamp").length());
        // The canonical string is method, host and path, one per line, followed by the sorted
        // parameters.
        StringBuilder canonical = new StringBuilder("GET\nwebservices.amazon.com\n/onca/xml\n");
        // No & goes before the first pair, because the builder then still ends with the newline
        // after the path.
        params.forEach((k, v) -> canonical.append(canonical.charAt(canonical.length() - 1) == '\n' ? "" : "&")
                .append(k).append('=').append(v));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("s3cret".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // The expected signature is the Base64 of the HMAC, compared with the decoded Signature
        // parameter.
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(canonical.toString().getBytes(StandardCharsets.UTF_8))),
                sent[0].queryParameter("Signature"));
    }
}
