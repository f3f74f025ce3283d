package com.selvirel.video.qkdbase.event;

import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.List;

/** A small video was liked or unliked. */
public class SmallVideoThumbsEvent {

    private String videoId;
    private boolean thumbs;

    public SmallVideoThumbsEvent(String videoId, boolean thumbs) {
        this.videoId = videoId;
        this.thumbs = thumbs;
    }

    public boolean isThumbs() {
        return thumbs;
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
