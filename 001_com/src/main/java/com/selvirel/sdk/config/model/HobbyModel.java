/*
 * Pairs two hobby cards read from the JSON keys sex and perfer. Either getter returns null when
 * its key is missing, and both types are Serializable, so the pair serializes whole.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** The hobby cards of the cold-start config, one per AbTestConfig hobby type ("sex", "perfer"). */
public class HobbyModel implements Serializable {

    @SerializedName("sex")
    private HobbyItemModel sex;
    @SerializedName("perfer")
    private HobbyItemModel perfer;

    public HobbyItemModel getSex() {
        return sex;
    }

    public void setSex(HobbyItemModel sex) {
        this.sex = sex;
    }

    public HobbyItemModel getPerfer() {
        return perfer;
    }

    public void setPerfer(HobbyItemModel perfer) {
        this.perfer = perfer;
    }
}
