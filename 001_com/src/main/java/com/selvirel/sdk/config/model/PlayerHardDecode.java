/*
 * Holds one string list read from the key mVPlayerWhiteList; it is null rather than empty when the
 * key is absent.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class PlayerHardDecode {

    @SerializedName("mVPlayerWhiteList")
    private List<String> mVPlayerWhiteList;

    public List<String> getmVPlayerWhiteList() {
        return mVPlayerWhiteList;
    }

    public void setmVPlayerWhiteList(List<String> mVPlayerWhiteList) {
        this.mVPlayerWhiteList = mVPlayerWhiteList;
    }


}
