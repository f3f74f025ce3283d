/*
 * Base for the object that owns a web view's JS api wiring. Subclasses register the apis, route
 * events, take an api handler and a container adapter, and release all of it.
 */
package com.norvarel.qu.open.web.bridge;

import com.norvarel.framework.web.base.BaseWebView;
import com.norvarel.framework.web.bridge.model.AbsContainerAdapter;
import com.norvarel.framework.web.bridge.model.WebEvent;

/** Connects a qu.open web view to its JS apis. */
public abstract class BaseBridgeManager {
    protected BaseWebView webView;

    public void attachWebView(BaseWebView webView) {
        // The view is stored before registerApis, so subclasses can reach it while registering.
        this.webView = webView;
        registerApis();
    }

    public abstract void registerApis();

    public abstract boolean dispatchEvent(WebEvent event);

    public abstract void setApiHandler(AbstractApiHandler apiHandler);

    public abstract void setContainerAdapter(AbsContainerAdapter adapter);

    public abstract void release();
}
