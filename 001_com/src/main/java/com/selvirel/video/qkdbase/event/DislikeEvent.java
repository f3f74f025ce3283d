package com.selvirel.video.qkdbase.event;

import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.List;

/** A video was disliked, by id (small videos, from 1) or by list position (from 2). */
public class DislikeEvent {

    private String videoId;
    private int videoPosition = -1;
    private int from;

    public DislikeEvent(String videoId, int from) {
        this.videoId = videoId;
        this.from = from;
    }

    public DislikeEvent(int videoPosition, int from) {
        this.videoPosition = videoPosition;
        this.from = from;
    }

    public int getFrom() {
        return from;
    }

    public int getVideoPosition() {
        return videoPosition;
    }

    /** Index of the video with this event's id in a list of VideoItemModel, or -1. */
    public int getVideoPositionInArray(List<?> list) {
        if (list == null || videoId == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            if (o instanceof VideoItemModel && videoId.equals(((VideoItemModel) o).getId())) {
                return i;
            }
        }
        return -1;
    }
}
