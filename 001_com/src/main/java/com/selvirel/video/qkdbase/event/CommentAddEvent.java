/*
 * Both values are set once in the constructor and only read later. Receivers must allow for a
 * videoPosition of -1.
 */
package com.selvirel.video.qkdbase.event;

/** A comment was added; from = page code, videoPosition may be -1. */
public class CommentAddEvent {

    private int from;
    private int videoPosition;

    public CommentAddEvent(int from, int videoPosition) {
        this.from = from;
        this.videoPosition = videoPosition;
    }

    public int getFrom() {
        return from;
    }

    public int getVideoPosition() {
        return videoPosition;
    }
}
