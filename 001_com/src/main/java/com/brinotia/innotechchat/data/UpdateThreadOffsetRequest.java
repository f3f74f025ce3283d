/*
 * Pairs a session with a msg_id through plain accessors; both are set only by setters, so they
 * start null and 0.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

public class UpdateThreadOffsetRequest implements Serializable {

    private Session session;
    private long msg_id;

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
