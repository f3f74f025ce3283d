/*
 * Loads one video's related list by its id and reports each related item; isClick separates a
 * click report from a plain exposure.
 */
package com.selvirel.video.qkdcontent.presenter;

import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.load.IBasePresenter;

/**
 * Videos related to one video.
 */
public interface IRelationVideoPresenter extends IBasePresenter {
    void loadRelationVideos(String videoId);

    void reportVideoExposure(VideoItemModel videoItemModel, boolean isClick);
}
