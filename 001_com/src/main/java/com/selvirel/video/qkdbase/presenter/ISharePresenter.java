/*
 * Two requests: one fetches share content for a title, text, link, icon, type and source, and the
 * other sends a share result body back.
 */
package com.selvirel.video.qkdbase.presenter;

import com.selvirel.sdk.share.model.ShareCallbackBody;

/** Asks the server for share content and reports share results. */
public interface ISharePresenter {

    void requestShare(String title, String content, String url, String iconUrl, String type, String source);

    void requestShareCallback(ShareCallbackBody body);
}
