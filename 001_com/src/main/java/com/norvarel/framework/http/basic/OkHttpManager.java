/*
 * Holds one OkHttp client, built eagerly when the class loads, with a 10 second connect and 20
 * second read timeout; every caller of getSimpleClient shares it and its connection pool.
 */
package com.norvarel.framework.http.basic;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** The framework's shared OkHttp client. */
public class OkHttpManager {
    private static final OkHttpManager INSTANCE = new OkHttpManager();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();

    public static OkHttpManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getSimpleClient() {
        return client;
    }
}
