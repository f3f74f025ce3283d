/*
 * Adapts WebViewClient callbacks to the shared BaseWebViewManager. On page start it records the
 * url and the params parsed from it, then tells the manager; errors are forwarded unchanged.
 * Navigation goes through a rewriter that is made on first use. Every resource request is offered
 * to JFWebResponse, and a null answer lets WebView fetch it normally.
 */
package com.norvarel.framework.web.base;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvarel.framework.web.cache.JFWebResponse;

/**
 * WebViewClient that hands page events to its BaseWebViewManager, rewrites urls through
 * createUrlRewriter() and answers resource requests from the H5 caches when it can.
 */
public abstract class BaseWebViewClientWrapper extends WebViewClient {
    protected BaseWebViewManager webViewManager;
    /** When set, pages are reloaded with "fromcache=1" so they are served from the caches. */
    protected boolean useCache;
    /**
     * Made on the first navigation. While createUrlRewriter returns null, it is asked again on
     * every navigation.
     */
    private AbsUrlRewriter urlRewriter;

    public BaseWebViewClientWrapper(BaseWebViewManager webViewManager) {
        this.webViewManager = webViewManager;
    }

    public abstract BaseUrlParams createUrlParams(String url);

    /**
     * Used only when the start url is empty; override it to supply other defaults.
     */
    protected BaseUrlParams createUrlParams() {
        return createDefaultUrlParams();
    }

    protected BaseUrlParams createDefaultUrlParams() {
        return new BaseUrlParams();
    }

    protected AbsUrlRewriter createUrlRewriter() {
        return null;
    }

    protected String toCacheUrl(String url) {
        // The parameter is appended, not replaced: a?x=1 becomes a?x=1&fromcache=1, and a url
        // already holding fromcache gets a second one.
        return Uri.parse(url).buildUpon().appendQueryParameter("fromcache", "1").build().toString();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The url is stored on the manager before any start event is sent.
        webViewManager.setUrl(url);
        webViewManager.onPageStarted(view, url);
        BaseUrlParams params = TextUtils.isEmpty(url) ? createUrlParams() : createUrlParams(url);
        webViewManager.onPageStartedParams(view, url, params);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        webViewManager.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        webViewManager.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        webViewManager.onReceivedResourceError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        webViewManager.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (urlRewriter == null) {
            urlRewriter = createUrlRewriter();
        }
        String rewritten = urlRewriter == null ? url : urlRewriter.rewrite(url);
        // Returning true cancels the original navigation in favour of the rewritten url; an empty
        // result or the same url lets WebView carry on with the original.
        if (!TextUtils.isEmpty(rewritten) && !rewritten.equals(url)) {
            view.loadUrl(rewritten);
            return true;
        }
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Both overloads delegate to the cache lookup, one for older callers without a
        // WebResourceRequest.
        return JFWebResponse.getInstance().getResponseForUrl(webViewManager, view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return JFWebResponse.getInstance().getResponseForRequest(webViewManager, view, request);
    }
}
