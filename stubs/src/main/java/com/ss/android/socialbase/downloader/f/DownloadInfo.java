// Stand-in for the ByteDance socialbase downloader (the parts not in the tree; not served here): only the members the app calls.
package com.ss.android.socialbase.downloader.f;

import com.ss.android.socialbase.downloader.c.DownloadListener2;
import com.ss.android.socialbase.downloader.c.ErrorHandler;
import com.ss.android.socialbase.downloader.c.PauseChecker;
import com.ss.android.socialbase.downloader.downloader.SizeChecker;
import com.ss.android.socialbase.downloader.downloader.SpeedCounter;

/** A download's status with the listeners and checks that take part in it. */
public class DownloadInfo {

    private final DownloadStatus downloadStatus;
    private SizeChecker sizeChecker;
    private DownloadListener2 mainThreadListener;
    private DownloadListener2 backgroundListener;
    private DownloadListener2 extraMainThreadListener;
    private PauseChecker pauseChecker;
    private ErrorHandler errorHandler;
    private SpeedCounter speedCounter;

    public DownloadInfo(DownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public DownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    public SizeChecker getSizeChecker() {
        return sizeChecker;
    }

    public DownloadInfo sizeChecker(SizeChecker sizeChecker) {
        this.sizeChecker = sizeChecker;
        return this;
    }

    public DownloadListener2 getMainThreadListener() {
        return mainThreadListener;
    }

    public DownloadInfo mainThreadListener(DownloadListener2 listener) {
        this.mainThreadListener = listener;
        return this;
    }

    public DownloadListener2 getBackgroundListener() {
        return backgroundListener;
    }

    public DownloadInfo backgroundListener(DownloadListener2 listener) {
        this.backgroundListener = listener;
        return this;
    }

    public DownloadListener2 getExtraMainThreadListener() {
        return extraMainThreadListener;
    }

    public DownloadInfo extraMainThreadListener(DownloadListener2 listener) {
        this.extraMainThreadListener = listener;
        return this;
    }

    public PauseChecker getPauseChecker() {
        return pauseChecker;
    }

    public DownloadInfo pauseChecker(PauseChecker pauseChecker) {
        this.pauseChecker = pauseChecker;
        return this;
    }

    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public DownloadInfo errorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
        return this;
    }

    public SpeedCounter getSpeedCounter() {
        return speedCounter;
    }

    public DownloadInfo speedCounter(SpeedCounter speedCounter) {
        this.speedCounter = speedCounter;
        return this;
    }
}
