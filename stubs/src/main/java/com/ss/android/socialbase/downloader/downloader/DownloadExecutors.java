// Stand-in for the ByteDance socialbase downloader (the parts not in the tree; not served here): only the members the app calls.
package com.ss.android.socialbase.downloader.downloader;

import java.util.concurrent.ExecutorService;

/** An executor that, when set, runs download tasks in place of the download thread pool. */
public final class DownloadExecutors {

    private static volatile ExecutorService customExecutor;

    private DownloadExecutors() {
    }

    public static ExecutorService getCustomExecutor() {
        return customExecutor;
    }

    public static void setCustomExecutor(ExecutorService executor) {
        customExecutor = executor;
    }
}
