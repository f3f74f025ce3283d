/*
 * A title plus a list of quick responses, each a MsgQuickRespModel holding text and an id.
 */
package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class MsgContentQuickRsp {

    /**
     * Null when the JSON has no responseList key.
     */
    @SerializedName("responseList")
    private List<MsgQuickRespModel> responseList;
    @SerializedName("title")
    private String title;

    public List<MsgQuickRespModel> getResponseList() {
        return responseList;
    }

    public void setResponseList(List<MsgQuickRespModel> responseList) {
        this.responseList = responseList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
