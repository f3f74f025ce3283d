/*
 * Returns the H5 URL config cached by ColdStartCacheManager, or a new empty H5UrlBody when none is
 * cached, so callers never get null.
 */
package com.selvirel.video.qkdbase.config;

import android.content.Context;
import android.support.annotation.NonNull;

import com.selvirel.sdk.config.model.H5UrlBody;
import com.selvirel.sdk.util.ColdStartCacheManager;

public class H5PathUtil {

    /**
     * The fallback is a fresh object on each call and is not stored back, so results stay empty
     * until a cold start caches a real body.
     */
    public static H5UrlBody getH5UrlBody(@NonNull Context context) {
        H5UrlBody h5UrlBody = ColdStartCacheManager.getInstance().getH5UrlBody();
        if (h5UrlBody != null) {
            return h5UrlBody;
        }
        return new H5UrlBody();
    }

    /** Other names the pages use for getH5UrlBody. */
    public static H5UrlBody getConfig(@NonNull Context context) {
        return getH5UrlBody(context);
    }

    public static H5UrlBody get(@NonNull Context context) {
        return getH5UrlBody(context);
    }

    public static H5UrlBody from(@NonNull Context context) {
        return getH5UrlBody(context);
    }
}
