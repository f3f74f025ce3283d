/*
 * Runs downloads one at a time in the order they were queued, on top of VideoDownloader. The queue
 * list holds the entities in order, and queuedIds acts as a set of their ids to block duplicates,
 * so the two must be changed together. The head of the queue is started when nothing is
 * downloading, after each finish or failure through removeFromQueue, and on restoreQueue.
 */
package com.selvirel.video.qkdbase.download;

import android.text.TextUtils;

import com.selvirel.sdk.video.model.db.OfflineVideoEntity;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ListUtils;
import com.weiqi.slog.SLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SingleVideoDownloader extends VideoDownloader {

    private List<OfflineVideoEntity> queue = new ArrayList<>();
    /**
     * Values are always null; only the keys are used, as a set of queued ids.
     */
    private Map<String, Object> queuedIds = new HashMap<>();

    public SingleVideoDownloader(OnDownloadListener listener) {
        super(listener);
    }

    /**
     * A duplicate id is not queued again, but it is still started if the downloader is idle. The
     * waiting toast appears only for a newly queued entity while another download runs.
     */
    public synchronized void addDownload(OfflineVideoEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getVideoId())) {
            return;
        }
        boolean isNeedAdd = false;
        if (!queuedIds.containsKey(entity.getVideoId())) {
            queuedIds.put(entity.getVideoId(), null);
            queue.add(entity);
            isNeedAdd = true;
        }
        if (!isDownloading()) {
            startDownload(entity);
        } else if (isNeedAdd) {
            SLog.d(VideoDownloadManger.TAG, "video is addQueue title:" + entity.getTitle() + " status:" + entity.getStatus() + " videoId:" + entity.getVideoId());
            ToastUtil.showToast("视频已经添加到等待队列");
        }
    }

    /**
     * Called after a download ends. It removes the entity, matched through its equals method, and
     * starts whatever is now at the head.
     */
    public synchronized void removeFromQueue(OfflineVideoEntity entity) {
        if (entity != null) {
            queuedIds.remove(entity.getVideoId());
            queue.remove(entity);
        }
        if (queue.size() > 0) {
            startDownload(queue.get(0));
        }
    }

    /**
     * Returns the live list itself, so callers see later changes and can alter the queue.
     */
    public List<OfflineVideoEntity> getQueue() {
        return queue;
    }

    /**
     * Only drops queue entries; a download already running for one of these ids is not stopped
     * here.
     */
    public void removeByIds(List<String> ids) {
        if (ListUtils.isEmpty(ids)) {
            return;
        }
        for (String videoId : ids) {
            queuedIds.remove(videoId);
            // the queue holds entities, so match them by video id
            Iterator<OfflineVideoEntity> iterator = queue.iterator();
            while (iterator.hasNext()) {
                OfflineVideoEntity queued = iterator.next();
                if (queued != null && TextUtils.equals(videoId, queued.getVideoId())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Removes the first queued entity with the same video id from both structures, then hands the
     * entity to the base class cancel.
     */
    @Override
    void cancelDownload(OfflineVideoEntity entity) {
        if (entity != null && !TextUtils.isEmpty(entity.getVideoId())) {
            OfflineVideoEntity waitEntity = null;
            for (OfflineVideoEntity videoEntity : queue) {
                if (TextUtils.equals(entity.getVideoId(), videoEntity.getVideoId())) {
                    waitEntity = videoEntity;
                    break;
                }
            }
            if (waitEntity != null && !TextUtils.isEmpty(waitEntity.getVideoId())) {
                queue.remove(waitEntity);
                queuedIds.remove(waitEntity.getVideoId());
            }
        }
        super.cancelDownload(entity);
    }

    /**
     * Empties both structures before stopping the base download, so nothing is left to start
     * afterwards.
     */
    void clearQueue() {
        queue.clear();
        queuedIds.clear();
        super.stopDownload();
    }

    /**
     * Ignored for an empty list or while a download runs. Otherwise the queue is replaced
     * wholesale and its head is started.
     */
    void restoreQueue(List<OfflineVideoEntity> entities) {
        if (ListUtils.isEmpty(entities)) {
            return;
        }
        if (isDownloading()) {
            return;
        }
        queue.clear();
        queuedIds.clear();
        queue.addAll(entities);
        for (OfflineVideoEntity entity : entities) {
            queuedIds.put(entity.getVideoId(), null);
        }
        if (queue.size() > 0) {
            startDownload(queue.get(0));
        }
    }
}
