/*
 * Starts the push relation requests (device registration, alias binding and tag reset) without
 * blocking. Each public method asks PushRequestService for a prepared Retrofit call, enqueues it,
 * and returns an EMRequest bound to that call so the caller can track it. Completion goes to the
 * inherited postResult or postError with the request's id, a code for the operation and a
 * "keyname,register" string. createEvent supplies the event type through an overridable factory.
 */
package com.selvirel.sdk.push.api;

import com.selvirel.sdk.BaseApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.network.BaseNetworkEvent;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.push.model.PushRequestEvent;
import com.selvirel.sdk.push.service.PushRequestService;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class PushRequestApiImpl extends BaseApi implements IPushRequestApi {

    @Override
    protected BaseNetworkEvent createEvent() {
        return newPushRequestEvent();
    }

    @Override
    public EMRequest register(String keyname, String register) {
        // The request is created before enqueue, so its requestId is already fixed when the
        // callback that captures it runs.
        final EMRequest request = new EMRequest();
        Call<Response> apiCall = PushRequestService.registerCall(keyname, register);
        apiCall.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // Retrofit calls onResponse for any HTTP reply, including error statuses, where
                // body() is null and that null is what gets posted; only transport failures reach
                // onFailure.
                postResult(request.requestId, 1, response.body(), keyname + "," + register);
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postError(request.requestId, 1, keyname + "," + register);
            }
        });
        return request.bindCall(apiCall);
    }

    @Override
    public EMRequest bindAlias(String keyname, String register, String alias) {
        final EMRequest request = new EMRequest();
        Call<Response> apiCall = PushRequestService.bindAliasCall(keyname, register, alias);
        apiCall.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // Code 2 marks alias results, and the trailing string holds keyname and register
                // but not the alias.
                postResult(request.requestId, 2, response.body(), keyname + "," + register);
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postError(request.requestId, 2, keyname + "," + register);
            }
        });
        return request.bindCall(apiCall);
    }

    @Override
    public EMRequest resetTags(String keyname, String register, List<String> tags) {
        final EMRequest request = new EMRequest();
        Call<Response> apiCall = PushRequestService.resetTagsCall(keyname, register, tags);
        apiCall.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // Code 3 marks tag-reset results, so register, alias and tag callbacks stay
                // distinguishable by code.
                postResult(request.requestId, 3, response.body(), keyname + "," + register);
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postError(request.requestId, 3, keyname + "," + register);
            }
        });
        return request.bindCall(apiCall);
    }

    /**
     * Subclasses can override this to give createEvent a different PushRequestEvent.
     */
    protected PushRequestEvent newPushRequestEvent() {
        return new PushRequestEvent();
    }
}
