/*
 * Extends Retrofit's Call with two enqueue variants that take a cache key. The second also takes a
 * flag saying whether the answer should be cached.
 */
package com.selvirel.sdk.network;

import android.support.annotation.NonNull;

import retrofit2.Call;

/**
 * A Call that can first answer from NetworkCacheDataManager, then from the network.
 */
public interface CacheableCall<T> extends Call<T> {

    void enqueueWithCacheKey(@NonNull String key, CacheableCallback<T> callback);

    void enqueueMaybeCached(boolean shouldCache, @NonNull String key, CacheableCallback<T> callback);
}
