/*
 * Plain Gson-mapped holder for three ad fields, a numeric adFrom, a version string and an icon
 * URL, with no logic of its own.
 */
package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;

public class ContentAdModel {

    /**
     * Stays 0 when the JSON omits adFrom, so 0 cannot be told apart from a missing value.
     */
    @SerializedName("adFrom")
    private int adFrom;
    @SerializedName("adVersion")
    private String adVersion;
    @SerializedName("adContentIconUrl")
    private String adContentIconUrl;

    public int getAdFrom() {
        return adFrom;
    }

    public void setAdFrom(int adFrom) {
        this.adFrom = adFrom;
    }

    public String getAdVersion() {
        return adVersion;
    }

    public void setAdVersion(String adVersion) {
        this.adVersion = adVersion;
    }

    public String getAdContentIconUrl() {
        return adContentIconUrl;
    }

    public void setAdContentIconUrl(String adContentIconUrl) {
        this.adContentIconUrl = adContentIconUrl;
    }
}
