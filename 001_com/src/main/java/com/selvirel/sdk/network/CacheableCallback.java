/*
 * Adds one cache hook to Retrofit's Callback, whose onResponse and onFailure it inherits.
 */
package com.selvirel.sdk.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public interface CacheableCallback<T> extends Callback<T> {

    /** Called with the cached answer before the network answer (if a cached copy exists). */
    void onCacheResponse(Call<T> call, Response<T> response);
}
