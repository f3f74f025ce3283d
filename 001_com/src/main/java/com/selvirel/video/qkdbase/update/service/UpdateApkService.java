/*
 * onStartCommand reads the extras and either ignores the start or hands it to download, which runs
 * one FiDu download at a time. The static downloading flag is shared with isDownloading callers;
 * it is true from just before the download begins until its success or failure callback. The
 * callbacks update the notification, check the md5, install on a match and stop the service for
 * that start id.
 */
package com.selvirel.video.qkdbase.update.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.selvirel.fidu.FiDu;
import com.selvirel.fidu.FiDuCallback;
import com.selvirel.sdk.util.CryptoUtil;
import com.selvirel.video.qkdbase.update.notification.UpdateNotification;
import com.selvirel.video.qkdbase.update.util.UpdateUtil;

import java.io.File;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an APK in the background (extras "url", "md5", optional "download_path") with a
 * progress notification; the retry button of the notification starts it again. When the file is
 * complete and its md5 matches (if given) the installer is opened.
 */
public class UpdateApkService extends Service {

    /**
     * Static and volatile so other classes can read it through isDownloading without holding an
     * instance.
     */
    private static volatile boolean downloading;
    /**
     * Created on the first download and reused for later ones in the same service instance.
     */
    private UpdateNotification notification;

    public static boolean isDownloading() {
        return downloading;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent == null ? null : intent.getStringExtra("url");
        // An empty URL or a download already running ends this start; a second start during a
        // download is dropped without touching the running one.
        if (TextUtils.isEmpty(url) || downloading) {
            // The service is stopped only when idle, so an ignored start never stops the service
            // while a download runs.
            if (!downloading) {
                stopSelf(startId);
            }
            return START_NOT_STICKY;
        }
        String md5 = intent.getStringExtra("md5");
        String path = intent.getStringExtra("download_path");
        if (TextUtils.isEmpty(path)) {
            // Without an explicit path the APK goes to temp.apk in the update directory, so each
            // such download replaces the last.
            path = UpdateUtil.getUpdateDirOrDefault(this) + "temp.apk";
        }
        download(url, md5, path, startId);
        return START_NOT_STICKY;
    }

    private void download(String url, String md5, String path, int startId) {
        File file = new File(path);
        if (file.getParentFile() != null && UpdateUtil.ensureDirectory(file.getParent())) {
            UpdateUtil.log("update service: directory not writable " + path);
            stopSelf(startId);
            return;
        }
        // Any old file at the target is removed first, so the finished file holds only this
        // download.
        UpdateUtil.deleteFile(path);
        downloading = true;
        if (notification == null) {
            notification = new UpdateNotification(getPackageName());
        }
        notification.start(url, md5);
        FiDu.getInstance().download(url, path, new FiDuCallback() {
            @Override
            public void onSuccess(Response response) {
                downloading = false;
                // With no md5 any finished file is installed; with one, the file's computed MD5
                // must equal it exactly (letter case included), or the file is deleted and retry
                // is offered.
                if (!TextUtils.isEmpty(md5) && !TextUtils.equals(md5, CryptoUtil.MD5.getFileMD5(file))) {
                    UpdateUtil.deleteFile(path);
                    notification.showRetry(UpdateNotification.STATUS_RETRY, "Download failed, tap to retry");
                } else {
                    notification.updateProgress(100);
                    notification.dismiss();
                    UpdateUtil.installApk(file);
                }
                // Each outcome stops the service for the start id that began this download.
                stopSelf(startId);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // The flag is cleared first so that tapping retry can start a new download.
                downloading = false;
                UpdateUtil.deleteFile(path);
                notification.showRetry(UpdateNotification.STATUS_RETRY, "Download failed, tap to retry");
                stopSelf(startId);
            }

            @Override
            public void onProgress(int progress) {
                notification.updateProgress(progress);
            }
        });
    }
}
