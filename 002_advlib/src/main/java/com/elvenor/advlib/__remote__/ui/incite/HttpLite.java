/*
 * Singleton GET client. doGet moves the URL onto the API host, appends the parameters as query
 * values, runs the request on ThreadPool and posts the outcome to the main thread. The result type
 * is read from the callback's generic superclass, so a callback must be a subclass that fixes T. A
 * non-2xx status, a read error and a parse error all end in onFail.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.ThreadPool;
import com.elvenor.advlib.__remote__.core.coreutils.netutils.NetUtils;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Small GET client of the incite UI. Every URL is sent to the API host set by qkd.api.host,
 * keeping its path and query; the answer is handed to the callback on the main thread, parsed
 * into the callback's type (String as is, Void as null, else JSON).
 */
public class HttpLite {
    private static final HttpLite INSTANCE = new HttpLite();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    /**
     * onFail does nothing unless it is overridden, so a callback that only implements onSuccess
     * never hears of a failure.
     */
    public abstract static class HttpCallback<T> {
        public abstract void onSuccess(T result);

        public void onFail(Exception e) {
        }
    }

    public static HttpLite get() {
        return INSTANCE;
    }

    /** The URL with its scheme and host replaced by the API host. */
    public static String localize(String url) {
        if (TextUtils.isEmpty(url)) return url;
        // A relative path goes after the API host unchanged: "/incite/taskGrade" becomes apiHost +
        // "/incite/taskGrade".
        if (url.startsWith("/")) return NetUtils.apiHost() + url;
        Uri uri = Uri.parse(url);
        // A string without a host is returned unchanged.
        if (uri.getHost() == null) return url;
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        String query = uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery();
        return NetUtils.apiHost() + path + query;
    }

    public <T> void doGet(String url, Map<String, ?> params, HttpCallback<T> callback) {
        doGet(url, params, null, callback);
    }

    public <T> void doGet(String url, Map<String, ?> params, Map<String, String> headers, final HttpCallback<T> callback) {
        // With an empty URL nothing is sent and the callback is never called.
        if (TextUtils.isEmpty(url)) return;
        Uri.Builder builder = Uri.parse(localize(url)).buildUpon();
        if (params != null) {
            // Values pass through String.valueOf, so a null value is sent as the text "null".
            for (Map.Entry<String, ?> e : params.entrySet()) builder.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        final String target = builder.build().toString();
        ThreadPool.getInstance().execute(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
                // Ten seconds each for connecting and for reading.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                if (headers != null) for (Map.Entry<String, String> h : headers.entrySet()) conn.setRequestProperty(h.getKey(), h.getValue());
                int code = conn.getResponseCode();
                // Any status outside 200 to 299 is thrown as an IOException that names the code
                // and the URL, and it reaches onFail.
                if (code / 100 != 2) throw new java.io.IOException("HTTP " + code + " " + target);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
                conn.disconnect();
                // Parsing runs on the worker thread and only the callback is posted to main; a
                // parse error is caught below like a network error.
                final T result = parse(out.toString("UTF-8"), callback);
                if (callback != null) main.post(() -> callback.onSuccess(result));
            } catch (final Exception e) {
                if (callback != null) main.post(() -> callback.onFail(e));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> T parse(String text, HttpCallback<T> callback) {
        if (callback == null) return null;
        Type type = String.class;
        // Only a direct subclass of HttpCallback yields its type argument; anything else is read
        // as a String. E.g. new HttpCallback<ResponseBody>(){…} gives ResponseBody, parsed by
        // Gson.
        Type t = callback.getClass().getGenericSuperclass();
        if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == HttpCallback.class) {
            type = ((ParameterizedType) t).getActualTypeArguments()[0];
        }
        // Void gives null without reading the text.
        if (type == Void.class) return null;
        if (type == String.class) return (T) text;
        return gson.fromJson(text, type);
    }
}
