/*
 * Keeps an in-memory map from video id to download status, seeded in the background from the
 * offline video table. It tells callers whether a video is already tracked and enforces a limit of
 * 100 tracked videos. A ConcurrentHashMap lets the background load and callers on other threads
 * use the map at the same time.
 */
package com.selvirel.video.qkdbase.download;

import android.text.TextUtils;

import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;
import com.selvirel.util.ListUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import selvirel.thread.QTThreadFactory;
import selvirel.thread.ThreadPriority;

public class CacheVideoDownloader {

    public static final int STATUS_ONE = 1;
    public static final int STATUS_TWO = 2;
    /**
     * The limit counts every tracked id whatever its status, so finished downloads also use up
     * room.
     */
    private final int maxCacheCount = 100;
    private ConcurrentHashMap<String, Integer> downloadStatusMap = new ConcurrentHashMap<>();

    public boolean isInQueue(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return false;
        }
        return downloadStatusMap.containsKey(videoId);
    }

    /**
     * Returns -1 both for an empty id and for an id that is not tracked.
     */
    public int getStatus(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return -1;
        }
        Integer status = downloadStatusMap.get(videoId);
        return status != null ? status : -1;
    }

    public void putStatus(String videoId, int status) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        downloadStatusMap.put(videoId, status);
    }

    /**
     * Behaves exactly like putStatus: both overwrite any existing value.
     */
    public void updateStatus(String videoId, int status) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        downloadStatusMap.put(videoId, status);
    }

    public void removeStatus(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        downloadStatusMap.remove(videoId);
    }

    public boolean isFull() {
        return downloadStatusMap.size() >= maxCacheCount;
    }

    public void removeStatuses(List<String> videoIds) {
        if (ListUtils.isEmpty(videoIds)) {
            return;
        }
        for (String videoId :videoIds) {
            downloadStatusMap.remove(videoId);
        }
    }

    public void loadFromDatabase() {
        // The load runs asynchronously, so getStatus can return -1 for a saved video until it
        // ends. Rows from the database overwrite statuses already in the map.
        QTThreadFactory.getExecutor(ThreadPriority.IMMEDIATE).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<OfflineVideoEntity> downloadedVideoList = QkdDBApi.getOfflineVideoRepository().queryAll();
                    if (!ListUtils.isEmpty(downloadedVideoList)) {
                        for (OfflineVideoEntity entity : downloadedVideoList) {
                            if (entity != null) {
                                downloadStatusMap.put(entity.getVideoId(), entity.getStatus());
                            }
                        }
                    }
                } catch (Exception e) {
                    // A null id or status makes ConcurrentHashMap.put throw, and that ends the
                    // load at that row; the exception is only printed.
                    e.printStackTrace();
                }
            }
        });
    }
}
