/*
 * Models one customer-service conversation: its csid, peer, snapshot message, message set, offset
 * and timing. Besides the empty constructor, one constructor builds a new thread from a single Msg
 * as seen from the local user's side, and another rebuilds one from a stored CSThreadDB row. The
 * remaining members are getters and setters with no checks.
 */
package com.brinotia.innotechchat.data;

import android.text.TextUtils;

import com.brinotia.innotechchat.db.CSThreadDB;

import java.io.Serializable;

/**
 * 在CS的聊天记录处理的类
 */

public class CSThread implements Serializable {

    /**
     * csid : string
     * last_update : 0
     * offset : 0
     * peer : {"csid":"string","group_id":"string","uid":"string"}
     * snap_msg : {"body":"string","created":0,"from_csid":"string","from_group_id":"string","from_uid":"string","is_sys_err":false,"msg_id":0,"msg_type":0,"to_csid":"string","to_group_id":"string","to_uid":"string"}
     * switch_in_time : 0
     * thread_msgs : {"fetch_hist":false,"first":{"body":"string","created":0,"from_csid":"string","from_group_id":"string","from_uid":"string","is_sys_err":false,"msg_id":0,"msg_type":0,"to_csid":"string","to_group_id":"string","to_uid":"string"},"last":{"body":"string","created":0,"from_csid":"string","from_group_id":"string","from_uid":"string","is_sys_err":false,"msg_id":0,"msg_type":0,"to_csid":"string","to_group_id":"string","to_uid":"string"},"msgs":{"string":{"body":"string","created":0,"from_csid":"string","from_group_id":"string","from_uid":"string","is_sys_err":false,"msg_id":0,"msg_type":0,"to_csid":"string","to_group_id":"string","to_uid":"string"}},"msgs_ver":0}
     */

    private String csid;
    private long last_update;
    private long offset;
    private Peer peer;
    private Msg snap_msg;
    private long switch_in_time;
    private ThreadMsgs thread_msgs;
    private boolean msg_fetched;

    /**
     * Leaves every field at its default: null references, 0 for the longs and false for
     * msg_fetched.
     */
    public CSThread() {
    }

    /**
     * 构造函数
     *
     * @param singleMsg 单个信息
     * @param myUid     我的uid
     */
    public CSThread(Msg singleMsg, String myUid) {
        // A fresh Peer is made here, and only its uid and csid are set below.
        peer = new Peer();
        // myUid must be non-null, since equals is called on it. If the local user sent the
        // message, the peer is the recipient; otherwise it is the sender. For example, from_uid
        // "a" and to_uid "b" with myUid "a" gives peer uid "b".
        if (myUid.equals(singleMsg.getFrom_uid())) {
            peer.setUid(singleMsg.getTo_uid());
            peer.setCsid(singleMsg.getTo_csid());
        } else {
            peer.setUid(singleMsg.getFrom_uid());
            peer.setCsid(singleMsg.getFrom_csid());
        }
        thread_msgs = new ThreadMsgs();
        // Both fetch flags start false, and the message is kept only as snap_msg; it is not added
        // to thread_msgs, and switch_in_time stays 0.
        thread_msgs.setFetch_hist(false);
        msg_fetched = false;
        snap_msg = singleMsg;
        last_update = singleMsg.getCreated();
        // offset sits one below the message id, so msg_id equals offset + 1; for example, msg_id
        // 42 gives offset 41, and msg_id 0 gives -1.
        offset = singleMsg.getMsg_id() - 1;
        // csid prefers the sender's csid and falls back to the recipient's; TextUtils.isEmpty
        // treats null and "" alike, and if both are empty csid stays null.
        if (!TextUtils.isEmpty(singleMsg.getFrom_csid())) {
            csid = singleMsg.getFrom_csid();
        } else if (!TextUtils.isEmpty(singleMsg.getTo_csid())) {
            csid = singleMsg.getTo_csid();
        }

    }

    /**
     * 通过CSThreadDB转成CSThread对象
     *
     * @param csThreadDB CSThreadDB对象
     */
    public CSThread(CSThreadDB csThreadDB) {
        // Rebuilds the peer from the row's three flat peer columns: uid, csid and group id.
        peer = new Peer(csThreadDB.getPeer_uid(), csThreadDB.getPeer_csid(), csThreadDB.getPeer_group_id());
        // thread_msgs and snap_msg are rebuilt through the ThreadMsgs and Msg constructors that
        // take the stored values.
        thread_msgs = new ThreadMsgs(csThreadDB.getThread_msgs());
        msg_fetched = csThreadDB.isMsg_fetched();
        snap_msg = new Msg(csThreadDB.getSnap_msg());
        last_update = csThreadDB.getLast_update();
        switch_in_time = csThreadDB.getSwitch_in_time();
        csid = csThreadDB.getCsid();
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

    public Peer getPeer() {
        return peer;
    }

    public Msg getSnap_msg() {
        return snap_msg;
    }

    public long getSwitch_in_time() {
        return switch_in_time;
    }

    /**
     * Returns the live ThreadMsgs object, so callers that modify it change this thread.
     */
    public ThreadMsgs getThread_msgs() {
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

    public void setPeer(Peer peer) {
        this.peer = peer;
    }

    public void setSnap_msg(Msg snap_msg) {
        this.snap_msg = snap_msg;
    }

    public void setSwitch_in_time(long switch_in_time) {
        this.switch_in_time = switch_in_time;
    }

    public void setThread_msgs(ThreadMsgs thread_msgs) {
        this.thread_msgs = thread_msgs;
    }
}
