/*
 * Adapts Retrofit service methods that return Call or CacheableCall so that a request can first
 * replay a stored response and then go to the network. The factory hands each call to
 * CacheableCallImpl, which wraps the real Retrofit call and runs every user callback through the
 * factory's executor. It turns a non-2xx status or a cancel into onFailure with an IOException.
 * With caching on, the request key is hashed with SHA-1, and a worker thread reads the stored
 * bytes and posts them as onCacheResponse. That thread then starts the network call and writes
 * each successful body back under the same hash. Cache bytes are made and parsed by CacheUtils
 * with the same retrofit, response type and annotations as the method, so reads and writes for one
 * key use the same converter setup.
 */
package com.selvirel.sdk.network;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.selvirel.sdk.util.CryptoUtil;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.Request;

import selvirel.thread.QTThread;
import selvirel.thread.QTThreadFactory;
import selvirel.thread.ThreadPriority;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CacheableCallAdapterFactory extends CallAdapter.Factory {

    private static final String TAG = "CacheCallFactory";

    private static final String CACHE_GROUP_NAME = "group_network_cache";

    /**
     * One executor per factory is shared by every call it adapts, and all user callback
     * invocations below are posted through it.
     */
    private final Executor executor;

    public CacheableCallAdapterFactory() {
        executor = new AndroidExecutor();
    }

    @Override
    public CallAdapter<Object, Call<?>> get(Type returnType, final Annotation[] annotations, final Retrofit retrofit) {
        // Returning null for any other raw type tells Retrofit to ask the next call adapter
        // factory.
        Class<?> rawType = getRawType(returnType);
        if (rawType != CacheableCall.class && rawType != Call.class) {
            return null;
        }
        // Derived from the declared return type; the same type is used to parse network bodies and
        // to serialize and parse cache bytes.
        final Type responseType = Utils.getResponseType(returnType);
        return new CallAdapter<Object, Call<?>>() {
            @Override
            public Call<?> adapt(Call<Object> call) {
                return wrap(call);
            }

            @Override
            public Type responseType() {
                return responseType;
            }

            // Wraps the call so it can serve cached data before the network response arrives
            public Call<Object> wrap(Call<Object> call) {
                return new CacheableCallImpl<>(executor, call, responseType, annotations, retrofit);
            }
        };
    }

    private static class CacheableCallImpl<T> implements CacheableCall<T> {
        private final Executor callbackExecutor;
        private final Call<T> delegate;
        private final Type responseType;
        private final Annotation[] annotations;
        private final Retrofit retrofit;

        CacheableCallImpl(Executor callbackExecutor, Call<T> delegate, Type responseType, Annotation[] annotations, Retrofit retrofit) {
            this.callbackExecutor = callbackExecutor;
            this.delegate = delegate;
            this.responseType = responseType;
            this.annotations = annotations;
            this.retrofit = retrofit;
        }

        @Override
        public void enqueueWithCacheKey(@NonNull String key, final CacheableCallback<T> callback) {
            enqueueMaybeCached(true, key, callback);
        }

        @Override
        public void enqueueMaybeCached(boolean shouldCache, @NonNull String key, final CacheableCallback<T> callback) {
            if (shouldCache) {
                String sha = CryptoUtil.SHA1.hash(key);
                if (!TextUtils.isEmpty(sha)) {
                    loadFromCache(sha, callback);
                } else {
                    enqueue(callback);
                }
            } else {
                enqueue(callback);
            }
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            // Each delegate result is reposted to callbackExecutor, and the cancel check runs
            // after that hop. A call canceled between the response arriving and its delivery
            // therefore reports onFailure "Canceled" instead of onResponse. For example, a 404
            // arrives as onFailure with "Server err: 404". Transport errors pass the delegate call
            // and the original throwable through unchanged.
            delegate.enqueue(new Callback<T>() {
                @Override
                public void onResponse(final Call<T> call, final Response<T> response) {
                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (delegate.isCanceled()) {
                                callback.onFailure(CacheableCallImpl.this, new IOException("Canceled"));
                                return;
                            }
                            if (response.isSuccessful()) {
                                callback.onResponse(call, response);
                            } else {
                                callback.onFailure(CacheableCallImpl.this, new IOException("Server err: " + response.code()));
                            }
                        }
                    });
                }

                @Override
                public void onFailure(final Call<T> call, final Throwable t) {
                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(call, t);
                        }
                    });
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public Response<T> execute() throws IOException {
            return delegate.execute();
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public Call<T> clone() {
            // Only the delegate is cloned; the executor, type, annotations and retrofit are shared
            // with this instance.
            return new CacheableCallImpl<>(callbackExecutor, delegate.clone(), responseType, annotations, retrofit);
        }

        @Override
        public Request request() {
            return null;
        }

        private void loadFromCache(final String cacheKey, final CacheableCallback<T> callback) {
            // The cache lookup and the start of the network request both happen inside the
            // runnable given to this QTThread, which is created with IMMEDIATE priority and tagged
            // with the cache group name.
            QTThread thread = QTThreadFactory.create(ThreadPriority.IMMEDIATE);
            thread.setGroupName(CACHE_GROUP_NAME);
            thread.execute(new Runnable() {
                @Override
                public void run() {
                    byte[] data = NetworkCacheDataManager.getInstance().get(cacheKey);
                    // A missing or empty entry skips onCacheResponse, so on a cold cache the
                    // callback sees only the network outcome. On a hit it gets onCacheResponse and
                    // also the network outcome.
                    if (data != null && data.length > 0) {
                        final T cacheData = CacheUtils.fromBytes(retrofit, responseType, annotations, data);
                        callbackExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCacheResponse(delegate, Response.success(cacheData));
                            }
                        });
                    }
                    // The network request starts whether or not the cache hit, so cached data is
                    // always followed by a fresh fetch.
                    delegate.enqueue(new Callback<T>() {
                        @Override
                        public void onResponse(final Call<T> call, final Response<T> response) {
                            callbackExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (delegate.isCanceled()) {
                                        callback.onFailure(CacheableCallImpl.this, new IOException("Canceled"));
                                        return;
                                    }
                                    if (response.isSuccessful()) {
                                        callback.onResponse(call, response);
                                    } else {
                                        callback.onFailure(CacheableCallImpl.this, new IOException("Server err: " + response.code()));
                                    }
                                }
                            });
                            // The cache write runs inside the delegate's callback, not on
                            // callbackExecutor. It happens only for a response that is successful
                            // and not canceled, so failures leave any existing entry as it is.
                            if (!delegate.isCanceled() && response.isSuccessful()) {
                                byte[] responseData = CacheUtils.toBytes(retrofit, response.body(), responseType, annotations);
                                // If the body serializes to null or zero bytes, the old entry is
                                // removed rather than kept, so the next load with this key gets
                                // only the network result.
                                if (responseData != null && responseData.length > 0) {
                                    NetworkCacheDataManager.getInstance().put(cacheKey, responseData);
                                } else {
                                    NetworkCacheDataManager.getInstance().remove(cacheKey);
                                }
                            }
                        }

                        @Override
                        public void onFailure(final Call<T> call, final Throwable t) {
                            callbackExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(call, t);
                                }
                            });
                        }
                    });
                }
            });
        }
    }
}
