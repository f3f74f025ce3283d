/*
 * Login request body holding the platform app code, the device identifier, the authorization
 * token, the user id and the app environment info, each with its own getter and setter.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * 登录请求 对象
 */

public class LoginRequest implements Serializable {

    /**
     * app : 0
     * device : string
     * token : string  口令
     * uid : string
     */
    private Integer app; //平台
    private String device; //设备标识
    private String token; //授权口令
    private String uid; //用户id
    /**
     * app_info is a String here, unlike the AppInfo object elsewhere in this package, so that
     * information has to be turned into text before it is set.
     */
    private String app_info; //APP环境信息

    public Integer getApp() {
        return app;
    }

    public String getApp_info() {
        return app_info;
    }

    public String getDevice() {
        return device;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public void setApp(Integer app) {
        this.app = app;
    }

    public void setApp_info(String app_info) {
        this.app_info = app_info;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
