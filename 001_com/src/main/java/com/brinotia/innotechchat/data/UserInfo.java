/*
 * Mutable profile of a chat user. It can be built empty, from an id alone, or with all display
 * fields. No constructor sets updateTime; it can only be set later.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * Chat user profile: id, name, portrait and free extra data.
 */
public class UserInfo implements Serializable {
    private String userId;
    private String name;
    private String portraitUrl;
    private String extra;
    private long updateTime;

    public UserInfo() {
    }

    /**
     * Only the id is filled in; name, portrait and extra stay null until they are set.
     */
    public UserInfo(String userId) {
        this.userId = userId;
    }

    /**
     * updateTime stays 0 here and must be set separately.
     */
    public UserInfo(String userId, String name, String portraitUrl, String extra) {
        this.userId = userId;
        this.name = name;
        this.portraitUrl = portraitUrl;
        this.extra = extra;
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

    /**
     * There is no getter, so this class holds the time but never exposes it.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
