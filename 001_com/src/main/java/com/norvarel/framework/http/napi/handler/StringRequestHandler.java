/*
 * Receives exactly one of three outcomes per request from NAPIModule; httpRequest is null only
 * when the url could not be parsed and no call was made.
 */
package com.norvarel.framework.http.napi.handler;

import android.support.annotation.Nullable;

import com.norvarel.framework.http.napi.HttpRequest;

/** Gets the text answer of a request. */
public abstract class StringRequestHandler {
    public abstract void onResponse(@Nullable HttpRequest httpRequest, int statusCode, String response);

    public abstract void onFailed(@Nullable HttpRequest httpRequest, String response, Throwable throwable);

    public abstract void onCancel(@Nullable HttpRequest httpRequest);
}
