/*
 * Loads bitmaps over HTTP on pool threads after HttpLite.localize rewrites the URL. It keeps them
 * in a shared memory cache keyed by the given URL and delivers them to a callback or an ImageView.
 * A failed load posts onLoadFailed and sends a report built from the request's extra data.
 */
package com.elvenor.advlib.__remote__.framework.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.elvenor.advlib.__remote__.core.ThreadPool;
import com.elvenor.advlib.__remote__.core.coreutils.netutils.NetUtils;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the ad library's pictures (from the API host, see HttpLite.localize) with a memory
 * cache; a load that fails is reported with its extra data.
 */
public class ImageLoader {
    public static final String HOST_IMG_CDN = "/nsdk/res/imgstatic/";
    private static final ImageLoader INSTANCE = new ImageLoader();
    /**
     * The limit is 8 MiB of bitmap bytes, not a count of bitmaps: one 1080x1920 ARGB_8888 bitmap
     * takes 8,294,400 bytes, nearly all of it.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ImageLoader get() {
        return INSTANCE;
    }

    public Request load(String url) {
        return new Request(url);
    }

    public class Request {
        private final String url;
        private final Map<String, Object> report = new HashMap<>();

        Request(String url) {
            this.url = url;
        }

        public Request reportData(String key, Object value) {
            report.put(key, value);
            return this;
        }

        public void into(final ImageView view) {
            // Setting the tag here lets a view reused for another URL ignore this load's result.
            view.setTag(url);
            into(new BitmapCallback<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap content) {
                    if (TextUtils.equals(String.valueOf(view.getTag()), url)) view.setImageBitmap(content);
                }
            });
        }

        public void into(final BitmapCallback<Bitmap> callback) {
            // An empty URL returns without calling either callback method.
            if (TextUtils.isEmpty(url)) return;
            Bitmap cached = cache.get(url);
            if (cached != null) {
                // A cache hit answers synchronously on the caller's thread; a miss answers later
                // on the main thread.
                callback.onResourceReady(cached);
                return;
            }
            ThreadPool.getInstance().execute(() -> {
                try {
                    // The cache key stays the URL as given, so hits do not depend on what localize
                    // returns.
                    HttpURLConnection conn = (HttpURLConnection) new URL(HttpLite.localize(url)).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    Bitmap bitmap;
                    try (InputStream in = conn.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        conn.disconnect();
                    }
                    // A body that does not decode counts as a failure and is reported like a
                    // network error.
                    if (bitmap == null) throw new java.io.IOException("not a picture: " + url);
                    cache.put(url, bitmap);
                    main.post(() -> callback.onResourceReady(bitmap));
                } catch (final Exception e) {
                    // Copies the request's extra data, so adding op1 and op2 does not change the
                    // request.
                    Map<String, Object> map = new HashMap<>(report);
                    map.put("op1", "IMAGE_LOAD_FAIL");
                    map.put("op2", url);
                    NetUtils.AsyncRcvReport(null, "", "image", map);
                    main.post(() -> callback.onLoadFailed(e));
                }
            });
        }
    }
}
