/*
 * Buffers watch-history records in memory and writes them to the local database in batches on one
 * background thread. Callers add single models, ready entities or converted lists; an entry that
 * carries a real album id first deletes that album's stored rows and one queued entry for it, so
 * the newest record for the album wins. Every add runs under a shared lock and signals a condition
 * once ten or more entries are queued, and syncToDB signals it on demand. The worker thread,
 * started by the singleton's constructor, waits on that condition while the queue is empty, then
 * inserts the whole queue and clears it.
 */
package com.selvirel.video.qkdbase.util;

import android.text.TextUtils;
import android.util.Log;

import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.user.model.HistoryVideoModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.db.VideoHistoryEntity;
import com.selvirel.util.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class VideoHistoryManager {
    //保存VideoHistoryEntity的队列
    private List<VideoHistoryEntity> entries = Collections.synchronizedList(new ArrayList<VideoHistoryEntity>());
    //锁，跟condition一起使用控制线程暂停和恢复
    private Lock lock = new ReentrantLock();
    /**
     * The worker awaits this only when the queue is empty; it is signalled when the queue reaches
     * batchSize or by syncToDB.
     */
    private Condition condition = lock.newCondition();
    //批量操作数目
    private final int batchSize = 10;
    //运行状态
    private boolean running = true;

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialisation
     * makes that creation happen once across threads.
     */
    private static class VideoHistoryManagerHolder {
        private static final VideoHistoryManager INSTANCE = new VideoHistoryManager();
    }

    private VideoHistoryManager() {
        // Each instance starts its own consumer thread, so the singleton is what limits this to a
        // single worker.
        new HistoryWorkingThread().start();
    }

    public static VideoHistoryManager getInstance() {
        return VideoHistoryManagerHolder.INSTANCE;
    }

    /**
     * Wakes the worker so it writes whatever is queued, even below batchSize; the lock must be
     * held because Condition.signalAll throws IllegalMonitorStateException otherwise.
     */
    public void syncToDB() {
        try {
            lock.lock();
            if (condition != null) {
                condition.signalAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        Log.e("--show--", "syncToDB video history");
    }

    //添加播放历史
    public void saveHistory(VideoItemModel model) {
        addHistory(model);
    }

    public void saveHistoryEntity(VideoHistoryEntity entry) {
        addHistoryEntity(entry);
    }

    /**
     * Drops null models and models with an empty id. For an album id other than empty or "0",
     * stored rows of that album are deleted and one queued entry of it is removed before the new
     * entity is appended, so neither the database nor the queue keeps an older record of the same
     * album.
     */
    public void addHistory(VideoItemModel model) {
        try {
            lock.lock();
            if (model != null && !TextUtils.isEmpty(model.getId())) {

                if (!TextUtils.isEmpty(model.getAlbumId()) && !model.getAlbumId().equals("0")) {
                    QkdDBApi.getInstance().deleteHistoryByAlbumId(model.getAlbumId());   // 查重
                    removeSameAlbum(model);
                }

                entries.add(VideoHistoryEntity.generateFromModel(model));
                if (entries.size() >= batchSize) {
                    condition.signalAll();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        Log.e("--show--", "add video history");
    }

    /**
     * Removes only the first queued entry whose album id matches; breaking right after remove
     * keeps the cached size from being used on the shortened list. Queued entries with an empty or
     * "0" album id are never matched.
     */
    private void removeSameAlbum(VideoItemModel model) {
        if (ListUtils.isEmpty(entries)) {
            return;
        }
        int size = entries.size();
        for (int i = 0; i < size; i++) {
            VideoHistoryEntity entity = entries.get(i);
            if (!TextUtils.isEmpty(entity.getAlbumId()) && !entity.getAlbumId().equals("0")) {
                if (TextUtils.equals(model.getAlbumId(), entity.getAlbumId())) {//列表中含有同一个albumid的历史记录，remove情况
                    entries.remove(i);
                    break;
                }
            }
        }
    }

    private void removeSameAlbumEntity(VideoHistoryEntity item) {
        if (ListUtils.isEmpty(entries)) {
            return;
        }
        int size = entries.size();
        for (int i = 0; i < size; i++) {
            VideoHistoryEntity entity = entries.get(i);
            if (!TextUtils.isEmpty(entity.getAlbumId()) && !entity.getAlbumId().equals("0")) {
                if (TextUtils.equals(item.getAlbumId(), entity.getAlbumId())) {//列表中含有同一个albumid的历史记录，remove情况
                    entries.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Same filtering and album de-duplication as addHistory, but for an already built entity,
     * which is queued as is.
     */
    public void addHistoryEntity(VideoHistoryEntity entry) {
        try {
            lock.lock();
            if (entry != null && !TextUtils.isEmpty(entry.getId())) {
                if (!TextUtils.isEmpty(entry.getAlbumId()) && !entry.getAlbumId().equals("0")) {
                    QkdDBApi.getInstance().deleteHistoryByAlbumId(entry.getAlbumId());   // 查重
                    removeSameAlbumEntity(entry);
                }
                entries.add(entry);
                if (entries.size() >= batchSize) {
                    condition.signalAll();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        Log.e("--show--", "add video history");
    }

    /**
     * Appends the converted list whole: unlike the single-item adds there is no id check and no
     * album de-duplication against the database or the queue.
     */
    public void addHistoryList(List<HistoryVideoModel> model) {
        try {
            lock.lock();
            List<VideoHistoryEntity> entityList = VideoHistoryEntity.transformModelList2EntryList(model);
            entries.addAll(entityList);
            if (entries.size() >= batchSize) {
                condition.signalAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        Log.e("--show--", "add video history list");
    }

    //工作线程
    private class HistoryWorkingThread extends Thread {
        public HistoryWorkingThread() {
        }

        @Override
        public void run() {
            while (running) {
                try {
                    // The lock stays held through the sleep and the insert, so add calls block
                    // until the batch is written; await releases it while waiting and takes it
                    // back before returning.
                    lock.lock();
                    Log.e("--show--", "store video history begin");
                    //等待100ms
                    Thread.sleep(100);

                    //队列为空则暂停线程
                    if (entries.isEmpty()) {
                        Log.e("--show--", "store video history pause");
                        // Reached only when the queue is empty; after a signal the worker inserts
                        // whatever is queued. If entries are already queued at the top of the
                        // loop, the worker does not wait and writes them after the 100 ms sleep.
                        condition.await();
                    }
                    //实际的入库操作
                    QkdDBApi.getInstance().insertHistoryList(entries);
                    Log.e("--show--", "store video history end");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    //不管是否入库成功都清空队列
                    entries.clear();
                    lock.unlock();
                }
            }
        }
    }
}
