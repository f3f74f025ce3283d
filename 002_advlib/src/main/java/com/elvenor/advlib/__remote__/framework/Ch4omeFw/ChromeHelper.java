/*
 * Builds a javascript: URL that appends a script element to the current page and passes it to
 * IChromeLike.loadJs.
 */
package com.elvenor.advlib.__remote__.framework.Ch4omeFw;

import android.text.TextUtils;

import com.elvenor.advlib.__remote__.ui.incite.HttpLite;

public class ChromeHelper {
    /** Adds the script at the URL to the page (its host replaced by the API host). */
    public static void injectJSSDK(IChromeLike webView, String scriptUrl) {
        if (webView == null || TextUtils.isEmpty(scriptUrl)) return;
        String url = HttpLite.localize(scriptUrl.startsWith("//") ? "https:" + scriptUrl : scriptUrl);
        webView.loadJs("javascript:(function(){var s=document.createElement('script');s.src='"
                + url.replace("'", "%27") + "';(document.head||document.documentElement).appendChild(s);})()");
    }
}
