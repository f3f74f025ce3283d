/*
 * Wraps a single Author under the data key. Both accessors return that same object.
 */
package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;
import java.util.List;

public class GetThreadUserInfoResponse extends Response {

    @SerializedName("data")
    private com.selvirel.sdk.user.model.Author data;

    public com.selvirel.sdk.user.model.Author getData() {
        return data;
    }

    public void setData(com.selvirel.sdk.user.model.Author data) {
        this.data = data;
    }

    /** First author of the answer, or null. */
    public com.selvirel.sdk.user.model.Author getFirstAuthor() {
        // data is one Author, not a list, so this returns the same object as getData, which is
        // null when data is absent.
        return data;
    }
}
