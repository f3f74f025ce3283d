/*
 * Declares callbacks that follow a version check from its start through its result and a later
 * download, with separate signals for check and download problems and a closing flag.
 */
package com.selvirel.video.qkdbase.view;

import com.selvirel.sdk.config.model.VersionCheckBody;

public interface IVersionCheckView {

    void onVersionCheckSuccess(VersionCheckBody model);

    void onVersionCheckFailed();

    void onDownloadError();

    void onDownloadFailed();

    void onVersionCheckStart();

    /**
     * Reports whether the check offered an update.
     */
    void onVersionCheckFinish(boolean hasUpdate);
}
