/*
 * Keeps the signed-in user in AccountUtil and converts between its user type and the app's
 * UserModel. Each conversion serializes one type to JSON and parses it as the other, so fields
 * match by JSON name. Every method locks the singleton, so an update cannot interleave with a read
 * or save made through this class.
 */
package com.norvarel.cydarex.lib.account;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvarel.cydarex.lib.account.model.UserModel;
import com.selvirel.sdk.account.AccountUtil;

/** The signed-in user: the app's account (AccountUtil), the one user the app signs in and out. */
class InnerAccountLocal {
    private static final InnerAccountLocal INSTANCE = new InnerAccountLocal();
    private final Gson gson = new Gson();

    static InnerAccountLocal getInstance() {
        return INSTANCE;
    }

    synchronized UserModel getUser(Context context) {
        try {
            UserModel model = gson.fromJson(gson.toJson(AccountUtil.getInstance().getUser()), UserModel.class);
            // A missing stored user becomes JSON null, which parses to null. That case and any
            // conversion failure both give EMPTY, so callers never receive null.
            return model == null ? UserModel.EMPTY : model;
        } catch (Exception e) {
            return UserModel.EMPTY;
        }
    }

    /** null clears the stored user. */
    synchronized void saveUser(Context context, UserModel model) {
        AccountUtil.getInstance().setUser(model == null ? null : gson.fromJson(gson.toJson(model), com.selvirel.sdk.user.model.UserModel.class));
    }

    /** Sets one field (by its JSON name) of the stored user. */
    synchronized void setUserField(Context context, String field, String value) {
        JsonObject json = gson.toJsonTree(AccountUtil.getInstance().getUser()).getAsJsonObject();
        json.addProperty(field, value);
        AccountUtil.getInstance().setUser(gson.fromJson(json, com.selvirel.sdk.user.model.UserModel.class));
    }
}
