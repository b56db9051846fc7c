package com.bravitra.agplove53.y2014.daejeonbus.api;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The HTTP calls of the api classes, on OkHttp. Timeouts are in seconds. A failed fetch or an
 * answer other than 2xx throws, so the callers can retry or fall back to another source.
 */
public class OkHttpBase {

    /**
     * One shared client. newBuilder copies share its connection pool and dispatcher, so per-call
     * timeouts do not open new pools.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * GETs url and returns the body. The last four arguments are left null by every caller and
     * are not read.
     */
    public static String getOkHttpClient(int iConnectTimeout, int iReadTimeout, String url, String param1, String param2, String param3, String param4) throws IOException {
        OkHttpClient client = CLIENT.newBuilder()
                .connectTimeout(iConnectTimeout, TimeUnit.SECONDS)
                .readTimeout(iReadTimeout, TimeUnit.SECONDS)
                .build();
        // try-with-resources closes the response, returning the connection, also when the non-2xx
        // branch throws.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            // Reads the whole body into memory as a string, decoded with the charset from
            // Content-Type (UTF-8 by default).
            return response.body().string();
        }
    }

    /**
     * The mobile site's station search: sends the stop id key as busStopId on url (which ends in
     * "?") and returns the body. The last three arguments are left null by every caller.
     */
    public static String getOkHttpClientJson(int iConnectTimeout, int iReadTimeout, String url, String key, String param1, String param2, String param3) throws IOException {
        // The key is appended as-is, without URL encoding. For example, url "...?" and key "8001"
        // give "...?busStopId=8001".
        return getOkHttpClient(iConnectTimeout, iReadTimeout, url + "busStopId=" + key, null, null, null, null);
    }
}
