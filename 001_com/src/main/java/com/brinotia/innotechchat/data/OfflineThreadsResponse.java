/*
 * Wraps a reply for offline threads: an error code, a message and an OfflineThreadsResult payload.
 * The empty constructor leaves err 0 and msg and result null, while the three-argument one sets
 * all of them, so callers must check result for null.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

public class OfflineThreadsResponse implements Serializable {
    private int err;
    private String msg;
    private OfflineThreadsResult result;

    public OfflineThreadsResponse() {
    }

    public OfflineThreadsResponse(int err, String msg, OfflineThreadsResult result) {
        this.err = err;
        this.msg = msg;
        this.result = result;
    }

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

    public OfflineThreadsResult getResult() {
        return result;
    }

    public void setResult(OfflineThreadsResult result) {
        this.result = result;
    }
}
