/*
 * Identifies the video by its id string rather than by a list position; the id is set once at
 * construction.
 */
package com.selvirel.video.qkdbase.event;

/** A comment was added in full screen. */
public class CommentAddForFullScreenEvent {

    private String videoId;

    public CommentAddForFullScreenEvent(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }
}
