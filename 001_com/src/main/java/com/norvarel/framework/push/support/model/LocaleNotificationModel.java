/*
 * Holds a message id, a notification id and a shown flag as a serializable value, with the Gson
 * keys msg_id, notify_id and is_show.
 */
package com.norvarel.framework.push.support.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocaleNotificationModel implements Serializable {

    /**
     * Gson reads and writes the SerializedName keys, not the field names. Renaming a field keeps
     * the JSON compatible, but changing a key does not.
     */
    @SerializedName("msg_id")
    private String msgId;
    @SerializedName("notify_id")
    private int notifyId ;
    @SerializedName("is_show")
    private boolean isShow ;

    public LocaleNotificationModel(String msgId, int notifyId, boolean isShow) {
        this.msgId = msgId;
        this.notifyId = notifyId;
        this.isShow = isShow;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setIsShow(boolean show) {
        isShow = show;
    }
}
