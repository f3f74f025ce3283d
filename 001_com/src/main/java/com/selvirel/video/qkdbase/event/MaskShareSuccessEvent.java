package com.selvirel.video.qkdbase.event;

/** The share mask shared a video. */
public class MaskShareSuccessEvent {

    private String videoId;

    public MaskShareSuccessEvent(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }
}
