/*
 * Lets a caller of NetUtils.AsyncRequest edit or cancel the job before it is queued, and then
 * receive the outcome.
 */
package com.elvenor.advlib.__remote__.core.coreutils.netutils;

/** Callback of NetUtils.AsyncRequest; status 1 means success. */
public interface HttpCallbackListener {
    /** Called before sending; returning true drops the request. */
    boolean onPreRequest(HttpJobMsg jobMsg);

    /**
     * Runs on the pool thread; status is 0 after a non-2xx reply or an exception, with text
     * holding that body or message.
     */
    void onResult(HttpJobMsg jobMsg, int status, String text);
}
