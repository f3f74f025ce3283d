/*
 * Holds a member's id, token, nickname, avatar and telephone. Gson fills it, reading member_id
 * into memberId and the other fields by their own names.
 */
package com.norvarel.cydarex.lib.account.model;

import com.google.gson.annotations.SerializedName;

/** The signed-in member as the account module keeps it; EMPTY stands for "nobody". */
public class UserModel {
    /**
     * EMPTY is one shared instance, so calling its setters would change it for every holder.
     */
    public static final UserModel EMPTY = new UserModel();

    @SerializedName("member_id")
    private String memberId;
    private String token;
    private String nickname;
    private String avatar;
    private String telephone;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
