/*
 * Context for a quick-message send: the client message id, the recipient, and the extension given
 * either as a ready string or as a MsgExtModel.
 */
package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.cache.util.JsonUtil;

public class SendQuickMsgResponseData {

    @SerializedName("clientMsgId")
    private String clientMsgId;
    @SerializedName("extModelStr")
    private String extModelStr;
    @SerializedName("toUid")
    private String toUid;
    @SerializedName("extModel")
    private MsgExtModel extModel;

    public String getClientMsgId() {
        return clientMsgId;
    }

    public void setClientMsgId(String clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public String getExtModelStr() {
        // A stored string always wins; otherwise the model is serialized again on every call, with
        // nothing cached. For example, extModelStr null with extModel set returns JsonUtil's JSON
        // of the model, and both null returns null. A set string is returned even when extModel
        // holds different values.
        return extModelStr != null || extModel == null ? extModelStr : JsonUtil.toJson(extModel); // callers set the model
    }

    public void setExtModelStr(String extModelStr) {
        this.extModelStr = extModelStr;
    }

    public String getToUid() {
        return toUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public MsgExtModel getExtModel() {
        return extModel;
    }

    public void setExtModel(MsgExtModel extModel) {
        this.extModel = extModel;
    }
}
