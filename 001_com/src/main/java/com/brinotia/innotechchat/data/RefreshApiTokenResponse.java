/*
 * Holds a reply with an error code, a message and an api_token string; nothing is set at
 * construction, so all start as 0 or null until their setters are called.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

public class RefreshApiTokenResponse implements Serializable {
    private int err;

    private String msg;
    private String api_token;

    public String getApi_token() {
        return api_token;
    }

    public void setApi_token(String api_token) {
        this.api_token = api_token;
    }

    public int getErr() {
        return err;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
