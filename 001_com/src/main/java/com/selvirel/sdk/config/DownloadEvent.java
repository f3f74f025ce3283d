/*
 * Mutable event with a fixed type code and fluent setters for the video id and the success flag;
 * both setters return this for chaining.
 */
package com.selvirel.sdk.config;

/**
 * Progress of an offline-video download (type: 1 started, 3 finished, 5 removed ...).
 */
public class DownloadEvent {

    public final int type;
    public String videoId;
    public boolean success;

    public DownloadEvent(int type) {
        this.type = type;
    }

    public DownloadEvent setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    /**
     * Despite its name, this sets the flag rather than reading it.
     */
    public DownloadEvent isSuccess(boolean success) {
        this.success = success;
        return this;
    }
}
