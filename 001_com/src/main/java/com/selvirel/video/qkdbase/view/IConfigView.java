/*
 * Declares callbacks for two config requests, cold start and heart, each pairing a success model
 * with a failure code and message.
 */
package com.selvirel.video.qkdbase.view;

import com.selvirel.sdk.config.model.ColdStartModel;
import com.selvirel.sdk.config.model.HeartModel;

public interface IConfigView {

    void onColdStartSuccess(ColdStartModel model);

    void onColdStartFailed(int code, String msg);

    void onHeartSuccess(HeartModel model);

    void onHeartFailed(int code, String msg);
}
