// Stand-in for the ByteDance socialbase downloader (the parts not in the tree; not served here): only the members the app calls.
package com.ss.android.socialbase.downloader.c;

import com.ss.android.socialbase.downloader.d.DownloadException;
import com.ss.android.socialbase.downloader.f.DownloadStatus;

/** Every step of a download, each with its current status. */
public interface DownloadListener2 {
    void onPrepare(DownloadStatus status);

    void onStart(DownloadStatus status);

    void onProgress(DownloadStatus status);

    void onPause(DownloadStatus status);

    void onSuccess(DownloadStatus status);

    void onFailed(DownloadStatus status, DownloadException error);

    void onCanceled(DownloadStatus status);

    void onFirstStart(DownloadStatus status);

    void onFirstSuccess(DownloadStatus status);

    void onRetry(DownloadStatus status, DownloadException error);

    void onRetryDelay(DownloadStatus status, DownloadException error);
}
