// Stand-in for the ByteDance socialbase downloader (the parts not in the tree; not served here): only the members the app calls.
package com.ss.android.socialbase.downloader.f;

/** Where one download stands: its id, URL, target file, state, bytes so far and speed. */
public class DownloadStatus {

    public static final int PREPARE = 1;
    public static final int START = 2;
    public static final int DOWNLOADING = 3;
    public static final int PAUSED = 4;
    public static final int SUCCESS = 5;
    public static final int FAILED = 6;
    public static final int CANCELED = 7;

    private final int id;
    private final String url;
    private final String savePath;
    private volatile int status;
    private volatile long curBytes;
    private volatile long totalBytes = -1;
    private volatile long speed;

    public DownloadStatus(int id, String url, String savePath) {
        this.id = id;
        this.url = url;
        this.savePath = savePath;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCurBytes() {
        return curBytes;
    }

    public void setCurBytes(long curBytes) {
        this.curBytes = curBytes;
    }

    /** -1 while the size is not known. */
    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }
}
