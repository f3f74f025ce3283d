/*
 * Starts the two share requests. Each returns an EMRequest handle that can cancel the call.
 */
package com.selvirel.sdk.share.api;

import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.share.model.ShareCallbackBody;

public interface IShareApi {
    EMRequest shareCallback(ShareCallbackBody body);

    EMRequest newsShare(String osName, String memberId, String newsId, String source, String shareContentType, String sys);
}
