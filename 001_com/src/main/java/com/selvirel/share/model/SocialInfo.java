/*
 * Mutable bean of per-platform credentials and a debug flag. Every field starts null or false, and
 * nothing here checks, fills or falls back for an unset value, so whoever reads it must handle
 * missing keys. Getters return exactly what the matching setter stored, null included.
 */
package com.selvirel.share.model;

/**
 * The platform keys and debug switch of the share SDK.
 */
public class SocialInfo {

    private boolean debugMode;
    private String wechatAppId;
    private String weChatAppSecret;
    private String weiboAppKey;
    private String weiboRedirectrUrl;
    private String qqAppId;

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }

    public void setWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
    }

    public String getWeChatAppSecret() {
        return weChatAppSecret;
    }

    public void setWeChatAppSecret(String weChatAppSecret) {
        this.weChatAppSecret = weChatAppSecret;
    }

    public String getWeiboAppKey() {
        return weiboAppKey;
    }

    public void setWeiboAppKey(String weiboAppKey) {
        this.weiboAppKey = weiboAppKey;
    }

    public String getWeiboRedirectrUrl() {
        return weiboRedirectrUrl;
    }

    public void setWeiboRedirectrUrl(String weiboRedirectrUrl) {
        this.weiboRedirectrUrl = weiboRedirectrUrl;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }
}
