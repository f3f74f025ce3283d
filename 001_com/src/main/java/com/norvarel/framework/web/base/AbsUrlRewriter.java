/*
 * Called from BaseWebViewClientWrapper.shouldOverrideUrlLoading, which loads the returned url
 * instead when it is non-empty and differs.
 */
package com.norvarel.framework.web.base;

/** Rewrites a url before the web view loads it. */
public abstract class AbsUrlRewriter {
    protected final BaseWebViewManager webViewManager;

    public AbsUrlRewriter(BaseWebViewManager webViewManager) {
        this.webViewManager = webViewManager;
    }

    public abstract String rewrite(String url);
}
