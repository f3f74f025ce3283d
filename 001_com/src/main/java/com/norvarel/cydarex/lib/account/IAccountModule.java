/*
 * Declares the account operations callers use: local reads and writes of the stored user, plus
 * network calls that return an RxJava Completable or Single.
 */
package com.norvarel.cydarex.lib.account;

import android.content.Context;

import com.norvarel.cydarex.lib.account.model.UserModel;
import com.norvarel.framework.core.utils.NameValueUtils;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

/** The account module; every call takes the caller's Context first (it picks the process path). */
public interface IAccountModule {
    void addAccountChangeListener(Context context, AccountChangeListener listener);

    void clearUser(Context context);

    /**
     * Returns a UserModel directly, so the lookup runs on the caller's thread.
     */
    UserModel getUser(Context context);

    String getUid(Context context);

    void saveUser(Context context, UserModel model);

    Completable syncUserInfo(Context context);

    Completable logout(Context context, String field, String value);

    Single<String> getRawInfo(Context context, String field, String value);

    void updateUserField(Context context, String field, String value);

    Completable findPassword(Context context, String deviceId, String password, String mobile);

    Completable modifyInfo(Context context, String deviceId, String smsCode, String mobile);

    /**
     * The login and bind methods take their form fields as name-value pairs and emit the resulting
     * UserModel.
     */
    Single<UserModel> strictLogin(Context context, List<NameValueUtils.NameValuePair> params);

    Single<UserModel> loginV2(Context context, List<NameValueUtils.NameValuePair> params);

    Single<UserModel> bindThirdParty(Context context, int type, List<NameValueUtils.NameValuePair> params);

    Single<UserModel> bindAccount(Context context, List<NameValueUtils.NameValuePair> params);
}
