/*
 * Gson target that wraps the inherited Response fields around a MemberInfo under the data key;
 * getData returns null when that key is absent.
 */
package com.selvirel.sdk.user.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

public class MemberInfoResponse extends Response {

    @SerializedName("data")
    private MemberInfo data;

    public MemberInfo getData() {
        return data;
    }

    public void setData(MemberInfo data) {
        this.data = data;
    }
}
