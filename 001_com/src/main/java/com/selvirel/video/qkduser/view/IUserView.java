package com.selvirel.video.qkduser.view;

import com.selvirel.sdk.user.model.HistoryVideoModel;

import java.util.List;

/**
 * Person tab: the latest watch history.
 */
public interface IUserView {
    void showHistoryVideos(List<HistoryVideoModel> videos);

    default void showHistory(List<HistoryVideoModel> videos) {
        showHistoryVideos(videos);
    }
}
