/*
 * Result of a login request: err and msg report the outcome, api_token and cs_status are returned
 * values, and login_info holds the account details. Offline conversations arrive in two forms:
 * offline_threads, wrapped in an OfflineThreadsResult, and cs_offline_threads, a flat CSThread
 * list. It is a plain serializable bean with getters and setters and no checks.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;
import java.util.List;

/**
 * 登录请求后返回的对象
 */

public class LoginResponse implements Serializable {

    /**
     * api_token : string
     * cs_offline_threads : []
     * cs_status : 0
     * err : 0
     * login_info : {"csids":{"csid":{"serve_total":0,"status":0,"un":"string"}},"max_serve":0,"uid":"string"}
     * msg : string
     * offline_threads : {"qtype":0,"threads":[{"csid":"string","offset":0,"peer":{"msg":"string","name":"string","photo":"string","qtype":0,"source":0,"uid":"string","view_type":0},"snap_msg":{"body":"string","checked":false,"created":0,"expanded":false,"fm":{},"from_csid":"string","from_group_id":"string","from_uid":"string","is_sys_err":false,"msg_id":0,"msg_type":0,"text":"string","to_csid":"string","to_group_id":"string","to_uid":"string"},"thread_msgs":{"fetch_hist":false,"first":{"body":"string","checked":false,"created":0,"expanded":false,"fm":{},"from_csid":"string","from_group_id":"string","from_uid":"string","is_sys_err":false,"msg_id":0,"msg_type":0,"text":"string","to_csid":"string","to_group_id":"string","to_uid":"string"},"last":{"body":"string","checked":false,"created":0,"expanded":false,"fm":{},"from_csid":"string","from_group_id":"string","from_uid":"string","is_sys_err":false,"msg_id":0,"msg_type":0,"text":"string","to_csid":"string","to_group_id":"string","to_uid":"string"},"msgs":{"string":{"body":"string","checked":false,"created":0,"expanded":false,"fm":{},"from_csid":"string","from_group_id":"string","from_uid":"string","is_sys_err":false,"msg_id":0,"msg_type":0,"text":"string","to_csid":"string","to_group_id":"string","to_uid":"string"}},"msgs_ver":0}}]}
     */

    private String api_token;
    /**
     * cs_status is a bare int whose values are not interpreted here; it reads 0 until set.
     */
    private int cs_status;
    private int err;
    /**
     * LoginInfo carries the uid, max_serve and the csid map; it is null until set.
     */
    private LoginInfo login_info;
    private String msg;
    /**
     * In the sample, offline_threads is an object with a qtype and a threads array, which is why
     * it maps to the OfflineThreadsResult wrapper rather than a plain list.
     */
    private OfflineThreadsResult offline_threads;
    /**
     * cs_offline_threads is a bare CSThread list, empty in the sample; the getter and setter below
     * return and store this list by reference.
     */
    private List<CSThread> cs_offline_threads;

    public String getApi_token() {
        return api_token;
    }

    public List<CSThread> getCs_offline_threads() {
        return cs_offline_threads;
    }

    public int getCs_status() {
        return cs_status;
    }

    public int getErr() {
        return err;
    }

    public LoginInfo getLogin_info() {
        return login_info;
    }

    public String getMsg() {
        return msg;
    }

    public OfflineThreadsResult getOffline_threads() {
        return offline_threads;
    }

    public void setApi_token(String api_token) {
        this.api_token = api_token;
    }

    public void setCs_offline_threads(List<CSThread> cs_offline_threads) {
        this.cs_offline_threads = cs_offline_threads;
    }

    public void setCs_status(int cs_status) {
        this.cs_status = cs_status;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public void setLogin_info(LoginInfo login_info) {
        this.login_info = login_info;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOffline_threads(OfflineThreadsResult offline_threads) {
        this.offline_threads = offline_threads;
    }
}
