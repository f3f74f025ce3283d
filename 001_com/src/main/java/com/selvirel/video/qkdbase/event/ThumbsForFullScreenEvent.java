package com.selvirel.video.qkdbase.event;

/** A video was liked or unliked in full screen. */
public class ThumbsForFullScreenEvent {

    private boolean thumbs;
    private String videoId;

    public static ThumbsForFullScreenEvent newInstance() {
        return new ThumbsForFullScreenEvent();
    }

    public ThumbsForFullScreenEvent setThumbs(boolean thumbs) {
        this.thumbs = thumbs;
        return this;
    }

    public ThumbsForFullScreenEvent setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    public boolean isThumbs() {
        return thumbs;
    }

    public String getVideoId() {
        return videoId;
    }
}
