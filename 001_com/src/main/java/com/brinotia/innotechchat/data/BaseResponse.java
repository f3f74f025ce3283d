/*
 * Generic reply envelope with getters only; T is the type of result, chosen separately for each
 * kind of reply.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * Common socket reply: err 0 is success, msg the reason, result the payload.
 */
public class BaseResponse<T> implements Serializable {
    private int err;
    private String msg;
    private T result;

    public int getErr() {
        return err;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
