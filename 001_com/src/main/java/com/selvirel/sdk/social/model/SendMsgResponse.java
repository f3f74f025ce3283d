/*
 * Wraps the SendMsgResponseData of a sent message under data. data is null if the answer has no
 * data key.
 */
package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

public class SendMsgResponse extends Response {

    @SerializedName("data")
    private SendMsgResponseData data;

    public SendMsgResponseData getData() {
        return data;
    }

    public void setData(SendMsgResponseData data) {
        this.data = data;
    }
}
