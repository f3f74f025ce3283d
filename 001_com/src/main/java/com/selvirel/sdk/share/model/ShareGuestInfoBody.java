/*
 * Gson model of a guest's avatar and nickname, both strings under the same JSON keys and null when
 * absent.
 */
package com.selvirel.sdk.share.model;

import com.google.gson.annotations.SerializedName;

public class ShareGuestInfoBody {

    @SerializedName("avatar")
    private String avatar;
    @SerializedName("nickname")
    private String nickname;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
