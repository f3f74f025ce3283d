/*
 * Downloads an offline web package, unpacks it into the cache directory and loads its JSON list of
 * cache entries into a static map keyed by each entry's key. When the download completes, the
 * listener runs validate, unzip and parse in that order, and each step runs only if the previous
 * one returned true. loadCacheItemsFromFile fills the same map from a config file that is already
 * on disk, without downloading. All paths come from the HttpCacheDefine singleton. The static
 * helpers at the end walk a directory tree and sum the sizes of selected files.
 */
package com.norvarel.framework.web.offline;

import android.text.TextUtils;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.reflect.TypeToken;
import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.ZipUtil;
import com.norvarel.framework.web.cache.model.HttpCacheDefine;
import com.norvarel.framework.web.cache.model.HttpCacheItem;
import com.norvarel.framework.web.offline.model.QKFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HPackageManager {
    private HttpCacheDefine cacheDefine = HttpCacheDefine.getInstance();
    /**
     * Static, so entries loaded through any instance are shared by all of them; put replaces an
     * earlier entry with the same key, and nothing ever clears the map.
     */
    private static Map<String, HttpCacheItem> itemCache = new HashMap<String, HttpCacheItem>();
    private InputStream zipStream;

    public void downloadPackage() {
        downloadPackage("");
    }

    public void downloadPackage(String url) {
        // unzipPackage later opens getPackageFilePath, so that path has to name the file written
        // here for the unzip step to find it.
        PRDownloader.download(url, cacheDefine.getDownloadDir(), cacheDefine.getPackageFileName(""))
                .build().start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                Logger.d("h5 offline package has download!");
                // Each step returns early on false, so the config is parsed only after the package
                // was unpacked and copied into the cache directory.
                if (!isPackageValid()) {
                    return;
                }
                if (!unzipPackage()) {
                    return;
                }
                if (!parseCacheItems()) {
                    return;
                }

            }

            @Override
            public void onError(com.downloader.Error error) {
                // Errors are only logged; the map keeps whatever it held before.
                Logger.d(error.toString());
            }
        });
    }

    /**
     * Unpacks into a temp directory first, copies into the cache directory only when the unzip
     * reported success, then calls deleteDir on the temp directory whether or not the copy
     * succeeded; any exception makes the result false.
     */
    private boolean unzipPackage() {
        boolean result = true;
        try {
            zipStream = new FileInputStream(new File(cacheDefine.getPackageFilePath()));
            File dir = new File(cacheDefine.getUnzipTempDir());
            if (!dir.exists()) {
                // mkdirs also creates missing parent directories, so the unzip target exists
                // before extraction starts.
                dir.mkdirs();
            }
            result = ZipUtil.UnZipFile(zipStream, cacheDefine.getUnzipTempDir());
            if (result) {
                result = FileUtil.copyDir(cacheDefine.getUnzipTempDir(), cacheDefine.getCacheDir());
            }
            FileUtil.deleteDir(cacheDefine.getUnzipTempDir(), false);
        } catch (Exception e) {
            result = false;
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    /**
     * Returns false when the config file is missing, when parsing yields null or when anything
     * throws; an empty list still counts as success and adds nothing.
     */
    private boolean parseCacheItems() {
        boolean result = true;
        try {
            String filePath = cacheDefine.getConfigFilePath();
            if (!FileUtil.checkFileExist(filePath)) {
                result = false;
            } else {
                String json = FileUtil.readFileByLines(filePath);
                // The TypeToken subclass keeps the generic List<HttpCacheItem> type at runtime, so
                // Gson-style parsing builds HttpCacheItem objects and not plain maps.
                java.lang.reflect.Type type = new TypeToken<List<HttpCacheItem>>() {
                }.getType();
                List items = (List<HttpCacheItem>) JSONUtils.toObj(json, type);
                if (items == null) {
                    Logger.d("h5 offline package is valid.");
                    result = false;
                } else {
                    for (HttpCacheItem item : (List<HttpCacheItem>) items) {
                        itemCache.put(item.key, item);
                    }
                }
            }

        } catch (Exception e) {
            result = false;
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    public boolean isPackageValid() {

        return true;
    }

    /**
     * Uses the same parsing as parseCacheItems, but it returns quietly on a missing file, empty
     * text or a null result, and it has no try/catch, so read or parse exceptions reach the
     * caller.
     */
    public void loadCacheItemsFromFile() {
        File file = new File(cacheDefine.getConfigFilePath());
        if (!file.exists()) {
            return;
        }
        String json = FileUtil.readFileByLines(cacheDefine.getConfigFilePath());
        if (TextUtils.isEmpty(json)) {
            return;
        }
        Type type = new TypeToken<List<HttpCacheItem>>() {
        }.getType();
        List items = (List<HttpCacheItem>) JSONUtils.toObj(json, type);
        if (items == null) {
            return;
        }
        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            HttpCacheItem item = (HttpCacheItem) iterator.next();
            itemCache.put(item.key, item);
        }
    }

    /**
     * @description 将file目录及其子目录下的文件收集到列表中.
     * @param total 收集到的文件列表
     */
    private static void collectFiles(File file, List<QKFile> total) {
        // A null or non-directory argument leaves the list unchanged; subdirectories are walked
        // depth-first and files are appended in listing order.
        if (file == null || !file.isDirectory()) {
            return;
        }
        for (File f : file.listFiles()) {
            if (f.isFile()) {
                long size = f.length();
                QKFile fileItem = new QKFile();
                fileItem.file = f;
                fileItem.size = size;
                total.add(fileItem);
            } else if (f.isDirectory()) {
                collectFiles(f, total);
            }
        }
    }

    /**
     * @description 收集文件夹下的文件，并计算其中被选中文件的大小.
     * @return 被选中文件的大小
     */
    public static long calculateSize(File file, List<QKFile> total) {
        // Appends to the caller's list without clearing it, so entries already in the list are
        // summed too, and only entries marked selected count.
        collectFiles(file, total);
        return sumFileSizes(total);
    }

    /**
     * @description 计算列表中被选中文件的大小.
     * @return 被选中文件的大小
     */
    public static long sumFileSizes(List<QKFile> files) {
        // Example: sizes 100 (selected), 200 (not selected) and 50 (selected) give 150; a null
        // list gives 0.
        long total = 0;
        if (files == null) {
            return total;
        }
        for (QKFile f : files) {
            if (f.selected) {
                total += f.size;
            }
        }
        return total;
    }

    public static double getFileSize(QKFile f) {
        // The long size widens to double; unselected files count as 0.
        return f.selected ? f.size : 0;
    }
}
