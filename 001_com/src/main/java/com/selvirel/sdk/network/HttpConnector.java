/*
 * Builds the process-wide OkHttp client and Retrofit instance, and on init hands FiDu a copy of
 * the client with caching turned off. Both singletons live in InstanceHolder, so they are created
 * on first access to that class. At that point ContextUtil.getContext() must already return a
 * context, because the HTTP cache directory is taken from it.
 */
package com.selvirel.sdk.network;

import android.content.Context;

import com.selvirel.fidu.FiDu;
import com.selvirel.sdk.network.converter.EmptyBodyConverterFactory;
import com.selvirel.sdk.network.converter.StringConverterFactory;
import com.selvirel.util.ContextUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpConnector {

    private static final int TIMEOUT_SECONDS = 30;

    private static boolean debug;

    public static void init(Context context, boolean debug) {
        HttpConnector.debug = debug;
        // newBuilder shares the connection pool and dispatcher with the shared client, while
        // cache(null) keeps FiDu's requests out of the 10 MiB okhttp disk cache.
        OkHttpClient client = InstanceHolder.okHttpClient.newBuilder()
                .cache(null)
                .build();
        FiDu.init(context, debug, client);
    }

    public static OkHttpClient getClient() {
        return InstanceHolder.okHttpClient;
    }

    public static class InstanceHolder {
        public static final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .cache(new Cache(new File(ContextUtil.getContext().getCacheDir(), "okhttp"), 10 * 1024 * 1024))
                .build();

        public static final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(com.selvirel.sdk.UrlConstants.API_HOST + "/")
                .addConverterFactory(EmptyBodyConverterFactory.create())
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new CacheableCallAdapterFactory())
                .client(okHttpClient)
                .build();
    }


}
