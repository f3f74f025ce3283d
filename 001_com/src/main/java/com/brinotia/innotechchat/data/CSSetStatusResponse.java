/*
 * Serializable reply to a status change: err and msg report the outcome, and cs_threads lists the
 * affected conversations as CSThread objects.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;
import java.util.List;

/**
 *  CS 属性修改的响应
 */

public class CSSetStatusResponse implements Serializable {

    /**
     *
     * err : 错误码 0
     * msg : 错误信息  string
     * cs_threads : [{"csid":"string","offset":0,"peer":{"csid":"string","group_id":"string","uid":"string"},"thread_msgs":{"msgs_ver":0},"max_serve":0,"online":false}]
     *
     */
    private int err;
    private String msg;
    private List<CSThread> cs_threads;

    /**
     * Returns the stored list, or null if it was never set, rather than a copy.
     */
    public List<CSThread> getCs_threads() {
        return cs_threads;
    }

    public int getErr() {
        return err;
    }

    public String getMsg() {
        return msg;
    }

    public void setCs_threads(List<CSThread> cs_threads) {
        this.cs_threads = cs_threads;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
