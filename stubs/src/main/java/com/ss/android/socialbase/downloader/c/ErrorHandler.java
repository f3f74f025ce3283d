// Stand-in for the ByteDance socialbase downloader (the parts not in the tree; not served here): only the members the app calls.
package com.ss.android.socialbase.downloader.c;

import com.ss.android.socialbase.downloader.d.DownloadException;
import com.ss.android.socialbase.downloader.f.DownloadStatus;

public interface ErrorHandler {
    void handleError(DownloadStatus status, DownloadException error, int curBytes);
}
