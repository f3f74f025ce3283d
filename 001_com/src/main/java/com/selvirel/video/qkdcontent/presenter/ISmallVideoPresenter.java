/*
 * Contract a small video page uses to page through its list, select an item, build a list model
 * that starts at a position, and send show and click reports. The positions here index the list
 * that getItems returns.
 */
package com.selvirel.video.qkdcontent.presenter;

import android.content.Context;

import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListModel;
import com.selvirel.video.qkdbase.load.IBasePresenter;

import java.util.List;

/**
 * Small (vertical) video list: paging, selection, item access and reports.
 */
public interface ISmallVideoPresenter extends IBasePresenter {
    void init();

    void loadMore();

    void refresh();

    void selectItem(int position);

    VideoItemModel getItem(int position);

    VideoListModel buildListFrom(int position);

    Pager createPager();

    void setCurrentPage(int page);

    /**
     * The boolean result reports whether the item at position was actually replaced.
     */
    boolean replaceItem(int position, VideoItemModel itemModel);

    int getCurrentPageIndex();

    List<VideoItemModel> getItems();

    void reportItemShow(int position);

    void reportItemClick(int position);

    void preloadVideos(Context context, int itemCount, int firstPosition, int lastPosition);
}
