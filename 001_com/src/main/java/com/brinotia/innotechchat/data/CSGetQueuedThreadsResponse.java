/*
 * Serializable result of fetching queued conversations: err and msg carry the outcome,
 * queued_threads holds the CSQueuedThread entries and more is a paging flag. The field names
 * follow the keys of the sample JSON shown above the fields.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;
import java.util.List;

/**
 * 获取会话的信息
 */

public class CSGetQueuedThreadsResponse implements Serializable {

    /**
     * err : 0
     * more : false
     * msg : string
     * queued_threads : [{"csid":"string","last_update":0,"offset":0,"peer":{"csid":"string","group_id":"string","uid":"string"},"snap_msg":{"body":"string","created":0,"from_csid":"string","from_group_id":"string","from_uid":"string","is_sys_err":false,"msg_id":0,"msg_type":0,"to_csid":"string","to_group_id":"string","to_uid":"string"},"thread_msgs":{"fetch_hist":false,"first":{"$ref":"$.queued_threads[0].snap_msg"},"last":{"$ref":"$.queued_threads[0].snap_msg"},"msgs":{"string":{"$ref":"$.queued_threads[0].snap_msg"}},"msgs_ver":0},"wait_since":0}]
     */

    private int err;
    /**
     * As a primitive boolean, more reads false until it is set.
     */
    private boolean more;
    private String msg;
    /**
     * Stays null until set, so callers should not assume they will get an empty list.
     */
    private List<CSQueuedThread> queued_threads;

    public int getErr() {
        return err;
    }

    public String getMsg() {
        return msg;
    }

    public List<CSQueuedThread> getQueued_threads() {
        return queued_threads;
    }

    public boolean isMore() {
        return more;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setQueued_threads(List<CSQueuedThread> queued_threads) {
        this.queued_threads = queued_threads;
    }
}
