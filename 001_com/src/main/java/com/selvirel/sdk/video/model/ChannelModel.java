/*
 * Holds one channel entry from a server response: its id, title, optional H5 page URL and a
 * sub-channel list that Gson reads from "second_category". The id tests compare the id against
 * fixed constants or ranges to say which kind of channel this is. The static sDefaultChannelId is
 * shared by every instance, so changing it changes what isRecommend and isChannelCanBeCached
 * return for all channels at once. The parent id is kept only for reporting and plays no part in
 * equality.
 */
package com.selvirel.sdk.video.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;
import com.selvirel.util.ListUtils;

import java.util.List;

public class ChannelModel extends Response {
    public static final int CHANNEL_ID_RECOMMEND = 255;
    public static final int CHANNEL_ID_ABLUM = 2001;
    public static final int CHANNEL_ID_OF_VIDEO = 2000;
    public static final int CHANNEL_ID_WELFARE_VIDEO = 1998;
    public static final int CHANNEL_ID_DEEP_NIGHT = 1999;
    public static final int CHANNEL_ID_NOVEL = 3001;

    public static final int CHANNEL_ID_DETAIL_FEED = 1995;
    //频道id为1996的频道 命名
    public static final int CHANNEL_ID_CAREFULLY = 1996;
    //关注
    public static final int CHANNEL_ID_ATTENTION = 5000;
    //默认频道id，默认为推荐
    public static volatile int sDefaultChannelId = CHANNEL_ID_RECOMMEND;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getH5url() {
        return h5url;
    }

    public void setH5url(String h5url) {
        this.h5url = h5url;
    }

    @SerializedName("second_category")
    private List<SubChannelModel> subChannels;

    public List<SubChannelModel> getSubChannels() {
        return subChannels;
    }

    private int id;
    private String title;
    private String h5url;
    /**
     * Stays 0 unless set, and 0 means no parent; it is left out of equals and hashCode.
     */
    private int parentChannelId;

    public void setParentChannelId(int parentChannelId) {
        this.parentChannelId = parentChannelId;
    }

    /**
     * Gives null for 0 or a negative id, so only a positive parent is reported; a parent id of 12
     * gives "12".
     */
    public String getReportParentChannelId() {
        return parentChannelId > 0 ? String.valueOf(parentChannelId) : null;
    }

    /**
     * Empty title and h5url are skipped, so null and "" add nothing. Equal objects still hash the
     * same, because equals needs an equal id, title and h5url. With id 255 and no title or URL: 31
     * * 17 + 255 = 782.
     */
    @Override
    public int hashCode() {
        int hash = 17;
        hash = 31 * hash + id;
        if (!TextUtils.isEmpty(title)) {
            hash = 31 * hash + title.hashCode();
        }
        if (!TextUtils.isEmpty(h5url)) {
            hash = 31 * hash + h5url.hashCode();
        }
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ChannelModel)) {
            return false;
        }
        ChannelModel channelModel = (ChannelModel) obj;
        // Sub-channels also count here, though hashCode ignores them; parentChannelId is not
        // compared.
        return this.id == channelModel.getId() && TextUtils.equals(this.title, channelModel.title)
                && TextUtils.equals(this.h5url, channelModel.h5url)
                && ListUtils.isEqual(this.subChannels, channelModel.subChannels);
    }

    @Override
    public String toString() {
        return "id = " + id + ";title = " + title + ";h5url = " + h5url;
    }

    /**
     * Both ends are excluded, so 2001 to 2999 count as album channels, while 2000
     * (CHANNEL_ID_OF_VIDEO) and 3000 do not.
     */
    public boolean isAlbumChannel() {
        return id > 2000 && id < 3000;
    }

    public boolean isAlbumChannel2001() {
        return CHANNEL_ID_ABLUM == id;
    }

    public boolean isRecommendChannel255() {
        return id == CHANNEL_ID_RECOMMEND;
    }

    public boolean isNovelChannel() {
        return CHANNEL_ID_NOVEL == id;
    }

    public boolean isH5Channel() {
        return !TextUtils.isEmpty(h5url);
    }

    /**
     * Compares against the current default, not the fixed 255, so the result follows
     * sDefaultChannelId; isFeed and isRecommendChannel255 always test 255.
     */
    public boolean isRecommend() {
        return sDefaultChannelId == id;
    }

    public boolean isFeed() {
        return CHANNEL_ID_RECOMMEND == id;
    }

    public boolean isAttention() {
        return CHANNEL_ID_ATTENTION == id;
    }

    /**
     * Needs both conditions: with the default at 255, channel 255 gives true. If the default is
     * 2000 or more, no id can pass, because no id is below 2000 and also equal to the default.
     */
    public boolean isChannelCanBeCached() {
        return id < 2000 && id == sDefaultChannelId;
    }

    public boolean isChannel1996() {
        return CHANNEL_ID_CAREFULLY == id;
    }

    public boolean isDeepNight() {
        return id == CHANNEL_ID_DEEP_NIGHT;
    }

    public boolean isWelfareVideo() {
        return CHANNEL_ID_WELFARE_VIDEO == id;
    }
}
