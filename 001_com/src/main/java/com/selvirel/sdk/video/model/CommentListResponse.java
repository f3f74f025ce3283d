/*
 * Response whose "data" object Gson parses into a CommentListModel.
 */
package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

public class CommentListResponse extends Response {

    @SerializedName("data")
    private CommentListModel data;

    public CommentListModel getData() {
        return data;
    }

    public void setData(CommentListModel data) {
        this.data = data;
    }
}
