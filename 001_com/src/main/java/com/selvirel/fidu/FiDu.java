/*
 * download builds a GET and enqueues it on the client. On a response, it streams the body to the
 * target path in 8 KB chunks. Every callback is posted through one main-thread Handler. If the
 * request cannot even be built, download reports the failure and returns null; otherwise the
 * returned Call lets the caller cancel.
 */
package com.selvirel.fidu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * File downloader over the app's OkHttp client: GETs a URL into a file and reports progress and
 * the result on the main thread. A cancelled or failed download deletes its partial file.
 */
public class FiDu {

    /**
     * Volatile so that the double-checked lazy creation in getInstance publishes a fully built
     * object.
     */
    private static volatile FiDu instance;
    private final OkHttpClient client;
    private final boolean debug;
    private final Handler main = new Handler(Looper.getMainLooper());

    private FiDu(OkHttpClient client, boolean debug) {
        this.client = client;
        this.debug = debug;
    }

    public static void init(Context context, boolean debug, OkHttpClient client) {
        // Each call replaces the shared instance; a null client gets a default OkHttpClient.
        instance = new FiDu(client != null ? client : new OkHttpClient(), debug);
    }

    /**
     * The instance set up by init, or one with a plain client when init has not run.
     */
    public static FiDu getInstance() {
        if (instance == null) {
            synchronized (FiDu.class) {
                if (instance == null) {
                    instance = new FiDu(new OkHttpClient(), false);
                }
            }
        }
        return instance;
    }

    public Call download(String url, final String filePath, final FiDuCallback callback) {
        final Request request;
        try {
            // A malformed url makes the builder throw. The failure is reported with a null
            // request, since none was built.
            request = new Request.Builder().url(url).get().build();
        } catch (RuntimeException e) {
            fail(callback, null, e);
            return null;
        }
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp thread, so the file delete happens there and only the callback
                // moves to the main thread.
                new File(filePath).delete();
                fail(callback, request, e);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                File file = new File(filePath);
                try {
                    // A non-2xx status, such as 404, becomes the IOException "HTTP 404" and takes
                    // the same delete-and-fail path as read errors.
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    write(response, file, callback);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        }
                    });
                } catch (Exception e) {
                    file.delete();
                    // The debug flag given to init controls only this stack trace.
                    if (debug) {
                        e.printStackTrace();
                    }
                    fail(callback, request, e);
                } finally {
                    // Closing in finally releases the connection on every path.
                    response.close();
                }
            }
        });
        return call;
    }

    private void write(Response response, File file, final FiDuCallback callback) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // Creates missing parent folders, so a path inside a new folder can be written.
            parent.mkdirs();
        }
        long total = response.body().contentLength();
        long done = 0;
        int last = -1;
        byte[] buf = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                // An unknown length (-1) or a length of 0 skips progress. Otherwise, 8192 of 20000
                // bytes, for example, gives 40.
                if (total > 0 && callback != null) {
                    final int percent = (int) (done * 100 / total);
                    // Only a changed percent is posted, so a large file sends at most 101 updates
                    // rather than one per buffer.
                    if (percent != last) {
                        last = percent;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(percent);
                            }
                        });
                    }
                }
            }
        }
    }

    private void fail(final FiDuCallback callback, final Request request, final Exception e) {
        // With no callback, the failure is simply dropped.
        if (callback == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(request, e);
            }
        });
    }
}
