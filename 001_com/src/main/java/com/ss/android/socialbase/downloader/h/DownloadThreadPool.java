/*
 * Tracks download tasks by download id and runs them on a fixed-size pool, or on a custom executor
 * when DownloadExecutors supplies one. submit prepares a task, records it under the instance lock
 * and hands it to the chosen executor. cancel and pause signal the task, pull it from that
 * executor's queue and drop it from the map. Entries whose tasks are not alive are pruned before
 * cancel, pause and getTaskIds, and periodically during submit.
 */
package com.ss.android.socialbase.downloader.h;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.DownloadExecutors;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadThreadPool {

    /**
     * Static, so each constructor call replaces the pool that every instance submits to and
     * removes from.
     */
    private static ThreadPoolExecutor executor;
    private SparseArray<DownloadTask> tasks;
    private int submitCount = 0;

    public DownloadThreadPool(int threadCount) {
        tasks = new SparseArray<>();
        // Core and maximum sizes are both threadCount, and at most 128 tasks can wait. An execute
        // beyond that while all threads are busy is rejected with an exception, which submit
        // catches and prints.
        executor = new ThreadPoolExecutor(threadCount, threadCount, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128), new NamedThreadFactory("DownloadThreadPool-cpu-fixed", true));
        // Even core threads exit after 60 idle seconds, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public void submit(DownloadTask task) {
        task.prepare();
        synchronized (this) {
            tasks.put(task.getDownloadId(), task);
        }
        try {
            ExecutorService pool = DownloadExecutors.getCustomExecutor();
            if (pool != null) {
                pool.execute(task);
            } else {
                executor.execute(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // Every 500 submissions the finished tasks are dropped from the map.
        if (submitCount >= 500) {
            // The counter starts at 0, so the first prune runs on the 501st submit, when the
            // counter reads 500; the counter then restarts at 0.
            pruneFinished();
            submitCount = 0;
        } else {
            submitCount++;
        }
    }

    /**
     * Copies only entries whose task is alive into a fresh array and swaps it in; an empty map
     * just yields a new empty array.
     */
    private synchronized void pruneFinished() {
        SparseArray<DownloadTask> keepTasks = new SparseArray<>();
        int size = tasks.size();
        for (int index = 0; index < size; index++) {
            int dId = tasks.keyAt(index);
            DownloadTask task = tasks.get(dId);
            if (task.isAlive()) {
                keepTasks.put(dId, task);
            }
        }
        tasks = keepTasks;
    }

    public boolean isTaskRunning(int downloadId) {
        if (this.tasks == null || this.tasks.size() <= 0) {
            return false;
        }
        DownloadTask task = this.tasks.get(downloadId);
        return task != null && task.isAlive();
    }

    public void cancel(int downloadId) {
        pruneFinished();
        synchronized (this) {
            DownloadTask task = tasks.get(downloadId);
            if (task != null) {
                task.cancel();
                // ThreadPoolExecutor.remove only drops a task still waiting in the queue; a task
                // that is already running is left to react to cancel().
                removeFromExecutor(task);
            }
            tasks.remove(downloadId);
        }
    }

    public void pause(int downloadId) {
        pruneFinished();
        synchronized (this) {
            DownloadTask task = tasks.get(downloadId);
            if (task != null) {
                task.pause();
                removeFromExecutor(task);
            }
            tasks.remove(downloadId);
        }
    }

    private void removeFromExecutor(DownloadTask task) {
        try {
            ExecutorService pool = DownloadExecutors.getCustomExecutor();
            if (pool != null) {
                // A custom executor that is not a ThreadPoolExecutor has no remove here, so
                // nothing leaves its queue.
                if (pool instanceof ThreadPoolExecutor) {
                    ((ThreadPoolExecutor) pool).remove(task);
                }
            } else {
                executor.remove(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized List<Integer> getTaskIds() {
        pruneFinished();
        List taskIds = new ArrayList();
        for (int i = 0; i < tasks.size(); i++) {
            DownloadTask task = tasks.get(tasks.keyAt(i));
            if (task != null) {
                taskIds.add(Integer.valueOf(task.getDownloadId()));
            }
        }
        return taskIds;
    }
}
