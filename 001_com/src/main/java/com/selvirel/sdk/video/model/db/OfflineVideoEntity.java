package com.selvirel.sdk.video.model.db;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A video kept for offline watching (table video_offline of InfoDatabase). status: 0 idle, 1 downloading, 2 waiting, 3 paused, 4 done.
 */
@Entity(tableName = "video_offline")
public class OfflineVideoEntity implements Serializable {

    @PrimaryKey
    @NonNull
    @SerializedName("video_id")
    private String videoId;
    @SerializedName("cover_image")
    private String coverImage;
    @SerializedName("title")
    private String title;
    @SerializedName("total_size")
    private Double totalSize;
    @SerializedName("current_size")
    private Double currentSize;
    @SerializedName("md5")
    private String md5;
    @SerializedName("url")
    private String url;
    @SerializedName("duration")
    private String duration;
    @SerializedName("height")
    private String height;
    @SerializedName("width")
    private String width;
    @SerializedName("file_path")
    private String filePath;
    @SerializedName("date")
    private long date;
    @SerializedName("is_watch")
    private boolean isWatch;
    @SerializedName("is_scanner")
    private boolean isScanner;
    @SerializedName("is_small_video")
    private boolean isSmallVideo;
    @SerializedName("status")
    private int status;
    @SerializedName("from")
    private String from;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Double getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(Double totalSize) {
        this.totalSize = totalSize;
    }

    public Double getCurrentSize() {
        return currentSize;
    }

    /** Any number (an int 0, a double share of the total); null clears it. */
    public void setCurrentSize(Number currentSize) {
        this.currentSize = currentSize == null ? null : currentSize.doubleValue();
    }

    public void setCurrentSize(Double currentSize) {
        this.currentSize = currentSize;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isWatch() {
        return isWatch;
    }

    public void setWatch(boolean isWatch) {
        this.isWatch = isWatch;
    }

    public boolean isScanner() {
        return isScanner;
    }

    public void setScanner(boolean isScanner) {
        this.isScanner = isScanner;
    }

    public boolean isSmallVideo() {
        return isSmallVideo;
    }

    public void setSmallVideo(boolean isSmallVideo) {
        this.isSmallVideo = isSmallVideo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public static final int STATUS_IDLE = 0, STATUS_DOWNLOADING = 1, STATUS_WAIT = 2, STATUS_PAUSE = 3, STATUS_DONE = 4;

    public void statusIdel() {
        status = STATUS_IDLE;
    }

    public void statusDownloading() {
        status = STATUS_DOWNLOADING;
    }

    public void statusWait() {
        status = STATUS_WAIT;
    }

    public void statusPause() {
        status = STATUS_PAUSE;
    }

    public void statusDone() {
        status = STATUS_DONE;
    }

    /** The downloaded size as shown, in the unit of the size text it came from (MB): "3.5M". */
    public String getDownloadSize() {
        return sizeText(currentSize);
    }

    public String getDownloadTotalSize() {
        return sizeText(totalSize);
    }

    private static String sizeText(Double size) {
        return new java.text.DecimalFormat("0.#").format(size == null ? 0 : size) + "M";
    }

    /** Percent downloaded. */
    public int getProgress() {
        if (totalSize == null || totalSize <= 0 || currentSize == null) {
            return 0;
        }
        return (int) Math.min(100, currentSize * 100 / totalSize);
    }
}
