package com.selvirel.video.qkdbase.event;

/** Notification dialog state: type 1 shown, 2 not shown. */
public class NotificationDialogEvent {

    public int type;
    public Object data;
    public int code;

    public NotificationDialogEvent type(int type) {
        this.type = type;
        return this;
    }

    public NotificationDialogEvent data(Object data) {
        this.data = data;
        return this;
    }

    public NotificationDialogEvent code(int code) {
        this.code = code;
        return this;
    }
}
