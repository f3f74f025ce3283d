/*
 * Supplies a do-nothing implementation of the account callback contract for callers that have no
 * Android lifecycle to attach. Every IAccountView method is an empty body, so a subclass overrides
 * only the results it needs and every other result is discarded. The class holds no state, so
 * instances are interchangeable and newInstance simply builds a fresh one.
 */
package com.selvirel.video.qkdbase.view;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.account.model.CaptchaModel;
import com.selvirel.sdk.account.model.QttLiveToken;
import com.selvirel.sdk.account.model.StringResponse;
import com.selvirel.sdk.account.model.UploadImageModel;
import com.selvirel.sdk.account.model.WXAuthEntity;
import com.selvirel.sdk.account.model.WXMemberInfoModel;
import com.selvirel.sdk.user.model.FakeUserModel;
import com.selvirel.sdk.user.model.MemberInfo;
import com.selvirel.sdk.user.model.UserModel;

/**
 * Unlike AccountViewWrapper it does not implement LifecycleOwner and keeps no host reference, so
 * it can be built without an activity or fragment.
 */
public class AccountViewWrapperWithoutLifecycle implements IAccountView {

    /**
     * Returns a new object on every call rather than a shared one; since the class has no fields,
     * the two behave alike unless a caller compares identities.
     */
    public static AccountViewWrapperWithoutLifecycle newInstance() {
        return new AccountViewWrapperWithoutLifecycle();
    }

    /**
     * Captcha image and SMS callbacks: successes get the parsed model or a bare Response, failures
     * an int code plus a message, and all are ignored here.
     */
    @Override
    public void getImageCodeSuccess(CaptchaModel response) {

    }

    @Override
    public void getImageCodeFailed(int code, String msg) {

    }

    @Override
    public void getSmsCaptchaSuccess(Response response) {

    }

    @Override
    public void getSmsCaptchaFailed(int code, String msg) {

    }

    /**
     * Login and third-party auth callbacks follow the same success and failure pairing and are
     * likewise empty.
     */
    @Override
    public void loginSuccess(UserModel response) {

    }

    @Override
    public void loginFailed(int code, String msg) {

    }

    @Override
    public void getZfbAuthParamsSuccess(StringResponse response) {

    }

    @Override
    public void getZfbAuthParamsFailed(int code, String msg) {

    }

    @Override
    public void getWxAuthParamsSuccess(WXMemberInfoModel response) {

    }

    @Override
    public void getWxAuthParamsFailed(int code, String msg) {

    }

    @Override
    public void loginByWxSuccess(WXAuthEntity response) {

    }

    @Override
    public void loginByWxFailed(int code, String message) {

    }

    @Override
    public void getQttLiveTokenSuccess(QttLiveToken response) {

    }

    @Override
    public void getQttLiveTokenFailed(int code, String message) {

    }

    /**
     * Logout success receives a FakeUserModel rather than a UserModel, matching the interface
     * signature.
     */
    @Override
    public void logoutSuccess(FakeUserModel response) {

    }

    @Override
    public void logoutFailed(int code, String message) {

    }

    @Override
    public void getGuestInfoSuccess(MemberInfo response) {

    }

    @Override
    public void getGuestInfoFailed(int code, String message) {

    }

    @Override
    public void getMemberInfoSuccess(MemberInfo response) {

    }

    @Override
    public void getMemberInfoFailed(int code, String message) {

    }

    /**
     * From here on, every success except uploadAvatarSuccess receives the generic Response type,
     * so an override must rely on which method fired rather than the payload type.
     */
    @Override
    public void uploadAvatarSuccess(UploadImageModel response) {

    }

    @Override
    public void uploadAvatarFailed(int code, String msg) {

    }

    @Override
    public void setAvatarAndNicknameSuccess(Response response) {

    }

    @Override
    public void setAvatarAndNicknameFailed(int code, String msg) {

    }

    @Override
    public void bindMobileSuccess(Response response) {

    }

    @Override
    public void bindMobileFailed(int code, String msg) {

    }

    @Override
    public void bindWxSuccess(Response response) {

    }

    @Override
    public void bindWxFailed(int code, String message) {

    }

    @Override
    public void bindZfbSuccess(Response response) {

    }

    @Override
    public void bindZfbFailed(int code, String message) {

    }

    @Override
    public void changeBindZfbSuccess(Response response) {

    }

    @Override
    public void changeBindZfbFailed(int code, String message) {

    }

    @Override
    public void unbindWxSuccess(Response response) {

    }

    @Override
    public void unbindWxFailed(int code, String message) {

    }

    @Override
    public void unbindZfbSuccess(Response response) {

    }

    @Override
    public void unbindZfbFailed(int code, String message) {

    }

    @Override
    public void modifyUserInfoSuccess(Response response) {

    }

    @Override
    public void modifyUserInfoFailed(int code, String msg) {

    }

}
