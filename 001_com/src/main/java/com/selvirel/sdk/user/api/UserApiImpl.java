/*
 * Implements the user request operations by building a Retrofit call through UserService,
 * enqueueing it, binding it to a fresh EMRequest and returning that request at once. When the call
 * finishes, its callback posts either the response body, or null or a default error on failure.
 * Each post carries the request's id and a fixed numeric flag that tells listeners which operation
 * and variant finished. createEvent supplies a UserEvent through the BaseApi hierarchy. Each
 * method that issues a call returns before the network result arrives, so callers match results by
 * requestId.
 */
package com.selvirel.sdk.user.api;

import android.text.TextUtils;

import com.selvirel.sdk.BaseApi;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.network.BaseNetworkEvent;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.user.UserEvent;
import com.selvirel.sdk.user.model.HistoryVideoResponse;
import com.selvirel.sdk.user.service.UserService;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserApiImpl extends BaseApi implements IUserApi {

    /**
     * Routes BaseApi's event creation through createUserEvent, so a subclass can override that one
     * factory to change the event type.
     */
    @Override
    protected BaseNetworkEvent createEvent() {
        return createUserEvent();
    }
    /**
     * 首次获取历史记录
     */
    @Override
    public EMRequest getDefaultHistoryList() {
        // Uses type 1, an empty uid and version 8. getHistoryList therefore picks flag 10, the
        // same flag any type-1 request with an empty uid gets.
        return getHistoryList(1, "", 8);
    }

    /**
     * 获取历史记录
     */
    @Override
    public EMRequest getHistoryList(int type, String uid, int nowVer) {
        // Created before the call so the callbacks can capture its requestId and tie the later
        // result to this request.
        final EMRequest firstEvent = new EMRequest();
        String url = UrlConstants.apiHost + "/history/list" + uid;
        int oldFlag;
        // The flag encodes both inputs: type 1 gives 10 or 12 and any other type gives 11 or 13,
        // the lower number when uid is empty or null. Example: type 2 with uid "abc" yields 13.
        if (type == 1) {
            oldFlag = TextUtils.isEmpty(uid) ?
                    10 :
                    12;
        } else {
            oldFlag = TextUtils.isEmpty(uid) ?
                    11 :
                    13;
        }
        final int flag = oldFlag;
        // Passes type, uid and nowVer straight to UserService, which builds the call.
        Call<HistoryVideoResponse> historyMoreCall = UserService.getHistoryList(type, uid, nowVer);
        historyMoreCall.enqueue(new Callback<HistoryVideoResponse>() {
            @Override
            public void onResponse(Call<HistoryVideoResponse> call, Response<HistoryVideoResponse> response) {
                // Retrofit's body() is null for a non-success HTTP status, so listeners can
                // receive null here as well as from onFailure.
                postNoCacheResult(firstEvent.requestId, flag, response.body());
            }

            @Override
            public void onFailure(Call<HistoryVideoResponse> call, Throwable t) {
                // Network or conversion failures post a null result under the same flag, so each
                // variant has one flag whether or not the call succeeded.
                postResult(firstEvent.requestId, flag, null);
            }
        });
        // Returns immediately; the callbacks above run later, when Retrofit completes the call.
        return firstEvent.bindCall(historyMoreCall);

    }

    @Override
    public EMRequest getFavoriteList(int type, String uid, int nowVer) {
        final EMRequest firstEvent = new EMRequest();
        int oldFlag;
        // Same scheme as history, in the 20s: type 1 gives 20 or 22 and other types give 21 or 23,
        // the lower number when uid is empty. Example: type 1 with uid "x" yields 22.
        if (type == 1) {
            oldFlag = TextUtils.isEmpty(uid) ?
                    20 :
                    22;
        } else {

            oldFlag = TextUtils.isEmpty(uid) ?
                    21 :
                    23;
        }
        final int flag = oldFlag;
        String url = UrlConstants.apiHost + "/video/getFavoriteList" + uid;
        Call<HistoryVideoResponse> favoriteMoreCall = UserService.getFavoriteList(type, uid, nowVer);
        favoriteMoreCall.enqueue(new Callback<HistoryVideoResponse>() {
            @Override
            public void onResponse(Call<HistoryVideoResponse> call,
                                   Response<HistoryVideoResponse> response) {
                postNoCacheResult(firstEvent.requestId, flag, response.body());
            }

            @Override
            public void onFailure(Call<HistoryVideoResponse> call, Throwable t) {
                // Unlike the history path, failures here go through postDefaultError rather than a
                // null result.
                postDefaultError(firstEvent.requestId, flag);
            }
        });

        return firstEvent.bindCall(favoriteMoreCall);
    }

    @Override
    public EMRequest clearHistory(int type, String id) {
        final EMRequest firstEvent = new EMRequest();
        Call<com.selvirel.sdk.Response> call = UserService.clearHistory(type, id);
        call.enqueue(new Callback<com.selvirel.sdk.Response>() {
            @Override
            public void onResponse(Call<com.selvirel.sdk.Response> call, Response<com.selvirel.sdk.Response> response) {
                // Type 1 posts flag 40 and any other type posts 41, on both success and failure.
                postNoCacheResult(firstEvent.requestId,
                        type == 1 ? 40 :
                                41,
                        response.body());
            }

            @Override
            public void onFailure(Call<com.selvirel.sdk.Response> call, Throwable t) {
                postResult(firstEvent.requestId,
                        type == 1 ? 40 :
                                41,
                        null);
            }
        });
        return firstEvent.bindCall(call);
    }

    @Override
    public EMRequest cancelFavorite(int type, String id) {
        final EMRequest firstEvent = new EMRequest();
        Call<com.selvirel.sdk.Response> call = UserService.cancelFavorite(type, id);
        call.enqueue(new Callback<com.selvirel.sdk.Response>() {
            @Override
            public void onResponse(Call<com.selvirel.sdk.Response> call, Response<com.selvirel.sdk.Response> response) {
                // Flags 30 and 31 separate type 1 from other types for the single-item cancel.
                postNoCacheResult(firstEvent.requestId,
                        type == 1 ? 30 :
                                31,
                        response.body());
            }

            @Override
            public void onFailure(Call<com.selvirel.sdk.Response> call, Throwable t) {
                postResult(firstEvent.requestId,
                        type == 1 ? 30 :
                                31,
                        null);
            }
        });
        return firstEvent.bindCall(call);

    }

    @Override
    public EMRequest clearHistory(int type) {
        final EMRequest firstEvent = new EMRequest();
        Call<com.selvirel.sdk.Response> call = UserService.clearHistory(type);
        call.enqueue(new Callback<com.selvirel.sdk.Response>() {
            @Override
            public void onResponse(Call<com.selvirel.sdk.Response> call, Response<com.selvirel.sdk.Response> response) {
                // The no-id overload uses its own flags, 50 and 51, so listeners can tell it apart
                // from clearHistory(type, id), which uses 40 and 41.
                postNoCacheResult(firstEvent.requestId,
                        type == 1 ? 50 :
                                51,
                        response.body());
            }

            @Override
            public void onFailure(Call<com.selvirel.sdk.Response> call, Throwable t) {
                postResult(firstEvent.requestId,
                        type == 1 ? 50 :
                                51,
                        null);
            }
        });
        return firstEvent.bindCall(call);
    }

    @Override
    public EMRequest cancelFavorite(int type) {
        final EMRequest firstEvent = new EMRequest();
        Call<com.selvirel.sdk.Response> call = UserService.cancelFavorite(type);
        call.enqueue(new Callback<com.selvirel.sdk.Response>() {
            @Override
            public void onResponse(Call<com.selvirel.sdk.Response> call, Response<com.selvirel.sdk.Response> response) {
                // Flags 60 and 61 mark the no-id cancel, distinct from the 30 and 31 used by
                // cancelFavorite(type, id).
                postNoCacheResult(firstEvent.requestId,
                        type == 1 ? 60 :
                                61,
                        response.body());
            }

            @Override
            public void onFailure(Call<com.selvirel.sdk.Response> call, Throwable t) {
                postResult(firstEvent.requestId,
                        type == 1 ? 60 :
                                61,
                        null);
            }
        });
        return firstEvent.bindCall(call);
    }

    @Override
    public EMRequest fetchUserIds(List<Integer> code) {
        return null;
    }

    @Override
    public EMRequest removeUserIds(List<Integer> code) {
        return null;
    }

    @Override
    public EMRequest addAllege(String content, String type, String term) {
        final EMRequest firstEvent = new EMRequest();
        Call<com.selvirel.sdk.Response> call = UserService.addAllege(content, type, term);
        call.enqueue(new Callback<com.selvirel.sdk.Response>() {
            @Override
            public void onResponse(Call<com.selvirel.sdk.Response> call, Response<com.selvirel.sdk.Response> response) {
                // Reports use the single flag 70 for success and failure alike.
                postNoCacheResult(firstEvent.requestId, 70,
                        response.body());
            }

            @Override
            public void onFailure(Call<com.selvirel.sdk.Response> call, Throwable t) {
                postResult(firstEvent.requestId, 70, null);
            }
        });
        return firstEvent.bindCall(call);
    }

    @Override
    public EMRequest setJuniorMode(boolean status) {
        final EMRequest firstEvent = new EMRequest();
        Call<com.selvirel.sdk.Response> call = UserService.setJuniorMode(status);
        call.enqueue(new Callback<com.selvirel.sdk.Response>() {
            @Override
            public void onResponse(Call<com.selvirel.sdk.Response> call, Response<com.selvirel.sdk.Response> response) {
                postNoCacheResult(firstEvent.requestId,
                        80,
                        response.body());
            }

            @Override
            public void onFailure(Call<com.selvirel.sdk.Response> call, Throwable t) {
                // Flag 80 is used on both paths, and failure goes through postDefaultError as in
                // the favorite list.
                postDefaultError(firstEvent.requestId, 80);
            }
        });
        return firstEvent.bindCall(call);
    }

    /**
     * Factory used by createEvent and the only place this class creates a UserEvent.
     */
    protected UserEvent createUserEvent() {
        return new UserEvent();
    }
}
