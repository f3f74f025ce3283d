/*
 * Contract for paging through an author's videos and reporting when users see or open one.
 */
package com.selvirel.video.qkdcontent.presenter;

import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.load.IBasePresenter;

/**
 * Loads an author's videos page by page and reports their exposure and clicks.
 */
public interface IAuthorVideoPresenter extends IBasePresenter {
    /**
     * Each call fetches one page, and cursor tells the implementation where that page starts.
     */
    void loadVideos(String authorId, int type, String cursor);

    void reportVideoExposure(VideoItemModel videoItemModel);

    void reportVideoClick(VideoItemModel videoItemModel);
}
