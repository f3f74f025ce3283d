/*
 * Plain event object whose chainable setters return this, so one expression such as new
 * HighLightEvent().type(1).data(x) builds it.
 */
package com.selvirel.sdk.video;

/**
 * Tells the feed screens to highlight (type) an item or a count (data).
 */
public class HighLightEvent {

    public int type;
    public Object data;

    public HighLightEvent type(int type) {
        this.type = type;
        return this;
    }

    public HighLightEvent data(Object data) {
        this.data = data;
        return this;
    }
}
