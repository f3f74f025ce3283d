/*
 * Display callbacks for a screen of history video models: a page with its last id, loading and
 * empty states, one video item, collect state by id and feed type, messages and counts.
 */
package com.selvirel.video.qkduser.view;

import com.selvirel.sdk.user.model.HistoryVideoModel;
import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.List;

public interface ICollectView {

    void showHistoryList(List<HistoryVideoModel> list, String lastId);

    void showLoading();

    void showVideoItem(VideoItemModel video);

    void showCollectState(String id, int feedType);

    HistoryVideoModel getCurrentVideo();

    void onCollectStart();

    void showMessage(String message);

    void showEmptyState(int type);

    void showCount(int type);
}
