/*
 * Static entry point for sharing. share checks the context and network, builds a SocialShareScene
 * from its arguments and routes it by the numeric source: values 1 to 4 go to dedicated platform
 * methods, and any other value goes to SocialShareProxy.share. Each platform method stamps its
 * platform number on the scene and looks up the matching configured scene in ShareConfigManager
 * through resolveScene. It then posts a ShareBusEvent on the default EventBus and hands the
 * resolved scene to SocialShareProxy. A shared SocialInfo holds the debug flag and third-party
 * keys.
 */
package com.selvirel.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.selvirel.ThirdKeyUtil;
import com.selvirel.sdk.share.model.ShareSceneBody;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.share.model.SocialInfo;
import com.selvirel.share.model.SocialShareScene;
import com.selvirel.share.otto.ShareBusEvent;
import com.selvirel.share.share.SocialShareProxy;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SocialSDK {

    public static void init(Context context) {
    }

    /**
     * Holds the debug flag set by setDebugMode and the keys copied in by initThirdKeys.
     */
    private static SocialInfo socialInfo = new SocialInfo();

    public static void setDebugMode(boolean isDebug) {
        socialInfo.setDebugMode(isDebug);
    }

    public static boolean isDebugMode() {
        return socialInfo != null && socialInfo.isDebugMode();
    }

    /**
     * Copies the WeChat, Weibo and QQ keys from ThirdKeyUtil into the shared socialInfo.
     */
    public static void initThirdKeys(Context context) {
        socialInfo.setWechatAppId(ThirdKeyUtil.getWechatAppId());
        socialInfo.setWeChatAppSecret(ThirdKeyUtil.getWechatAppSecret());
        socialInfo.setWeiboAppKey(ThirdKeyUtil.getWeiboAppKey());
        socialInfo.setWeiboRedirectrUrl(ThirdKeyUtil.getWeiboRedirectUrl());
        socialInfo.setQqAppId(ThirdKeyUtil.getQqAppId());
    }

    private static final int SHARE_TYPE_ONE = 1;
    private static final int SHARE_TYPE_TWO = 2;
    private static final int SHARE_TYPE_THREE = 3;

    /**
     * Returns false without attempting a share when either context is null or there is no network,
     * showing a toast in the network case. Otherwise it returns true once the share is dispatched,
     * whatever the outcome. source must be a decimal integer string, because Integer.parseInt
     * throws on anything else.
     */
    public static boolean share(Activity context, String title, String policy, String source, String inviteUrl, String desc, String logo, String shareImg, String icon, ArrayList<Integer> methods, BusinessBody body) {
        if (context == null || ContextUtil.getContext() == null) {
            return false;
        }
        if (!NetworkUtil.isNetworkConnected(ContextUtil.getContext())) {
            ToastUtil.show(context.getString(R.string.check_network_conn));
            return false;
        }
        int plat = Integer.parseInt(source);
        // The app name from resources goes into the scene, and every scene built here uses
        // SHARE_TYPE_ONE.
        SocialShareScene scene = new SocialShareScene(title, shareImg, policy, App.get().getString(R.string.app_name), plat, desc, logo, icon, inviteUrl, SHARE_TYPE_ONE);
        // Same key format ShareConfigManager uses: policy "video" and source "3" give "video3".
        String key = policy + source;
        switch (plat) {
            case 1:
                shareToWechat(scene, key, body);
                break;
            case 2:
                shareToWechatMoments(scene, key, body);
                break;
            case 3:
                shareToQq(context, scene, key, body);
                break;
            case 4:
                shareToQzone(context, scene, key, body);
                break;
            // Sources other than 1 to 4 skip the config lookup and leave the choice to the proxy,
            // which receives the methods list.
            default:
                SocialShareProxy.share(context, scene, policy, methods, body);
                break;
        }
        return true;
    }

    /**
     * The platform is set before resolveScene so the scene stored as pending on a failed lookup
     * carries it. When resolution returns null, the event reports the original scene while the
     * proxy receives null.
     */
    public static void shareToWechat(SocialShareScene scene, String policyKey, BusinessBody body) {
        scene.setPlatform(1);
        SocialShareScene resolved = resolveScene(policyKey, scene, body);
        postShareEvent(resolved != null ? resolved : scene, body);
        SocialShareProxy.shareToWechat(resolved, body);
    }

    public static void shareToWechatMoments(SocialShareScene scene, String policyKey, BusinessBody body) {
        scene.setPlatform(2);
        SocialShareScene resolved = resolveScene(policyKey, scene, body);
        postShareEvent(resolved != null ? resolved : scene, body);
        SocialShareProxy.shareToWechatMoments(resolved, body);
    }

    public static void shareToQq(Activity context, SocialShareScene scene, String policyKey, BusinessBody body) {
        scene.setPlatform(3);
        SocialShareScene resolved = resolveScene(policyKey, scene, body);
        postShareEvent(resolved != null ? resolved : scene, body);
        SocialShareProxy.shareToQq(context, ThirdKeyUtil.getQqAppId(), resolved, body);
    }

    public static void shareToQzone(Activity context, SocialShareScene scene, String policyKey, BusinessBody body) {
        scene.setPlatform(4);
        SocialShareScene resolved = resolveScene(policyKey, scene, body);
        postShareEvent(resolved != null ? resolved : scene, body);
        SocialShareProxy.shareToQzone(context, ThirdKeyUtil.getQqAppId(), resolved, body);
    }

    /**
     * Does nothing for a null scene. Otherwise it posts an event of type 3 with the scene's
     * platform, id and callback body, plus the business body.
     */
    private static void postShareEvent(SocialShareScene scene, BusinessBody body) {
        if (scene != null) {
            EventBus.getDefault().post(new ShareBusEvent(3, scene.getPlatform(), scene.getId(), scene.getCallbackBody(), body));
        }
    }

    public static void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        SocialShareProxy.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Acts only on request codes 10104 and 10103. For those, it first finishes app initialization
     * if the low-level stage is not done, then forwards the result to the proxy; other codes are
     * ignored.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10104 || requestCode == 10103) {
            if (!AppInitializeHelper.getInstance().isLowLevelFinished()) {
                AppInitializeHelper.getInstance().initFinal();
            }
            SocialSDK.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns the configured scene for policyKey combined with the guest info, or null. A missing
     * scene or an empty style marks the proxy as not configured and keeps the caller's scene as
     * pending. A configured scene that buildShareScene cannot turn into a result marks the proxy
     * as configured and clears the pending scene.
     */
    private static SocialShareScene resolveScene(String policyKey, SocialShareScene scene, BusinessBody businessBody) {
        ShareSceneBody sceneBody = ShareConfigManager.getInstance().getShareScene(policyKey);
        if (sceneBody == null || TextUtils.isEmpty(sceneBody.getStyle())) {
            SocialShareProxy.setSceneConfigured(false);
            SocialShareProxy.setPendingScene(scene, businessBody);
            return null;
        }
        SocialShareScene shareScene = SocialUtils.buildShareScene(sceneBody, ShareConfigManager.getInstance().getGuestInfo(), scene, businessBody);
        if (shareScene == null) {
            SocialShareProxy.setSceneConfigured(true);
            SocialShareProxy.setPendingScene(null, businessBody);
            return null;
        }
        return shareScene;
    }
}
