// Stand-in for the ByteDance socialbase downloader (the parts not in the tree; not served here): only the members the app calls.
package com.ss.android.socialbase.downloader.h;

import android.os.Handler;
import android.os.Looper;

import com.ss.android.socialbase.downloader.c.DownloadListener2;
import com.ss.android.socialbase.downloader.d.DownloadException;
import com.ss.android.socialbase.downloader.f.DownloadInfo;
import com.ss.android.socialbase.downloader.f.DownloadStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into its save path with HttpURLConnection, resuming from the bytes already in
 * the file. Between chunks it honours pause and cancel requests and the info's pause checker.
 * Main-thread listeners are called on the main looper, the background listener on the worker.
 */
public class DownloadTask implements Runnable {

    static final int ERROR_HTTP = 1000;
    static final int ERROR_SIZE = 1001;
    static final int ERROR_IO = 1002;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final DownloadInfo info;
    private final DownloadStatus status;
    private volatile boolean alive;
    private volatile boolean paused;
    private volatile boolean canceled;

    public DownloadTask(DownloadInfo info) {
        this.info = info;
        this.status = info.getDownloadStatus();
    }

    public int getDownloadId() {
        return status.getId();
    }

    public boolean isAlive() {
        return alive;
    }

    public void prepare() {
        alive = true;
        status.setStatus(DownloadStatus.PREPARE);
        dispatch(DownloadListener2::onPrepare);
    }

    public void pause() {
        paused = true;
    }

    public void cancel() {
        canceled = true;
    }

    @Override
    public void run() {
        alive = true;
        File file = new File(status.getSavePath());
        long start = file.exists() ? file.length() : 0;
        boolean first = start == 0;
        status.setCurBytes(start);
        status.setStatus(DownloadStatus.START);
        dispatch(DownloadListener2::onStart);
        if (first) {
            dispatch(DownloadListener2::onFirstStart);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(status.getUrl()).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            if (start > 0) {
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                fail(new DownloadException(ERROR_HTTP, "HTTP " + code));
                return;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                start = 0;
                status.setCurBytes(0);
            }
            long length = connection.getContentLengthLong();
            status.setTotalBytes(length < 0 ? -1 : start + length);
            if (info.getSizeChecker() != null && info.getSizeChecker().checkSize(status.getTotalBytes()) != 0) {
                fail(new DownloadException(ERROR_SIZE, "size check refused " + status.getTotalBytes() + " bytes"));
                return;
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            status.setStatus(DownloadStatus.DOWNLOADING);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int chunks = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (canceled) {
                        break;
                    }
                    if (paused || info.getPauseChecker() != null && info.getPauseChecker().shouldPause()) {
                        finish(DownloadStatus.PAUSED, DownloadListener2::onPause);
                        return;
                    }
                    out.write(buffer, 0, n);
                    status.setCurBytes(status.getCurBytes() + n);
                    if (info.getSpeedCounter() != null) {
                        status.setSpeed(info.getSpeedCounter().compute(++chunks, n));
                    }
                    dispatch(DownloadListener2::onProgress);
                }
            }
            if (canceled) {
                file.delete();
                finish(DownloadStatus.CANCELED, DownloadListener2::onCanceled);
                return;
            }
            finish(DownloadStatus.SUCCESS, DownloadListener2::onSuccess);
            if (first) {
                dispatch(DownloadListener2::onFirstSuccess);
            }
        } catch (IOException | RuntimeException e) {
            fail(new DownloadException(ERROR_IO, e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            alive = false;
        }
    }

    private void fail(DownloadException error) {
        if (info.getErrorHandler() != null) {
            info.getErrorHandler().handleError(status, error, (int) status.getCurBytes());
        }
        finish(DownloadStatus.FAILED, (listener, s) -> listener.onFailed(s, error));
    }

    private void finish(int state, Event event) {
        status.setStatus(state);
        alive = false;
        dispatch(event);
    }

    private interface Event {
        void send(DownloadListener2 listener, DownloadStatus status);
    }

    private void dispatch(Event event) {
        DownloadListener2 background = info.getBackgroundListener();
        if (background != null) {
            event.send(background, status);
        }
        DownloadListener2 main = info.getMainThreadListener();
        DownloadListener2 extra = info.getExtraMainThreadListener();
        if (main != null || extra != null) {
            MAIN.post(() -> {
                if (main != null) {
                    event.send(main, status);
                }
                if (extra != null) {
                    event.send(extra, status);
                }
            });
        }
    }
}
