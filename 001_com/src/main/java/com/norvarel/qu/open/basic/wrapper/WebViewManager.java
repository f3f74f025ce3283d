/*
 * Adds the app's marker and version to the WebView user agent, and reads the title and pageType
 * query parameters from a URL into a UrlParams.
 */
package com.norvarel.qu.open.basic.wrapper;

import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.qu.open.basic.UrlParams;
import com.norvarel.framework.web.base.BaseUrlParams;
import com.norvarel.framework.web.base.BaseWebViewManager;

public class WebViewManager extends BaseWebViewManager {

    public static BaseUrlParams parseUrlParams(String url) {
        // A null or empty URL gives an empty UrlParams without parsing.
        if (TextUtils.isEmpty(url)) {
            return new UrlParams();
        }
        Uri uri = Uri.parse(url);
        // A query parameter that is missing gives null, so title and pageType may each be null.
        String title = uri.getQueryParameter("title");
        String pageType = uri.getQueryParameter("pageType");
        UrlParams urlParams = new UrlParams();
        urlParams.title = title;
        urlParams.pageType = pageType;
        return urlParams;
    }

    @Override
    public void appendUserAgent() {
        // The existing agent is kept and the markers are appended; for app version 12 it ends in "
        // qapp_android qapp_version_12".
        StringBuilder sb = new StringBuilder(
                webView.getSettings().getUserAgentString())
                .append(" qapp_android qapp_version_" + AppUtil.getAppVersion());
        webView.getSettings().setUserAgentString(sb.toString());
    }

}
