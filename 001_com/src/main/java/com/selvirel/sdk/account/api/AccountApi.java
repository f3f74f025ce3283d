/*
 * Sends the logout call and clears the local account on either outcome before posting the result.
 */
package com.selvirel.sdk.account.api;

import com.selvirel.sdk.BaseApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.account.model.LogoutResponse;
import com.selvirel.sdk.account.service.AccountService;
import com.selvirel.sdk.network.BaseNetworkEvent;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.user.UserEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Account requests; answers arrive as UserEvent (type 90 logout).
 */
public class AccountApi extends BaseApi {

    public static final int TYPE_LOGOUT = 90;

    /**
     * Every post from this API, including postNoCacheResult and postDefaultError, becomes a
     * UserEvent through newEvent.
     */
    @Override
    protected BaseNetworkEvent createEvent() {
        return new UserEvent();
    }

    /** Signs out on the server; the local account is cleared whatever the answer. */
    public EMRequest logout() {
        final EMRequest request = new EMRequest();
        Call<LogoutResponse> call = AccountService.logout();
        call.enqueue(new Callback<LogoutResponse>() {
            @Override
            public void onResponse(Call<LogoutResponse> call, Response<LogoutResponse> response) {
                // Cleared before posting, so handlers see the account gone; a failed server logout
                // still signs out locally.
                AccountUtil.getInstance().clearLoginInfo();
                postNoCacheResult(request.requestId, TYPE_LOGOUT, response.body());
            }

            @Override
            public void onFailure(Call<LogoutResponse> call, Throwable t) {
                AccountUtil.getInstance().clearLoginInfo();
                postDefaultError(request.requestId, TYPE_LOGOUT);
            }
        });
        return request.attachCall(call);
    }
}
