/*
 * Public fields with chained setters let one event be built in a single expression, such as new
 * ChannelEvent().type(1).data(x). Unset fields stay 0 or null.
 */
package com.selvirel.video.qkdbase.event;

/** Asks the home menu to reload its channels (type 1: jump to the cached channel). */
public class ChannelEvent {

    public int type;
    public Object data;
    public int code;

    public ChannelEvent type(int type) {
        this.type = type;
        return this;
    }

    public ChannelEvent data(Object data) {
        this.data = data;
        return this;
    }

    public ChannelEvent code(int code) {
        this.code = code;
        return this;
    }
}
