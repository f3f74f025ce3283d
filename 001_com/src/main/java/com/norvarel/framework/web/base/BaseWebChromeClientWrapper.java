/*
 * Forwards chrome callbacks from the WebView to the shared BaseWebViewManager and sends file input
 * to WebUploadManager. It keeps no state besides the manager, so one manager sees progress, title
 * and console output from the view.
 */
package com.norvarel.framework.web.base;

import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.norvarel.framework.web.support.WebUploadManager;

/** WebChromeClient that hands progress, title and console to its manager; file inputs open a picker. */
public class BaseWebChromeClientWrapper extends WebChromeClient {
    protected BaseWebViewManager webViewManager;

    public BaseWebChromeClientWrapper(BaseWebViewManager webViewManager) {
        this.webViewManager = webViewManager;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        webViewManager.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        webViewManager.onReceivedTitle(view, title);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        webViewManager.onConsoleMessage(consoleMessage);
        // Returning true marks the console message as handled, so WebView does not log it again
        // itself.
        return true;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        WebUploadManager.getInstance().openFileChooser(webView.getContext(), filePathCallback);
        // True tells WebView the app has taken the request, so WebUploadManager now holds
        // filePathCallback and is the one to answer it.
        return true;
    }
}
