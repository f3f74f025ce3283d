/*
 * Mutable bean of one installed package for the app list report, filled field by field through
 * setters. Only packageName has a getter in this class.
 */
package com.norvarel.framework.core.model;

/** An installed app as the app list report sends it. */
public class PackageInfoModel {
    private String packageName;
    private String versionName;
    private int versionCode;
    /**
     * long so an epoch-millisecond time, the unit PackageInfo uses for install and update times,
     * fits without overflow.
     */
    private long firstInstallTime;
    private long lastUpdateTime;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setFirstInstallTime(long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
