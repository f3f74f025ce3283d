/*
 * Gson model describing one share scene. It holds the source and style, the original link and
 * image, the title, description and icon, and layout strings for the avatar, nickname and QR code.
 * Every field is a String under a JSON key of the same spelling, so absent keys read as null. The
 * capitalization of avatarXysize and qrCodeXySize differs, and both must match the server keys
 * exactly.
 */
package com.selvirel.sdk.share.model;

import com.google.gson.annotations.SerializedName;

public class ShareSceneBody {

    @SerializedName("source")
    private String source;
    @SerializedName("style")
    private String style;
    @SerializedName("originUrl")
    private String originUrl;
    @SerializedName("policy")
    private String policy;
    /**
     * Raw string from JSON; nothing in this class parses it into numbers.
     */
    @SerializedName("avatarXysize")
    private String avatarXysize;
    @SerializedName("nicknamePosition")
    private String nicknamePosition;
    /**
     * Capitalized differently from avatarXysize. Renaming either field for consistency would break
     * the match with its JSON key.
     */
    @SerializedName("qrCodeXySize")
    private String qrCodeXySize;
    @SerializedName("desc")
    private String desc;
    @SerializedName("icon")
    private String icon;
    @SerializedName("nicknameSuffix")
    private String nicknameSuffix;
    @SerializedName("originImage")
    private String originImage;
    @SerializedName("title")
    private String title;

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

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getAvatarXysize() {
        return avatarXysize;
    }

    public void setAvatarXysize(String avatarXysize) {
        this.avatarXysize = avatarXysize;
    }

    public String getNicknamePosition() {
        return nicknamePosition;
    }

    public void setNicknamePosition(String nicknamePosition) {
        this.nicknamePosition = nicknamePosition;
    }

    public String getQrCodeXySize() {
        return qrCodeXySize;
    }

    public void setQrCodeXySize(String qrCodeXySize) {
        this.qrCodeXySize = qrCodeXySize;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNicknameSuffix() {
        return nicknameSuffix;
    }

    public void setNicknameSuffix(String nicknameSuffix) {
        this.nicknameSuffix = nicknameSuffix;
    }

    public String getOriginImage() {
        return originImage;
    }

    public void setOriginImage(String originImage) {
        this.originImage = originImage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The scene shares to WeChat (style "weixin"). */
    public boolean isWeixin() {
        // Compares against the constant first, so a null style gives false instead of throwing.
        // Matching is case-sensitive, so "Weixin" gives false.
        return "weixin".equals(style);
    }
}
