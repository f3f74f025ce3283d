/*
 * Holds three strings read from filterConfig, playerConfigExtras and resDirectory. They are kept
 * as raw text: any structure inside filterConfig or playerConfigExtras is not parsed here and must
 * be read by the caller. Every field is null when its key is missing.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

public class PlayerConfig {

    @SerializedName("filterConfig")
    private String filterConfig;
    @SerializedName("playerConfigExtras")
    private String playerConfigExtras;
    @SerializedName("resDirectory")
    private String resDirectory;

    public String getFilterConfig() {
        return filterConfig;
    }

    public void setFilterConfig(String filterConfig) {
        this.filterConfig = filterConfig;
    }

    public String getPlayerConfigExtras() {
        return playerConfigExtras;
    }

    public void setPlayerConfigExtras(String playerConfigExtras) {
        this.playerConfigExtras = playerConfigExtras;
    }

    public String getResDirectory() {
        return resDirectory;
    }

    public void setResDirectory(String resDirectory) {
        this.resDirectory = resDirectory;
    }
}
