/*
 * Lets an ad page host load a URL and size the web view without knowing which web view
 * implementation backs it.
 */
package com.elvenor.advlib.__remote__.framework.Ch4omeFw.view;

import android.view.ViewGroup;

/** What an ad page host needs of a landing-page web view, whichever web view it is. */
public interface IWebviewProxy {
    void loadWebUrl(String url);

    ViewGroup.LayoutParams getViewParams();

    void setViewParams(ViewGroup.LayoutParams params);
}
