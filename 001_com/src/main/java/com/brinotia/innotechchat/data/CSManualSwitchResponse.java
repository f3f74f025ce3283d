/*
 * Serializable result of a manual switch: err and msg give the outcome, and threads lists the
 * conversations as CSThread objects, following the sample JSON above the fields.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;
import java.util.List;

/**
 * 会话列表，错误码，错误信息
 */

public class CSManualSwitchResponse implements Serializable {

    /**
     * err : 0
     * msg : string
     * threads : [{"csid":"string","last_update":0,"offset":0,"peer":{"csid":"string","group_id":"string","uid":"string"},"snap_msg":{"body":"string","created":0,"from_csid":"string","from_group_id":"string","from_uid":"string","is_sys_err":false,"msg_id":0,"msg_type":0,"to_csid":"string","to_group_id":"string","to_uid":"string"},"switch_in_time":0,"thread_msgs":{"fetch_hist":false,"first":{"body":"string","created":0,"from_csid":"string","from_group_id":"string","from_uid":"string","is_sys_err":false,"msg_id":0,"msg_type":0,"to_csid":"string","to_group_id":"string","to_uid":"string"},"last":{"body":"string","created":0,"from_csid":"string","from_group_id":"string","from_uid":"string","is_sys_err":false,"msg_id":0,"msg_type":0,"to_csid":"string","to_group_id":"string","to_uid":"string"},"msgs":{"string":{"body":"string","created":0,"from_csid":"string","from_group_id":"string","from_uid":"string","is_sys_err":false,"msg_id":0,"msg_type":0,"to_csid":"string","to_group_id":"string","to_uid":"string"}},"msgs_ver":0}}]
     */
    private int err;
    private String msg;
    /**
     * Each entry is a CSThread, whose switch_in_time field matches the key of that name in the
     * sample; the list reference stays null until set.
     */
    private List<CSThread> threads;

    public int getErr() {
        return err;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Hands back the stored list itself, so any change a caller makes is seen by every other
     * holder of this response.
     */
    public List<CSThread> getThreads() {
        return threads;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setThreads(List<CSThread> threads) {
        this.threads = threads;
    }
}
