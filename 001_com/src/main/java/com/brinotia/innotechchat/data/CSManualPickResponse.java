/*
 * Serializable result of taking one waiting user into service: err and msg report the outcome, and
 * thread describes the conversation that was picked. It is shaped like the sample JSON above the
 * fields.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * 接入一个等待接入的咨询用户
 */

public class CSManualPickResponse implements Serializable {

    /**
     * err : 0
     * msg : string
     * thread : {"csid":"string","last_update":0,"offset":0,"peer":{"csid":"string","group_id":"string","uid":"string"},"snap_msg":{"body":"string","created":0,"from_csid":"string","from_group_id":"string","from_uid":"string","is_sys_err":false,"msg_id":0,"msg_type":0,"to_csid":"string","to_group_id":"string","to_uid":"string"},"thread_msgs":{"fetch_hist":false,"first":{"body":"string","created":0,"from_csid":"string","from_group_id":"string","from_uid":"string","is_sys_err":false,"msg_id":0,"msg_type":0,"to_csid":"string","to_group_id":"string","to_uid":"string"},"last":{"body":"string","created":0,"from_csid":"string","from_group_id":"string","from_uid":"string","is_sys_err":false,"msg_id":0,"msg_type":0,"to_csid":"string","to_group_id":"string","to_uid":"string"},"msgs":{"string":{"body":"string","created":0,"from_csid":"string","from_group_id":"string","from_uid":"string","is_sys_err":false,"msg_id":0,"msg_type":0,"to_csid":"string","to_group_id":"string","to_uid":"string"}},"msgs_ver":0},"wait_since":0}
     */

    private int err;
    private String msg;
    /**
     * Thread here is the type of that name in this data package, not java.lang.Thread, because a
     * class in the same package shadows the implicit java.lang import.
     */
    private Thread thread;

    public int getErr() {
        return err;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns null until a thread has been set, so check the value before using it.
     */
    public Thread getThread() {
        return thread;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setThread(Thread thread) {
        this.thread = thread;
    }
}
