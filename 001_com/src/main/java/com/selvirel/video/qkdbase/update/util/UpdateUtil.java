/*
 * Static helpers for the app-update download: a pre-check of the server's version answer, file and
 * folder housekeeping for the download path, and launching the system installer on the finished
 * APK. Folder paths come from getUpdateDirOrDefault or getUpdateDir, and each ends in a separator
 * so a file name can be appended. ensureDirectory and isPathUnusable return true for a folder that
 * can't be used.
 */
package com.selvirel.video.qkdbase.update.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.selvirel.sdk.config.model.VersionCheckBody;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SDUtil;
import com.selvirel.video.qkdbase.update.provider.UpdateApkProvider;

import java.io.File;

import okhttp3.HttpUrl;

/**
 * 更新应用APK工具类
 */

public class UpdateUtil {

    public static void log(String message) {
        Log.d("QkdAppUpdate", message);
    }

    public static int checkDownloadCondition(VersionCheckBody body) {
        if (body == null || body.getVersion() <= 0 || TextUtils.isEmpty(body.getUrl())) {
            return -1;
        }
        if (HttpUrl.parse(body.getUrl()) == null) {
            return -2;
        }
        if (!SDUtil.isSdCardMounted()) {
            return -3;
        }
        if (SDUtil.getAvailableSizeMb() < 50) {
            UpdateUtil.log("em_gift not enough space to download gift resource size:" + SDUtil.getAvailableSizeMb());
            return -4;
        }
        return 0;
    }


    /**
     * 安装APK
     */
    public static void installApk(@NonNull File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(intent.CATEGORY_DEFAULT);
        // NEW_TASK is needed because the installer is started from an application-wide context
        // rather than an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From N on, file URIs can't be passed to other apps, so the APK goes out through
        // UpdateApkProvider with a read grant. The "<package>.updateApkProvider" authority has to
        // match the one the provider is registered under.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri data = UpdateApkProvider.getUriForFile(ContextUtil.getContext(), ContextUtil.getContext().getPackageName() + ".updateApkProvider", file);
            intent.setDataAndType(data, "application/vnd.android.package-archive");
        } else {
            if (file.getParentFile() != null) {
                String p = file.getParentFile().getPath();
                if (!TextUtils.isEmpty(p)) {
                    // Before N, the installer reads the path directly, so the parent folder is
                    // made readable with chmod -R 755; the process is started but not waited on.
                    String[] commend = {"chmod", "-R", "755", p};
                    ProcessBuilder builder = new ProcessBuilder(commend);
                    try {
                        builder.start();
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                }
            }
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        ContextUtil.getContext().startActivity(intent);
    }

    /**
     * Returns false when the folder exists or was just created, and true when mkdirs fails or the
     * name is empty.
     */
    public static boolean ensureDirectory(String directory) {
        if (TextUtils.isEmpty(directory)) {
            return true;
        }
        File file = new File(directory);
        if (!file.exists()) {
            return !file.mkdirs();
        }
        return false;
    }

    /**
     * 删除文件
     *
     * @param path 文件路径，可以是文件也可以是目录
     * @return 操作是否成功
     */
    public static boolean deleteFile(String path) {
        // Returns false both when nothing exists at the path and when delete fails; File.delete
        // removes a directory only when it is empty.
        boolean flag = false;
        if (!TextUtils.isEmpty(path)) {
            File fileRef = new File(path);
            if (fileRef.exists()) {
                flag = fileRef.delete();
            }
        }
        return flag;
    }

    /**
     * The source must be an existing, readable regular file. Missing parent folders are created,
     * an existing target is deleted first, and renameTo reports failure as false, for example
     * across storage volumes.
     */
    public static boolean moveFile(String source, String target) {
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(target)) {
            return false;
        }
        File sourceFile = new File(source);
        File targetFile = new File(target);
        if (!sourceFile.exists()) {
            return false;
        }
        if (!sourceFile.isFile()) {
            return false;
        }
        if (!sourceFile.canRead()) {
            return false;
        }
        if (!targetFile.getParentFile().exists()) {
            targetFile.getParentFile().mkdirs();
        }
        if (targetFile.exists()) {
            targetFile.delete();
        }
        return sourceFile.renameTo(targetFile);
    }

    public static boolean renameFile(String source, String target) {
        return moveFile(source, target);
    }

    /** Download folders: app storage on external media, or the app's internal files. */
    public static String getExternalDownloadDir(Context context) {
        // Falls back to the relative path "qkd/update/" when external app storage is unavailable.
        return getUpdateDirOrDefault(context);
    }

    /**
     * Returns null when context is null.
     */
    public static String getInternalDownloadDir(Context context) {
        return getUpdateDir(context);
    }

    public static String getUpdateDir(Context context) {
        String updateDir = null;
        if (context != null) {
            // Gives "<filesDir>/update/" with a trailing separator; the folder itself isn't
            // created here.
            File absolutePath = new File(context.getFilesDir(), "update");
            updateDir = absolutePath.getAbsolutePath() + File.separator;
        }
        return updateDir;
    }

    public static String getUpdateDirOrDefault(Context context) {
        String updateDir = null;
        if (context != null) {
            // getExternalFilesDir returns null when shared storage is unavailable, which sends
            // this to the fallback.
            File file = context.getExternalFilesDir("update");
            if (file != null) {
                updateDir = file.getAbsolutePath() + File.separator;
            }
        }
        if (TextUtils.isEmpty(updateDir)) {
            updateDir = "qkd/update/";
        }
        return updateDir;
    }

    /** True when the file's folder is missing and cannot be created. */
    public static boolean isPathUnusable(String path) {
        // A bare file name has a null parent, which ensureDirectory treats as unusable, so it also
        // gives true.
        return TextUtils.isEmpty(path) || ensureDirectory(new File(path).getParent());
    }

    /** Removes an old file at the path so a download starts fresh. */
    public static void prepareFile(String path) {
        // The delete result is ignored, so a file that can't be removed goes unreported.
        deleteFile(path);
    }
}
