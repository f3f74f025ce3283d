/*
 * Holds a reply with an error code, an addr string and a message; nothing is set at construction,
 * so addr stays null until setAddr is called.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

public class SocketAddressResponse implements Serializable {
    private int err;

    private String addr;
    private String msg;

    public int getErr() {
        return err;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
