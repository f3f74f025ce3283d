/*
 * Sends share callbacks and news-share requests asynchronously. Each method takes a Retrofit call
 * from ShareService, enqueues it, and returns an EMRequest bound to that call. Replies go to the
 * inherited postNoCacheResult with code 1 for the share callback and 2 for the news share, and
 * transport failures go to postDefaultError with the same code. createEvent supplies a ShareEvent.
 */
package com.selvirel.sdk.share.api;

import com.selvirel.sdk.BaseApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.network.BaseNetworkEvent;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.share.ShareEvent;
import com.selvirel.sdk.share.model.NewsShareResponse;
import com.selvirel.sdk.share.model.ShareCallbackBody;
import com.selvirel.sdk.share.service.ShareService;

import retrofit2.Call;
import retrofit2.Callback;

public class ShareApiImpl extends BaseApi implements IShareApi {


    @Override
    protected BaseNetworkEvent createEvent() {
        return newShareEvent();
    }

    @Override
    public EMRequest shareCallback(ShareCallbackBody body) {
        final EMRequest request = new EMRequest();
        Call<Response> apiCall = ShareService.shareCallbackCall(body);
        apiCall.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // Reached for any HTTP reply; for an error status, response.body() is null and
                // that null is posted.
                postNoCacheResult(request.requestId, 1, response.body());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postDefaultError(request.requestId, 1);
            }
        });
        return request.bindCall(apiCall);
    }

    @Override
    public EMRequest newsShare(String osName, String memberId, String newsId, String source, String shareContentType, String sys) {
        final EMRequest request = new EMRequest();
        // newsId and source are sent as the contentId and shareSource parameters.
        Call<NewsShareResponse> apiCall = ShareService.newsShareCall(osName, memberId, newsId, source, shareContentType, sys);
        apiCall.enqueue(new Callback<NewsShareResponse>() {
            @Override
            public void onResponse(Call<NewsShareResponse> call, retrofit2.Response<NewsShareResponse> response) {
                postNoCacheResult(request.requestId, 2, response.body());
            }

            @Override
            public void onFailure(Call<NewsShareResponse> call, Throwable t) {
                postDefaultError(request.requestId, 2);
            }
        });

        return request.bindCall(apiCall);
    }

    /**
     * Overridable factory behind createEvent.
     */
    protected ShareEvent newShareEvent() {
        return new ShareEvent();
    }
}
