/*
 * Builds the container's web view. A WebViewManager is tied to the view and to both client
 * wrappers, one HybridContext is pointed at the view, a BridgeManager is attached, and five JS api
 * objects are exposed under their namespaces. All of those api objects share that single
 * HybridContext. On destroy, the bridge is released before the view itself is torn down.
 */
package com.norvarel.qu.open;

import android.content.Context;
import android.util.AttributeSet;

import com.norvarel.framework.web.base.BaseWebView;
import com.norvarel.qu.open.api.ShareApi;
import com.norvarel.qu.open.api.StorageApi;
import com.norvarel.qu.open.api.TrackerApi;
import com.norvarel.qu.open.api.TrackerSdkApi;
import com.norvarel.qu.open.api.UIApi;
import com.norvarel.qu.open.basic.BridgeManager;
import com.norvarel.qu.open.basic.wrapper.WebChromeClientWrapper;
import com.norvarel.qu.open.basic.wrapper.WebClientWrapper;
import com.norvarel.qu.open.basic.wrapper.WebViewManager;
import com.norvarel.qu.open.web.HybridContext;
import com.norvarel.qu.open.web.bridge.AbstractApiHandler;

/** The qu.open H5 view: its manager and clients, and the share/storage/tracker/ui JS apis. */
public class QWebView extends BaseWebView {
    private final WebViewManager manager = new WebViewManager();
    private final BridgeManager bridgeManager = new BridgeManager();
    private final HybridContext hybridContext = new HybridContext();

    public QWebView(Context context) {
        super(context);
        setup();
    }

    public QWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    /**
     * Both constructors end here. The manager is attached before the wrappers that take it are
     * built. The context gets its view before any api receives that context.
     */
    private void setup() {
        manager.attach(this);
        setWebViewClient(new WebClientWrapper(manager));
        setWebChromeClient(new WebChromeClientWrapper(manager));
        hybridContext.webView = this;
        bridgeManager.attachWebView(this);
        add(new ShareApi(), "share");
        add(new StorageApi(), "storage");
        add(new TrackerApi(), "tracker");
        add(new TrackerSdkApi(), "trackerSdk");
        add(new UIApi(), "ui");
    }

    /**
     * The context is set first, so the api already has it when the page first calls it through its
     * namespace, such as "share" for ShareApi.
     */
    private void add(AbstractApiHandler api, String namespace) {
        api.setContext(hybridContext);
        addJavascriptObjectWithNamespace(api, namespace);
    }

    public WebViewManager getWebViewManager() {
        return manager;
    }

    @Override
    public void destroy() {
        // Runs before super.destroy, so the bridge is released while the view still exists.
        bridgeManager.release();
        super.destroy();
    }
}
