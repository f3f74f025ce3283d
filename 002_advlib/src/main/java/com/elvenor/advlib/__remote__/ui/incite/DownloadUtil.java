/*
 * Singleton that starts one DownloadMan per call and turns its callbacks into
 * ApkItemView.DownloadStateListener calls, which is what the presenter listens to. A percent from
 * 0 to 100 becomes a fraction from 0 to 1, a pause becomes onPause("paused"), and completion
 * passes the file's absolute path. Every progress listener made is also kept in a list, which
 * destroy empties.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;

import com.elvenor.advlib.__remote__.framework.DownloadMan;
import com.elvenor.advlib.__remote__.ui.elements.ApkItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Downloads the apps of task centre tasks (DownloadMan per task) and tells a listener. */
public class DownloadUtil {
    private static final DownloadUtil INSTANCE = new DownloadUtil();
    /**
     * Grows by one for each startDownload until destroy clears it.
     */
    private final List<DownloadMan.DownloadProgressListener> listeners = new ArrayList<>();

    public static DownloadUtil get() {
        return INSTANCE;
    }

    public void startDownload(Context context, MyTask task, final ApkItemView.DownloadStateListener listener) {
        // Built on the application context; the key is "task_" plus the task id, so two tasks
        // share a key only when they share an id.
        DownloadMan man = DownloadMan.builder(context.getApplicationContext()).downloadUrl(task.getUrl())
                .appName(task.getApp_name()).packageName(task.getPackageName()).logoUrl(task.getIcon_url())
                .downloadKey("task_" + task.getId()).build();
        DownloadMan.DownloadProgressListener l = new DownloadMan.DownloadProgressListener() {
            @Override
            public void onDownloadStart(DownloadMan m) {
            }

            @Override
            public void onDownloadProgress(DownloadMan m, int percent) {
                // Example: 25 percent gives 0.25; a null listener skips every callback.
                if (listener != null) listener.onProgress(percent / 100f);
            }

            @Override
            public void onDownloadPause(DownloadMan m) {
                if (listener != null) listener.onPause("paused");
            }

            @Override
            public void onDownloadComplete(DownloadMan m, File file) {
                // The absolute path is what the presenter saves on the task as its package path.
                if (listener != null) listener.onFinish(file.getAbsolutePath());
            }

            @Override
            public void onDownloadError(DownloadMan m, String message) {
                if (listener != null) listener.onFail(message);
            }
        };
        listeners.add(l);
        man.setDownloadProgressListener(l);
        man.startDownload(context, "taskcenter");
    }

    /**
     * Forgets the listeners given so far. The downloads go on and still tell them: the app store's
     * presenter and the task rows keep a task's state from their finish and fail calls.
     */
    public void destroy() {
        listeners.clear();
    }
}
