/*
 * Callbacks for a paged author video list: hasMore tells the page whether to offer another page,
 * and hideLoading ends the loading state.
 */
package com.selvirel.video.qkdcontent.view;

import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.List;

/**
 * Shows one page of an author's videos.
 */
public interface IAuthorVideoView {
    void showVideos(List<VideoItemModel> data, boolean hasMore);

    void showError(int errorCode, String message);

    void hideLoading();

    /** The last video shown, from which the next page continues. */
    VideoItemModel getCurrentVideo();
}
