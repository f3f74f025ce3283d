// Stand-in for the PRDownloader library (not served here): only the members the app calls.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads a URL into dirPath/fileName on a background thread (HttpURLConnection, following
 * redirects) and reports the outcome on the main thread.
 */
public final class PRDownloader {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "PRDownloader");
        thread.setDaemon(true);
        return thread;
    });
    private static final AtomicInteger IDS = new AtomicInteger();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PRDownloader() {
    }

    /**
     * Unlike the library, no PRDownloader.initialize call is needed first, and there is no pause,
     * resume, cancel or progress listener.
     */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static class DownloadRequestBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;

        DownloadRequestBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadRequest build() {
            return new DownloadRequest(url, dirPath, fileName);
        }
    }

    public static class DownloadRequest {
        private final String url;
        private final String dirPath;
        private final String fileName;

        DownloadRequest(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        /** Returns the id of the started download. */
        public int start(final OnDownloadListener listener) {
            // The library derives the id from url, dirPath and fileName, so a repeated download
            // gets the same id; here a counter gives each call a new one.
            int id = IDS.incrementAndGet();
            EXECUTOR.execute(() -> {
                Error error = run();
                if (listener != null) {
                    MAIN.post(() -> {
                        if (error == null) {
                            listener.onDownloadComplete();
                        } else {
                            listener.onError(error);
                        }
                    });
                }
            });
            return id;
        }

        private Error run() {
            HttpURLConnection connection = null;
            File dir = new File(dirPath);
            File temp = new File(dir, fileName + ".temp");
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setInstanceFollowRedirects(true);
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                int code = connection.getResponseCode();
                if (code < 200 || code >= 300) {
                    return new Error(true, false, "HTTP " + code);
                }
                if (!dir.exists() && !dir.mkdirs()) {
                    return new Error(false, false, "cannot create " + dir);
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                File target = new File(dir, fileName);
                if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                    return new Error(false, false, "cannot write " + target);
                }
                return null;
            } catch (IOException | RuntimeException e) {
                temp.delete();
                return new Error(false, true, e.toString());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
