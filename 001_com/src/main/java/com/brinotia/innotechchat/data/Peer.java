/*
 * Identifies a chat party by uid, csid and group_id, any of which may be null: the single-argument
 * constructor sets only csid and the empty one sets none. The three-argument constructor takes uid
 * first and csid second, unlike the field order.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * 通用对象
 */
public class Peer implements Serializable {

    private String csid;
    private String uid;
    private String group_id;

    public Peer() {
    }

    public Peer(String uid, String csid, String group_id) {
        this.uid = uid;
        this.csid = csid;
        this.group_id = group_id;
    }

    public Peer(String csid){
        this.csid=csid;
    }

    public String getCsid() {
        return csid;
    }

    public void setCsid(String csid) {
        this.csid = csid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String groupId) {
        this.group_id = groupId;
    }
}
