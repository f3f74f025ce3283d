/*
 * Per-page bridge state: the completion handlers that apis registered, the container adapter and
 * the base web view reference, all dropped by destroy.
 */
package com.norvarel.cydarex.web.bridge;

import com.norvarel.framework.web.bridge.basic.CompletionHandler;
import com.norvarel.framework.web.bridge.model.AbsContainerAdapter;
import com.norvarel.framework.web.bridge.model.BaseBridgeContext;

import java.util.Map;

/** The bridge context of a QkdWebView page; completionHandlers are the callbacks apis registered. */
public class BridgeContext extends BaseBridgeContext {
    /**
     * Another name for the base class's callbackMap, not a copy, so a change made through either
     * field shows in both.
     */
    public final Map<String, CompletionHandler> completionHandlers = callbackMap;
    private AbsContainerAdapter containerAdapter;

    public void setContainerAdapter(AbsContainerAdapter containerAdapter) {
        this.containerAdapter = containerAdapter;
    }

    public AbsContainerAdapter getContainerAdapter() {
        return containerAdapter;
    }

    /**
     * After destroy, getContainerAdapter returns null and every registered handler is gone.
     */
    public void destroy() {
        completionHandlers.clear();
        containerAdapter = null;
        webView = null;
    }
}
