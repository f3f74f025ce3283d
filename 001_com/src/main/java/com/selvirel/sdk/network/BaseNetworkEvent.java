/*
 * Plain mutable carrier for one request's result. The type, data and ext setters return this so an
 * event can be built in one chain, and subclasses override them to keep their own return type.
 * cache defaults to false.
 */
package com.selvirel.sdk.network;

/**
 * Event posted on the EventBus with the answer (or failure) of an API request.
 */
public class BaseNetworkEvent {

    public int requestId;
    public int type;
    public boolean success;
    public int code;
    public String msg;
    public Object data;
    public Object ext;
    protected boolean cache;

    public boolean isCache() {
        return cache;
    }

    public BaseNetworkEvent setCache(boolean cache) {
        this.cache = cache;
        return this;
    }

    public BaseNetworkEvent type(int type) {
        this.type = type;
        return this;
    }

    public BaseNetworkEvent data(Object data) {
        this.data = data;
        return this;
    }

    public BaseNetworkEvent ext(Object ext) {
        this.ext = ext;
        return this;
    }
}
