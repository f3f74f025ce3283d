/*
 * All shared state is static: setPendingScene and setSceneConfigured must come before a share
 * call, because pick uses them when no resolved scene arrives, and post falls back to the pending
 * scene's id. A WeChat outcome arrives through an IWXShareCallback. A QQ or Qzone share parks its
 * scene and body until onActivityResult gets the matching request code. share shows the panel and
 * hands platform picks to SocialSDK, keyed by policy plus platform.
 */
package com.selvirel.share.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.selvirel.share.SocialSDK;
import com.selvirel.share.SocialUtils;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.share.model.SocialShareScene;
import com.selvirel.share.otto.ShareBusEvent;
import com.selvirel.share.otto.SharePageEvent;
import com.selvirel.share.share.wechat.IWXShareCallback;
import com.selvirel.share.share.wechat.WeChatShareProxy;
import com.selvirel.share.task.ShareTask;
import com.selvirel.share.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Sends a resolved share to its platform and posts the outcome as a ShareBusEvent (status 0 done,
 * 1 cancelled, 2 failed). A scene that had no configuration is sent as the caller built it; one
 * the configuration rejected fails. WeChat goes through its OpenSDK; QQ has no SDK here, so QQ and
 * Qzone get the link as text through the QQ app's send screen.
 */
public class SocialShareProxy {

    /**
     * Request codes for the QQ send screen; onActivityResult uses them to skip other results and
     * to tell platform 3 from 4.
     */
    static final int REQUEST_QQ_SHARE = 10103;
    static final int REQUEST_QZONE_SHARE = 10104;
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /**
     * Indexed by platform 1 to 4; the blank at 0 keeps the indices aligned.
     */
    private static final String[] PLATFORM_NAMES = {"", "微信", "朋友圈", "QQ", "QQ空间"};

    /**
     * The caller's own share, kept until replaced, for pick and for the page id in post.
     */
    private static SocialShareScene pendingScene;
    private static BusinessBody pendingBody;
    /**
     * Starts true, so a null resolved scene fails unless setSceneConfigured(false) was called.
     */
    private static boolean sceneConfigured = true;
    /**
     * One slot for the QQ share awaiting its result; a second QQ share started before the first
     * returns replaces it.
     */
    private static SocialShareScene qqScene;
    private static BusinessBody qqBody;

    public static void setPendingScene(SocialShareScene scene, BusinessBody body) {
        pendingScene = scene;
        pendingBody = body;
    }

    public static void setSceneConfigured(boolean configured) {
        sceneConfigured = configured;
    }

    /**
     * The scene to send: the resolved one, else the caller's own when no configuration applied.
     */
    private static SocialShareScene pick(SocialShareScene resolved) {
        // Example: null with sceneConfigured false gives pendingScene; null with it true gives
        // null, which the senders turn into a failure.
        if (resolved != null) {
            return resolved;
        }
        return sceneConfigured ? null : pendingScene;
    }

    private static void post(int status, int platform, SocialShareScene scene, BusinessBody body) {
        // The page id comes from the scene, else pendingScene, else null; the callback body comes
        // only from the scene, so a failure with no scene carries none.
        EventBus.getDefault().post(new ShareBusEvent(status, platform,
                scene != null ? scene.getId() : pendingScene != null ? pendingScene.getId() : null,
                scene != null ? scene.getCallbackBody() : null, body));
    }

    /**
     * Toast first, then status 2, so each early exit both tells the user and informs the page.
     */
    private static void fail(int platform, SocialShareScene scene, BusinessBody body, String msg) {
        ToastUtil.show(msg);
        post(2, platform, scene, body);
    }

    public static void shareToWechat(SocialShareScene scene, BusinessBody body) {
        wechat(pick(scene), body, 1, false);
    }

    public static void shareToWechatMoments(SocialShareScene scene, BusinessBody body) {
        wechat(pick(scene), body, 2, true);
    }

    /**
     * Checked in order: no scene, WeChat missing, then for Moments an unsupported version; each
     * one fails before any SDK call.
     */
    private static void wechat(final SocialShareScene scene, final BusinessBody body, final int platform, final boolean timeline) {
        if (scene == null) {
            fail(platform, null, body, "分享失败");
            return;
        }
        if (!WeChatShareProxy.isWeChatInstalled()) {
            fail(platform, scene, body, "未安装微信");
            return;
        }
        if (timeline && WeChatShareProxy.isTimelineUnsupported()) {
            fail(platform, scene, body, "当前微信版本不支持分享到朋友圈");
            return;
        }
        // One callback serves both paths and maps the SDK outcome to statuses 0, 1 and 2.
        final IWXShareCallback callback = new IWXShareCallback() {
            @Override
            public void onSuccess() {
                post(0, platform, scene, body);
            }

            @Override
            public void onCancel() {
                post(1, platform, scene, body);
            }

            @Override
            public void onError(Exception e) {
                post(2, platform, scene, body);
            }
        };
        // Only type 2 draws a poster; 1 or any other value, the default 0 included, goes out as a
        // link card.
        if (scene.getType() == 2) {
            // a poster: draw it first, then send it as an image
            final String path = SocialUtils.getTempQrCodeImagePath();
            new ShareTask(scene, path, true, new ShareTask.OnResultListener() {
                @Override
                public void onSuccess(boolean usedPlaceholder) {
                    Bitmap poster = BitmapFactory.decodeFile(path);
                    if (poster == null) {
                        fail(platform, scene, body, "分享失败");
                        return;
                    }
                    WeChatShareProxy.shareMediaFromBitmap(2, scene.getTitle(), scene.getDesc(), scene.getUrl(),
                            poster, callback, timeline, false, null);
                }

                @Override
                public void onError() {
                    fail(platform, scene, body, "分享失败");
                }
            }).execute(new String[0]);
        } else {
            WeChatShareProxy.shareMediaFromUrl(1, scene.getTitle(), scene.getDesc(), scene.getUrl(),
                    scene.getThumbnail(), callback, timeline, true, null);
        }
    }

    public static void shareToQq(Activity activity, String appId, SocialShareScene scene, BusinessBody body) {
        qq(activity, pick(scene), body, 3, REQUEST_QQ_SHARE);
    }

    public static void shareToQzone(Activity activity, String appId, SocialShareScene scene, BusinessBody body) {
        qq(activity, pick(scene), body, 4, REQUEST_QZONE_SHARE);
    }

    private static void qq(Activity activity, SocialShareScene scene, BusinessBody body, int platform, int requestCode) {
        // A null activity fails too, since the send screen needs one to start from and return to.
        if (scene == null || activity == null) {
            fail(platform, scene, body, "分享失败");
            return;
        }
        // Title, description and URL, one per line, skipping empty ones: title "A", empty desc and
        // url "u" give "A\nu"; a null URL adds nothing.
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(scene.getTitle())) {
            text.append(scene.getTitle()).append('\n');
        }
        if (!TextUtils.isEmpty(scene.getDesc())) {
            text.append(scene.getDesc()).append('\n');
        }
        text.append(scene.getUrl() == null ? "" : scene.getUrl());
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(QQ_PACKAGE)
                .putExtra(Intent.EXTRA_SUBJECT, scene.getTitle()).putExtra(Intent.EXTRA_TEXT, text.toString());
        // Null means no activity in that package handles a text send, which is taken as QQ
        // missing; checking first avoids an ActivityNotFoundException.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            fail(platform, scene, body, "未安装QQ");
            return;
        }
        // Set only after the intent resolves, so a share that failed before launch is not
        // recorded.
        qqScene = scene;
        qqBody = body;
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The QQ app came back: a result OK counts as shared, anything else as cancelled.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, or no pending QQ share, return at once, so every activity result
        // can be passed here.
        if ((requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) || qqScene == null) {
            return;
        }
        // The platform comes from the request code: REQUEST_QZONE_SHARE with RESULT_CANCELED posts
        // status 1 for platform 4. Clearing afterwards makes a repeated result post nothing.
        post(resultCode == Activity.RESULT_OK ? 0 : 1, requestCode == REQUEST_QQ_SHARE ? 3 : 4, qqScene, qqBody);
        qqScene = null;
        qqBody = null;
    }

    /**
     * The share panel: the user picks one of the items in methods (the four platforms when none).
     * A platform pick is told to the page and goes on as a share to that platform; any other item
     * (copy, dislike, report, collect, like, download, appeal) is posted as a started share
     * (status 3) for the page's handlers.
     */
    public static void share(final Activity activity, final SocialShareScene scene, final String policy,
                             ArrayList<Integer> methods, final BusinessBody body) {
        if (activity == null || activity.isFinishing() || scene == null) {
            return;
        }
        final List<Integer> platforms = new ArrayList<>();
        // Only methods that are keys of this map are offered; others and null entries are dropped,
        // and the requested order is kept.
        Map<Integer, int[]> items = SocialUtils.getShareMenuItems("1");
        for (Integer m : methods == null || methods.isEmpty() ? Arrays.asList(1, 2, 3, 4) : methods) {
            if (m != null && items.containsKey(m)) {
                platforms.add(m);
            }
        }
        String[] names = new String[platforms.size()];
        for (int i = 0; i < names.length; i++) {
            // Platforms 1 to 4 use fixed names; other items show the string resource at index 2 of
            // their int[] entry.
            names[i] = platforms.get(i) <= 4 ? PLATFORM_NAMES[platforms.get(i)] : activity.getString(items.get(platforms.get(i))[2]);
        }
        new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int platform = platforms.get(which);
                // Other items stop here: no SharePageEvent and no SocialSDK call, only status 3
                // with the item number as shareTo.
                if (platform > 4) {
                    EventBus.getDefault().post(new ShareBusEvent(3, platform, scene.getId(), scene.getCallbackBody(), body));
                    return;
                }
                EventBus.getDefault().post(new SharePageEvent(scene.getId(), platform));
                // For example, policy "video" and platform 2 give "video2"; a null policy gives
                // "null2".
                String key = policy + platform;
                switch (platform) {
                    case 1:
                        SocialSDK.shareToWechat(scene, key, body);
                        break;
                    case 2:
                        SocialSDK.shareToWechatMoments(scene, key, body);
                        break;
                    case 3:
                        SocialSDK.shareToQq(activity, scene, key, body);
                        break;
                    default:
                        SocialSDK.shareToQzone(activity, scene, key, body);
                        break;
                }
            }
        }).show();
    }
}
