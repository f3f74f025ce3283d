/*
 * ORM row keeping a Peer's uid, csid and group id as plain columns, copied in the constructor. The
 * empty constructor lets the ORM create instances when loading rows.
 */
package com.brinotia.innotechchat.db;

import com.brinotia.innotechchat.data.Peer;
import com.brinotia.innotechchat.orm.SugarRecord;

import java.io.Serializable;

public class PeerDB extends SugarRecord implements Serializable {
    private String uid;
    private String csid;
    private String group_id;

    public PeerDB (){

    }

    /**
     * peer must be non-null, since each field is read from it directly.
     */
    public PeerDB(Peer peer) {
        this.uid = peer.getUid();
        this.csid = peer.getCsid();
        this.group_id = peer.getGroup_id();
    }

    public String getCsid() {
        return csid;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getUid() {
        return uid;
    }

    public void setCsid(String csid) {
        this.csid = csid;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
