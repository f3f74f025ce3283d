/*
 * A singleton that coordinates offline video downloads. addDownload checks the status map in
 * CacheVideoDownloader, saves the entity as waiting, records its status and queues it in
 * SingleVideoDownloader. The downloader reports back through the OnDownloadListener callbacks.
 * Each callback updates the entity and the database, notifies registered OnDownLoadListener
 * objects or shows a toast when there are none, posts a DownloadEvent on EventBus, and advances
 * the queue. Statuses reflect the database only after init has started the cache load.
 */
package com.selvirel.video.qkdbase.download;

import android.text.TextUtils;

import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.config.DownloadEvent;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import statistic.report.ReportUtil;

public class VideoDownloadManger implements VideoDownloader.OnDownloadListener {

    public static final String TAG = "VideoDownload";

    private static VideoDownloadManger instance;

    public static VideoDownloadManger getInstance() {
        if (instance == null) {
            synchronized (VideoDownloadManger.class) {
                if (instance == null) {
                    instance = new VideoDownloadManger();
                }
            }
        }
        return instance;
    }

    /**
     * Ensures loadFromDatabase is started once, however often init is called.
     */
    private boolean initialized = false;

    /**
     * Set by addDownload and cleared only by resetDownloading. It does not track a running
     * transfer; isDownloadRunning asks the downloader instead.
     */
    private boolean downloading = false;

    List<OnDownLoadListener> listeners = new ArrayList<>();

    SingleVideoDownloader singleDownloader = new SingleVideoDownloader(this);
    CacheVideoDownloader cacheDownloader = new CacheVideoDownloader();

    public synchronized void init() {
        if (initialized) {
            return;
        }
        cacheDownloader.loadFromDatabase();
        initialized = true;
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Always returns false, the value just stored.
     */
    public boolean resetDownloading() {
        downloading = false;
        return downloading;
    }

    public List<OfflineVideoEntity> getDownloadQueue() {
        return singleDownloader.getQueue();
    }

    public interface OnDownLoadListener {
        void onDownloadError(OfflineVideoEntity entity, String msg);

        void onProgress(OfflineVideoEntity entity, int progress);

        void onDownloadStart(OfflineVideoEntity entity);

        void onDownloadSuccess(OfflineVideoEntity entity);

        void onDownloadCancel(OfflineVideoEntity entity);
    }

    public void addListener(OnDownLoadListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(OnDownLoadListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    public boolean isDownloadRunning() {
        return singleDownloader.isDownloading();
    }

    public int getCacheStatus(OfflineVideoEntity entity) {
        if (entity == null) {
            return -1;
        }
        return cacheDownloader.getStatus(entity.getVideoId());
    }

    public void clearDownloadQueue() {
        singleDownloader.clearQueue();
    }

    public void restoreQueue(List<OfflineVideoEntity> queue) {
        singleDownloader.restoreQueue(queue);
    }

    public void removeDownloads(List<String> ids) {
        if (ListUtils.isEmpty(ids)) {
            return;
        }
        singleDownloader.removeByIds(ids);
        cacheDownloader.removeStatuses(ids);
    }

    /**
     * A tracked status above 0 rejects the request. 4 is the value onDownloadSuccess stores, so
     * that case gets the already-downloaded toast, and other positive values get the
     * already-queued one. -1 for an unknown id, and 0, both proceed.
     */
    public void addDownload(OfflineVideoEntity entity) {
        if (cacheDownloader.isFull()) {
            ToastUtil.showToast("视频缓存数量太多了");
        } else {
            int cacheStatus = cacheDownloader.getStatus(entity.getVideoId());
            if (cacheStatus > 0) {
                if (cacheStatus == 4) {
                    ToastUtil.showToast("视频已经下载，在我的-离线缓存内可查看");
                } else {
                    ToastUtil.showToast("视频已经在下载队列了");
                }
            } else {
                downloading = true;
                entity.statusWait();
                // The file path holds the current time in milliseconds until onDownloadSuccess
                // replaces it with the path it receives.
                entity.setFilePath(String.valueOf(System.currentTimeMillis()));
                // The waiting row is saved and the status recorded before queuing, so a repeat
                // addDownload is rejected even while the video is still waiting.
                QkdDBApi.getOfflineVideoRepository().saveOrUpdate(entity);
                cacheDownloader.putStatus(entity.getVideoId(), entity.getStatus());
                singleDownloader.addDownload(entity);
            }
        }
    }

    public void cancelDownload(OfflineVideoEntity entity) {
        // Records the entity's current status, then passes the entity to the single downloader's
        // addDownload.
        cacheDownloader.updateStatus(entity.getVideoId(), entity.getStatus());
        singleDownloader.addDownload(entity);
    }

    /**
     * For the video currently downloading, the entity is saved and cancelled through the
     * downloader. For any other video, only the registered listeners are told of the cancel.
     */
    public void onDownloadStopped(OfflineVideoEntity entity) {
        if (singleDownloader.isSameVideo(entity)) {
            QkdDBApi.getOfflineVideoRepository().saveOrUpdate(entity);
            singleDownloader.cancelDownload(entity);
        } else {
            if (ListUtils.isEmpty(listeners)) {
                return;
            }
            for (OnDownLoadListener listener : listeners) {
                if (listener != null) {
                    listener.onDownloadCancel(entity);
                }
            }
        }
    }

    @Override
    public void onDownloadStart(OfflineVideoEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getVideoId())) {
            return;
        }
        if (!ListUtils.isEmpty(listeners)) {
            for (OnDownLoadListener listener : listeners) {
                if (listener != null) {
                    listener.onDownloadStart(entity);
                }
            }
        } else {
            ToastUtil.showToast("开始缓存视频");
        }
        // The status changes to downloading after listeners are notified, so they see the entity's
        // earlier status.
        entity.statusDownloading();
        QkdDBApi.getOfflineVideoRepository().saveOrUpdate(entity);
        EventBus.getDefault().post(new DownloadEvent(1).setVideoId(entity.getVideoId()));
    }

    @Override
    public void onProgress(OfflineVideoEntity entity, int progress) {
        if (entity == null || TextUtils.isEmpty(entity.getVideoId())) {
            return;
        }
        // The current size is derived from the percentage: a total of 200 at 35 percent gives 200
        // * 35 / 100.0 = 70.0.
        double currentSize = entity.getTotalSize() * progress / 100.0;
        entity.setCurrentSize(currentSize);
        if (ListUtils.isEmpty(listeners)) {
            return;
        }
        for (OnDownLoadListener listener : listeners) {
            if (listener != null) {
                listener.onProgress(entity, progress);
            }
        }
    }

    @Override
    public void onDownloadSuccess(OfflineVideoEntity entity, String filePath) {
        if (entity != null && !TextUtils.isEmpty(entity.getVideoId())) {
            // With an empty path the database row is not updated, but the success is still
            // reported and counted.
            if (!TextUtils.isEmpty(filePath)) {
                entity.setFilePath(filePath);
                entity.setDate(System.currentTimeMillis());
                QkdDBApi.getOfflineVideoRepository().saveOrUpdate(entity);
            }
            if (!ListUtils.isEmpty(listeners)) {
                for (OnDownLoadListener listener : listeners) {
                    if (listener != null) {
                        listener.onDownloadSuccess(entity);
                    }
                }
            } else {
                ToastUtil.showToast("视频下载成功，在我的-离线缓存内可查看");
            }
            ReportInfo reportInfo = new ReportInfo();
            reportInfo.setVideoId(entity.getVideoId()).setType(entity.isSmallVideo() ? "2" : "1")
                    .setFrom(entity.getFrom()).setAction("2");
            ReportUtil.reportEvent223(reportInfo);
            EventBus.getDefault().post(new DownloadEvent(3).setVideoId(entity.getVideoId()).isSuccess(true));
            // Marking the status 4 makes a later addDownload for this id show the
            // already-downloaded toast.
            cacheDownloader.updateStatus(entity.getVideoId(), 4);
        }
        // Runs even for a null entity, so the next queued video still starts.
        singleDownloader.removeFromQueue(entity);
    }

    @Override
    public void onDownloadError(OfflineVideoEntity entity, String msg) {
        if (entity != null && !TextUtils.isEmpty(entity.getVideoId())) {
            if (!ListUtils.isEmpty(listeners)) {
                for (OnDownLoadListener listener : listeners) {
                    if (listener != null) {
                        listener.onDownloadError(entity, msg);
                    }
                }
            } else {
                ToastUtil.showToast(TextUtils.isEmpty(msg) ? "视频下载失败了" : msg);
            }
            EventBus.getDefault().post(new DownloadEvent(3).setVideoId(entity.getVideoId()).isSuccess(false));
            // The id is dropped from the status map so the video can be added again.
            cacheDownloader.removeStatuses(Collections.singletonList(entity.getVideoId()));
        }
        singleDownloader.removeFromQueue(entity);
    }

    @Override
    public void onDownloadCancel(OfflineVideoEntity entity, boolean notifyUIThread) {
        if (entity != null && !TextUtils.isEmpty(entity.getVideoId())) {
            if (!ListUtils.isEmpty(listeners)) {
                for (OnDownLoadListener listener : listeners) {
                    if (listener != null) {
                        listener.onDownloadCancel(entity);
                    }
                }
            }
            EventBus.getDefault().post(new DownloadEvent(5).setVideoId(entity.getVideoId()));
        }
        // The queue moves on after a cancel only when notifyUIThread is true.
        if (notifyUIThread) {
            singleDownloader.removeFromQueue(entity);
        }
    }
}
