/*
 * Downloads one file per download key on a pool thread, appending to a partial file with an HTTP
 * Range request. It saves its state to DownloadDao at pause, completion and error. Builder.build
 * returns the shared instance for a key, so all callers see one status and one listener list.
 * startDownload, setPauseState and the worker thread coordinate through the status and running
 * fields, and the worker checks for a pause after each buffer. Listener callbacks are queued to
 * the main thread in event order.
 */
package com.elvenor.advlib.__remote__.framework;

import android.content.Context;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.ThreadPool;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadEntity;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.db.DownloadDao;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.util.HandlerUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Downloads one ad app's APK, resumable by pausing; one instance per download key. */
public class DownloadMan {
    /**
     * These values are compared only for equality and are also stored in the database's status
     * column, so after a change a row saved earlier would no longer read as complete.
     */
    public static final int STATUS_IDLE = 64173;
    public static final int STATUS_PAUSED = 47789;
    public static final int STATUS_DOWNLOADING = 64206;
    public static final int STATUS_COMPLETE = 55981;

    /**
     * Holds one instance per download key; entries are never removed, so an instance lives as long
     * as the process.
     */
    private static final Map<String, DownloadMan> sAll = new HashMap<>();

    /** Hears the progress of a download; callbacks come on the main thread. */
    public interface DownloadProgressListener {
        void onDownloadStart(DownloadMan man);

        void onDownloadProgress(DownloadMan man, int percent);

        void onDownloadPause(DownloadMan man);

        void onDownloadComplete(DownloadMan man, File file);

        void onDownloadError(DownloadMan man, String message);
    }

    public static class Builder {
        private final Context context;
        private String fileName;
        private String downloadUrl;
        private String appName;
        private String packageName;
        private String logoUrl;
        private String downloadKey;
        private Map<Object, Object> customMap = new HashMap<>();

        Builder(Context context) {
            this.context = context;
        }

        public Builder fileName(String v) { fileName = v; return this; }

        public Builder downloadUrl(String v) { downloadUrl = v; return this; }

        public Builder appName(String v) { appName = v; return this; }

        public Builder packageName(String v) { packageName = v; return this; }

        public Builder logoUrl(String v) { logoUrl = v; return this; }

        public Builder downloadKey(String v) { downloadKey = v; return this; }

        public Builder customMap(Map<Object, Object> v) { customMap = v; return this; }

        /**
         * Only the first build for a key uses the builder's values; later builds return that
         * instance and ignore the rest.
         */
        public DownloadMan build() {
            synchronized (sAll) {
                DownloadMan man = sAll.get(downloadKey);
                if (man == null) {
                    man = new DownloadMan(this);
                    sAll.put(downloadKey, man);
                }
                return man;
            }
        }
    }

    private final Context context;
    private final DownloadEntity entity = new DownloadEntity();
    private final String appName;
    private final String logoUrl;
    private final Map<Object, Object> customMap;
    private final List<DownloadProgressListener> listeners = new ArrayList<>();
    private volatile int status = STATUS_IDLE;
    /**
     * True while a worker thread owns the file. It keeps a second thread from writing the same
     * file when a paused download is restarted before the worker has noticed the pause.
     */
    private boolean running;

    private DownloadMan(Builder b) {
        context = b.context;
        appName = b.appName;
        logoUrl = b.logoUrl;
        customMap = b.customMap;
        entity.downloadKey = b.downloadKey;
        entity.downloadUrl = b.downloadUrl;
        entity.packageName = b.packageName;
        // With no file name given, the key names the file, e.g. key "abc" gives "abc.apk".
        entity.fileName = TextUtils.isEmpty(b.fileName) ? b.downloadKey + ".apk" : b.fileName;
        File dir = context.getExternalFilesDir("adv_download");
        entity.storagePath = (dir != null ? dir : new File(context.getFilesDir(), "adv_download")).getAbsolutePath();
        DownloadEntity saved = DownloadDao.getInstance(context).queryByDownloadKey(b.downloadKey);
        // A saved complete state counts only if its file still exists; otherwise the instance
        // starts idle, and run resumes from whatever bytes are already on disk.
        if (saved != null && saved.status == STATUS_COMPLETE && new File(saved.storagePath, saved.fileName).exists()) {
            status = STATUS_COMPLETE;
            entity.contentLength = saved.contentLength;
            entity.currentLength = saved.currentLength;
        }
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static DownloadMan getDownloadMan(String downloadKey) {
        synchronized (sAll) {
            return sAll.get(downloadKey);
        }
    }

    public int getDownloadManStatus() {
        return status;
    }

    public DownloadEntity getEntity() {
        return entity;
    }

    public List<DownloadProgressListener> getDownloadProgressListener() {
        return listeners;
    }

    public void setDownloadProgressListener(DownloadProgressListener listener) {
        // Null and duplicates are ignored; getDownloadProgressListener hands out this same live
        // list.
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void setPauseState() {
        // Only a running download can be paused; the worker sees the change after its current
        // buffer and then stops.
        if (status == STATUS_DOWNLOADING) status = STATUS_PAUSED;
    }

    public void startDownload(Context ctx, String from) {
        boolean spawn;
        synchronized (this) {
            if (status == STATUS_DOWNLOADING || status == STATUS_COMPLETE) return;
            status = STATUS_DOWNLOADING;
            // If the old worker is still in its loop, setting the status back to downloading lets
            // it carry on instead of spawning another thread.
            spawn = !running;
            running = true;
        }
        post(l -> l.onDownloadStart(this));
        if (spawn) ThreadPool.getInstance().execute(this::run);
    }

    private void run() {
        File dir = new File(entity.storagePath);
        dir.mkdirs();
        File file = new File(dir, entity.fileName);
        HttpURLConnection conn = null;
        try {
            // The bytes already on disk set the Range start: with 1000 bytes, the request asks for
            // "bytes=1000-".
            long have = file.exists() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(entity.downloadUrl).openConnection();
            if (have > 0) conn.setRequestProperty("Range", "bytes=" + have + "-");
            int code = conn.getResponseCode();
            // Only 206 means the server honoured the Range. A plain 200 resends the whole file, so
            // have drops to 0 and the stream below overwrites the file instead of appending.
            if (code != 206) have = 0;
            if (code / 100 != 2) throw new Exception("HTTP " + code);
            // For a partial reply, the total is the bytes on disk plus the remaining length, e.g.
            // 1000 + 4000 = 5000.
            entity.contentLength = have + conn.getContentLength();
            int lastPercent = -1;
            try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(file, have > 0)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    have += n;
                    entity.currentLength = have;
                    // Progress is posted only when the whole percent changes, e.g. 2500 of 5000
                    // gives 50; a length of zero or less reports 0.
                    int percent = entity.contentLength > 0 ? (int) (have * 100 / entity.contentLength) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        post(l -> l.onDownloadProgress(this, percent));
                    }
                    // This is checked after each 8 KB buffer; the partial file stays on disk for
                    // the next Range request.
                    if (stopIfPaused()) {
                        save();
                        post(l -> l.onDownloadPause(this));
                        return;
                    }
                }
            }
            // The total becomes the bytes actually written, which DownloadFileUtils later compares
            // with the file's length.
            entity.contentLength = have;
            synchronized (this) {
                status = STATUS_COMPLETE;
                running = false;
            }
            save();
            post(l -> l.onDownloadComplete(this, file));
        } catch (Exception e) {
            synchronized (this) {
                // A failure is stored as paused, so a later startDownload can retry and resume
                // from the bytes kept.
                status = STATUS_PAUSED;
                running = false;
            }
            save();
            post(l -> l.onDownloadError(this, String.valueOf(e.getMessage())));
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private synchronized boolean stopIfPaused() {
        if (status != STATUS_PAUSED) return false;
        running = false;
        return true;
    }

    private void save() {
        entity.status = status;
        DownloadDao.getInstance(context).save(entity);
    }

    private interface Call {
        void on(DownloadProgressListener l);
    }

    private void post(Call call) {
        HandlerUtil.getMainHandler().post(() -> {
            // Dispatch loops over a copy, so a listener can be added during a callback without
            // disturbing the loop.
            for (DownloadProgressListener l : new ArrayList<>(listeners)) call.on(l);
        });
    }
}
