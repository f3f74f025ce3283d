/*
 * Gson model of the member info answer: the member record, the menu and banner lists, a tips text
 * and an invite code. Besides the plain accessors it offers shortcuts that read through member and
 * fall back to null, 0 or an empty string when member or inviteCode is missing, so callers need no
 * null checks of their own.
 */
package com.selvirel.sdk.user.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * Answer of member/getMemberInfo: the member, the person-tab menus and banner pictures.
 */
public class MemberInfo implements Serializable {

    @SerializedName("member")
    private UserModel member;
    @SerializedName("menu")
    private List<MenuItem> menu;
    /** 1: the person tab offers to enter an inviter's code. */
    @SerializedName("bind_menu")
    private int bindMenu;
    @SerializedName("loop_pic")
    private List<LoopPicItem> loopPic;
    @SerializedName("tips")
    private String tips;
    @SerializedName("invite_code")
    private String inviteCode;

    public UserModel getMember() {
        return member;
    }

    public void setMember(UserModel member) {
        this.member = member;
    }

    public List<MenuItem> getMenu() {
        return menu;
    }

    public void setMenu(List<MenuItem> menu) {
        this.menu = menu;
    }

    public int getBindMenu() {
        return bindMenu;
    }

    public void setBindMenu(int bindMenu) {
        this.bindMenu = bindMenu;
    }

    public List<LoopPicItem> getLoopPic() {
        return loopPic;
    }

    public void setLoopPic(List<LoopPicItem> loopPic) {
        this.loopPic = loopPic;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    /**
     * Returns the same object as getMember.
     */
    public UserModel getUserModel() {
        return member;
    }

    /**
     * Null when the answer had no member; getNickname behaves the same way.
     */
    public String getAvatar() {
        return member == null ? null : member.getAvatar();
    }

    public String getNickname() {
        return member == null ? null : member.getNickname();
    }

    /**
     * 0 when member is absent, a value that UserModel.isBindTel reads as not bound.
     */
    public int getIsbindTel() {
        return member == null ? 0 : member.getIsbindTel();
    }

    /**
     * Maps a null inviteCode to the empty string; any non-null value is returned as it is.
     */
    public String getInviteCodeNoEmpty() {
        return inviteCode == null ? "" : inviteCode;
    }
}
