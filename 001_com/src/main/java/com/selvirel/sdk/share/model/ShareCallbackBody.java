/*
 * Gson model of a share report, with four string fields under the JSON keys policy, source, style
 * and info.
 */
package com.selvirel.sdk.share.model;

import com.google.gson.annotations.SerializedName;

/**
 * A finished share reported to the server.
 */
public class ShareCallbackBody {

    @SerializedName("policy")
    private String policy;
    @SerializedName("source")
    private String source;
    @SerializedName("style")
    private String style;
    /**
     * info is a plain string, so a structured value such as ShareCallbackInfoBody has to be
     * serialized to text before it is set here.
     */
    @SerializedName("info")
    private String info;

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * The only constructor. Values are stored as given, and none is checked for null.
     */
    public ShareCallbackBody(String policy, String source, String style, String info) {
        this.policy = policy;
        this.source = source;
        this.style = style;
        this.info = info;
    }
}
