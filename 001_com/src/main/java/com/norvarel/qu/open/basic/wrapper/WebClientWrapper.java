/*
 * Hooks into page loading: it can reroute starts to a cache URL and reports page events to one
 * static listener. It also injects a performance script from the app assets after each page
 * finishes. Navigation decisions go to that listener when one is set, and to the base class
 * otherwise. Script injection reads the asset on a worker thread and hands the actual injection
 * back to the web view's own thread.
 */
package com.norvarel.qu.open.basic.wrapper;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.norvarel.platform.log.LogUtils;
import com.norvarel.qu.open.QApp;
import com.norvarel.qu.open.basic.UrlParams;
import com.norvarel.qu.open.basic.interfaces.IPageLifeCycleListener;
import com.norvarel.framework.web.base.BaseUrlParams;
import com.norvarel.framework.web.base.BaseWebViewClientWrapper;
import com.norvarel.framework.web.base.BaseWebViewManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

public class WebClientWrapper extends BaseWebViewClientWrapper {

    /**
     * Static and shared by all instances; the latest setPageListener call wins.
     */
    private static IPageLifeCycleListener pageListener;

    /**
     * Holds the last script text read; each injection overwrites it before posting.
     */
    private String performanceScript;

    public WebClientWrapper(BaseWebViewManager ctx) {
        super(ctx);
    }

    @Override
    public BaseUrlParams createUrlParams(String url) {
        return new UrlParams();
    }

    @Override
    protected BaseUrlParams createDefaultUrlParams() {
        return new UrlParams();
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        LogUtils.e("onPageStarted " + url);
        // With the inherited useCache flag set, any URL without the "fromcache=1" marker is
        // stopped and reloaded through toCacheUrl. The reloaded page only passes this check if its
        // URL carries that marker.
        if (useCache) {
            if (!url.contains("fromcache=1")) {
                webView.stopLoading();
                url = toCacheUrl(url);
                webView.loadUrl(url);
            }
        }
        // The listener receives the rewritten cache URL when a reroute happened, not the one that
        // started.
        if (pageListener != null) {
            pageListener.onPageStarted(webView, url, favicon);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtils.e("onPageFinished " + url);
        if (pageListener != null) {
            pageListener.onPageFinished(view, url);
        }
        // Runs after the listener on every finished page, so the script is injected again on each
        // load.
        injectPerformanceScript(view);
    }

    public static void setPageListener(IPageLifeCycleListener pageListener) {
        WebClientWrapper.pageListener = pageListener;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        LogUtils.e("shouldOverrideUrlLoading");
        // The request-based overload on Lollipop and later passes the request URL as a string, so
        // both overloads share one path.
        return shouldOverrideUrlLoading(view,request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtils.e("shouldOverrideUrlLoading " + url);
        // When a listener is set, its return value fully replaces the base class decision.
        if (pageListener != null) {
            return pageListener.shouldOverrideUrlLoading(view, url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Starts a new thread on each call so the asset read stays off the UI thread. The loadUrl call
     * is posted back through view.post because the WebView must be driven from its own thread.
     */
    public void injectPerformanceScript(final WebView view) {
        new Thread(new Runnable() {
            InputStream input;
            ByteArrayOutputStream output;

            @Override
            public void run() {
                try {
                    input = QApp.getInstance().getContext().getAssets().open("performance.min.js");
                    System.out.print("performance.min.js" + input.toString());
                    byte[] buffer = new byte[1024];
                    output = new ByteArrayOutputStream();
                    int len = 0;
                    // Copies the asset in chunks of up to 1024 bytes; a 2500-byte file is read as
                    // 1024, 1024 and then 452 bytes, and the next read returns -1.
                    while ((len = input.read(buffer)) != -1) {
                        output.write(buffer, 0, len);
                    }
                    // toString decodes the bytes with the platform default charset.
                    performanceScript = output.toString();
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.loadUrl("javascript:" + performanceScript);
                        }
                    });
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Both streams are closed on every path; a null check covers a failure before
                    // a stream was opened.
                    try {
                        if (input != null) {
                            input.close();
                        }
                        if (output != null) {
                            output.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }
}
