/*
 * Holds the signed-in member both as a Gson model of the sign-in answer and as a Room entity, so
 * one object is parsed from the network and stored as a row keyed by memberId. Gson fills the
 * private fields by reflection under the snake_case keys and bypasses the setters; Room reaches
 * them through the getters and setters, which is why each stored field has a matching pair.
 * Integer flags and review statuses default to 0 when a key is missing. Several accessors are
 * aliases over the same field, so a change made through one name shows through the others.
 */
package com.selvirel.sdk.user.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Signed-in member (table user_info of AccountDatabase; the answer of the sign-in calls).
 */
@Entity(tableName = "user_info")
public class UserModel implements Serializable {

    @PrimaryKey
    @NonNull
    @SerializedName("member_id")
    private String memberId;
    @SerializedName("token")
    private String token;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("sex")
    private int sex;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("tag")
    private String tag;
    @SerializedName("birth")
    private String birth;
    @SerializedName("telephone")
    private String telephone;
    @SerializedName("education")
    private String education;
    @SerializedName("career")
    private String career;
    /**
     * Read by isBindWx, which treats only the value 1 as bound; 0 and every other value mean not
     * bound.
     */
    @SerializedName("is_bind_wx")
    private int isBindWX;
    /**
     * Read by isBindTel with the same rule, where only 1 counts as bound; MemberInfo.getIsbindTel
     * passes this value through.
     */
    @SerializedName("is_bind_tel")
    private int isbindTel;
    @SerializedName("wx_nickname")
    private String wxNickname;
    @SerializedName("profile")
    private String profile;
    @SerializedName("is_bind_zfb")
    private int isBindZfb;
    @SerializedName("zfb_nickname")
    private String zfbNickname;
    /**
     * The review statuses are plain ints taken from the answer; this class gives no meaning to
     * their values.
     */
    @SerializedName("nickNameReviewStatus")
    private int nickNameReviewStatus;
    @SerializedName("avatarReviewStatus")
    private int avatarReviewStatus;
    @SerializedName("profileReviewStatus")
    private int profileReviewStatus;
    @SerializedName("tips")
    private String tips;
    @SerializedName("is_first")
    private int isFirst;
    /**
     * A double, so the amount is held in binary floating point; Gson reads a JSON number straight
     * into it.
     */
    @SerializedName("amount")
    private double amount;
    @SerializedName("uid")
    private String uid;
    @SerializedName("chat_id")
    private String chatId;
    @SerializedName("invite_code")
    private String inviteCode;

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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public int getIsBindWX() {
        return isBindWX;
    }

    public void setIsBindWX(int isBindWX) {
        this.isBindWX = isBindWX;
    }

    public int getIsbindTel() {
        return isbindTel;
    }

    public void setIsbindTel(int isbindTel) {
        this.isbindTel = isbindTel;
    }

    public String getWxNickname() {
        return wxNickname;
    }

    public void setWxNickname(String wxNickname) {
        this.wxNickname = wxNickname;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public int getIsBindZfb() {
        return isBindZfb;
    }

    public void setIsBindZfb(int isBindZfb) {
        this.isBindZfb = isBindZfb;
    }

    public String getZfbNickname() {
        return zfbNickname;
    }

    public void setZfbNickname(String zfbNickname) {
        this.zfbNickname = zfbNickname;
    }

    public int getNickNameReviewStatus() {
        return nickNameReviewStatus;
    }

    public void setNickNameReviewStatus(int nickNameReviewStatus) {
        this.nickNameReviewStatus = nickNameReviewStatus;
    }

    public int getAvatarReviewStatus() {
        return avatarReviewStatus;
    }

    public void setAvatarReviewStatus(int avatarReviewStatus) {
        this.avatarReviewStatus = avatarReviewStatus;
    }

    public int getProfileReviewStatus() {
        return profileReviewStatus;
    }

    public void setProfileReviewStatus(int profileReviewStatus) {
        this.profileReviewStatus = profileReviewStatus;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(int isFirst) {
        this.isFirst = isFirst;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    /**
     * Public, unlike the other fields, and reached through three accessors, getMemberName,
     * setMemberName and setLoginUserName, which all read or write this one field; as a public
     * field of the entity it is also stored as a column.
     */
    @SerializedName("login_user_name")
    public String loginUserName;

    public String getMemberName() {
        return loginUserName;
    }

    public void setMemberName(String name) {
        this.loginUserName = name;
    }

    /**
     * True only when isBindWX is exactly 1; getIsBindWX returns the raw int.
     */
    public boolean isBindWx() {
        return isBindWX == 1;
    }

    /**
     * True only when isbindTel is exactly 1; getIsbindTel returns the raw int.
     */
    public boolean isBindTel() {
        return isbindTel == 1;
    }

    /**
     * Alias of getMemberId.
     */
    public String getId() {
        return memberId;
    }

    /**
     * Same effect as setMemberName.
     */
    public void setLoginUserName(String name) {
        this.loginUserName = name;
    }
}
