/*
 * Gson model of the update-check answer: an int version and its display string, a force flag, a
 * download URL with an MD5 string, old and new sizes as text, a gray flag, a decodeInfo string and
 * a long count. isValid is the only derived check, and it requires both a non-empty url and a
 * positive version.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

public class VersionCheckBody {

    /**
     * Primitive, so a missing key reads 0, which isValid treats as no update.
     */
    @SerializedName("version")
    private int version;
    @SerializedName("isForce")
    private boolean isForce;
    @SerializedName("url")
    private String url;
    /**
     * Held as text only; nothing here computes or compares a digest.
     */
    @SerializedName("md5")
    private String md5;
    @SerializedName("operateCountLong")
    private long operateCountLong;
    /**
     * Sizes stay strings as sent, so the caller shows or parses them; nothing here does arithmetic
     * on them.
     */
    @SerializedName("sizeNew")
    private String sizeNew;
    @SerializedName("sizeOld")
    private String sizeOld;
    @SerializedName("isVersionGray")
    private boolean isVersionGray;
    @SerializedName("decodeInfo")
    private String decodeInfo;
    @SerializedName("versionStr")
    private String versionStr;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean isForce) {
        this.isForce = isForce;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getOperateCountLong() {
        return operateCountLong;
    }

    public void setOperateCountLong(long operateCountLong) {
        this.operateCountLong = operateCountLong;
    }

    public String getSizeNew() {
        return sizeNew;
    }

    public void setSizeNew(String sizeNew) {
        this.sizeNew = sizeNew;
    }

    public String getSizeOld() {
        return sizeOld;
    }

    public void setSizeOld(String sizeOld) {
        this.sizeOld = sizeOld;
    }

    public boolean isVersionGray() {
        return isVersionGray;
    }

    public void setVersionGray(boolean isVersionGray) {
        this.isVersionGray = isVersionGray;
    }

    public String getDecodeInfo() {
        return decodeInfo;
    }

    public void setDecodeInfo(String decodeInfo) {
        this.decodeInfo = decodeInfo;
    }

    public String getVersionStr() {
        return versionStr;
    }

    public void setVersionStr(String versionStr) {
        this.versionStr = versionStr;
    }

    /** An update is offered when there is a download address and a version. */
    public boolean isValid() {
        // Checks url before version. A null url gives false without calling isEmpty, and an empty
        // url gives false. url x with version 0 gives false, and only url x with version 5 gives
        // true. The force and gray flags play no part.
        return url != null && !url.isEmpty() && version > 0;
    }
}
