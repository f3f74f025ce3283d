/*
 * Holds one string read from the JSON key startupPic, null when the key is absent.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

public class IconConfig {

    @SerializedName("startupPic")
    private String startupPic;

    public String getStartupPic() {
        return startupPic;
    }

    public void setStartupPic(String startupPic) {
        this.startupPic = startupPic;
    }
}
