/*
 * Names a conversation from the side of uid with peer_uid and an optional peer_csid, which the
 * two-argument constructor leaves null. There is no empty constructor, so uid and peer_uid are
 * always passed in, though either may be null.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * 通用对象
 */
public class Session implements Serializable {

    private String peer_csid;
    private String peer_uid;
    private String uid;

    public Session(String uid, String peer_uid) {
        this.uid = uid;
        this.peer_uid = peer_uid;
    }

    public Session(String uid, String peer_uid, String peer_csid) {
        this.uid = uid;
        this.peer_uid = peer_uid;
        this.peer_csid = peer_csid;
    }

    public String getPeer_csid() {
        return peer_csid;
    }

    public void setPeer_csid(String peer_csid) {
        this.peer_csid = peer_csid;
    }

    public String getPeer_uid() {
        return peer_uid;
    }

    public void setPeer_uid(String peer_uid) {
        this.peer_uid = peer_uid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
