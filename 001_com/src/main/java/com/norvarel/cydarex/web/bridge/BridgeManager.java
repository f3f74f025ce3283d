/*
 * Connects a web view's JS bridge to app-side API handlers through one shared BridgeContext.
 * Registration adds the resolver's APIs plus a BasicApi under "qkdVideo", and every handler is
 * given that same context. The attached web view is stored in the context, and incoming web events
 * are routed to the completion handler stored there under the event's name.
 */
package com.norvarel.cydarex.web.bridge;

import com.norvarel.framework.web.base.BaseWebView;
import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.framework.web.bridge.BaseBridgeManager;
import com.norvarel.framework.web.bridge.JSApiResolver;
import com.norvarel.framework.web.bridge.basic.CompletionHandler;
import com.norvarel.framework.web.bridge.model.AbsContainerAdapter;
import com.norvarel.framework.web.bridge.model.ResponseItem;
import com.norvarel.framework.web.bridge.model.WebEvent;
import com.norvarel.cydarex.web.api.BasicApi;
import com.weiqi.slog.SLog;

public class BridgeManager extends BaseBridgeManager {

    /**
     * Created in the constructor, so it is never null afterwards, and shared by every handler and
     * by handleWebEvent.
     */
    private BridgeContext bridgeContext;

    public BridgeManager() {
        bridgeContext = new BridgeContext();
    }

    @Override
    public void registerApiHandlers() {
        JSApiResolver.registerApis(apiRegistry);
        apiRegistry.register(new BasicApi(), "qkdVideo");
    }

    @Override
    public void initApiHandler(AbstractApiHandler abstractApiHandler) {
        // Every handler gets the same context instance, so the web view, completion handlers and
        // container adapter they use are shared.
        abstractApiHandler.setContext(bridgeContext);
    }

    @Override
    public void attachWebView(BaseWebView webView) {
        super.attachWebView(webView);
        bridgeContext.webView = webView;
    }

    @Override
    public void destroy() {
        bridgeContext.destroy();
    }

    @Override
    public boolean handleWebEvent(WebEvent event) {
        if (event == null) {
            return false;
        }
        // For an event named "x" with status 0, the handler stored under "x" completes with code
        // 0, an empty msg and the event's data, and the method returns true. With no handler
        // stored it returns false.
        CompletionHandler handler = bridgeContext.completionHandlers.get(event.name);
        if (handler == null) {
            SLog.d("CydaRex", "CompletionHandler name " + event.name + " is not found.");
            return false;
        } else {
            ResponseItem item = new ResponseItem();
            item.code = event.status;
            item.msg = "";
            item.data = event.data;
            handler.complete(item);
            return true;
        }
    }

    public BridgeContext getBridgeContext() {
        return bridgeContext;
    }

    @Override
    public void setContainerAdapter(AbsContainerAdapter containerAdapter) {
        if (bridgeContext != null) {
            bridgeContext.setContainerAdapter(containerAdapter);
        }
    }
}
