/*
 * Persists a conversation as one row, unique by session id. save(Thread) finds the existing row
 * through the snapshot message's session and copies the peer and cached messages into it. It
 * stores the snapshot message on its own and links it to the row, and it never lets either read
 * offset move backwards. The cached messages are a plain nested object, so the ORM stores them as
 * JSON in one column.
 */
package com.brinotia.innotechchat.db;

import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.Thread;
import com.brinotia.innotechchat.orm.SugarRecord;
import com.brinotia.innotechchat.orm.annotation.Unique;

import java.io.Serializable;

/**
 * Stored conversation: peer, snapshot (last) message, own and peer read offsets.
 */
public class ThreadDB extends SugarRecord implements Serializable {
    @Unique
    private String session_id;
    private String uid;
    private String csid;
    private String group_id;
    private ThreadMsgsDB thread_msgs;
    private boolean msg_fetched;
    private MsgDB snap_msg;
    private long last_update;
    private long offset;
    private long peerReadOffset;

    public ThreadDB() {
    }

    /**
     * Stores the thread and its snapshot message; an existing row of the same session is updated.
     */
    public static ThreadDB save(Thread thread) {
        Msg snap = thread.getSnap_msg();
        // Without a snapshot message there is no session to look up, so a new row is always
        // created and session_id stays unset.
        ThreadDB db = snap == null ? null : DbUtils.getThreadBySession(snap.getSession_id());
        if (db == null) {
            db = new ThreadDB();
        }
        if (thread.getPeer() != null) {
            db.uid = thread.getPeer().getUid();
            db.csid = thread.getPeer().getCsid();
            db.group_id = thread.getPeer().getGroup_id();
        }
        // The cached messages are replaced, never merged, with whatever the thread carries,
        // including null.
        db.thread_msgs = new ThreadMsgsDB(thread.getThread_msgs());
        db.msg_fetched = thread.isMsg_fetched();
        if (snap != null) {
            db.session_id = snap.getSession_id();
            long id = MsgDB.saveMsg(snap);
            // A positive id from saveMsg is used to load the message; otherwise the stored message
            // is found by session and server id.
            db.snap_msg = id > 0 ? MsgDB.findById(MsgDB.class, id) : DbUtils.getMsgByMsgId(snap.getSession_id(), snap.getMsg_id());
        }
        db.last_update = thread.getLast_update();
        // Offsets only grow: a stored 120 against an incoming 100 keeps 120. A new row starts at
        // 0, so it takes the incoming values.
        db.offset = Math.max(db.offset, thread.getOffset());
        db.peerReadOffset = Math.max(db.peerReadOffset, thread.getPeerReadOffset());
        db.save();
        return db;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getUid() {
        return uid;
    }

    public String getCsid() {
        return csid;
    }

    public String getGroup_id() {
        return group_id;
    }

    public ThreadMsgsDB getThread_msgs() {
        return thread_msgs;
    }

    public boolean isMsg_fetched() {
        return msg_fetched;
    }

    public MsgDB getSnap_msg() {
        return snap_msg;
    }

    public void setSnap_msg(MsgDB snap_msg) {
        this.snap_msg = snap_msg;
    }

    public long getLast_update() {
        return last_update;
    }

    public void setLast_update(long last_update) {
        this.last_update = last_update;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getPeerReadOffset() {
        return peerReadOffset;
    }

    public void setPeerReadOffset(long peerReadOffset) {
        this.peerReadOffset = peerReadOffset;
    }
}
