package com.selvirel.video.qkduser.presenter;

import com.selvirel.sdk.video.model.db.OfflineVideoEntity;
import com.selvirel.video.qkdbase.load.IBasePresenter;

import java.util.List;

/**
 * Offline (downloaded) videos: load, update, delete and clear.
 */
public interface IOfflineVideoPresenter extends IBasePresenter {
    void loadOfflineVideos();

    void updateVideos(List<OfflineVideoEntity> deleteList, List<OfflineVideoEntity> updateList);

    void deleteVideos(List<OfflineVideoEntity> videos);

    void clearOfflineVideos();
}
