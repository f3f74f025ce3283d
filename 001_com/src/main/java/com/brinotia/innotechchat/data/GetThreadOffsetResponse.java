/*
 * Reply carrying the offsets of the user's conversations, plus the same session and want_peer
 * fields as the request and err and msg for the outcome. The no-argument constructor leaves every
 * field at its default, while the two-argument one builds an error-only reply.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * 该用户的所有会话列表，包括offset，判断哪个会话有新消息未读
 */

public class GetThreadOffsetResponse implements Serializable {

    /**
     * session : {"app_info":"[object Object]","app_signature":"string","thread_count":0,"un":"string"}
     * offsets : [0]
     * want_peer : true
     * err : 错误码  0
     * msg : 错误信息  string
     */

    private Session session;
    /**
     * A primitive long array; it stays null in an error-only reply built by the two-argument
     * constructor.
     */
    private long[] offsets;
    private boolean want_peer;
    private int err;
    private String msg;

    public GetThreadOffsetResponse() {
    }

    /**
     * Sets only err and msg, so session and offsets stay null and want_peer is false; callers
     * should check err before reading offsets.
     */
    public GetThreadOffsetResponse(int errorCode, String errorMsg) {
        this.err = errorCode;
        this.msg = errorMsg;
    }

    public int getErr() {
        return err;
    }

    public String getMsg() {
        return msg;
    }

    public long[] getOffsets() {
        return offsets;
    }

    public Session getSession() {
        return session;
    }

    public boolean isWant_peer() {
        return want_peer;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOffsets(long[] offsets) {
        this.offsets = offsets;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public void setWant_peer(boolean want_peer) {
        this.want_peer = want_peer;
    }
}
