package com.selvirel.video.qkdbase.model;

/** Permission states handed to web pages as JSON (1 on, 0 off). */
public class PermissionForH5Model {

    private int notifyPermisstionStatus;
    private int floatPermisstionStatus;

    public static PermissionForH5Model newInstance() {
        return new PermissionForH5Model();
    }

    public void setNotifyPermisstionStatus(int status) {
        this.notifyPermisstionStatus = status;
    }

    public void setFloatPermisstionStatus(int status) {
        this.floatPermisstionStatus = status;
    }
}
