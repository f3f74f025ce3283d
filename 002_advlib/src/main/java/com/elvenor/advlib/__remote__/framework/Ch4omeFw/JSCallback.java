/*
 * Backs the page-side object of a landing page. JavaScript reads the ad, the target URL, the
 * life-cycle state and the host package name through the getters, and the host pushes life-cycle
 * changes into the page with loadLifeCycle.
 */
package com.elvenor.advlib.__remote__.framework.Ch4omeFw;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

/** The "cpcAndroid" object of a landing page: the ad, the page to open and the page's life cycle. */
public class JSCallback {
    private final Context context;
    private final IChromeLike webView;
    private AdsObject datamodel;
    private String targetUrl = "";
    private String lifeCycle = "";

    public JSCallback(Context context, IChromeLike webView) {
        this.context = context;
        this.webView = webView;
    }

    public void setDatamodel(AdsObject datamodel) {
        this.datamodel = datamodel;
    }

    public void setTargetUrl(String url) {
        targetUrl = url == null ? "" : url;
    }

    /** Tells the page its life cycle ("onResume", "onPause", ...). */
    public void loadLifeCycle(String state) {
        lifeCycle = state == null ? "" : state;
        // The state is placed inside a single-quoted JavaScript string, so single quotes are
        // stripped from it; the window.cpcLifeCycle check skips the call on pages that define no
        // such function.
        webView.loadJs("javascript:window.cpcLifeCycle && window.cpcLifeCycle('" + lifeCycle.replace("'", "") + "')");
    }

    @JavascriptInterface
    public String getAdInfo() {
        // Until setDatamodel is called, the page gets an empty JSON object.
        return datamodel == null ? "{}" : datamodel.toBinderHappy();
    }

    @JavascriptInterface
    public String getTargetUrl() {
        return targetUrl;
    }

    @JavascriptInterface
    public String getLifeCycle() {
        return lifeCycle;
    }

    @JavascriptInterface
    public String getPackageName() {
        return context.getPackageName();
    }
}
