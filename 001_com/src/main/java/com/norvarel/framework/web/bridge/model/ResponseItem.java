/*
 * A plain holder: code starts at 0, msg and data at null, until they are set.
 */
package com.norvarel.framework.web.bridge.model;

/** The answer of a JS api call: code (AbstractApiHandler.SUCCESS/FAIL...), message and data. */
public class ResponseItem {
    public int code;
    public String msg;
    public Object data;
}
