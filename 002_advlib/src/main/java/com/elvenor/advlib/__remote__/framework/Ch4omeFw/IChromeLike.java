/*
 * Contract through which ChromeHelper and other callers drive a landing page. The ad goes in
 * through passSelf and comes back through getAdsObject. Script runs through loadJs and pages load
 * through realLoadURL, while the view keeps the click time and the position of the incite dialog.
 */
package com.elvenor.advlib.__remote__.framework.Ch4omeFw;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

/** A landing-page web view of the ad library (system WebView or X5). */
public interface IChromeLike {
    void passSelf(AdsObject adsObject);

    AdsObject getAdsObject();

    void setWebViewEventListener(Ch4omeLite.WebViewEventListener listener);

    void setTopPadding(int pad);

    void setInciteDialogLocX(int x);

    void setInciteDialogLocY(int y);

    boolean isShowInciteDialog();

    String getCurPageUrl();

    /**
     * ChromeHelper passes a complete javascript: URL here, not bare script text.
     */
    void loadJs(String jsCode);

    void realLoadURL(String url);

    void loadLifeCycle(String state);

    void setClickTime(long time);

    long getClickTime();

    void addJsInterface(Object obj, String name);

    JSCallback getJSCallback();
}
