/*
 * Looks up outside-platform keys by name. A value saved in settings under "key_third_" plus the
 * name wins; otherwise the manifest meta-data of that name is used. Only the two app ids have
 * setters, and each setter writes the very key that value reads.
 */
package com.selvirel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;

/**
 * Keys of the outside platforms. None is kept in code: each comes from the cold-start config (set
 * here and kept in the settings) or else from the manifest meta-data of the same name; empty when
 * neither has it.
 */
public class ThirdKeyUtil {

    private static final String WX_APP_ID = "WX_APP_ID";
    private static final String QQ_APP_ID = "QQ_APP_ID";

    private static String value(String name) {
        // For WX_APP_ID the settings key is "key_third_WX_APP_ID". A saved empty value counts as
        // missing, so writing "" through a setter brings the manifest value back.
        String saved = SpUtil.getData("key_third_" + name, "");
        if (!TextUtils.isEmpty(saved)) {
            return saved;
        }
        try {
            Context context = ContextUtil.getContext();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // Meta-data comes back as Object because the manifest may hold a number there;
            // String.valueOf turns it into text.
            Object v = meta != null ? meta.get(name) : null;
            return v != null ? String.valueOf(v) : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getWxAppId() {
        return value(WX_APP_ID);
    }

    public static String getWechatAppId() {
        return getWxAppId();
    }

    public static void setWxAppId(String appId) {
        SpUtil.putData("key_third_" + WX_APP_ID, appId);
    }

    public static String getQqAppId() {
        return value(QQ_APP_ID);
    }

    public static void setQqAppId(String appId) {
        SpUtil.putData("key_third_" + QQ_APP_ID, appId);
    }

    public static String getWechatAppSecret() {
        return value("WX_APP_SECRET");
    }

    public static String getWeiboAppKey() {
        return value("WEIBO_APP_KEY");
    }

    public static String getWeiboRedirectUrl() {
        return value("WEIBO_REDIRECT_URL");
    }

    public static String getSpeechKey() {
        return value("SPEECH_APP_KEY");
    }

    /**
     * The WeChat access token kept after a WeChat sign-in.
     */
    public static String getToken() {
        // Read straight from settings under its own key, with no manifest fallback.
        return SpUtil.getData("key_wx_access_token", "");
    }
}
