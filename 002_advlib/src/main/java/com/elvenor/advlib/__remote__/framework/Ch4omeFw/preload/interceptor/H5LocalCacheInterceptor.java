/*
 * Serves a web view request from the stored copy of its URL when the ad's features include
 * preload, typing the response from the URL's extension. A null return lets the web view fetch the
 * URL itself.
 */
package com.elvenor.advlib.__remote__.framework.Ch4omeFw.preload.interceptor;

import android.content.Context;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.elvenor.advlib.__remote__.framework.Ch4omeFw.preload.WebPreloadManager;

import java.io.File;
import java.io.FileInputStream;

/** Answers a landing page's request from the kept copy when there is one. */
public class H5LocalCacheInterceptor {
    public static WebResourceResponse intercept(Context context, String url, String features) {
        if (features == null || !features.contains(WebPreloadManager.FEATURE_PRELOAD)) return null;
        File file = WebPreloadManager.getInstance().getDownloadedFile(url);
        if (file == null) return null;
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        try {
            // A missing or unknown extension falls back to text/html, e.g. ".../page" is served as
            // HTML and ".../a.css" as text/css; the encoding is always UTF-8.
            return new WebResourceResponse(mime == null ? "text/html" : mime, "UTF-8", new FileInputStream(file));
        } catch (Exception e) {
            return null;
        }
    }
}
