/*
 * Declares the version check and its force-update flag, and adds two defaults: checkVersion
 * forwards to requestVersionCheck, and isDownloading reads UpdateApkService's shared download
 * flag.
 */
package com.selvirel.video.qkdbase.presenter;

import com.selvirel.video.qkdbase.load.IBasePresenter;
import com.selvirel.video.qkdbase.update.service.UpdateApkService;

/**
 * Asks the server for a newer version (results go to the IVersionCheckView).
 */
public interface IVersionCheckPresenter extends IBasePresenter {

    void requestVersionCheck(int marketCode);

    boolean isForceUpdate();

    default void checkVersion(int marketCode) {
        requestVersionCheck(marketCode);
    }

    /** True while an update APK is being downloaded in the background. */
    default boolean isDownloading() {
        // The flag is static in UpdateApkService, so any presenter instance sees true while that
        // service downloads, and false again once the download succeeds or fails.
        return UpdateApkService.isDownloading();
    }
}
