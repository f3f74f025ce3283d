/*
 * Serializable result of deleting a conversation: err and msg report the outcome, and deleted says
 * whether the removal happened, reading false until set.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * 会话删除操作的返回结果
 */

public class DeleteThreadResponse implements Serializable {

    /**
     * err : 0
     * msg : string
     * deleted : true
     */

    private int err;
    private String msg;
    private boolean deleted;

    public int getErr() {
        return err;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
