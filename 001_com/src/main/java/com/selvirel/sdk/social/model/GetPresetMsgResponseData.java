/*
 * Holds one sender's preset messages as deserialized by Gson, along with timing settings packed
 * into comma-separated strings. getThreadAuthor turns the sender fields into an Author. The
 * interval getters parse those strings and fall back to fixed defaults whenever a value is null,
 * too short or not an integer.
 */
package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.user.model.Author;

import java.io.Serializable;
import java.util.List;
import java.util.Random;

public class GetPresetMsgResponseData implements Serializable {

    @SerializedName("uid")
    private String userId;
    @SerializedName("avatar")
    private String avatarUrl;
    @SerializedName("nickname")
    private String nickName;

    /**
     * Read by position as min,max,delay: index 0 by getMinInterval, 1 by getMaxInterval and 2 by
     * getDelayInterval.
     */
    private String interval;

    /**
     * Read as start,end by getAuthorDelayInterval.
     */
    @SerializedName("author_interval")
    private String authorInterval;

    private List<GuideMsgModel> msgs;

    private String distance;

    @SerializedName("keys_count")
    private int keysCount;

    @SerializedName("msgs_count")
    private int msgsCount;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getAuthorInterval() {
        return authorInterval;
    }

    public void setAuthorInterval(String authorInterval) {
        this.authorInterval = authorInterval;
    }

    public List<GuideMsgModel> getMsgs() {
        return msgs;
    }

    public void setMsgs(List<GuideMsgModel> msgs) {
        this.msgs = msgs;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getKeysCount() {
        return keysCount;
    }

    public void setKeysCount(int keysCount) {
        this.keysCount = keysCount;
    }

    public int getMsgsCount() {
        return msgsCount;
    }

    public void setMsgsCount(int msgsCount) {
        this.msgsCount = msgsCount;
    }

    /**
     * Returns a fresh Author with only avatar, chat id, nickname and distance set; its other
     * fields keep Author's defaults.
     */
    public Author getThreadAuthor() {
        Author threadAuthor = new Author();
        threadAuthor.setAvatar(avatarUrl);
        threadAuthor.setChatId(userId);
        threadAuthor.setNickname(nickName);
        threadAuthor.setDistance(distance);
        return threadAuthor;
    }

    /**
     * Returns the second value of interval, or 40 if it can't be read. For example, "10,30,90"
     * gives 30, but "10, 30" gives 40 because parseInt rejects the leading space.
     */
    public int getMaxInterval() {
        int tempMaxInterval = 40;
        try {
            String[] strings = interval.split(",");
            int max = Integer.parseInt(strings[1]);
            tempMaxInterval = max;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempMaxInterval;
    }

    /**
     * Returns the first value of interval, never below minMinInterval, which is also the fallback.
     * For example, "10,30,90" gives 15 with a floor of 15, and 10 with a floor of 5.
     */
    public int getMinInterval(int minMinInterval) {
        int tempMinInterval = minMinInterval;
        try {
            String[] strings = interval.split(",");
            int min = Integer.parseInt(strings[0]);
            tempMinInterval = min;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tempMinInterval < minMinInterval) {
            tempMinInterval = minMinInterval;
        }
        return tempMinInterval;
    }

    /**
     * Returns the third value of interval, or 60 otherwise. For example, "10,30" has no index 2,
     * so the caught exception leaves 60.
     */
    public int getDelayInterval() {
        int tempDelayInterval = 60;
        try {
            String[] strings = interval.split(",");
            int min = Integer.parseInt(strings[2]);
            tempDelayInterval = min;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempDelayInterval;
    }

    /**
     * Returns a random delay in [start, end) taken from authorInterval, or 0 when end is not
     * greater than start or parsing fails. For example, "5,20" yields a value from 5 to 19.
     */
    public int getAuthorDelayInterval() {
        int tempDelayInterval = 0;
        try {
            String[] strings = authorInterval.split(",");
            int start = Integer.parseInt(strings[0]);
            int end = Integer.parseInt(strings[1]);
            if (end > start) {
                Random random = new Random();
                tempDelayInterval = random.nextInt(end - start) + start;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempDelayInterval;
    }
}
