package com.norvarel.cydarex.lib.account;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvarel.cydarex.lib.Modules;
import com.norvarel.cydarex.lib.account.model.UserModel;
import com.norvarel.cydarex.lib.datasource.kv.KvDataSource;

/** The signed-in user, kept as JSON in the key-value store. */
class InnerAccountLocal {
    private static final String KEY_USER = "key_account_user";
    private static final InnerAccountLocal INSTANCE = new InnerAccountLocal();
    private final Gson gson = new Gson();

    static InnerAccountLocal getInstance() {
        return INSTANCE;
    }

    private KvDataSource kv(Context context) {
        return Modules.getDataSourceModule(context).getKvDataSource();
    }

    synchronized UserModel getUser(Context context) {
        String json = kv(context).getString(KEY_USER, "");
        if (TextUtils.isEmpty(json)) {
            return UserModel.EMPTY;
        }
        try {
            UserModel model = gson.fromJson(json, UserModel.class);
            return model == null ? UserModel.EMPTY : model;
        } catch (Exception e) {
            return UserModel.EMPTY;
        }
    }

    /** null clears the stored user. */
    synchronized void saveUser(Context context, UserModel model) {
        if (model == null) {
            kv(context).remove(KEY_USER);
        } else {
            kv(context).putString(KEY_USER, gson.toJson(model));
        }
    }

    /** Sets one field (by its JSON name) of the stored user. */
    synchronized void setUserField(Context context, String field, String value) {
        JsonObject json = gson.toJsonTree(getUser(context)).getAsJsonObject();
        json.addProperty(field, value);
        saveUser(context, gson.fromJson(json, UserModel.class));
    }
}
