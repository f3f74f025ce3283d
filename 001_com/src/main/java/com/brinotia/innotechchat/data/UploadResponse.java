/*
 * Holds an upload reply: an error code, a message and an array of url strings; with only the
 * default constructor, all three start unset and the array is returned as stored.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

public class UploadResponse implements Serializable {

    private int err;
    private String msg;
    private String[] urls;

    public int getErr() {
        return err;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String[] getUrls() {
        return urls;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }
}
