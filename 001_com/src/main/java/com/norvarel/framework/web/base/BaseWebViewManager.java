/*
 * Sets up a WebView and relays its page events to an optional IPageEventListener. attach stores
 * the view and then configures it in a fixed order: view flags, settings, user agent and cookies.
 * Most other methods use the stored view, so they need attach to have run first and destroy not to
 * have run yet. Each page callback forwards to the listener only when one is set.
 * setHardwareLayerAllowed only takes effect if it is called before attach.
 */
package com.norvarel.framework.web.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.MsgUtil;
import com.norvarel.framework.web.support.H5DownloadManager;

import java.io.File;

public class BaseWebViewManager {

    /**
     * Set by attach and cleared by destroy.
     */
    protected BaseWebView webView;

    private IPageEventListener listener;

    /**
     * True after dispatchLifecycle paused the view through onPause, false after it resumed it.
     */
    private boolean paused = false;

    private boolean cacheEnabled = true;

    private boolean javaScriptEnabled = true;

    /**
     * Read only in initWebView.
     */
    private boolean hardwareLayerAllowed = true;

    public boolean pageLoadEnabled = true;

    /**
     * Holds the first non-empty value passed to setUrl.
     */
    private String url;

    /**
     * Order matters: the view must be stored before any of the setup steps below read it.
     */
    public void attach(BaseWebView webView) {
        this.webView = webView;
        initWebView();
        configureSettings();
        appendUserAgent();
        initCookies();
    }

    public void initWebView() {
        // Switches to a software layer only for a hardware-accelerated view when hardware layers
        // are disallowed; otherwise the layer type is left unchanged.
        if (webView.isHardwareAccelerated() && !hardwareLayerAllowed) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Remote debugging follows App.debug; the static setter only exists from API 19 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) WebView.setWebContentsDebuggingEnabled(App.debug);

        // 删除系统抽风塞进去的接口
        try {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable e) {
            // Any Throwable is swallowed so that the rest of the setup below still runs.
            e.printStackTrace();
        }

        webView.setHorizontalScrollBarEnabled(false);
        // Returning true consumes the long press, so the WebView's own long-press handling never
        // runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                return true;
            }
        });
        // The single-argument constructor keeps the MODE_VIEW download mode.
        webView.setDownloadListener(new WebViewDownLoadListener(webView.getContext()));
    }

    public WebSettings configureSettings() {
        WebSettings webSettings = webView.getSettings();
        // With no settings object the user gets a toast and callers receive null.
        if (webSettings == null) {
	        MsgUtil.shortToast("发生了一些错误，部分功能不可用，建议重启当前页面！");
	        return null;
        }

        // Enabled unconditionally.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);

        // Resolves to "<app cache dir>/cydarex"; the database path and the app cache path both use
        // it.
        String dir = webView.getContext().getCacheDir().getAbsolutePath() + File.separator + "cydarex";
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(dir);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(dir);
        // 50 * 1024 * 1024 = 52,428,800 bytes.
        webSettings.setAppCacheMaxSize(50 * 1024 * 1024);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 混合模式显示内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The strict comparison excludes Honeycomb itself, so this runs on API 12 and later.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }
        return webSettings;
    }

    public void appendUserAgent() {
        // Adds two space-separated tokens to the platform UA, e.g. "<ua> cydarex_android
        // cydarex_version_<version>". Each call appends again, so repeat calls duplicate the tokens.
        StringBuilder ua = new StringBuilder(webView.getSettings().getUserAgentString());
        ua.append(" ");
        ua.append("cydarex_android");
        ua.append(" ");
        ua.append("cydarex_version_" + AppUtil.getAppVersion());
        webView.getSettings().setUserAgentString(ua.toString());
    }

    public void initCookies() {
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are allowed per view, and only on API 21 and later.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
    }

    public void onVisibilityChanged(int visibility) {
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            // The base handleBackPressed does nothing and returns false; subclasses can override
            // it to react when the view is hidden.
            handleBackPressed(true);
        }
    }

    /**
     * Calls the WebView's onPause or onResume by reflection. A failure is logged, but the paused
     * flag is still updated. Any visibility other than the three handled values is ignored.
     */
    public void dispatchLifecycle(int visibility) {
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            try {
                WebView.class.getMethod("onPause").invoke(webView);
            } catch (Exception e) {
                Logger.e(e);
            }
            paused = true;
        } else if (visibility == View.VISIBLE) {
            try {
                WebView.class.getMethod("onResume").invoke(webView);
            } catch (Exception e) {
                Logger.e(e);
            }
            paused = false;
        }
    }

    public void onPageStartedParams(WebView view, String url, BaseUrlParams baseUrlParams) {
        if (listener != null) listener.onReceivedUrlParams(baseUrlParams);
    }

	public void onPageFinished(WebView view, String url) {
		if (listener != null) listener.onPageFinished();
	}

    public void onPageStarted(WebView view, String url) {
        if(null != listener && !TextUtils.isEmpty(view.getUrl()) && view.getUrl().contains(url)) return;
        if (listener != null) listener.onPageStarted(view, url);
    }

	public void onConsoleMessage(ConsoleMessage consoleMessage) {
		// Console output is logged at info level whether or not a listener is set.
		Logger.i(consoleMessage.message());
	}

    public void onProgressChanged(WebView view, int progress) {
        if (listener != null) listener.onProgressChanged(view, progress);
    }

    public void onReceivedTitle(WebView view, String title) {
        if (listener != null) listener.onReceivedTitle(view, title);
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (listener != null) listener.onReceivedError(view, errorCode, description, failingUrl);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP) public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse error) {
        if (listener != null) listener.onReceivedHttpError(view, request, error);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP) public void onReceivedResourceError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (listener != null) listener.onReceivedResourceError(view, request, error);
    }

    private class WebViewDownLoadListener implements DownloadListener {

        private int downloadMode = H5DownloadManager.MODE_VIEW;

        private Context context;

        public WebViewDownLoadListener(Context context) {
            this.context = context;
        }

        public WebViewDownLoadListener(Context context, int downloadMode) {
            this.context = context;
            this.downloadMode = downloadMode;
        }
        /**
         * downloadMode is fixed at construction, so every download from one listener uses the same
         * mode.
         */
        @Override
        public void onDownloadStart(String srcUrl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Any mode other than MODE_VIEW shows the download tip first. The single-argument
            // constructor, the one attach uses, leaves the mode at MODE_VIEW.
            boolean showDownloadTip = downloadMode != H5DownloadManager.MODE_VIEW;
            H5DownloadManager.download(context, downloadMode, showDownloadTip, srcUrl, userAgent, contentDisposition, mimetype, contentLength);
        }
    }

    public void setUrl(String url) {
        // Later calls are ignored once a value is stored: setUrl("a") followed by setUrl("b")
        // leaves getUrl() returning "a".
        if (TextUtils.isEmpty(this.url)) this.url = url;
    }

    public WebView getWebView() {
        return webView;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns true only when it navigated back in the history, so the caller can treat the back
     * press as consumed.
     */
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Stops loading, hides the view, removes its children and destroys it, then drops the
     * reference. A second call does nothing because webView is null by then.
     */
    public void destroy() {
        try {
            if (webView != null) {
                webView.stopLoading();
                webView.setVisibility(View.GONE);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isNetworkUrl(String url) {
        if (url.startsWith("data:")) {
            return false;
        }
        return url.contains("://");
    }

    /**
     * Empty in the base class.
     */
    public void onAfterInit() {

    }

    public IPageEventListener getListener() {
        return listener;
    }

    public void setListener(IPageEventListener listener) {
        this.listener = listener;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setHardwareLayerAllowed(boolean hardwareLayerAllowed) {
        this.hardwareLayerAllowed = hardwareLayerAllowed;
    }

    public boolean isJavaScriptEnabled() {
        return javaScriptEnabled;
    }

    public void setJavaScriptEnabled(boolean javaScriptEnabled) {
        this.javaScriptEnabled = javaScriptEnabled;
    }

    /**
     * The base class reports the press as not handled. triggerByVisibility is true when
     * onVisibilityChanged makes the call.
     */
    public boolean handleBackPressed(boolean triggerByVisibility) {
       return false;
    }
}
