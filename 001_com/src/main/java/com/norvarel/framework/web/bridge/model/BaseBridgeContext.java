/*
 * Per-page state shared by the JS apis; its fields are public and set by whoever builds the
 * context.
 */
package com.norvarel.framework.web.bridge.model;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.norvarel.framework.web.base.BaseWebView;
import com.norvarel.framework.web.bridge.basic.CompletionHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** What the JS apis of one page share: its web view, its bridge key and the callbacks it waits on. */
public class BaseBridgeContext {
    public final Map<String, CompletionHandler> callbackMap = new ConcurrentHashMap<>();
    public BaseWebView webView;
    public String bridgeKey;

    /** The activity showing the page, or null. */
    public Activity getContext() {
        Context c = webView == null ? null : webView.getContext();
        // Unwraps ContextWrapper layers until an Activity appears. A context that is no wrapper
        // ends the loop, giving null, for example an application context.
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }
}
