package com.selvirel.video.qkdbase.event;

import com.selvirel.sdk.config.model.HeartModel;

/** Red dot of the person tab. */
public class PersonDotEvent {

    private HeartModel mHeartModel;
    private boolean removeTabRedDot;

    private PersonDotEvent() {
    }

    public static PersonDotEvent newInstance(HeartModel mHeartModel, boolean removeTabRedDot) {
        PersonDotEvent e = new PersonDotEvent();
        e.mHeartModel = mHeartModel;
        e.removeTabRedDot = removeTabRedDot;
        return e;
    }

    public HeartModel getmHeartModel() {
        return mHeartModel;
    }

    public boolean isRemoveTabRedDot() {
        return removeTabRedDot;
    }
}
