package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

/**
 * Wraps one SocialLimitImgModel under data. data is null when the answer has no data key.
 */
public class SocialLimitImgResponse extends Response {

    @SerializedName("data")
    private SocialLimitImgModel data;

    public SocialLimitImgModel getData() {
        return data;
    }

    public void setData(SocialLimitImgModel data) {
        this.data = data;
    }
}
