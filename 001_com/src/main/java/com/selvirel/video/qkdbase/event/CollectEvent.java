/*
 * Values are fixed at construction and only read afterwards. Receivers use the position to find
 * the row, and the two flags to learn the new state and whether the album is meant.
 */
package com.selvirel.video.qkdbase.event;

/** A video (or its album) at a list position was collected or uncollected. */
public class CollectEvent {

    private int videoPosition;
    private boolean collect;
    private boolean album;

    public CollectEvent(int videoPosition, boolean collect, boolean album) {
        this.videoPosition = videoPosition;
        this.collect = collect;
        this.album = album;
    }

    public int getVideoPosition() {
        return videoPosition;
    }

    public boolean isCollect() {
        return collect;
    }

    public boolean isAlbum() {
        return album;
    }
}
