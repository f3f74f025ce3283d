package com.selvirel.video.qkdbase.view;

import com.selvirel.sdk.config.model.VersionCheckBody;

/**
 * Callbacks for a version check plus hooks the checker uses to manage the view.
 */
public interface IVersionCheckView {

    void onVersionCheckSuccess(VersionCheckBody model);

    /**
     * Failure carries no code or message, unlike the success model.
     */
    void onVersionCheckFailed();

    void unregisterEventBus();

    void hasNoWhitelistedActivity();

    void dismissUpdateDialog();

    /**
     * Reports whether the requested permission was granted.
     */
    void sendPermissionResult(boolean success);
}
