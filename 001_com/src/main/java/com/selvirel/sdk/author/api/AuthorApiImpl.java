/*
 * Starts author requests asynchronously and reports each outcome as an event through the posting
 * helpers inherited from BaseApi. Every method creates an EMRequest and enqueues a call built by
 * AuthorService. The callback then posts either the response body or a default error, tagged with
 * the request's id and an integer event code. The method returns the request with the call
 * attached. createEvent delegates to createAuthorEvent, so a subclass can substitute its own
 * AuthorEvent.
 */
package com.selvirel.sdk.author.api;

import android.text.TextUtils;

import com.selvirel.sdk.BaseApi;
import com.selvirel.sdk.author.AuthorEvent;
import com.selvirel.sdk.author.model.AuthorInfoResponse;
import com.selvirel.sdk.author.service.AuthorService;
import com.selvirel.sdk.network.BaseNetworkEvent;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.video.model.VideoListResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthorApiImpl extends BaseApi implements IAuthorApi {

    @Override
    protected BaseNetworkEvent createEvent() {
        return createAuthorEvent();
    }

    protected AuthorEvent createAuthorEvent() {
        return new AuthorEvent();
    }

    @Override
    public EMRequest getAuthorInfo(String authorId) {
        final EMRequest request = new EMRequest();
        Call<AuthorInfoResponse> call = AuthorService.getAuthorInfo(authorId);
        call.enqueue(new Callback<AuthorInfoResponse>() {
            @Override
            public void onResponse(Call<AuthorInfoResponse> call, Response<AuthorInfoResponse> response) {
                // response.body() is null when the HTTP status is not successful, so a null result
                // can be posted here. onFailure runs only for network or conversion errors.
                postNoCacheResult(request.requestId, 1, response.body());
            }

            @Override
            public void onFailure(Call<AuthorInfoResponse> call, Throwable t) {
                postDefaultError(request.requestId, 1);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest updateFollow(final String authorId, final boolean followed) {
        final EMRequest request = new EMRequest();
        // Following posts under event code 2 and unfollowing under 3, for both success and
        // failure.
        final int eventCode = followed ? 2 : 3;
        Call<com.selvirel.sdk.Response> call = AuthorService.followAuthor(authorId, followed);
        call.enqueue(new Callback<com.selvirel.sdk.Response>() {
            @Override
            public void onResponse(Call<com.selvirel.sdk.Response> call,
                                   Response<com.selvirel.sdk.Response> response) {
                postNoCacheResult(request.requestId, eventCode, response.body());
            }

            @Override
            public void onFailure(Call<com.selvirel.sdk.Response> call, Throwable t) {
                postDefaultError(request.requestId, eventCode);
            }
        });
        return request.attachCall(call);
    }

    @Override
    public EMRequest getAuthorVideos(String authorId, int tabId, String videoId) {
        final EMRequest request = new EMRequest();
        int eventCode;
        // The event code depends on the tab and on whether a paging videoId is given. Tab 1 gives
        // 3 with a null or empty videoId and 4 otherwise. Any other tab gives 5 or 6 the same way,
        // for example tabId 2 with videoId "v9" gives 6.
        if (tabId == 1) {
            eventCode = TextUtils.isEmpty(videoId) ? 3 : 4;
        } else {
            eventCode = TextUtils.isEmpty(videoId) ? 5 : 6;
        }
        // The anonymous callback captures this final copy of the code chosen above.
        final int currentEventCode = eventCode;
        Call<VideoListResponse> call = AuthorService.getAuthorVideos(authorId, tabId, videoId);
        call.enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                postNoCacheResult(request.requestId, currentEventCode, response.body());
            }

            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable t) {
                postDefaultError(request.requestId, currentEventCode);
            }
        });
        return request.attachCall(call);
    }
}
