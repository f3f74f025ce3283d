/*
 * Loads the member from preferences once, on first access, and keeps it in one field. setUser
 * writes every change back to preferences, to the account database row and to the AccountInstance
 * flags. The other setters, updateMember, saveUid and clearLoginInfo all go through setUser, and
 * the getters read through stored(), so the lazy load always happens before any read. Without a
 * member, the string getters return an empty string and getUser a guest model.
 */
package com.selvirel.sdk.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.user.model.FakeUserModel;
import com.selvirel.sdk.user.model.MemberInfo;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.util.ContextUtil;

/**
 * The signed-in member: kept in memory and as JSON in the "qkd_account" preferences.
 * A member counts as signed in when it has a token.
 */
public class AccountUtil {

    private static final String SP = "qkd_account", KEY_USER = "user", KEY_UID = "uid";
    private static final AccountUtil INSTANCE = new AccountUtil();
    private final Gson gson = new Gson();
    private UserModel user;
    /**
     * Set before the read, so an absent or unparsable preference is tried only once per process.
     * setUser also sets it, so a later stored() cannot overwrite a newer member.
     */
    private boolean loaded;

    public static AccountUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        Context context = ContextUtil.getContext();
        return context == null ? null : context.getSharedPreferences(SP, Context.MODE_PRIVATE);
    }

    /** The signed-in member, or an empty guest model (no token) when nobody is signed in. */
    public UserModel getUser() {
        UserModel u = stored();
        // A new model is built on each call, so changes made to it are not kept.
        return u != null ? u : new UserModel();
    }

    private synchronized UserModel stored() {
        if (!loaded) {
            loaded = true;
            SharedPreferences sp = sp();
            String json = sp == null ? null : sp.getString(KEY_USER, null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    // Bad JSON leaves user null, so the app behaves as signed out.
                    user = gson.fromJson(json, UserModel.class);
                } catch (Exception ignored) {
                }
            }
            updateFlags();
        }
        return user;
    }

    public UserModel getUserModel() {
        return getUser();
    }

    public UserModel getAccount() {
        return getUser();
    }

    public synchronized void setUser(UserModel model) {
        loaded = true;
        user = model;
        SharedPreferences sp = sp();
        if (sp != null) {
            if (model == null) {
                // A null model removes the saved JSON rather than storing a null string.
                sp.edit().remove(KEY_USER).apply();
            } else {
                sp.edit().putString(KEY_USER, gson.toJson(model)).apply();
            }
        }
        updateFlags();
        try {
            // The database row is replaced rather than updated; a null model only clears it,
            // because saveUserInfo skips null. Database errors are printed and do not undo the
            // preference change.
            QkdDBApi.clearUserInfo();
            QkdDBApi.saveUserInfo(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUserModel(UserModel model) {
        setUser(model);
    }

    public void saveUser(UserModel model) {
        setUser(model);
    }

    /** Copies the fields of a fresh member answer onto the stored member (keeps the token). */
    public void updateMember(UserModel member) {
        if (member == null) {
            return;
        }
        UserModel current = stored();
        // Mutates the given member: a fresh answer without a token takes the stored one, so saving
        // it does not sign the user out.
        if (current != null && TextUtils.isEmpty(member.getToken())) {
            member.setToken(current.getToken());
        }
        setUser(member);
    }

    public void updateMember(MemberInfo info) {
        if (info != null) {
            updateMember(info.getMember());
        }
    }

    public void saveUid(String uid, boolean persist) {
        UserModel current = stored();
        // With no stored member, the uid is not kept in the model; it reaches preferences, under
        // its own key, only when persist is true.
        if (current != null) {
            current.setUid(uid);
            setUser(current);
        }
        SharedPreferences sp = sp();
        if (persist && sp != null) {
            sp.edit().putString(KEY_UID, uid).apply();
        }
    }

    public void clearLoginInfo() {
        setUser(null);
    }

    public void clearAccount() {
        clearLoginInfo();
    }

    public boolean isUserValid(UserModel model) {
        // Signed in means both a member id and a token; all the isLogin-style methods end here.
        return model != null && !TextUtils.isEmpty(model.getMemberId()) && !TextUtils.isEmpty(model.getToken());
    }

    public boolean isValidUser(UserModel model) {
        return isUserValid(model);
    }

    public boolean isLogin(UserModel model) {
        return isUserValid(model);
    }

    public boolean isLoggedIn(UserModel model) {
        return isUserValid(model);
    }

    public boolean isLoggedIn() {
        return isUserValid(stored());
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public String getToken() {
        UserModel u = stored();
        return u == null ? "" : u.getToken();
    }

    public String getUserId() {
        UserModel u = stored();
        return u == null ? "" : u.getMemberId();
    }

    /** The chat account of the user (the chat screens send as this uid). */
    public String getUserKey() {
        return getChatId();
    }

    public String getChatId() {
        UserModel u = stored();
        return u == null ? "" : u.getChatId();
    }

    public String getAvatar() {
        UserModel u = stored();
        return u == null ? "" : u.getAvatar();
    }

    public String getAccountName() {
        UserModel u = stored();
        // Falls back to the member name when the nickname is empty.
        return u == null ? "" : (TextUtils.isEmpty(u.getNickname()) ? u.getMemberName() : u.getNickname());
    }

    /** After a logout: the guest model is kept and the signed-in member is dropped. */
    public void setFakeUserModel(FakeUserModel model) {
        // The member is cleared before the guest model is saved, so the flags already read signed
        // out if saving throws.
        clearLoginInfo();
        if (model != null) {
            model.saveModelToSp();
        }
    }

    public void saveFakeUser(FakeUserModel model) {
        setFakeUserModel(model);
    }

    private void updateFlags() {
        // Reads the field directly because it runs inside stored() and setUser, which hold the
        // lock and have just set user.
        boolean in = isUserValid(user);
        AccountInstance.isLoggedIn = in;
        AccountInstance.loggedIn = in;
    }
}
