/*
 * Persists a CSThread as an ORM row by flattening it. The peer's uid, csid and group id become
 * plain columns, and the thread's messages and snapshot message are wrapped in ThreadMsgsDB and
 * MsgDB. The session id is taken from that snapshot. The static save builds the row and stores it
 * in one call, and DbUtils.getAllCsThreads lists these rows by LASTUPDATE, newest first.
 */
package com.brinotia.innotechchat.db;

import com.brinotia.innotechchat.data.CSThread;
import com.brinotia.innotechchat.orm.SugarRecord;
import com.brinotia.innotechchat.orm.annotation.Unique;

import java.io.Serializable;

public class CSThreadDB extends SugarRecord implements Serializable{
    private long last_update;
    private ThreadMsgsDB thread_msgs;
    private boolean msg_fetched;
    /**
     * Unique column. The CSThread constructor fills it from the snapshot message's session id
     * rather than from the thread directly.
     */
    @Unique
    private String session_id;
    /**
     * Not set by the CSThread constructor, so it stays 0 until setOffset is called.
     */
    private long offset;
    private MsgDB snap_msg;
    private String peer_uid;
    private String peer_csid;
    private String peer_group_id;
    private long switch_in_time;
    private String csid;

    /**
     * Empty constructor for the ORM to create instances when loading rows.
     */
    public CSThreadDB (){

    }

    /**
     * cs must have a peer and a snapshot message. Both are dereferenced here, and MsgDB's
     * constructor reads fields from the snapshot, so a null in either throws NullPointerException.
     */
    public CSThreadDB(CSThread cs) {
        this.peer_uid = cs.getPeer().getUid();
        this.peer_csid = cs.getPeer().getCsid();
        this.peer_group_id = cs.getPeer().getGroup_id();
        this.thread_msgs = new ThreadMsgsDB(cs.getThread_msgs());
        this.msg_fetched = cs.isMsg_fetched();
        this.snap_msg = new MsgDB((cs.getSnap_msg()));
        this.last_update = cs.getLast_update();
        this.switch_in_time = cs.getSwitch_in_time();
        this.csid = cs.getCsid();
        // Must run after snap_msg is assigned above, since it reads the session id from the new
        // MsgDB.
        this.session_id = snap_msg.getSession_id();
    }

    public static void save(CSThread cs){
        CSThreadDB db = new CSThreadDB(cs);
        db.save();
    }

    public String getCsid() {
        return csid;
    }

    public long getLast_update() {
        return last_update;
    }

    public long getOffset() {
        return offset;
    }

    public String getPeer_csid() {
        return peer_csid;
    }

    public String getPeer_group_id() {
        return peer_group_id;
    }

    public String getPeer_uid() {
        return peer_uid;
    }

    public String getSession_id() {
        return session_id;
    }

    public MsgDB getSnap_msg() {
        return snap_msg;
    }

    public long getSwitch_in_time() {
        return switch_in_time;
    }

    public ThreadMsgsDB getThread_msgs() {
        return thread_msgs;
    }

    public boolean isMsg_fetched() {
        return msg_fetched;
    }

    public void setCsid(String csid) {
        this.csid = csid;
    }

    public void setLast_update(long last_update) {
        this.last_update = last_update;
    }

    public void setMsg_fetched(boolean msg_fetched) {
        this.msg_fetched = msg_fetched;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setPeer_csid(String peer_csid) {
        this.peer_csid = peer_csid;
    }

    public void setPeer_group_id(String peer_group_id) {
        this.peer_group_id = peer_group_id;
    }

    public void setPeer_uid(String peer_uid) {
        this.peer_uid = peer_uid;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setSnap_msg(MsgDB snap_msg) {
        this.snap_msg = snap_msg;
    }

    public void setSwitch_in_time(long switch_in_time) {
        this.switch_in_time = switch_in_time;
    }

    public void setThread_msgs(ThreadMsgsDB thread_msgs) {
        this.thread_msgs = thread_msgs;
    }
}
