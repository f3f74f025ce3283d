/*
 * Carries the server's code and message. The no-argument constructor leaves code 0 and msg null.
 */
package com.selvirel.sdk.event;

/**
 * Posted when the server says the session (token) is no longer valid.
 */
public class EBSessionTimeOutEvent {

    public int code;
    public String msg;

    public EBSessionTimeOutEvent() {
    }

    public EBSessionTimeOutEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
