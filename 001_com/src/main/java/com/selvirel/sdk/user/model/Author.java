/*
 * Describes one chat author both as a Gson-mapped server record and as a Room row in the
 * chat_author table keyed by chat_id, and also serves as a typed item for multi-type list
 * adapters. Fields marked @Ignore, namely id, the profile and follow counts, the need-login flag
 * and the item type, are left out of the table, and the other fields become columns. Integer flags
 * count as set only when they equal 1. The anchor helpers combine those flags with anchorId.
 * isLastModifyValid checks a row's age against a six-hour window, and getChatInfoStr flattens the
 * profile fields into one comma-joined string.
 */
package com.selvirel.sdk.user.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Entity(
        tableName = Author.TABLE, primaryKeys = { "chat_id" }
)
public class Author implements MultiItemEntity, Serializable {
    // This field is not persisted, so objects built by the no-argument constructor, including rows
    // read back from Room, start as ITEM_TYPE_LIST_AUTHOR. setItemType switches them to the tab
    // kinds 2, 3 or 4.
    @Ignore
    private int itemType = ITEM_TYPE_LIST_AUTHOR;
    public static final int ITEM_TYPE_LIST_AUTHOR = 1;

    public static final String TABLE = "chat_author";

    public static final int ITEM_TYPE_TAB_AUTHOR = 2;
    public static final int ITEM_TYPE_TAB_MORE = 3;
    public static final int ITEM_TYPE_TAB_LIVE = 4;

    // This id is read from JSON only; the stored row is identified by chatId instead.
    @SerializedName("id")
    @Ignore
    private String id;

    @SerializedName("nickname")
    private String nickname;

    // Both the JSON key and the column are named description, although the Java field is sign.
    @SerializedName("description")
    @ColumnInfo(name = "description")
    private String sign;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("profile_count")
    @Ignore
    private String dynamicCount;

    @SerializedName("follow_count")
    @Ignore
    private String followCount;

    // This is the primary key, which Room requires to be non-null, but the no-argument constructor
    // leaves it null. setChatId must run before a row is inserted.
    @SerializedName("chat_id")
    @ColumnInfo(name = "chat_id")
    @NonNull
    private String chatId;

    @SerializedName("has_follow")
    @ColumnInfo(name = "has_follow")
    private int hasFollow;

    @ColumnInfo(name = "last_follow_tip")
    private long lastFollowTip;

    private String distance;

    // This stays 0 until setLastModify is called, and isLastModifyValid compares it with the
    // nowTime it is given, so both must use the same millisecond clock.
    @ColumnInfo(name = "last_modify")
    private long lastModify;

    @SerializedName("chat_id_need_login")
    @Ignore
    private int chatIdNeedLogin;

    // Both anchor flags default to 0, which the anchor helpers read as false.
    @SerializedName("is_anchor")
    @ColumnInfo(name = "is_anchor")
    private int isAnchor = 0;

    @SerializedName("anchor_id")
    @ColumnInfo(name = "anchor_id")
    private String anchorId;

    @SerializedName("is_broad")
    @ColumnInfo(name = "is_broad")
    private int isBroad = 0;

    public Author() {
    }

    // This works like setNickname but returns this, so calls can be chained, e.g. new
    // Author().setNicknameSelft(name).
    public Author setNicknameSelft(String nick) {
        this.nickname = nick;
        return this;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }

    public String getDynamicCount() {
        return dynamicCount;
    }

    public void setDynamicCount(String dynamicCount) {
        this.dynamicCount = dynamicCount;
    }

    public void setFollowCount(String followCount) {
        this.followCount = followCount;
    }

    public String getFollowCount() {
        return followCount;
    }

    // Only exactly 1 reads as true; 0, 2 or any other stored value gives false.
    public boolean hasFollow() {
        return hasFollow == 1;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getHasFollow() {
        return hasFollow;
    }

    public String getChatId() {
        return chatId;
    }

    public long getLastFollowTip() {
        return lastFollowTip;
    }

    public void setLastFollowTip(long lastFollowTip) {
        this.lastFollowTip = lastFollowTip;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setHasFollow(int f) {
        hasFollow = f;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public int getChatIdNeedLogin() {
        return chatIdNeedLogin;
    }

    public void setChatIdNeedLogin(int chatIdNeedLogin) {
        this.chatIdNeedLogin = chatIdNeedLogin;
    }

    public boolean isChatIdNeedLogin() {
        return chatIdNeedLogin == 0;
    }

    public int getIsAnchor() {
        return isAnchor;
    }

    public void setIsAnchor(int isAnchor) {
        this.isAnchor = isAnchor;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public int getIsBroad() {
        return isBroad;
    }

    public void setIsBroad(int isBroad) {
        this.isBroad = isBroad;
    }

    // Three tests must all pass: anchorId is non-empty, anchorId is not the text "0", and isAnchor
    // is 1. For example, anchorId "0" with isAnchor 1 still gives false.
    public boolean isAnchor() {
        return !TextUtils.isEmpty(anchorId) && !TextUtils.equals(anchorId, "0") && isAnchor == 1;
    }

    // This is the isAnchor() test plus isBroad == 1, so it can be true only when isAnchor() is.
    public boolean isBroadingAnchor() {
        return !TextUtils.isEmpty(anchorId) && !TextUtils.equals(anchorId, "0") && isAnchor == 1 && isBroad == 1;
    }

    @Override
    public String toString() {
        return "Author{" +
                "nickname = '" + nickname + '\'' +
                ",id = '" + id + '\'' +
                ",avatar = '" + avatar + '\'' +
                '}';
    }

    // Both chatId and nickname must be non-empty; TextUtils.isEmpty counts null as empty.
    public boolean isChatValid() {
        return !TextUtils.isEmpty(chatId) && !TextUtils.isEmpty(nickname);
    }

    // The row is valid while nowTime - lastModify is at most 21,600,000 ms (6 x 3600 x 1000). With
    // lastModify 1,000,000, a nowTime of 22,600,000 passes and 22,600,001 fails. A never-set
    // lastModify of 0 fails for any nowTime above 21,600,000. A nowTime earlier than lastModify
    // always passes.
    public boolean isLastModifyValid(long nowTime) {
        //6小时
        return nowTime - lastModify <= 21600000;
    }

    // Nine fields are joined in fixed order, and chatId and lastModify are left out. Nulls print
    // as "null", e.g. "Ann,null,hi,1,0,0,null,0,null".
    public String getChatInfoStr() {
        return nickname + "," + avatar + "," + sign + "," + hasFollow + "," + lastFollowTip + "," + isAnchor + "," + anchorId + "," + isBroad + "," + distance;
    }
}
