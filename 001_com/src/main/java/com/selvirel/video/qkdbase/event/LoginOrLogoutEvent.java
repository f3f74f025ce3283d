/*
 * Event holding one public int type. The no-argument constructor leaves it at TYPE_NULL (-1);
 * otherwise callers pass one of the login or logout codes.
 */
package com.selvirel.video.qkdbase.event;

/**
 * 登录或者注销事件
 */
public class LoginOrLogoutEvent {

    public static final int TYPE_NULL = -1;

    /**
     * 登入
     */
    public static final int TYPE_LOGIN = 0;
    /**
     * 注销（主动）
     */
    public static final int TYPE_LOGOUT = 1;
    /**
     * 注销（session过期被动退出登录）
     */
    public static final int TYPE_LOGOUT_SESSION_TIME_OUT = 2;

    public int type = TYPE_NULL;

    public LoginOrLogoutEvent() {
    }

    public LoginOrLogoutEvent(int type) {
        this.type = type;
    }
}
