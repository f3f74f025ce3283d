/*
 * Base adapter for IPageEventListener. Every callback is empty, so a subclass overrides only what
 * it needs, and resource errors are routed on to the three-argument onReceivedError.
 */
package com.norvarel.framework.web.base;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/** An IPageEventListener that ignores every event; pages override what they need. */
public class PageEventListener implements IPageEventListener {
    @Override
    public void onPageStarted(WebView view, String url) {
    }

    @Override
    public void onPageFinished() {
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
    }

    @Override
    public void onReceivedUrlParams(BaseUrlParams params) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
    }

    /** A failed sub-resource comes here as onReceivedError(view, request, error). */
    @Override
    public void onReceivedResourceError(WebView view, WebResourceRequest request, WebResourceError error) {
        // A subclass that overrides onReceivedResourceError itself skips this hop, so its
        // onReceivedError overload then never fires.
        onReceivedError(view, request, error);
    }

    /**
     * Not part of the interface. It shares its name with the four-argument onReceivedError but
     * receives only request failures.
     */
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }
}
