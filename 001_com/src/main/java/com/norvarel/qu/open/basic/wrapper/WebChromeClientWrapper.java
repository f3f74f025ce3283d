/*
 * Forwards title and progress events from the web chrome client to one listener registered for the
 * whole process. The base class always handles each event first, and the listener is told
 * afterwards.
 */
package com.norvarel.qu.open.basic.wrapper;

import android.webkit.WebView;

import com.norvarel.qu.open.basic.interfaces.IWebChromeClientListener;
import com.norvarel.framework.web.base.BaseWebChromeClientWrapper;
import com.norvarel.framework.web.base.BaseWebViewManager;

public class WebChromeClientWrapper extends BaseWebChromeClientWrapper {

    /**
     * Static, so one listener serves every wrapper instance; setting a new one replaces the old
     * one, and null turns forwarding off.
     */
    private static IWebChromeClientListener listener;

    public WebChromeClientWrapper(BaseWebViewManager ctx) {
        super(ctx);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The base handling runs before the listener, so the listener sees the state after the
        // framework has reacted.
        super.onReceivedTitle(view, title);
        if (listener != null) {
            listener.onReceivedTitle(title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (listener != null) {
            listener.onProgressChanged(newProgress);
        }
    }

    public static void setListener(IWebChromeClientListener listener) {
        WebChromeClientWrapper.listener = listener;
    }

}
