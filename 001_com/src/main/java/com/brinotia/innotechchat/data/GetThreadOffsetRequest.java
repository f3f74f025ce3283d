/*
 * Request body asking for the offsets of all of the user's conversations; it pairs the Session
 * with the want_peer flag.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * 获取该用户的所有会话列表ID，用于判断该用户是否有新的消息
 */

public class GetThreadOffsetRequest implements Serializable {

    /**
     * session : {"app_info":"[object Object]","app_signature":"string","thread_count":0,"un":"string"}
     * want_peer : true
     */

    private Session session;
    private boolean want_peer;

    /**
     * Both values must be given at construction because there is no no-argument constructor; the
     * session reference is stored as passed.
     */
    public GetThreadOffsetRequest(Session session, boolean wantPeer) {
        this.session = session;
        this.want_peer = wantPeer;
    }

    public Session getSession() {
        return session;
    }

    public boolean isWant_peer() {
        return want_peer;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public void setWant_peer(boolean want_peer) {
        this.want_peer = want_peer;
    }
}
