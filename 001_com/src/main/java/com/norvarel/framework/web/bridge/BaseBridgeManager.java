/*
 * Base of the bridge managers. attachWebView ties a manager to a web view, and subclasses supply
 * handler registration, handler setup, page events and teardown.
 */
package com.norvarel.framework.web.bridge;

import com.norvarel.framework.web.base.BaseWebView;
import com.norvarel.framework.web.bridge.model.AbsContainerAdapter;
import com.norvarel.framework.web.bridge.model.WebEvent;

/** Connects a web view's JS bridge to the api handlers of a page. */
public abstract class BaseBridgeManager {
    /** The web view the apis are registered on. */
    protected BaseWebView apiRegistry;

    public void attachWebView(BaseWebView webView) {
        apiRegistry = webView;
        // Set before registering, so each handler added during registerApiHandlers reaches
        // initApiHandler as it is added.
        webView.setBridgeManager(this);
        registerApiHandlers();
    }

    public abstract void registerApiHandlers();

    /** Called for each api handler before it serves the page. */
    public abstract void initApiHandler(AbstractApiHandler handler);

    public abstract boolean handleWebEvent(WebEvent event);

    public abstract void setContainerAdapter(AbsContainerAdapter containerAdapter);

    public abstract void destroy();
}
