/*
 * Mutable request description that AsyncRequest builds, passes to onPreRequest, and then reads on
 * the worker thread, so changes made in onPreRequest change what is sent.
 */
package com.elvenor.advlib.__remote__.core.coreutils.netutils;

import java.util.HashMap;
import java.util.Map;

/** One HTTP job of the ad library: URL, body and headers, changeable in onPreRequest. */
public class HttpJobMsg {
    public String url;
    public String postData;
    public final Map<String, String> headers = new HashMap<>();

    public HttpJobMsg(String url, String postData) {
        this.url = url;
        this.postData = postData;
    }
}
