/*
 * Downloads one offline video at a time into a file under the app's external files directory and
 * reports each stage to one listener. startDownload checks the entity and free storage, prepares
 * the target file, marks the entity as downloading and hands the URL to FiDu. The FiDu callback
 * routes failure into notifyError and success into notifySuccess. The fields downloading,
 * currentEntity and downloadCall are shared state, and every end path (success, error, cancel or
 * stop) clears them so the next startDownload can proceed.
 */
package com.selvirel.video.qkdbase.download;

import android.text.TextUtils;

import com.selvirel.fidu.FiDu;
import com.selvirel.fidu.FiDuCallback;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SDUtil;
import com.selvirel.video.qkdbase.update.util.UpdateUtil;
import com.weiqi.slog.SLog;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 离线视频下载器
 */
public class VideoDownloader {

    private OnDownloadListener listener;
    /**
     * True from the moment startDownload accepts an entity until a success, error, cancel or stop
     * clears it; while it is set, further startDownload calls are only logged.
     */
    private boolean downloading;
    private Call downloadCall;
    private OfflineVideoEntity currentEntity;
    private String storageDir;

    public VideoDownloader(OnDownloadListener listener) {
        this.listener = listener;
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Compares video ids with TextUtils.equals, so two entities whose ids are both null count as
     * the same; returns false when no download is current.
     */
    public boolean isSameVideo(OfflineVideoEntity item) {
        return item != null && currentEntity != null
                && TextUtils.equals(item.getVideoId(), currentEntity.getVideoId());
    }

    /**
     * Clears state before cancelling, so a failure callback from the cancelled call finds
     * downloading false and reports no error; the listener gets the passed entity with byUser
     * true.
     */
    void cancelDownload(OfflineVideoEntity entity) {
        downloading = false;
        currentEntity = null;
        if (downloadCall != null && !downloadCall.isCanceled()) {
            downloadCall.cancel();
        }
        if (listener != null) {
            listener.onDownloadCancel(entity, true);
        }
    }

    void stopDownload() {
        // Notifies before clearing state, so the listener gets the current entity (null if none)
        // with byUser false and still sees isDownloading as true.
        if (listener != null) {
            listener.onDownloadCancel(currentEntity, false);
        }
        downloading = false;
        currentEntity = null;
        if (downloadCall != null && !downloadCall.isCanceled()) {
            downloadCall.cancel();
        }
    }

    void startDownload(final OfflineVideoEntity entity) {
        if (downloading) {
            SLog.d("VideoDownload", "video is downloading title:" + (entity != null ? entity.getTitle() : null)
                    + " url:" + (entity != null ? entity.getUrl() : null));
            return;
        }
        if (entity == null || TextUtils.isEmpty(entity.getUrl()) || TextUtils.isEmpty(entity.getTitle())) {
            SLog.e("VideoDownload", "video is invalid title:" + (entity != null ? entity.getTitle() : null)
                    + " url:" + (entity != null ? entity.getUrl() : null));
            notifyError(entity, "网络异常");
            return;
        }
        // State is claimed before the storage checks; each early return below goes through
        // notifyError, which releases it.
        downloading = true;
        currentEntity = entity;
        // Rejects when the card is not mounted or getAvailableSizeMb reports below 50.
        if (!SDUtil.isSdCardMounted() || SDUtil.getAvailableSizeMb() < 50) {
            SLog.e("VideoDownload", "not enough space to download title:" + entity.getTitle() + " url:" + entity.getUrl() + " size:" + SDUtil.getAvailableSizeMb());
            notifyError(entity, "SD卡空间不足");
            return;
        }
        final String filePath = buildFilePath(entity);
        if (UpdateUtil.isPathUnusable(filePath)) {
            SLog.e("VideoDownload", "read sdcard title:" + entity.getTitle() + " url:" + entity.getUrl() + " path:" + filePath);
            notifyError(entity, "SD卡读取失败");
            return;
        }
        UpdateUtil.prepareFile(filePath);
        SLog.d("VideoDownload", "start video downloadinfo title:" + entity.getTitle() + " url:" + entity.getUrl() + " path:" + filePath);
        entity.statusDownloading();
        if (listener != null) {
            listener.onDownloadStart(entity);
        }
        FiDuCallback callback = new FiDuCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                SLog.e("VideoDownload", "video download failed title:" + entity.getTitle() + " resource from:" + entity.getUrl() + " to:" + filePath + " msg:" + e.getMessage());
                // Ignores failures that arrive after a cancel or stop, or after another entity
                // became current, so a stale call cannot reset a newer download's state.
                if (!downloading || currentEntity != entity) {
                    return;
                }
                entity.statusIdel();
                notifyError(entity, "下载失败，请检查网络后重试");
            }

            @Override
            public void onProgress(int last) {
                if (listener != null && downloading) {
                    listener.onProgress(entity, last);
                }
            }

            @Override
            public void onSuccess(Response response) {
                SLog.d("VideoDownload", "video download succeed" + "title:" + entity.getTitle() + " resource from:" + entity.getUrl() + " to:" + filePath);
                entity.statusIdel();
                notifySuccess(entity, filePath);
            }
        };
        // The returned Call is kept so that cancelDownload and stopDownload can abort it.
        downloadCall = FiDu.getInstance().download(entity.getUrl(), filePath, callback);
    }

    private void notifySuccess(OfflineVideoEntity entity, String filePath) {
        downloading = false;
        currentEntity = null;
        downloadCall = null;
        if (listener != null) {
            listener.onDownloadSuccess(entity, filePath);
        }
    }

    private void notifyError(OfflineVideoEntity entity, String msg) {
        downloading = false;
        currentEntity = null;
        downloadCall = null;
        if (listener != null) {
            listener.onDownloadError(entity, msg);
        }
    }

    private String buildFilePath(OfflineVideoEntity entity) {
        // Resolved once and cached for later paths.
        if (TextUtils.isEmpty(storageDir)) {
            storageDir = getStorageDirectory();
        }
        // The entity's own filePath is appended as a relative name: directory /x/offline_video/
        // plus v1.mp4 gives /x/offline_video/v1.mp4. Without one, the current time in milliseconds
        // becomes the file name.
        if (entity != null && !TextUtils.isEmpty(entity.getFilePath())) {
            return storageDir + entity.getFilePath();
        }
        return storageDir + System.currentTimeMillis();
    }

    private static String getStorageDirectory() {
        if (ContextUtil.getContext() != null) {
            File file = ContextUtil.getContext().getExternalFilesDir("offline_video");
            if (file != null) {
                return file.getAbsolutePath() + File.separator;
            }
        }
        // Relative fallback used when there is no context or no external files directory.
        return "qkd/offline_video/";
    }

    public interface OnDownloadListener {
        void onDownloadStart(OfflineVideoEntity entity);
        void onProgress(OfflineVideoEntity entity, int progress);
        void onDownloadSuccess(OfflineVideoEntity entity, String filePath);
        void onDownloadError(OfflineVideoEntity entity, String msg);
        void onDownloadCancel(OfflineVideoEntity entity, boolean byUser);
    }
}
