/*
 * Describes one conversation waiting in the service queue: its csid, the peer, a snapshot message,
 * the conversation's message set, an offset, two timestamps and a flag for whether messages were
 * fetched. It is a plain serializable bean with one getter and one setter per field and no logic
 * between them.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

public class CSQueuedThread implements Serializable {

    /**
     * csid : string
     * last_update : 0
     * offset : 0
     * peer : {"csid":"string","group_id":"string","uid":"string"}
     * snap_msg : {"body":"string","created":0,"from_csid":"string","from_group_id":"string","from_uid":"string","is_sys_err":false,"msg_id":0,"msg_type":0,"to_csid":"string","to_group_id":"string","to_uid":"string"}
     * thread_msgs : {"fetch_hist":false,"first":{"$ref":"$.queued_threads[0].snap_msg"},"last":{"$ref":"$.queued_threads[0].snap_msg"},"msgs":{"string":{"$ref":"$.queued_threads[0].snap_msg"}},"msgs_ver":0}
     * wait_since : 0
     */

    private String csid;
    private long last_update;
    /**
     * offset, last_update and wait_since are longs, so each reads 0 when it is never set.
     */
    private long offset;
    private Peer peer;
    /**
     * snap_msg is a single Msg, while thread_msgs groups the conversation's messages; in the
     * sample, first, last and each msgs entry point back to snap_msg.
     */
    private Msg snap_msg;
    private ThreadMsgs thread_msgs;
    private long wait_since;
    /**
     * msg_fetched is not among the sample keys; as a primitive it reads false until setMsg_fetched
     * is called.
     */
    private boolean msg_fetched;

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

    public ThreadMsgs getThread_msgs() {
        return thread_msgs;
    }

    public long getWait_since() {
        return wait_since;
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

    public void setThread_msgs(ThreadMsgs thread_msgs) {
        this.thread_msgs = thread_msgs;
    }

    public void setWait_since(long wait_since) {
        this.wait_since = wait_since;
    }
}
