/*
 * Holds the container's process-wide settings: the host bridge that the JS apis call into, the
 * activity class used to show pages, and the named keep-alive strategies. The bridge lives on the
 * single INSTANCE, while the activity class and the strategies are static, so every caller shares
 * all three.
 */
package com.norvarel.qu.open;

import android.app.Activity;
import android.content.Context;

import com.norvarel.framework.core.common.App;
import com.norvarel.qu.open.keepalive.KeepAliveHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The qu.open H5 container's host: app context, the host bridge, the web activity and keep-alive. */
public class QApp {
    private static final QApp INSTANCE = new QApp();
    private static Class<? extends Activity> webViewActivityClass = QWebViewActivity.class;
    private static final Map<String, KeepAliveHandler> keepAliveHandlers = new ConcurrentHashMap<>();
    /**
     * Stays a DefaultH5LocaleBridge until the host installs its own through setH5LocaleBridge.
     */
    private IH5LocaleBridge h5LocaleBridge = new DefaultH5LocaleBridge();

    public static QApp getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return App.get();
    }

    public IH5LocaleBridge getH5LocaleBridge() {
        return h5LocaleBridge;
    }

    public void setH5LocaleBridge(IH5LocaleBridge bridge) {
        this.h5LocaleBridge = bridge;
    }

    public static Class<? extends Activity> getWebViewActivityClass() {
        return webViewActivityClass;
    }

    public static void setWebViewActivityClass(Class<? extends Activity> cls) {
        webViewActivityClass = cls;
    }

    /** Replaces the keep-alive strategies and runs each once. */
    public static void setKeepAliveHandlers(Map<String, KeepAliveHandler> handlers) {
        // Strategies missing from the new map are dropped. Each new handler runs synchronously on
        // the calling thread, in the given map's iteration order. ConcurrentHashMap rejects null
        // keys and values, so putAll throws on them.
        keepAliveHandlers.clear();
        keepAliveHandlers.putAll(handlers);
        for (KeepAliveHandler h : handlers.values()) {
            h.run();
        }
    }

    public static Map<String, KeepAliveHandler> getKeepAliveHandlers() {
        // Returns the live map itself, so changes made through it are seen by every later caller.
        return keepAliveHandlers;
    }
}
