/*
 * Defines the shared base for resolvers that map a web URL to a locally cached copy of that
 * resource. Subclasses supply lookup, index loading and saving, file paths and response building.
 * The base supplies the URL-to-key step, the clock, the host to match and an asynchronous download
 * that stores a fetched body in a file. The url and uri fields are per-instance state that a
 * subclass sets before it builds a response.
 */
package com.norvarel.framework.web.cache;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.http.basic.OkHttpManager;
import com.norvarel.framework.web.cache.model.BaseCacheItem;
import com.norvarel.framework.web.cache.model.HttpCacheDefine;
import com.norvarel.framework.web.pool.IHtmlCallback;
import com.norvarel.framework.web.support.WebUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 动态缓存定义
 */
public abstract class AbstractCacheResolver {

    /**
     * Host part of the "qkd.api.host" system property, or of the default URL; it is read once per
     * instance when the instance is built.
     */
    protected String domain = android.net.Uri.parse(System.getProperty("qkd.api.host", "http://localhost:18080")).getHost();

    /**
     * Set by subclasses in isCacheable and read later by getResponse, so the two calls must run on
     * the same instance in that order.
     */
    protected String url;

    protected Uri uri;

    protected Context context;

    /**
     * Shared definition that supplies the cache directories, index file paths and cacheable
     * suffixes.
     */
    protected HttpCacheDefine cacheDefine = HttpCacheDefine.getInstance();

    /**
     * 根据url算出来的key, computed afresh from the url of each call.
     */
    protected String getCacheKey(String url) {
        return WebUtil.getUrlKey(url);
    }

    /**
     * All expiry and access times are compared in milliseconds from this clock.
     */
    protected long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * 根据url获取缓存对象
     */
    public abstract BaseCacheItem getItem(String url);

    /**
     * 缓存是否存在
     */
    public abstract boolean contains(String key);

    /**
     * 动态解析缓存初始化
     */
    public abstract void loadCache();

    /**
     * 保存缓存
     */
    public abstract void saveCache();

    /**
     * 获取缓存的文件路径
     */
    public abstract String getCacheFilePath(String url);

    /**
     * 清理缓存
     */
    public abstract boolean clearAll();

    public abstract WebResourceResponse getResponse();

    public abstract void put(String key, BaseCacheItem item);

    public abstract boolean isCacheable(Uri uri);

    public abstract String getCachedContent(String url);

    /**
     * 静默下载
     *
     * @param url       远程文件地址
     * @param path      本地存储路径
     * @param callback  回调
     */
    public void download(final String url, final String path, final com.norvarel.framework.web.pool.IHtmlCallback callback) {
        OkHttpClient client = OkHttpManager.getInstance().getSimpleClient();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.get().url(url);
        Request request = requestBuilder.build();
        // enqueue returns at once, so download never blocks its caller; the callback runs later on
        // an OkHttp worker thread, not the caller's thread.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.d("dynamic download onResponse: " + response.isSuccessful());
                // A non-2xx status reports failure and leaves any existing file at path untouched.
                if (!response.isSuccessful()) {
                    callback.onFailed("dynamic download: server error.");
                    return;
                }
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    try {
                        // The whole body is read into memory as a string, written to path, and
                        // only then passed to onSuccess.
                        String result = responseBody.string();
                        FileUtil.writeFile(result, path, false);
                        callback.onSuccess(result);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A read or write failure reaches the callback as onFailed with the
                        // exception message.
                        callback.onFailed(e.getMessage());
                    }
                } else {
                    callback.onFailed("dynamic download response error.");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.d("dynamic download onFailure: " + e.getMessage());
                // Connection-level failures, such as an unreachable host or a timeout, arrive here
                // instead of onResponse.
                callback.onFailed(e.getMessage());
            }
        });
    }

}
