package com.selvirel.video.qkdbase.event;

/** A task toast should be shown. */
public class TaskToastEvent {

    private String toastMessage;

    public TaskToastEvent(String toastMessage) {
        this.toastMessage = toastMessage;
    }

    public String getToastMessage() {
        return toastMessage;
    }
}
