/*
 * Routes JavaScript bridge API registration to JSApiResolver for whichever web view the base class
 * has attached; the other bridge hooks it overrides do no work. The web view must be attached
 * through attachWebView before registerApis has any effect.
 */
package com.norvarel.qu.open.basic;

import com.norvarel.framework.web.base.BaseWebView;
import com.norvarel.qu.open.web.bridge.AbstractApiHandler;
import com.norvarel.qu.open.web.bridge.BaseBridgeManager;
import com.norvarel.framework.web.bridge.JSApiResolver;
import com.norvarel.framework.web.bridge.model.AbsContainerAdapter;
import com.norvarel.framework.web.bridge.model.WebEvent;

public class BridgeManager extends BaseBridgeManager {

    @Override
    public void registerApis() {
        // Before a web view is attached there is nothing to register on, so the call returns
        // quietly instead of failing.
        if (webView == null){
            return;
        }
        JSApiResolver.registerApis(webView);
    }

    @Override
    public void attachWebView(BaseWebView webView) {
        super.attachWebView(webView);
    }

    @Override
    public boolean dispatchEvent(WebEvent event) {
        // Every event is reported as not handled, so callers never see an event consumed here.
        return false;
    }

    @Override
    public void setApiHandler(AbstractApiHandler apiHandler) {

    }

    @Override
    public void setContainerAdapter(AbsContainerAdapter adapter) {

    }

    @Override
    public void release() {

    }

}
