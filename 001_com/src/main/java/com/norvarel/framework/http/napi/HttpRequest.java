/*
 * Pairs the url a request was made for with its OkHttp Call, so a caller can cancel the call
 * without holding the Call itself.
 */
package com.norvarel.framework.http.napi;

import okhttp3.Call;

/** A request under way; cancel() stops it. */
public class HttpRequest {
    private final String url;
    private final Call call;

    public HttpRequest(String url, Call call) {
        this.url = url;
        this.call = call;
    }

    public String getUrl() {
        return url;
    }

    public void cancel() {
        call.cancel();
    }
}
