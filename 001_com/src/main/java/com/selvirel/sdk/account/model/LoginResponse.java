/*
 * Envelope whose data field is the member returned by a login, parsed as a UserModel; success
 * follows the base code.
 */
package com.selvirel.sdk.account.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

public class LoginResponse extends Response {

    @SerializedName("data")
    private com.selvirel.sdk.user.model.UserModel data;

    public com.selvirel.sdk.user.model.UserModel getData() {
        return data;
    }

    public void setData(com.selvirel.sdk.user.model.UserModel data) {
        this.data = data;
    }
}
