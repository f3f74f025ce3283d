/*
 * Declares the account requests a sign-in or profile screen makes. Each call only starts the
 * request and returns at once, and its result arrives later through the view's success or failed
 * callback.
 */
package com.selvirel.video.qkdbase.presenter;

import java.io.File;

/** Sign-in and account calls (results to IAccountView). */
public interface IAccountPresenter {

    void getImageCaptcha();

    void getSmsCaptcha(String tel, String useWay, String imgCaptchaId, String imgCaptcha);

    void login(String telephone, String captcha, String weixinCode, int loginType);

    void bindMobile(String telephone, String captcha);

    void bindWx(String weixinCode, String appId, String openId, String unionId, String source);

    void unbindWx();

    void getMemberInfo();

    void getGuestInfo();

    void modifyUserInfo(String field, String value);

    void uploadAvatar(File avatar);

    void logout();
}
