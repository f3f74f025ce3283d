/*
 * Declares the callback contract for account operations. Each request has a Success method that
 * receives its result model and a Failed method that receives an int code and a text message. The
 * two wrapper classes in this package implement every method as an empty body.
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

public interface IAccountView {

    /**
     * Success parameter types differ per operation, but several share the generic Response, so an
     * implementer cannot tell those results apart by type alone and must rely on which method was
     * called.
     */
    void getImageCodeSuccess(CaptchaModel response);

    void getImageCodeFailed(int code, String msg);

    void getSmsCaptchaSuccess(Response response);

    void getSmsCaptchaFailed(int code, String msg);

    void loginSuccess(UserModel response);

    void loginFailed(int code, String msg);

    void getZfbAuthParamsSuccess(StringResponse response);

    void getZfbAuthParamsFailed(int code, String msg);

    void getWxAuthParamsSuccess(WXMemberInfoModel response);

    void getWxAuthParamsFailed(int code, String msg);

    void loginByWxSuccess(WXAuthEntity response);

    void loginByWxFailed(int code, String message);

    void getQttLiveTokenSuccess(QttLiveToken response);

    void getQttLiveTokenFailed(int code, String message);

    /**
     * Logout success carries a FakeUserModel, whereas login success carries a UserModel.
     */
    void logoutSuccess(FakeUserModel response);

    void logoutFailed(int code, String message);

    /**
     * Guest and member queries both deliver a MemberInfo, so one handler body can serve either
     * success.
     */
    void getGuestInfoSuccess(MemberInfo response);

    void getGuestInfoFailed(int code, String message);

    void getMemberInfoSuccess(MemberInfo response);

    void getMemberInfoFailed(int code, String message);

    void uploadAvatarSuccess(UploadImageModel response);

    void uploadAvatarFailed(int code, String msg);

    void setAvatarAndNicknameSuccess(Response response);

    void setAvatarAndNicknameFailed(int code, String msg);

    void bindMobileSuccess(Response response);

    void bindMobileFailed(int code, String msg);

    void bindWxSuccess(Response response);

    void bindWxFailed(int code, String message);

    void bindZfbSuccess(Response response);

    void bindZfbFailed(int code, String message);

    void changeBindZfbSuccess(Response response);

    void changeBindZfbFailed(int code, String message);

    void unbindWxSuccess(Response response);

    void unbindWxFailed(int code, String message);

    void unbindZfbSuccess(Response response);

    void unbindZfbFailed(int code, String message);

    void modifyUserInfoSuccess(Response response);

    void modifyUserInfoFailed(int code, String msg);

}
