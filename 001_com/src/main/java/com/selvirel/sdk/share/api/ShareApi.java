/*
 * Adds aliases over ShareApiImpl. Each passes its arguments unchanged and in the same order to the
 * inherited request method and returns that method's EMRequest.
 */
package com.selvirel.sdk.share.api;

import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.share.model.ShareCallbackBody;

/**
 * The share requests under the names the screens call them by (ShareEvent 1 callback, 2 share).
 */
public class ShareApi extends ShareApiImpl {

    public EMRequest requestShareCallback(ShareCallbackBody body) {
        return shareCallback(body);
    }

    public EMRequest requestShare(String osName, String memberId, String newsId, String source, String shareContentType, String sys) {
        return newsShare(osName, memberId, newsId, source, shareContentType, sys);
    }
}
