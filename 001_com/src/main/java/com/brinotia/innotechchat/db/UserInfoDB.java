/*
 * Stored copy of a UserInfo, unique by user id. The no-argument constructor is the one the ORM
 * uses to rebuild rows it reads back.
 */
package com.brinotia.innotechchat.db;

import com.brinotia.innotechchat.data.UserInfo;
import com.brinotia.innotechchat.orm.SugarRecord;
import com.brinotia.innotechchat.orm.annotation.Unique;

import java.io.Serializable;

/**
 * Stored chat user profile, one row per user id.
 */
public class UserInfoDB extends SugarRecord implements Serializable {
    @Unique
    private String userId;
    private String name;
    private String portraitUrl;
    private String extra;
    private long updateTime;

    public UserInfoDB() {
    }

    /**
     * Copies the id, name, portrait and extra from a UserInfo that must not be null. updateTime is
     * not copied, because UserInfo has no getter for it, so it stays 0 until setUpdateTime is
     * called.
     */
    public UserInfoDB(UserInfo userInfo) {
        this.userId = userInfo.getUserId();
        this.name = userInfo.getName();
        this.portraitUrl = userInfo.getPortraitUrl();
        this.extra = userInfo.getExtra();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
