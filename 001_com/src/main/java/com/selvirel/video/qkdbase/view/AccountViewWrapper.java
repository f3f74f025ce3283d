/*
 * Adapts the account callback contract to Android's lifecycle. Every IAccountView callback here is
 * an empty body, so a subclass overrides only the results it cares about, while getLifecycle
 * forwards to whichever host the wrapper was built with. Instances come from either a public
 * constructor or a static newInstance factory, and each route writes exactly one of the three host
 * fields. getLifecycle reads those fields in a fixed order, so the wrapper can go anywhere a
 * LifecycleOwner is expected without the caller knowing what kind of host backs it.
 */
package com.selvirel.video.qkdbase.view;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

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
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.base.BaseFragment;

public class AccountViewWrapper implements LifecycleOwner, IAccountView {

    /**
     * Host references; at most one is set per instance, because each constructor and each private
     * setter writes a single field and nothing else assigns them.
     */
    private BaseActivity mActivity;
    private BaseFragment mFragment;
    private AppCompatActivity activity;

    /**
     * The private setters return this only for chaining; newInstance is their sole caller and
     * ignores the returned value.
     */
    private AccountViewWrapper setLifecycleOwner(BaseActivity activity) {
        mActivity = activity;
        return this;
    }

    private AccountViewWrapper setLifecycleOwner(BaseFragment fragment) {
        mFragment = fragment;
        return this;
    }

    /**
     * Leaves every host field null, so an instance made here reports no lifecycle until a setter
     * runs; only the factories use it.
     */
    private AccountViewWrapper() {
    }

    public AccountViewWrapper(BaseActivity activity) {
        mActivity = activity;
    }

    /**
     * Stored apart from mActivity, and no newInstance overload takes this type, so this
     * constructor is the only way to wrap such a host.
     */
    public AccountViewWrapper(AppCompatActivity activity) {
        this.activity = activity;
    }

    public AccountViewWrapper(BaseFragment fragment) {
        mFragment = fragment;
    }

    /**
     * Gives the same result as the matching constructor, but goes through the private no-arg
     * constructor and then a setter.
     */
    public static AccountViewWrapper newInstance(BaseActivity activity) {
        AccountViewWrapper wrapper = new AccountViewWrapper();
        wrapper.setLifecycleOwner(activity);
        return wrapper;
    }

    public static AccountViewWrapper newInstance(BaseFragment fragment) {
        AccountViewWrapper wrapper = new AccountViewWrapper();
        wrapper.setLifecycleOwner(fragment);
        return wrapper;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        // Checked as BaseActivity, then AppCompatActivity, then BaseFragment; the order only
        // matters if more than one field were set, and then an activity host wins over the
        // fragment.
        if (mActivity != null) {
            return mActivity.getLifecycle();
        }
        if (activity != null) {
            return activity.getLifecycle();
        }
        if (mFragment != null) {
            return mFragment.getLifecycle();
        }
        // Reached when the wrapper was given a null host, for example newInstance((BaseFragment)
        // null) leaves all three fields null.
        return null;
    }

    /**
     * Each callback below is a no-op, so results delivered to a plain instance are dropped; a
     * subclass must override a method to react to it.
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
