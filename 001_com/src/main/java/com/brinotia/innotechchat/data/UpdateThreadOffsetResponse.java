/*
 * Reports the outcome of an offset update: an error code and message plus the session and msg_id
 * it concerns. The only constructor takes all four values, so each instance starts fully
 * specified, though the message and session may still be null.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

public class UpdateThreadOffsetResponse implements Serializable {

    private int err;
    private String msg;
    private Session session;
    private long msg_id;

    public UpdateThreadOffsetResponse(int err, String msg, Session session, long msg_id) {
        this.err = err;
        this.msg = msg;
        this.session = session;
        this.msg_id = msg_id;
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

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public long getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }
}
