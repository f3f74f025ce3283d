/*
 * Runs the cold-start config request once per call and sends the view either the response's data
 * or a code and message for the failure. The callback is an anonymous Retrofit Callback, so
 * nothing is stored between calls.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import com.selvirel.sdk.config.model.ColdStartResponse;
import com.selvirel.sdk.config.service.ConfigService;
import com.selvirel.video.qkdbase.presenter.IConfigPresenter;
import com.selvirel.video.qkdbase.view.IConfigView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Fetches app/coldStart and hands the model or the failure to the view. */
public class ConfigPresenter implements IConfigPresenter {

    private final IConfigView view;

    public ConfigPresenter(IConfigView view) {
        this.view = view;
    }

    @Override
    public void requestColdStart(String clientVersion, String device, String osVersion, String lastTuid) {
        ConfigService.coldStart(clientVersion, device, osVersion, lastTuid).enqueue(new Callback<ColdStartResponse>() {
            @Override
            public void onResponse(Call<ColdStartResponse> call, Response<ColdStartResponse> response) {
                ColdStartResponse body = response.body();
                // All three checks must hold, so the success path always gets a non-null model; a
                // body that claims success but carries no data is treated as a failure.
                if (body != null && body.success() && body.getData() != null) {
                    view.onColdStartSuccess(body.getData());
                } else {
                    // The code and message come from the body whenever there is one, even a
                    // success body without data (then the server's success code and its message);
                    // only a missing body falls back to the HTTP status.
                    view.onColdStartFailed(body == null ? response.code() : body.getCode(),
                            body == null ? response.message() : body.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ColdStartResponse> call, Throwable t) {
                // -1 marks a request that never produced an HTTP response.
                view.onColdStartFailed(-1, t.getMessage());
            }
        });
    }
}
