/*
 * A web view that wires itself up during construction. The manager attaches, the view and chrome
 * client wrappers are set, an H5LocaleBridge for this view is registered in the shared
 * IH5LocaleBridgeList under a key unique to the instance, and the bridge manager receives that key
 * before it attaches. Native code can wait for a named result with awaitResult, and
 * JsCallback.invoke delivers a result to that waiter once or else passes it on to the page.
 * destroy removes the registration and clears the waiters before the base class tears the view
 * down.
 */
package com.norvarel.cydarex.web;

import android.content.Context;
import android.util.AttributeSet;

import com.norvarel.cydarex.web.basic.WebViewClientWrapper;
import com.norvarel.cydarex.web.bridge.BridgeManager;
import com.norvarel.framework.core.service.QKServiceInfo;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.web.base.BaseWebChromeClientWrapper;
import com.norvarel.framework.web.base.BaseWebView;
import com.norvarel.framework.web.base.BaseWebViewManager;
import com.norvarel.framework.web.base.PageEventListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's H5 view: BaseWebViewManager setup, the cydarex client, the bridge with BasicApi, and an
 * H5LocaleBridge for this page registered under its own bridge key.
 */
public class QkdWebView extends BaseWebView {
    private final BaseWebViewManager manager = new BaseWebViewManager();
    private final BridgeManager bridgeManager = new BridgeManager();
    private final Map<String, QkdBridgeCallback> callbacks = new ConcurrentHashMap<>();
    private final JsCallback jsCallback = new JsCallback();
    /**
     * Built from this view's identity hash. The same string keys the registry entry and the bridge
     * context, which is how bridge calls find this page's locale bridge.
     */
    private final String bridgeKey = "qkd_web_" + System.identityHashCode(this);

    public QkdWebView(Context context) {
        super(context);
        setup(context);
    }

    public QkdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    private void setup(Context context) {
        manager.attach(this);
        setWebViewClient(new WebViewClientWrapper(manager, context));
        setWebChromeClient(new BaseWebChromeClientWrapper(manager));
        // The first view to run setup registers the shared list as a service, and later views
        // reuse it. The check and the add are two separate calls, not one atomic step.
        if (QKServiceManager.get(IH5LocaleBridgeList.class) == null) {
            QKServiceManager.add(new QKServiceInfo(IH5LocaleBridgeList.class, H5LocaleBridgeList.getInstance()));
        }
        QKServiceManager.get(IH5LocaleBridgeList.class).addLocaleBridge(bridgeKey, new H5LocaleBridge(this));
        // Set before attachWebView so the context already holds the key when the bridge attaches.
        bridgeManager.getBridgeContext().bridgeKey = bridgeKey;
        bridgeManager.attachWebView(this);
    }

    public void setPageEventListener(PageEventListener listener) {
        manager.setListener(listener);
    }

    public JsCallback getJsCallback() {
        return jsCallback;
    }

    public BaseWebViewManager getWebViewManager() {
        return manager;
    }

    /** Waits for the native result named name (e.g. the photo the user picks). */
    public void awaitResult(String name, QkdBridgeCallback callback) {
        // One waiter per name: a later call with the same name replaces the earlier callback.
        callbacks.put(name, callback);
    }

    /** Runs a script in the page. */
    public void runScript(String script) {
        evaluateJs(script);
    }

    @Override
    public void destroy() {
        // Unregisters first so the list no longer holds this view after destroy; if the service
        // was never added there is nothing to remove.
        IH5LocaleBridgeList list = QKServiceManager.get(IH5LocaleBridgeList.class);
        if (list != null) {
            list.removeLocaleBridge(bridgeKey);
        }
        callbacks.clear();
        bridgeManager.destroy();
        super.destroy();
    }

    public interface QkdBridgeCallback {
        void onResult(Object data);
    }

    /** Hands a named result to the native callback waiting on it, else to the page's handler. */
    public class JsCallback {
        /**
         * remove makes each waiter one-shot. With no waiter, the data goes to the page's handler
         * of the same name as a single argument.
         */
        public void invoke(String name, Object data) {
            QkdBridgeCallback cb = callbacks.remove(name);
            if (cb != null) {
                cb.onResult(data);
            } else {
                callHandler(name, new Object[]{data});
            }
        }
    }
}
