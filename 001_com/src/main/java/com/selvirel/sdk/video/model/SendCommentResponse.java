/*
 * Response whose "data" object Gson parses into the CommentInfo of the comment just sent.
 */
package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

public class SendCommentResponse extends Response {

    @SerializedName("data")
    private CommentInfo data;

    public CommentInfo getData() {
        return data;
    }

    public void setData(CommentInfo data) {
        this.data = data;
    }
}
