/*
 * Parsed by BaseWebView from the data of _dsb.dispatchEvent calls.
 */
package com.norvarel.framework.web.bridge.model;

/** An event a page sends to the app: its name, status and data. */
public class WebEvent {
    public String name;
    public int status;
    public Object data;
}
