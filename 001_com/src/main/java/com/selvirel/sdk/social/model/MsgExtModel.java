/*
 * Extra settings of a quick message. SendQuickMsgResponseData turns it into JSON when no string
 * form has been set.
 */
package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;

public class MsgExtModel {

    /**
     * select and recallDelay are ints, so each reads 0 when missing from the JSON, the same as an
     * explicit 0.
     */
    @SerializedName("select")
    private int select;
    @SerializedName("recallDelay")
    private int recallDelay;
    @SerializedName("packageId")
    private String packageId;

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public int getRecallDelay() {
        return recallDelay;
    }

    public void setRecallDelay(int recallDelay) {
        this.recallDelay = recallDelay;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }
}
