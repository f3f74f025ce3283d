/*
 * Serializable answer to whether a customer-service account is online, with err and msg for the
 * outcome; online is a primitive boolean, so it reads false until set.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * 客服是否在线，错误码，错误信息
 */
public class CSOnlineResponse implements Serializable {

    /**
     * err : 0
     * msg : string
     * online : true
     */

    private int err;
    private String msg;
    private boolean online;

    public int getErr() {
        return err;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isOnline() {
        return online;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
