/*
 * Receives either the related video list or an error code with its message.
 */
package com.selvirel.video.qkdcontent.view;

import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.List;

/**
 * Shows the videos related to a video.
 */
public interface IRelationVideoView {
    void showRelationVideos(List<VideoItemModel> videos);

    void showError(int errorCode, String message);
}
