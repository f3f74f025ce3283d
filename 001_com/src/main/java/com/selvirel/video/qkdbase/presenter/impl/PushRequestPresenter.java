/*
 * Sends the push register, alias and tag calls for one channel and tells the view which of them
 * succeeded. The shared enqueue helper reduces every outcome to a flag, a code and a message. Each
 * request method then picks the view's success or failure callback, adds the channel type, and on
 * failure also the registration id.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import com.selvirel.sdk.push.service.PushRequestService;
import com.selvirel.video.qkdbase.presenter.IPushRequestPresenter;
import com.selvirel.video.qkdbase.view.IPushRequestView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Register, alias and tags calls of the push relation server, answered to the view. */
public class PushRequestPresenter implements IPushRequestPresenter {

    private final IPushRequestView view;

    public PushRequestPresenter(IPushRequestView view) {
        this.view = view;
    }

    /**
     * One callback for all outcomes; ok is true only when a body came back and reported success.
     */
    private interface Result {
        void done(boolean ok, int code, String msg);
    }

    private static void enqueue(Call<com.selvirel.sdk.Response> call, Result result) {
        call.enqueue(new Callback<com.selvirel.sdk.Response>() {
            @Override
            public void onResponse(Call<com.selvirel.sdk.Response> c, Response<com.selvirel.sdk.Response> response) {
                com.selvirel.sdk.Response body = response.body();
                if (body != null) {
                    // An unsuccessful body keeps the server's code and message, so the view can
                    // show or log them.
                    result.done(body.success(), body.getCode(), body.getMessage());
                } else {
                    // A missing body counts as a failure with the HTTP status, e.g. 404 and its
                    // reason phrase.
                    result.done(false, response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<com.selvirel.sdk.Response> c, Throwable t) {
                result.done(false, -1, t.getMessage());
            }
        });
    }

    @Override
    public void requestOpenRegister(String channelType, String regId) {
        enqueue(PushRequestService.registerCall(channelType, regId), (ok, code, msg) -> {
            if (ok) {
                // On success the view gets the server message but no code, plus the channel type
                // that is now registered.
                view.onOpenRegisterSuccess(channelType, msg);
            } else {
                // Failure also hands back regId, which together with channelType is enough to call
                // requestOpenRegister again.
                view.onOpenRegisterFailed(code, msg, channelType, regId);
            }
        });
    }

    @Override
    public void requestBindAlias(String channelType, String regId, String alias) {
        enqueue(PushRequestService.bindAliasCall(channelType, regId, alias), (ok, code, msg) -> {
            if (ok) {
                view.onBindAliasSuccess(channelType, msg);
            } else {
                view.onBindAliasFailed(code, msg, channelType, regId);
            }
        });
    }

    @Override
    public void requestSetTags(String channelType, String regId, List<String> tags) {
        enqueue(PushRequestService.resetTagsCall(channelType, regId, tags), (ok, code, msg) -> {
            if (ok) {
                view.onSetTagsSuccess(channelType, msg);
            } else {
                view.onSetTagsFailed(code, msg, channelType, regId);
            }
        });
    }
}
