/*
 * Gson model of the author-info answer: the JSON "data" object is read into a user-model Author,
 * on top of the fields inherited from Response.
 */
package com.selvirel.sdk.author.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

public class AuthorInfoResponse extends Response {

    @SerializedName("data")
    private com.selvirel.sdk.user.model.Author data;

    public com.selvirel.sdk.user.model.Author getData() {
        return data;
    }

    public void setData(com.selvirel.sdk.user.model.Author data) {
        this.data = data;
    }
}
