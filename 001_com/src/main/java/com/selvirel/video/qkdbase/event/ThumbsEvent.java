package com.selvirel.video.qkdbase.event;

/** A video at a list position was liked or unliked. */
public class ThumbsEvent {

    private int videoPosition;
    private boolean thumbs;

    public ThumbsEvent(int videoPosition, boolean thumbs) {
        this.videoPosition = videoPosition;
        this.thumbs = thumbs;
    }

    public int getVideoPosition() {
        return videoPosition;
    }

    public boolean isThumbs() {
        return thumbs;
    }
}
