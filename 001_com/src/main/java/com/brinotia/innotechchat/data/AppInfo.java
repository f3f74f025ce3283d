/*
 * Holds the platform code, SDK version and app version as one serializable value; platform and
 * sdk_ver start from fixed defaults, and all three can be replaced through their setters.
 */
package com.brinotia.innotechchat.data;

import android.content.Context;

import com.brinotia.innotechchat.utils.CommonUtils;

import java.io.Serializable;

/**
 * APP的信息：平台，SDK版本，APP版本信息
 */

public class AppInfo implements Serializable {

    /**
     * platform : 50
     * sdk_ver : 1.4.1
     */
    private Integer platform = 50;
    private String app_ver;
    private String sdk_ver = "1.4.1";

    /**
     * app_ver is the only field filled from outside at construction, by asking CommonUtils for the
     * version name of the app behind this Context.
     */
    public AppInfo(Context context) {
        this.app_ver= CommonUtils.getAppVersionName(context);
    }

    public String getApp_ver() {
        return app_ver;
    }

    public Integer getPlatform() {
        return platform;
    }

    public String getSdk_ver() {
        return sdk_ver;
    }

    public void setApp_ver(String app_ver) {
        this.app_ver = app_ver;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }

    public void setSdk_ver(String sdk_ver) {
        this.sdk_ver = sdk_ver;
    }
}
