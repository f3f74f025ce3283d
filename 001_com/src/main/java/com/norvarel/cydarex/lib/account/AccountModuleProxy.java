/*
 * Account access for a non-main process. The supported calls go through ContentResolver.call to a
 * provider whose authority is the app's package name plus ".lib.account.ACQUIRE". The user travels
 * as Gson JSON in a Bundle, using provider methods _get_user, _get_memberid_or_zero and _set_user
 * and bundle keys _user_model and _member_id. Every other method throws RuntimeException here, so
 * only getUser, getUid and saveUser work from this side.
 */
package com.norvarel.cydarex.lib.account;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.cydarex.lib.account.model.UserModel;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

/**
 * 主进程ContentProvider方式实现跨进程访问
 */
class AccountModuleProxy implements IAccountModule {

    /**
     * Static, and built once from the Context first given to initUri; later Contexts do not change
     * it.
     */
    private static String authority;
    private static Uri uri;

    private static AccountModuleProxy instance;

    public static synchronized AccountModuleProxy getInstance() {
        if (instance == null) {
            instance = new AccountModuleProxy();
        }
        return instance;
    }

    @Override
    public void updateUserField(Context context, String field, String value) {
        // Methods that change account state, talk to the server or manage listeners are
        // unsupported in this process and throw at once.
        throw new RuntimeException("Not implemented! And not intend to.");
    }

    @Override
    public Completable findPassword(Context context, String deviceId, String password, String mobile) {
        throw new RuntimeException("Not implemented! And not intend to.");
    }

    @Override
    public Completable modifyInfo(Context context, String field, String value, String accessToken) {
        throw new RuntimeException("Not implemented! And not intend to.");
    }

    @Override
    public Single<UserModel> strictLogin(Context context, List<NameValueUtils.NameValuePair> params) {
        throw new RuntimeException("Not implemented! And not intend to.");
    }

    @Override
    public Single<UserModel> loginV2(Context context, List<NameValueUtils.NameValuePair> params) {
        throw new RuntimeException("Not implemented! And not intend to.");
    }

    @Override
    public Single<UserModel> bindAccount(Context context, List<NameValueUtils.NameValuePair> params) {
        throw new RuntimeException("Not implemented! And not intend to.");
    }

    @Override
    public Single<UserModel> bindThirdParty(Context context, int type, List<NameValueUtils.NameValuePair> params) {
        throw new RuntimeException("Not implemented! And not intend to.");
    }

    @Override
    public void addAccountChangeListener(Context context, AccountChangeListener listener) {
        throw new RuntimeException("Not implemented!");
    }

    @Override
    public void clearUser(Context context) {
        throw new RuntimeException("Not implemented!");
    }

    /**
     * Returns UserModel.EMPTY when the returned JSON is empty. Any exception from the provider
     * call or the parse also becomes EMPTY, including the NullPointerException from a null Bundle.
     * initUri runs outside the try, so failures there still reach the caller.
     */
    @Override
    public UserModel getUser(Context context) {
        initUri(context);
        UserModel model;
        try {
            Bundle bundle = context.getContentResolver().call(uri, "_get_user", null, null);
            String userJson = bundle.getString("_user_model");
            if (TextUtils.isEmpty(userJson)) {
                return UserModel.EMPTY;
            }
            model = new Gson().fromJson(userJson, UserModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            model = UserModel.EMPTY;
        }

        return model;
    }

    /**
     * Checks only uri, so authority and uri are set together on the first call and reused
     * afterwards.
     */
    private void initUri(Context context) {
        if (uri == null) {
            authority = context.getPackageName() + ".lib.account.ACQUIRE";
            uri = Uri.parse("content://" + authority);
        }
    }

    /**
     * Returns "0" when the provider answers null, omits _member_id, or rejects the call with
     * IllegalArgumentException. Other exceptions reach the caller. A key present with a null value
     * yields null.
     */
    @Override
    public String getUid(Context context) {
        initUri(context);

        Bundle bundle;
        try {
            bundle = context.getContentResolver().call(uri, "_get_memberid_or_zero", null, null);
            if (bundle == null || !bundle.containsKey("_member_id")) {
                return "0";
            }
        } catch (IllegalArgumentException e) {
            return "0";
        }

        return bundle.getString("_member_id");
    }

    /**
     * The model is sent as JSON under _user_model; Gson writes a null model as the text null. An
     * IllegalArgumentException from the call is caught and ignored, and the method returns
     * normally.
     */
    @Override
    public void saveUser(Context context, UserModel model) {
        initUri(context);

        Bundle args = new Bundle();
        String json = new Gson().toJson(model);
        args.putString("_user_model", json);

        try {
            context.getContentResolver().call(uri, "_set_user", null, args);
        } catch (IllegalArgumentException e) {

        }
    }

    @Override
    public Completable syncUserInfo(Context context) {
        throw new RuntimeException("Not implemented! And not intend to.");
    }

    @Override
    public Completable logout(Context context, String url, String originData) {
        throw new RuntimeException("Not implemented! And not intend to.");
    }

    @Override
    public Single<String> getRawInfo(Context context, String url, String originData) {
        throw new RuntimeException("Not implemented! And not intend to.");
    }
}
