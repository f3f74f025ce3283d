/*
 * Serializable result of a peer-user lookup: an error code, an error message and the list of user
 * IDs, each exposed through a plain getter and setter pair.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;
import java.util.List;

/**
 * 获取该会话的所有用户的ID,错误码，错误信息
 */
public class CSGetPeerUsersResponse implements Serializable {

    private int err;
    private String msg;
    private List<String> uids;

    public int getErr() {
        return err;
    }

    public String getMsg() {
        return msg;
    }

    public List<String> getUids() {
        return uids;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setUids(List<String> uids) {
        this.uids = uids;
    }
}
