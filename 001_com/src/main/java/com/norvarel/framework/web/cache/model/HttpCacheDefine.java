/*
 * Names every path of the H5 cache tree under one root and creates directories when they are asked
 * for. The singleton's only work is to recompute the root when it is first built.
 */
package com.norvarel.framework.web.cache.model;

import com.norvarel.framework.core.common.App;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Where the H5 caches live: under the app's cache dir, in "h5cache". */
public class HttpCacheDefine {
    /** Path suffixes served from the dynamic cache. */
    public static final Set<String> cacheSuffixes = new HashSet<>(Arrays.asList("js", "css", "png", "jpg", "jpeg", "gif", "webp", "html"));
    private static HttpCacheDefine instance;
    /**
     * Computed at class load and again in the constructor, so a root taken from the temp dir
     * before App was ready is replaced once getInstance runs.
     */
    public static String rootPath = root();

    private static String root() {
        // Falls back to the JVM temp directory when App.get() is still null.
        return (App.get() == null ? System.getProperty("java.io.tmpdir") : App.get().getCacheDir().getAbsolutePath())
                + File.separator + "h5cache";
    }

    private HttpCacheDefine() {
        rootPath = root();
    }

    public static synchronized HttpCacheDefine getInstance() {
        if (instance == null) {
            instance = new HttpCacheDefine();
        }
        return instance;
    }

    private String dir(String name) {
        File d = new File(rootPath, name);
        // The mkdirs result is ignored, so every directory getter creates its directory as a side
        // effect of being asked.
        d.mkdirs();
        return d.getAbsolutePath();
    }

    public String getDownloadDir() {
        return dir("download");
    }

    public String getPackageFileName(String version) {
        // Version 2 gives offline2.zip, and a null version gives offline.zip.
        return "offline" + (version == null ? "" : version) + ".zip";
    }

    public String getPackageFilePath() {
        return getDownloadDir() + File.separator + getPackageFileName("");
    }

    public String getUnzipTempDir() {
        return dir("unzip_tmp");
    }

    /** The unpacked offline package. */
    public String getCacheDir() {
        return dir("offline");
    }

    public String getConfigFilePath() {
        return getCacheDir() + File.separator + "config.json";
    }

    public String getOfflineCacheDir() {
        return getCacheDir();
    }

    public String getOfflineIndexPath() {
        // Both index files sit directly in the root, beside the cache directories rather than
        // inside them.
        return rootPath + File.separator + "offline_index.json";
    }

    public String getDynamicCacheDir() {
        return dir("dynamic");
    }

    public String getDynamicIndexPath() {
        return rootPath + File.separator + "dynamic_index.json";
    }
}
