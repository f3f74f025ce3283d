/*
 * Turns share data into Retrofit calls against UrlConstants.apiHost. Both builders start from the
 * inherited common parameters and add their own fields under the keys declared here. They then
 * pass the combined map through encryptParams and send only the map it returns.
 */
package com.selvirel.sdk.share.service;

import com.selvirel.sdk.BaseQkdHttpService;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.share.model.NewsShareResponse;
import com.selvirel.sdk.share.model.ShareCallbackBody;

import java.util.Map;

import retrofit2.Call;

public class ShareService extends BaseQkdHttpService {

    private static final String POLICY_KEY = "policy";
    private static final String SOURCE_KEY = "source";
    private static final String STYLE_KEY = "style";
    private static final String INFO_KEY = "info";
    private static final String OS_NAME_KEY = "osName";
    private static final String MEMBER_ID_KEY = "memberId";
    private static final String CONTENT_ID_KEY = "contentId";
    private static final String SHARE_SOURCE_KEY = "shareSource";
    private static final String SHARE_CONTENT_TYPE_KEY = "shareContentType";
    private static final String SYS_KEY = "sys";

    /**
     * Created on the first read of InstanceHolder.service, from the shared Retrofit instance in
     * HttpConnector.
     */
    private static class InstanceHolder {
        private static final IShareService service = HttpConnector.InstanceHolder.retrofit.create(IShareService.class);
    }

    public static Call<Response> shareCallbackCall(ShareCallbackBody body) {
        // The four ShareCallbackBody fields are added on top of the common parameters, and body
        // must be non-null because its getters are called directly.
        Map<String, Object> params = getCommonParams();
        params.put(POLICY_KEY, body.getPolicy());
        params.put(SOURCE_KEY, body.getSource());
        params.put(STYLE_KEY, body.getStyle());
        params.put(INFO_KEY, body.getInfo());
        Map<String, Object> encryptParams = encryptParams(params);
        return InstanceHolder.service.shareCallback(UrlConstants.apiHost, encryptParams);
    }

    public static Call<NewsShareResponse> newsShareCall(String osName, String memberId, String contentId, String shareSource, String shareContentType, String sys) {
        Map<String, Object> params = getCommonParams();
        params.put(OS_NAME_KEY, osName);
        params.put(MEMBER_ID_KEY, memberId);
        params.put(CONTENT_ID_KEY, contentId);
        params.put(SHARE_SOURCE_KEY, shareSource);
        params.put(SHARE_CONTENT_TYPE_KEY, shareContentType);
        params.put(SYS_KEY, sys);
        // The map sent is the one encryptParams returns, not params itself.
        Map<String, Object> encryptParams = encryptParams(params);
        return InstanceHolder.service.newsShare(UrlConstants.apiHost, encryptParams);
    }

}
