/*
 * Unwraps two levels of JSON: the data object holds an ad_config key, which carries the
 * AdConfigModel2.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

/**
 * Answer of app/getAdConfig.
 */
public class AdConfigResponse extends Response {

    @SerializedName("data")
    private AdConfig2 data;

    public AdConfig2 getData() {
        return data;
    }

    public void setData(AdConfig2 data) {
        this.data = data;
    }

    /**
     * Declared static so Gson can create it without an enclosing AdConfigResponse; it has no
     * setter, so its value only comes from parsing.
     */
    public static class AdConfig2 {
        @SerializedName("ad_config")
        private AdConfigModel2 adConfig;

        public AdConfigModel2 getAdConfig() {
            return adConfig;
        }
    }
}
