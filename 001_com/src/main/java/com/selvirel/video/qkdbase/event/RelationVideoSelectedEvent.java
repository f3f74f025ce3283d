package com.selvirel.video.qkdbase.event;

import com.selvirel.sdk.video.model.VideoItemModel;

/** A related video was selected for the player. */
public class RelationVideoSelectedEvent {

    private VideoItemModel model;

    public RelationVideoSelectedEvent(VideoItemModel model) {
        this.model = model;
    }

    public VideoItemModel getModel() {
        return model;
    }
}
