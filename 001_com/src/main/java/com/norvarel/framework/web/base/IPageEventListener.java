/*
 * Callbacks a page component implements to follow its web view's loads, titles and url params. It
 * also covers three kinds of error: main-page errors, HTTP error responses and failed requests.
 */
package com.norvarel.framework.web.base;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/** Page load events of a web view, as BaseWebViewManager forwards them. */
public interface IPageEventListener {
    void onPageStarted(WebView view, String url);

    /**
     * Unlike the other callbacks, it receives no view or url.
     */
    void onPageFinished();

    void onProgressChanged(WebView view, int progress);

    void onReceivedTitle(WebView view, String title);

    void onReceivedUrlParams(BaseUrlParams params);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response);

    void onReceivedResourceError(WebView view, WebResourceRequest request, WebResourceError error);
}
