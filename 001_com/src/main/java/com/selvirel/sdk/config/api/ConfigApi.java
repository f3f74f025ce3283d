/*
 * Each method pairs a ConfigService call with its numeric type code, passes both to the inherited
 * enqueue and returns its EMRequest; createEvent makes ConfigEvent the event class this API
 * supplies.
 */
package com.selvirel.sdk.config.api;

import com.selvirel.sdk.BaseApi;
import com.selvirel.sdk.config.ConfigEvent;
import com.selvirel.sdk.config.service.ConfigService;
import com.selvirel.sdk.network.BaseNetworkEvent;
import com.selvirel.sdk.network.EMRequest;


/**
 * App config requests; answers arrive as ConfigEvent (1 version check, 10 ad config, 11 app list, 12 screenshot).
 */
public class ConfigApi extends BaseApi {

    @Override
    protected BaseNetworkEvent createEvent() {
        return new ConfigEvent();
    }

    /**
     * The app list string goes to ConfigService.reportAppList unchanged; no check for empty or
     * null input happens here.
     */
    public EMRequest uploadAppList(String appList) {
        return enqueue(ConfigService.reportAppList(appList), 11);
    }

    public EMRequest reportScreenShot() {
        return enqueue(ConfigService.reportShot(), 12);
    }

    public EMRequest checkVersion(String myVersion, int versionFrom) {
        return enqueue(ConfigService.checkAppVersion(myVersion, versionFrom), 1);
    }

    public EMRequest requestAdConfig() {
        return enqueue(ConfigService.getAdConfig(), 10);
    }
}
