package com.elvenor.advlib.__remote__.framework.Ch4omeFw.preload;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.ICliUtils;

import java.io.File;

/**
 * Landing pages and their files kept on the device (cache folder "adv_web_preload", one file per
 * URL by its MD5). Pages of ads with feature "preload" open from there when present.
 */
public class WebPreloadManager {
    public static final String FEATURE_PRELOAD = "preload";
    private static final WebPreloadManager INSTANCE = new WebPreloadManager();

    public static WebPreloadManager getInstance() {
        return INSTANCE;
    }

    private static File dir() {
        Context context = ICliUtils.ContextUtil.getAppContext();
        // This is null before the app context is known, which makes every lookup miss.
        return context == null ? null : new File(context.getCacheDir(), "adv_web_preload");
    }

    /** The kept copy of the URL, or null. */
    public File getDownloadedFile(String url) {
        File dir = dir();
        if (dir == null || TextUtils.isEmpty(url)) return null;
        // getBytes uses the platform's default charset.
        byte[] bytes = url.getBytes();
        File file = new File(dir, ICliUtils.byteMD5(bytes, 0, bytes.length));
        // isFile rules out a directory that has the hashed name.
        return file.isFile() ? file : null;
    }

    /** A file:// URL of the kept page when the ad asks for preloaded pages; else null. */
    public String getCacheUrlByExtra(String url, String features) {
        // This is a substring test: any features string containing "preload", such as "x,preload",
        // qualifies.
        if (features == null || !features.contains(FEATURE_PRELOAD)) return null;
        File file = getDownloadedFile(url);
        return file == null ? null : Uri.fromFile(file).toString();
    }
}
