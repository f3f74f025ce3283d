/*
 * Turns each account request into an asynchronous Retrofit call and routes its outcome to the
 * matching pair of view callbacks. Every method goes through the shared enqueue helper, which
 * chooses between the success and failure paths, so all requests sort their results the same way.
 * The presenter keeps no state besides the view; calls may overlap, and each answers on its own.
 * Some successes hand the view the response's data field, others the whole response, and logout
 * hands over a new model instead of anything from the server.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.account.model.CaptchaResponse;
import com.selvirel.sdk.account.model.LoginResponse;
import com.selvirel.sdk.account.model.LogoutResponse;
import com.selvirel.sdk.account.model.UploadAvatarResponse;
import com.selvirel.sdk.account.service.AccountService;
import com.selvirel.sdk.user.model.FakeUserModel;
import com.selvirel.sdk.user.model.MemberInfoResponse;
import com.selvirel.video.qkdbase.presenter.IAccountPresenter;
import com.selvirel.video.qkdbase.view.IAccountView;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Runs the account API calls and answers each with the view's success or failure callback
 * (failure: the server's code and message, or -1 and the error for a failed request).
 */
public class AccountPresenter implements IAccountPresenter {

    /**
     * The only state: every callback of every request goes to this view, whenever that request
     * finishes.
     */
    private final IAccountView view;

    public AccountPresenter(IAccountView view) {
        this.view = view;
    }

    /**
     * Success and failure sinks, so each method can pass either a view method reference or a
     * lambda that unwraps the response.
     */
    private interface Ok<T> {
        void on(T body);
    }

    private interface Fail {
        void on(int code, String msg);
    }

    /**
     * Bounded to the SDK Response so the helper can ask any body for success(), getCode() and
     * getMessage() without knowing its concrete type.
     */
    private static <T extends Response> void enqueue(Call<T> call, Ok<T> ok, Fail fail) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, retrofit2.Response<T> response) {
                T body = response.body();
                // A parsed body that reports success is the only way to reach ok; a body that
                // reports failure is passed on with the server's own code and message.
                if (body != null && body.success()) {
                    ok.on(body);
                } else if (body != null) {
                    fail.on(body.getCode(), body.getMessage());
                } else {
                    // No body at all, e.g. an HTTP 500 whose content Retrofit could not parse,
                    // reports the HTTP status and its reason phrase instead.
                    fail.on(response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                // Network and parsing errors never carry a server code, so -1 marks them; the
                // message is the throwable's own and may be null.
                fail.on(-1, t.getMessage());
            }
        });
    }

    @Override
    public void getImageCaptcha() {
        // The view receives only the data part of the captcha response.
        enqueue(AccountService.getImgCaptcha(), (CaptchaResponse r) -> view.getImageCodeSuccess(r.getData()),
                view::getImageCodeFailed);
    }

    @Override
    public void getSmsCaptcha(String tel, String useWay, String imgCaptchaId, String imgCaptcha) {
        enqueue(AccountService.getSmsCaptcha(tel, useWay, imgCaptchaId, imgCaptcha), view::getSmsCaptchaSuccess,
                view::getSmsCaptchaFailed);
    }

    @Override
    public void login(String telephone, String captcha, String weixinCode, int loginType) {
        enqueue(AccountService.strictLogin(telephone, captcha, weixinCode, loginType),
                (LoginResponse r) -> view.loginSuccess(r.getData()), view::loginFailed);
    }

    @Override
    public void bindMobile(String telephone, String captcha) {
        enqueue(AccountService.bindTelephone(telephone, captcha), view::bindMobileSuccess, view::bindMobileFailed);
    }

    @Override
    public void bindWx(String weixinCode, String appId, String openId, String unionId, String source) {
        enqueue(AccountService.bindWx(weixinCode, appId, openId, unionId, source), view::bindWxSuccess,
                view::bindWxFailed);
    }

    @Override
    public void unbindWx() {
        enqueue(AccountService.unbindWx(), view::unbindWxSuccess, view::unbindWxFailed);
    }

    @Override
    public void getMemberInfo() {
        enqueue(AccountService.getMemberInfo(), (MemberInfoResponse r) -> view.getMemberInfoSuccess(r.getData()),
                view::getMemberInfoFailed);
    }

    @Override
    public void getGuestInfo() {
        enqueue(AccountService.getGuestInfo(), (MemberInfoResponse r) -> view.getGuestInfoSuccess(r.getData()),
                view::getGuestInfoFailed);
    }

    @Override
    public void modifyUserInfo(String field, String value) {
        enqueue(AccountService.modifyMemberField(field, value), view::modifyUserInfoSuccess,
                view::modifyUserInfoFailed);
    }

    @Override
    public void uploadAvatar(File avatar) {
        enqueue(AccountService.uploadAvatar(avatar), (UploadAvatarResponse r) -> view.uploadAvatarSuccess(r.getData()),
                view::uploadAvatarFailed);
    }

    @Override
    public void logout() {
        // The server's logout body is ignored; the view always gets a fresh FakeUserModel,
        // whatever the body holds.
        enqueue(AccountService.logout(), (LogoutResponse r) -> view.logoutSuccess(FakeUserModel.newInstance()),
                view::logoutFailed);
    }
}
