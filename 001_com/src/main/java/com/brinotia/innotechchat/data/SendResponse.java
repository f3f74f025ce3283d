/*
 * Wraps a send reply: an error code, a message and a SendResult payload. The empty constructor
 * leaves err 0 and msg and result null, while the three-argument one sets all of them, so callers
 * must check result for null.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

public class SendResponse implements Serializable {
    private int err;
    private String msg;
    private SendResult result;

    public SendResponse() {
    }

    public SendResponse(int err, String msg, SendResult result) {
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

    public SendResult getResult() {
        return result;
    }

    public void setResult(SendResult result) {
        this.result = result;
    }
}
