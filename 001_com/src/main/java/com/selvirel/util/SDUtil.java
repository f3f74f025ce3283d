/*
 * Builds named folders under one storage root chosen per call and creates each folder on first
 * request. If external storage is mounted or unmounted between calls, the same name can resolve to
 * a different place.
 */
package com.selvirel.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Storage places of the app: its external files folder when mounted, else its internal one.
 */
public class SDUtil {

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free space of the external storage in MB (0 when not mounted).
     */
    public static long getAvailableSizeMb() {
        if (!isSdCardMounted()) {
            return 0;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Integer division truncates, so 1.9 MB free reads as 1.
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    public static String getStoragePath(Context context) {
        // getExternalFilesDir can return null even when storage is mounted, and then the internal
        // folder is used as well.
        File dir = isSdCardMounted() ? context.getExternalFilesDir(null) : null;
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    private static String dir(Context context, String name) {
        File dir = new File(getStoragePath(context), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getSpeechDir(Context context) {
        return dir(context, "speech");
    }

    public static String getShareDir(Context context) {
        return dir(context, "share");
    }

    public static String getLogDir(Context context) {
        return dir(context, "log");
    }

    public static String getSlogDir(Context context) {
        return getLogDir(context);
    }

    public static String getDatabaseDir(Context context) {
        // Only the parent of the database path for a dummy name is used, and no file is created.
        return context.getDatabasePath("x").getParentFile().getAbsolutePath();
    }

    public static String getDcimDir() {
        // This is the shared DCIM folder, not the app's own folder, so the mounted check does not
        // choose it.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    }
}
