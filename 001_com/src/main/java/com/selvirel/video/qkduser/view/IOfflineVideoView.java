package com.selvirel.video.qkduser.view;

import android.support.annotation.NonNull;

import com.selvirel.sdk.video.model.db.OfflineVideoEntity;

import java.util.List;

/**
 * Display callbacks for offline videos: loading, empty and list states, entering and leaving edit
 * mode, a download's title and percentage, and error text.
 */
public interface IOfflineVideoView {

    void showLoading();

    void showEmpty();

    void showEditMode();

    void hideEditMode();

    void showOfflineVideos(@NonNull List<OfflineVideoEntity> videos);

    void showDownloadProgress(String title, int percent);

    void showOfflineError(String error);
}
