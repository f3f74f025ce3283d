/*
 * Does the same lookup as H5LocalCacheInterceptor but builds the X5 web view's
 * WebResourceResponse. It returns null, so the page loads from the network, when preload is not
 * asked for, no copy is stored, or the file cannot be opened.
 */
package com.elvenor.advlib.__remote__.framework.Ch4omeFw.preload.interceptor;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.elvenor.advlib.__remote__.framework.Ch4omeFw.preload.WebPreloadManager;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;

/** H5LocalCacheInterceptor for the X5 web view. */
public class X5LocalCacheInterceptor {
    public static WebResourceResponse intercept(Context context, String url, String features) {
        if (features == null || !features.contains(WebPreloadManager.FEATURE_PRELOAD)) return null;
        File file = WebPreloadManager.getInstance().getDownloadedFile(url);
        if (file == null) return null;
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        // getFileExtensionFromUrl gives an empty string when the URL has no extension; that finds
        // no MIME type and so falls back to text/html.
        String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        try {
            return new WebResourceResponse(mime == null ? "text/html" : mime, "UTF-8", new FileInputStream(file));
        } catch (Exception e) {
            return null;
        }
    }
}
