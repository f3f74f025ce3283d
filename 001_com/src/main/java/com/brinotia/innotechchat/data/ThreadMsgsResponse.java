/*
 * Has the same err, msg and result shape as BaseResponse but is typed to ThreadMsgs and can be
 * built locally. The constructor sets the status and reason, and setResult attaches a page
 * afterwards.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * Reply to a thread-messages request (command 9) or a local page of messages.
 */
public class ThreadMsgsResponse implements Serializable {
    private int err;
    private String msg;
    private ThreadMsgs result;

    public ThreadMsgsResponse(int err, String msg) {
        this.err = err;
        this.msg = msg;
    }

    public int getErr() {
        return err;
    }

    public String getMsg() {
        return msg;
    }

    public ThreadMsgs getResult() {
        return result;
    }

    public void setResult(ThreadMsgs result) {
        this.result = result;
    }
}
