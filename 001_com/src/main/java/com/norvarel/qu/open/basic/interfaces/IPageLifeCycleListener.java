/*
 * Callbacks that let outside code follow page loads and decide which URL navigations are
 * intercepted.
 */
package com.norvarel.qu.open.basic.interfaces;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface IPageLifeCycleListener {

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    /**
     * WebClientWrapper returns this answer directly in place of its base handling.
     */
    boolean shouldOverrideUrlLoading(WebView webView, String url);

}
