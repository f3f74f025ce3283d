/*
 * Holds one page of a video list response: paging data, the main items, a history list, a next
 * album item, recommendations and banners. With Gson, nextAlbumItem is read from the JSON key
 * "next_album_item" and the other fields by their own names. Plain getters and setters read and
 * replace each field, and the getters return the stored references without copying.
 */
package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.user.model.Pager;

import java.io.Serializable;
import java.util.List;

public class VideoListModel implements Serializable {

    /**
     * Only the values 1 and 3 have named constants here; nothing in this class reads them.
     */
    public static final int AUTHOR_VIDEO_TYPE_VIDEO = 1;

    public static final int AUTHOR_VIDEO_TYPE_SMALL_VIDEO = 3;

    private Pager pager;
    /**
     * items and history stay null when the JSON omits them, and the getters return whatever is
     * stored, so callers need a null check before iterating.
     */
    private List<VideoItemModel> items;
    private List<VideoItemModel> history;
    @SerializedName("next_album_item")
    private VideoItemModel nextAlbumItem;//合辑模式下的下一个视频
    private AlbumHotModel recommend;//合辑模式下的推荐视频
    private AlbumBannerModel banners;//合辑模式下的推筹视频

    public Pager getPager() {
        return pager;
    }

    public List<VideoItemModel> getItems() {
        return items;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }

    public void setItems(List<VideoItemModel> items) {
        this.items = items;
    }

    public List<VideoItemModel> getHistory() {
        return history;
    }

    public void setHistory(List<VideoItemModel> history) {
        this.history = history;
    }

    public VideoItemModel getNextAlbumItem() {
        return nextAlbumItem;
    }

    public void setNextAlbumItem(VideoItemModel nextAlbumItem) {
        this.nextAlbumItem = nextAlbumItem;
    }

    public AlbumHotModel getRecommend() {
        return recommend;
    }

    public void setRecommend(AlbumHotModel recommend) {
        this.recommend = recommend;
    }

    public AlbumBannerModel getBanners() {
        return banners;
    }

    public void setBanners(AlbumBannerModel banners) {
        this.banners = banners;
    }
}
