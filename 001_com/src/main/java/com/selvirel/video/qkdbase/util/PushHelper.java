/*
 * Handles push and notification work for the app as one lazily created singleton. It sets the push
 * alias and tags, parses push payloads into report codes, posts system notifications, builds the
 * persistent bar that PermanentNotificationService shows, and shows an in-app banner for
 * chat-style messages while the app is in the foreground. createNotificationForIM and
 * createNotificationForQttLive pick the route: the banner path runs through showAppInnerNotify,
 * and the system path runs showAppSystemNotify, createNotify, showRealNotification, then
 * showNotification or showDefaultNotification. The banner is driven by mIMPopWindowStatus, mView,
 * mCurrentModel and mPopList, which the main thread and PopWorkingThread share under mLock and
 * mEmptyCondition. registerBroadcastReceiver must run before network events can refresh the
 * persistent bar.
 */
package com.selvirel.video.qkdbase.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.core.security.MD5Utils;
import com.norvarel.framework.push.PushManager;
import com.norvarel.framework.push.support.model.ChannelType;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.PushConfig;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.BitmapUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.StringUtils;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.push.PushRouterManagerActivity;
import com.selvirel.video.qkdbase.config.OS;
import com.selvirel.video.qkdbase.event.NetWorkChangeEvent;
import com.selvirel.video.qkdbase.model.IconConfigModel;
import com.selvirel.video.qkdbase.model.PushCustomContentModel;
import com.selvirel.video.qkdbase.model.PushModel;
import com.selvirel.video.qkdbase.permission.FloatPermissionHelper;
import com.selvirel.video.qkdbase.service.PermanentNotificationService;
import com.selvirel.video.qkdbase.video.PlayerViewManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import statistic.report.ReportUtil;

/**
 * 消息推送通用代码
 */
public class PushHelper {

    /**
     * Sentinel id string; the report and content-type code below compares ids against the same
     * "-1" literal.
     */
    public static final String ILLEGAL_ID = "-1";
    /**
     * Launcher icon decoded lazily by initLargeIconBitmap. It is the large icon of normal and
     * persistent notifications, and the bitmap when an IM message carries ILLEGAL_AVATAR_URL.
     */
    private Bitmap mLargeIcon;
    /**
     * Time of the last in-app ring; ringImSound compares against it so the default ringtone plays
     * at most once per NOTIFY_SOUND_INTERVAL.
     */
    private long mLastRingNotifyTimestamp;
    /**
     * Set only after a system notification is actually posted. showRealNotification uses it to
     * mute a notification arriving within NOTIFY_SOUND_INTERVAL and move it onto the "kdd"
     * channel.
     */
    private long mLastShowNotifyTimestamp;
    /**
     * 3000 ms window. Example: a notification posted at t=10,000 ms and another built at t=11,500
     * ms gives a difference of 1,500 < 3,000, so the second one is silent.
     */
    private final long NOTIFY_SOUND_INTERVAL = 3 * 1000;
    /**
     * Fixed id shared by showPermanentNotification and cancelPermanentNotification. IM
     * notification ids come from mNotificationIdBuilder, which starts handing out 10001.
     */
    public static final int PERMANENT_NOTIFICATION_ID = 20190213;
    /**
     * Text views of the in-app banner, looked up in showAppInnerNotify after each inflate and
     * refilled by initAppInnerNotifyData.
     */
    private TextView mTvTitle;
    private TextView mTvTime;
    private TextView mTvContent;
    /**
     * Root of the in-app banner. It is non-null only from inflate until the removal posted by
     * resetAppInnerNotify runs; animation callbacks and the worker thread check it for null first.
     */
    private View mView;
    private SimpleDraweeView mSdvAvatar;
    /**
     * Reference to the RemoteViews of the persistent bar. It is null until
     * getPermanentNotificationInstance runs, and each build replaces it with a new
     * AtomicReference, so holders of an older reference keep the old view.
     */
    private AtomicReference<RemoteViews> mPermanentNotificationRemoteView;
    /**
     * Fallback image used when a notification image download fails or returns an invalid bitmap.
     */
    private Bitmap mPlaceHolder;

    /**
     * Last network state seen by onNetWorkChangeEvent. It starts true, so the first event with a
     * state other than 1001 already triggers a refresh.
     */
    public AtomicBoolean mIsWifiConnected = new AtomicBoolean(true);

    /**
     * Handler on the main looper. PopWorkingThread runs off the main thread, so every banner view
     * change and the auto-dismiss runnable are posted here.
     */
    private WeakHandler mWeakHandler = new WeakHandler(Looper.getMainLooper());

    /**
     * Alias last passed to PushManager.setAlias.
     */
    private String mMemberId;
    /**
     * Cleared by the close broadcast and set again only by resetPermanentNotificationStatus. While
     * it is false, createPermanentNotificationWithConfig returns without starting the service.
     */
    private boolean mIsCanShowPermanentNotification = true;
    /**
     * Maps an IM mainId to its notification id, so later messages from the same conversation
     * replace one notification and removeNotificationForIM can cancel it.
     */
    private ConcurrentHashMap<String, Integer> mImNotificationidMap = new ConcurrentHashMap<>();
    /**
     * incrementAndGet hands out 10001 first, then 10002, and so on. It is atomic because messages
     * may arrive on different threads.
     */
    private AtomicInteger mNotificationIdBuilder = new AtomicInteger(10000);
    /**
     * Payload keys that parseMsgForOther looks for.
     */
    public static final String KEY_N_EXTRAS = "n_extras";
    public static final String KEY_EXTRA = "extra";

    /**
     * Runs once, inside PushHelperHolder. It decodes both bitmaps and starts the banner worker
     * thread, so ContextUtil must already hold a usable context on the first getInstance call.
     */
    private PushHelper() {
        initLargeIconBitmap();
        initPlaceHolderBitmap();
        // 应用内IM弹窗的排队处理线程
        new PopWorkingThread().start();
    }

    /**
     * Callers invoke this before each post, so a null handler is recreated on the main looper
     * instead of failing.
     */
    private void initWeakHandler() {
        if (mWeakHandler == null) {
            mWeakHandler = new WeakHandler(Looper.getMainLooper());
        }
    }

    /**
     * Lets the persistent bar be started again after the close broadcast cleared
     * mIsCanShowPermanentNotification.
     */
    public void resetPermanentNotificationStatus() {
        mIsCanShowPermanentNotification = true;
    }

    /**
     * Decodes only when the cached bitmap is not valid. A failed decode is printed and swallowed,
     * leaving the field as it was, which is why callers test BitmapUtil.isValid afterwards.
     */
    private void initLargeIconBitmap() {
        if (!BitmapUtil.isValid(mLargeIcon)) {
            try {
                mLargeIcon = BitmapFactory.decodeResource(ContextUtil.getContext().getResources(), IconConfigModel.getAppLauncherIcon());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same lazy decode as initLargeIconBitmap, for the placeholder drawable.
     */
    private void initPlaceHolderBitmap() {
        if (!BitmapUtil.isValid(mPlaceHolder)) {
            try {
                mPlaceHolder = BitmapFactory.decodeResource(ContextUtil.getContext().getResources(), R.drawable.img_notification_place_holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null until getPermanentNotificationInstance has built the bar at least once.
     */
    public AtomicReference<RemoteViews> getmPermanentNotificationRemoteView() {
        return mPermanentNotificationRemoteView;
    }

    /**
     * Initialization-on-demand holder: the JVM creates the instance once, on the first access to
     * this class from getInstance.
     */
    private static class PushHelperHolder {
        private static final PushHelper instance = new PushHelper();
    }

    /**
     * Registers this object with EventBus so onNetWorkChangeEvent receives events. The
     * isRegistered check keeps a second call from registering twice.
     */
    public void registerBroadcastReceiver() {
        try {
            Log.e("--show--", "--registerBroadcastReceiver");
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
                Log.e("--show--", "--registerBroadcastReceiver end");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Custom action that the close receiver below listens for.
     */
    public static final String ACTION_CLOSE_PERMANENT_NOTIFICATION = "android.intent.action.CLOSE_PERMANENT_NOTIFICATION";

    /**
     * Registers the close receiver on the context from ContextUtil; any failure is printed and
     * swallowed.
     */
    public void registerCloseBroadcastReceiver() {
        try {
            Log.e("--show--", "--registerCloseBroadcastReceiver");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_CLOSE_PERMANENT_NOTIFICATION);
            ContextUtil.getContext().registerReceiver(mclosePermanentNotificationReceiver,intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * EventBus counterpart of registerBroadcastReceiver; it does nothing when this object is not
     * registered.
     */
    public void unregisterBroadcastReceiver() {
        try {
            Log.e("--show--", "--unregisterBroadcastReceiver");
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
                Log.e("--show--", "--unregisterBroadcastReceiver end");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * the catch absorbs it.
     */
    public void unregisterCloseBroadcastReceiver() {
        try {
            Log.e("--show--", "--unregisterCloseBroadcastReceiver");
            ContextUtil.getContext().unregisterReceiver(mclosePermanentNotificationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the close action arrives, it first blocks further persistent bars, then brings the app
     * forward. With activities on the stack it routes to the transition activity; otherwise it
     * starts the package's launch intent. FLAG_ACTIVITY_NEW_TASK is set because a receiver context
     * is not an activity.
     */
    private BroadcastReceiver mclosePermanentNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("--show--", "--mclosePermanentNotificationReceiver--start");
            mIsCanShowPermanentNotification = false;
            if (!ListUtils.isEmpty(ActivityTaskManager.getActivityStack())) {
                Router.build("qkan://app/push_jump_transition_activity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .go(context);
            } else {
                Intent intent1 = new Intent();
                intent1 = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            }
            Log.e("--show--", "--mclosePermanentNotificationReceiver--end");
        }
    };

    /**
     * Runs on the main thread. State 1001 counts as connected, and a refresh happens only when the
     * state flips. Example: flag true with event 1001 does nothing; flag true with any other state
     * refreshes the bar, then sets the flag to false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetWorkChangeEvent event) {
        Log.e("NetWorkChangeReceiver", "onNetWorkChangeEvent--" + event.getState());
        if (event.getState() == 1001) {
            if (!mIsWifiConnected.get()) {
                // The bar is refreshed before the flag changes, so the rebuild reads the network
                // itself through NetworkUtil rather than this flag.
                refreshPermanentNotification();
                mIsWifiConnected.compareAndSet(false, true);
            }
        } else {
            if (mIsWifiConnected.get()) {
                refreshPermanentNotification();
                mIsWifiConnected.compareAndSet(true, false);
            }
        }
    }

    /**
     * WIFI状态发生变化的时候需要更新常驻通知栏
     */
    private void refreshPermanentNotification() {
        // Cancels the current bar first, so when the config is missing or disables the resident
        // bar it is simply removed. Otherwise it is restarted through the service with action id
        // 6.
        try {
            cancelPermanentNotification();
            PushConfig pushConfig = ColdStartCacheManager.getInstance().getPushConfig();
            if (pushConfig == null) {
                return;
            }
            if (pushConfig.getEnableResidentBar() == 0) {
                return;
            }
            createPermanentNotification(6);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for the singleton; the first call triggers the constructor through
     * PushHelperHolder.
     */
    public static PushHelper getInstance() {
        return PushHelperHolder.instance;
    }

    //推送相关开始
    public void setPushAlias() {
        // A logged-in user with a non-empty member id uses that id as the alias. Otherwise the
        // alias is the MD5 of the string from OSUtil.loadInnoInfo, and the unhashed value is
        // logged as old_alias.
        UserModel user = AccountUtil.getInstance().getUser();
        if (AccountUtil.getInstance().isLogin(user) && !TextUtils.isEmpty(user.getMemberId())) {
            mMemberId = user.getMemberId();
            Log.e("JF_PUSH_SDK_ALIAS", "old_alias=" + mMemberId);
        } else {
            mMemberId = OSUtil.loadInnoInfo(ContextUtil.getContext());
            Log.e("JF_PUSH_SDK_ALIAS", "old_alias=" + mMemberId);
            mMemberId = MD5Utils.getMD5Code(mMemberId);
        }
        PushManager.setAlias(ContextUtil.getContext(), mMemberId);
        Log.e("JF_PUSH_SDK_ALIAS", "new_alias=" + mMemberId);
    }

    /**
     * 字符串连接符用竖线标识
     *
     * @param tagString
     */
    public void setPushTags(String tagString) {
        // Empty or null input sets nothing. Example: "a|b|c" becomes ["a","b","c"]; the pipe is
        // escaped because String.split takes a regular expression.
        if (TextUtils.isEmpty(tagString)) {
            return;
        }
        Log.e("JF_PUSH", "setPushTags=" + tagString);
        String[] tags = tagString.split("\\|");
        // Copies into an ArrayList because Arrays.asList is a fixed-size view over the array.
        List<String> tagList = new ArrayList<>(Arrays.asList(tags));
        PushManager.setTags(ContextUtil.getContext(), tagList);
    }

    /**
     * 如果返回false则判断为没有开启推送
     *
     * @param context
     * @return
     */
    public boolean isNotificationEnabled(Context context) {
        // Above API 23 it asks NotificationManagerCompat; on API 19 to 23 it uses the reflective
        // AppOps check; below 19 it stays true. Any exception also yields true, so an unknown
        // state counts as enabled for reports and createNotify.
        try {
            boolean isNotificationEnabled = true;
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
                isNotificationEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
            } else if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                isNotificationEnabled = isNotificationEnable(context);
            }
            return isNotificationEnabled;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 通过AppOpsManager反射判断通知权限
     *
     * @param context
     * @return
     */
    private boolean isNotificationEnable(Context context) {
        // Calls AppOpsManager.checkOpNoThrow by reflection with the OP_POST_NOTIFICATION code,
        // this app's uid and package. The result is true only for MODE_ALLOWED; any reflection
        // failure falls through to true.
        try {
            boolean isEnable = true;
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
            }

            //AppOpsManager.checkOp(int op, int uid, String packageName)
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // OP_POST_NOTIFICATION is a static field, so the argument to Field.get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            int result = (int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg);
            isEnable = result == AppOpsManager.MODE_ALLOWED;
            return isEnable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Passes the raw message to the model factory as is, unlike parseMsgForOther, which first
     * extracts a nested object.
     */
    public PushCustomContentModel parseMsgForXiaomi(String message) {
        Log.e("JF_PUSH_PARSE", "推送消息内容--小米：" + message);
        return PushCustomContentModel.generateInstanceFromPushMessage(message);
    }

    /**
     * 尝试从n_extras和extra中获取内容
     *
     * @param message
     * @return
     */
    public PushCustomContentModel parseMsgForOther(String message) {
        // A plain substring test picks the key. "extra" is read as an object and serialized back
        // to text, and "n_extras" is read as a string. If neither key is present, or the JSON
        // fails to parse, an empty string reaches the factory. Example: {"extra":{"a":1}} yields
        // {"a":1}.
        Log.e("JF_PUSH_PARSE", "推送消息内容--其他：" + message);
        String contentData = "";
        try {
            JSONObject jsonObject = new JSONObject(message);
            // "extra" is checked first, so it wins when a payload holds both keys.
            if (message.contains("\"extra\"")) {
                JSONObject object = jsonObject.optJSONObject(KEY_EXTRA);
                contentData = object == null ? "" : object.toString();
            } else if (message.contains("\"n_extras\"")) {
                contentData = jsonObject.optString(KEY_N_EXTRAS);
            }
        } catch (JSONException e) {
            Log.e("JF_PUSH_SDK_RECEIVEDATA", "parse notification error");
        }
        Log.e("JF_PUSH_PARSE", "推送消息内容：" + contentData);
        return PushCustomContentModel.generateInstanceFromPushMessage(contentData);
    }

    /**
     * 小米、魅族的推送消息不完整
     *
     * @param channelType
     * @return
     */
    public boolean isMessageComplete(ChannelType channelType) {
        // Returns false for the two channel types tested here and true for every other value, null
        // included.
        if (channelType == ChannelType.XiaoMi || channelType == ChannelType.MeiZu) {
            return false;
        }
        return true;
    }


    /**
     * Maps the channel enum to the report code string; unlisted types fall to "6", and "5" is not
     * "7". Switching on a null enum throws NullPointerException.
     */
    public String getPushChannel(ChannelType channel) {
        switch (channel) {
            case HuaWei:
                return "1";
            case XiaoMi:
                return "2";
            case Oppo:
                return "3";
            case MeiZu:
                return "4";
            case GeTui:
                return "5";
            case Umeng:
                return "7";
            default:
                return "6";
        }
    }

    /**
     * Turns a display type into the content-type code for reports. Unmatched types keep "0", and
     * types 600 to 624 in the list report their own number. Example: type 3, album "-1", vice "7",
     * content type 1 yields "203".
     */
    public String getPushContentTypeFromPushModel(PushCustomContentModel model) {
        String pushContentType = "0";
        switch (model.getDisplayType()) {
            case 15:
                pushContentType = TextUtils.equals(model.getArgs(), "1") ? "403" : "404";
                break;
            case 1:
                pushContentType = "101";
                break;
            case 2:
                // Any non-null album id other than "-1" gives "301" whatever the content type.
                // Otherwise a vice id of "-1" picks 205/206, and the rest pick 201/202 (for type
                // 2) or 203/204 (for type 3).
                if (!"-1".equals(model.getAlbumId()) && model.getAlbumId() != null) {
                    pushContentType = "301";
                } else if ("-1".equals(model.getViceId())) {
                    pushContentType = model.getContentType() == 1 ? "205" : "206";
                } else {
                    pushContentType = model.getContentType() == 1 ? "201" : "202";
                }
                break;
            case 3:
                if (!"-1".equals(model.getAlbumId()) && model.getAlbumId() != null) {
                    pushContentType = "301";
                } else if ("-1".equals(model.getViceId())) {
                    pushContentType = model.getContentType() == 1 ? "205" : "206";
                } else {
                    pushContentType = model.getContentType() == 1 ? "203" : "204";
                }
                break;
            case 4:
                pushContentType = "102";
                break;
            case 5:
                pushContentType = "103";
                break;
            case 6:
                pushContentType = "104";
                break;
            case 7:
                pushContentType = "105";
                break;
            case 8:
                pushContentType = "106";
                break;
            case 9:
                pushContentType = "107";
                break;
            case 11:
                pushContentType = TextUtils.equals(model.getArgs(), "1") ? "401" : "402";
                break;
            case 12:
                pushContentType = "501";
                break;
            case 101:
                pushContentType = "503";
                break;
            case 13:
                pushContentType = "502";
                break;
            case 600:
            case 601:
            case 602:
            case 603:
            case 604:
            case 610:
            case 611:
            case 612:
            case 613:
            case 614:
            case 620:
            case 621:
            case 622:
            case 623:
            case 624:
                pushContentType = model.getDisplayType() + "";
                break;
        }
        return pushContentType;
    }

    /**
     * @param model
     * @param isClick
     */
    public void onNotificationReport(PushCustomContentModel model, String isClick) {
        // Only display types 2, 3 and 101 carry the main id as the video id. An empty id or the
        // literal "null" becomes "-1". The same model id fills both the pv id and the msg id, and
        // isShow and isNotifyOpen both reflect the current notification permission.
        String id = "-1";
        if (model.getDisplayType() == 2 || model.getDisplayType() == 3 || model.getDisplayType() == 101) {
            id = model.getMainId();
        }
        if (TextUtils.isEmpty(id) || id.equalsIgnoreCase("null")) {
            id = "-1";
        }
        ReportInfo info = new ReportInfo().setPvId(String.valueOf(model.getId()))
                .setIsClick(isClick)
                .setVideoId(id)
                .setMsgId(String.valueOf(model.getId()))
                .setOriginDisplayType("1")
                .setChannel(model.getPushChannelType())
                .setIsShow(isNotificationEnabled(ContextUtil.getContext()) ? "1" : "0")
                .setIsNotifyOpen(isNotificationEnabled(ContextUtil.getContext()) ? "1" : "0")
                .setPushContentType(getPushContentTypeFromPushModel(model))
                .setPushSound(model.getPushSound())
                .setPushPattern(model.getPushPattern())
                .setIsHbPush(String.valueOf(model.getHb()))
                .setCategoryId(model.getCategory())
                .setNotificationShowType(model.getNotificationShowType())
                .setStatus(model.getIsBigImageModelEnable() + "")
                .setResult(model.getArgs());
        // isClick carries the outcome code chosen by the caller, for example "6" when posted and
        // "7" when permission is missing in createNotify.
        ReportUtil.reportEvent122(info);
    }

    /**
     * 常驻通知栏事件上报
     */
    public void onPermanentNotificationReport(String action) {
        // Only the action string is reported; callers choose its value.
        ReportInfo reportMsg = new ReportInfo().setAction(action);
        ReportUtil.reportEvent148(reportMsg);
    }

    //推送相关结束

    private void showWindowNotification(Context context, PushCustomContentModel pushModel) {
        // Hands the model's JSON to PermanentNotificationService with action id 8, as the
        // floating-window route of createNotify. Start failures are printed and swallowed.
        try {
            Intent mIntent = new Intent();
            mIntent.putExtra("push_data", pushModel.toJson());
            mIntent.putExtra("action_id", 8);
            mIntent.setClass(context, PermanentNotificationService.class);
            context.startService(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built in showRealNotification when the custom layout is off, and read later in
     * showNotification once the image is ready.
     */
    private NotificationCompat.BigPictureStyle bigPictureStyle = null;

    /**
     * Returns at once without a PendingIntent. It picks and creates the channel, sets sound by
     * timing and sound type, fills the common fields, then either posts at once or waits for the
     * image download to finish the notification.
     */
    private void showRealNotification(final Context context, final PushModel pushModel) {
        if (pushModel.getPendingIntent() == null) {
            return;
        }

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // "JF" by default, "JF_SLIENCE" for sound type -1, and "kdd_N" when R.raw holds a field
        // named sound_N.
        String channelId = getNotificationChannleId(pushModel.getSoundType());

        // Channels are created only on Android O and later, and only when missing; "JF" is never
        // created here.
        if (!channelId.equals("JF")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && notificationManager.getNotificationChannel(channelId) == null) {//老版本没有channel
                if (TextUtils.equals(channelId, "JF_SLIENCE")) {
                    createSlienceNotificationChannel(notificationManager);
                } else {
                    createCustomSoundNotificationChannel(notificationManager, pushModel.getSoundType());
                }
            }
        }
        // A notification arriving within the interval is moved to "kdd", the low-importance silent
        // channel the persistent bar uses.
        if (System.currentTimeMillis() - mLastShowNotifyTimestamp < NOTIFY_SOUND_INTERVAL) {
            channelId = "kdd";
        }
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);

        if (System.currentTimeMillis() - mLastShowNotifyTimestamp >= NOTIFY_SOUND_INTERVAL) {
            if (pushModel.getSoundType() > 0) {
                mBuilder.setSound(Uri.parse("android.resource://" + ContextUtil.getContext().getPackageName() + "/raw/sound_" + pushModel.getSoundType()));
            } else if (pushModel.getSoundType() == -1) {
                mBuilder.setSound(null);
            } else {
                mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
        } else {
            mBuilder.setSound(null);
        }

        // Shared fields for every branch below. The content intent is set here and again on the
        // built Notification.
        mBuilder.setVibrate(new long[]{100, 200, 300})
                .setLights(Color.GREEN, 1000, 1000)
                .setContentTitle(pushModel.getTitle())
                .setContentText(pushModel.getText())
                .setContentIntent(pushModel.getPendingIntent())
                .setTicker(pushModel.getText())
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setOngoing(false)
                .setSmallIcon(R.mipmap.notify_logo);
        // In big-image mode the launcher icon is set first; showNotification later replaces it
        // with the downloaded bitmap.
        if (pushModel.isBigImageModelEnable()) {
            initLargeIconBitmap();
            if (BitmapUtil.isValid(mLargeIcon)) {
                mBuilder.setLargeIcon(mLargeIcon);
            }
        }
        // Three routes: no image URL posts a plain notification; ILLEGAL_AVATAR_URL uses the
        // launcher icon as the image; any other URL downloads a thumbnail first.
        if (!TextUtils.isEmpty(pushModel.getImageUrl())) {
            if (TextUtils.equals(pushModel.getImageUrl(), ILLEGAL_AVATAR_URL)) {
                showNotification(mLargeIcon, notificationManager, mBuilder, context, pushModel);
            } else {
                // The big-picture style is prepared now; its picture is added in showNotification
                // once the bitmap exists.
                if (!pushModel.isUseCustomNotify()) {
                    bigPictureStyle = new NotificationCompat.BigPictureStyle();
                    bigPictureStyle.setBigContentTitle(pushModel.getTitle());
                    bigPictureStyle.setSummaryText(pushModel.getText());
                    initLargeIconBitmap();
                    if (BitmapUtil.isValid(mLargeIcon)) {
                        bigPictureStyle.bigLargeIcon(mLargeIcon);
                    }
                    bigPictureStyle.bigLargeIcon(BitmapFactory.decodeResource(context.getResources(), IconConfigModel.getAppLauncherIcon()));
                }
                // The download is asynchronous. The builder and manager are captured final so the
                // callback completes this same notification. An invalid bitmap, or a failure,
                // falls back to the placeholder.
                LoadImageUtil.downloadImage(context, LoadImageUtil.buildThumbnailUrl(pushModel.getImageUrl()), null, new LoadImageUtil.ImageDownloadStatusListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (!BitmapUtil.isValid(bitmap)) {
                            initPlaceHolderBitmap();
                            bitmap = mPlaceHolder;
                        }
                        showNotification(bitmap, notificationManager, mBuilder, context, pushModel);
                    }

                    @Override
                    public void onFailure() {
                        initPlaceHolderBitmap();
                        showNotification(mPlaceHolder, notificationManager, mBuilder, context, pushModel);
                    }
                });
            }
        } else {
            showDefaultNotification(notificationManager, mBuilder, pushModel.getPendingIntent(), pushModel.getNotifyId());
        }
    }

    /**
     * With notifications disabled: if the A/B flag allows floating notifications and overlay
     * permission is granted, the model goes to the window service; otherwise show type "1" and
     * report "7". With notifications enabled, it posts and then reports "6". Exceptions are
     * printed and swallowed.
     */
    public void createNotify(final PushModel pushModel, PushCustomContentModel contentModel) {
        try {
            if (!isNotificationEnabled(ContextUtil.getContext())) {
                if (AbTestManager.getInstance().isFloatNotifyEnable()) {
                    if (FloatPermissionHelper.hasFloatPermission(ContextUtil.getContext())) {//是否有悬浮窗权限
                        showWindowNotification(ContextUtil.getContext(), contentModel);
                    } else {
                        contentModel.setNotificationShowType("1");
                        PushHelper.getInstance().onNotificationReport(contentModel, "7");//无权限
                    }
                } else {
                    contentModel.setNotificationShowType("1");
                    PushHelper.getInstance().onNotificationReport(contentModel, "7");//无权限
                }
            } else {
                showRealNotification(ContextUtil.getContext(), pushModel);
                PushHelper.getInstance().onNotificationReport(contentModel, "6");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A valid bitmap decides the style. An invalid one posts the plain builder through
     * showDefaultNotification.
     */
    private void showNotification(Bitmap bitmap, NotificationManager notificationManager, final NotificationCompat.Builder mBuilder, Context context, PushModel pushModel) {
        try {
            if (BitmapUtil.isValid(bitmap)) {
                // Standard layout: the bitmap becomes the big picture and large icon only in
                // big-image mode; otherwise the builder keeps what showRealNotification set.
                if (!pushModel.isUseCustomNotify()) {
                    if (pushModel.isBigImageModelEnable()) {
                        bigPictureStyle.bigPicture(bitmap);
                        mBuilder.setStyle(bigPictureStyle);
                        mBuilder.setLargeIcon(bitmap);
                    }
                } else {
                    RemoteViews smallView;
                    RemoteViews largeView;
                    // Custom layout without big-image mode uses the IM layout with a time stamp.
                    // The small and large views are the same RemoteViews object.
                    if (!pushModel.isBigImageModelEnable()) {
                        smallView = largeView = new RemoteViews(context.getPackageName(), R.layout.layout_custom_notification_for_im);
                        smallView.setTextViewText(R.id.tv_title_default, pushModel.getTitle());
                        smallView.setTextViewText(R.id.tv_title_time, SocalUtil.formatTime(System.currentTimeMillis(), true));
                        smallView.setTextViewText(R.id.tv_content_default, pushModel.getText());
                        smallView.setImageViewBitmap(R.id.iv_img_default, bitmap);
                        if (pushModel.getPlayIcon() == 1) {
                            // The play badge is set only when getPlayIcon returns 1; otherwise the
                            // layout's own image stays.
                            smallView.setImageViewResource(R.id.iv_play_default, R.drawable.icon_notification_video_play);
                        }
                        smallView.setOnClickPendingIntent(R.id.ll_main_default, pushModel.getPendingIntent());
                        smallView.setOnClickPendingIntent(R.id.rl_img_default, pushModel.getPendingIntent());
                    } else {
                        // In big-image mode the layout without a content line is chosen when the
                        // text is empty, and a separate expanded view is built as well.
                        smallView = largeView = new RemoteViews(context.getPackageName(), TextUtils.isEmpty(pushModel.getText()) ? R.layout.layout_custom_notification_without_content : R.layout.layout_custom_notification);
                        smallView.setTextViewText(R.id.tv_title_default, pushModel.getTitle());
                        smallView.setTextViewText(R.id.tv_content_default, pushModel.getText());
                        smallView.setImageViewBitmap(R.id.iv_img_default, bitmap);
                        if (pushModel.getPlayIcon() == 1) {
                            smallView.setImageViewResource(R.id.iv_play_default, R.drawable.icon_notification_video_play);
                        }
                        smallView.setTextViewText(R.id.tv_app_name_default, StringUtils.getString(R.string.app_name));
                        smallView.setImageViewResource(R.id.iv_app_icon_default, IconConfigModel.getAppLauncherIcon());
                        smallView.setOnClickPendingIntent(R.id.ll_main_default, pushModel.getPendingIntent());
                        smallView.setOnClickPendingIntent(R.id.rl_img_default, pushModel.getPendingIntent());

                        RemoteViews bigView1 = new RemoteViews(context.getPackageName(), R.layout.layout_custom_notification_big);
                        bigView1.setTextViewText(R.id.tv_title_big, pushModel.getTitle());
                        bigView1.setImageViewBitmap(R.id.iv_img_big, bitmap);
                        if (pushModel.getPlayIcon() == 1) {
                            bigView1.setImageViewResource(R.id.iv_play_big, R.drawable.icon_notification_video_play);
                        }
                        bigView1.setImageViewResource(R.id.iv_content_bg_big, R.drawable.view_notification_title_bg);
                        bigView1.setOnClickPendingIntent(R.id.rl_main_big, pushModel.getPendingIntent());
                        bigView1.setOnClickPendingIntent(R.id.iv_play_big, pushModel.getPendingIntent());
                        mBuilder.setCustomBigContentView(bigView1);
                    }
                    // The heads-up, collapsed and custom content views all receive the same small
                    // view; the expanded view exists only in the big-image branch.
                    mBuilder.setCustomHeadsUpContentView(smallView);
                    mBuilder.setContent(smallView);
                    mBuilder.setCustomContentView(largeView);
                }
                Notification notification = mBuilder.build();
                // The content intent is set on the built Notification too, alongside
                // setContentIntent on the builder.
                notification.contentIntent = pushModel.getPendingIntent();
                notificationManager.notify(pushModel.getNotifyId(), notification);
                // The time stamp is updated only after notify succeeds, so a failed post does not
                // mute the next notification.
                mLastShowNotifyTimestamp = System.currentTimeMillis();
            } else {
                showDefaultNotification(notificationManager, mBuilder, pushModel.getPendingIntent(), pushModel.getNotifyId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Plain post with no image or style changes; like showNotification, it records the time for
     * the sound window.
     */
    private void showDefaultNotification(NotificationManager notificationManager, NotificationCompat.Builder mBuilder, PendingIntent pendingIntent, int notifyId) {
        try {
            Notification notification = mBuilder.build();
            notification.contentIntent = pendingIntent;
            notificationManager.notify(notifyId, notification);
            mLastShowNotifyTimestamp = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: sound type -1 gives "JF_SLIENCE"; 5 with a raw sound_5 gives "kdd_5"; 7 without a
     * matching raw resource gives "JF".
     */
    private String getNotificationChannleId(int soundType) {
        String channelId = "JF";
        if (soundType == -1) {
            channelId = "JF_SLIENCE";
        } else if (isSoundTypeValid(soundType)) {
            channelId = "kdd_" + soundType;
        }
        return channelId;
    }

    /**
     * 判断音乐类型是否有效
     *
     * @param soundType
     * @return
     */
    public boolean isSoundTypeValid(int soundType) {
        // Despite its name, the flag turns true once an R.raw field named "sound_" plus the type
        // matches, ignoring case; the loop keeps scanning after a match. A reflection failure
        // returns false.
        boolean isIllegalSoundType = false;
        try {
            Field[] fields = R.raw.class.getDeclaredFields();
            for (int count = 0; count < fields.length; count++) {
                String fileName = fields[count].getName();
                if (("sound_" + soundType).equalsIgnoreCase(fileName)) {
                    isIllegalSoundType = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isIllegalSoundType;
    }

    /**
     * 常驻通知栏使用的channel
     *
     * @param mNotificationManager
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createPermanentNotificationChannel(@NonNull NotificationManager mNotificationManager) {
        try {
            // Channel "kdd" is low importance, with no lights, vibration, badge or sound, and may
            // bypass Do Not Disturb. The persistent bar and notifications muted inside the sound
            // window share it.
            NotificationChannel mNotificationChannel = new NotificationChannel("kdd", "消息推送", NotificationManager.IMPORTANCE_LOW);

            mNotificationChannel.enableLights(false);
            mNotificationChannel.enableVibration(false);
            mNotificationChannel.setVibrationPattern(new long[]{0});
            mNotificationChannel.setLightColor(Color.RED);
            mNotificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mNotificationChannel.setShowBadge(false);
            mNotificationChannel.setBypassDnd(true);
            mNotificationChannel.setSound(null, null);

            mNotificationManager.createNotificationChannel(mNotificationChannel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 不同的音乐导致使用不同的channel
     *
     * @param mNotificationManager
     * @param soundType
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createCustomSoundNotificationChannel(@NonNull NotificationManager mNotificationManager, int soundType) {
        try {
            // One high-importance channel per sound type, named with the type. On Android a
            // channel's sound cannot be changed by the app after creation, so the first creation
            // fixes it for that id.
            NotificationChannel mNotificationChannel = new NotificationChannel("kdd_" + soundType, "消息推送_" + soundType, NotificationManager.IMPORTANCE_HIGH);

            mNotificationChannel.enableLights(true);
            mNotificationChannel.enableVibration(true);
            mNotificationChannel.setVibrationPattern(new long[]{100, 200, 300});
            mNotificationChannel.setLightColor(Color.RED);
            mNotificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mNotificationChannel.setShowBadge(true);
            mNotificationChannel.setBypassDnd(false);
            mNotificationChannel.setSound(Uri.parse("android.resource://" + ContextUtil.getContext().getPackageName() + "/raw/sound_" + soundType), Notification.AUDIO_ATTRIBUTES_DEFAULT);

            mNotificationManager.createNotificationChannel(mNotificationChannel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createSlienceNotificationChannel(@NonNull NotificationManager mNotificationManager) {
        try {
            // High-importance channel with vibration and lights but no sound; sound type -1
            // notifications use it.
            NotificationChannel mNotificationChannel = new NotificationChannel("JF_SLIENCE", "消息推送_" + 0, NotificationManager.IMPORTANCE_HIGH);
            mNotificationChannel.enableLights(true);
            mNotificationChannel.enableVibration(true);
            mNotificationChannel.setVibrationPattern(new long[]{100, 200, 300});
            mNotificationChannel.setLightColor(Color.RED);
            mNotificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mNotificationChannel.setShowBadge(true);
            mNotificationChannel.setBypassDnd(false);
            mNotificationChannel.setSound(null, null);
            mNotificationManager.createNotificationChannel(mNotificationChannel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动常驻通知栏
     */
    public void createPermanentNotification(int actionId) {
        // Returns without a push config or with the resident bar disabled; otherwise it delegates
        // with no extra config string.
        PushConfig pushConfig = ColdStartCacheManager.getInstance().getPushConfig();
        if (pushConfig == null) {
            return;
        }
        if (pushConfig.getEnableResidentBar() == 0) {
            return;
        }
        createPermanentNotificationWithConfig(actionId, null);
    }

    /**
     * Reads the same config gate again, so direct callers are gated too. It also requires Lollipop
     * or later and mIsCanShowPermanentNotification. push_config is attached only when non-empty.
     */
    public void createPermanentNotificationWithConfig(int actionId, String pushConfig) {
        PushConfig pushConfig1 = ColdStartCacheManager.getInstance().getPushConfig();
        if (pushConfig1 == null) {
            return;
        }
        if (pushConfig1.getEnableResidentBar() == 0) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            if (!mIsCanShowPermanentNotification) {
                return;
            }
            Intent mIntent = new Intent();
            mIntent.putExtra("action_id", actionId);
            if (!TextUtils.isEmpty(pushConfig)) {
                mIntent.putExtra("push_config", pushConfig);
            }
            mIntent.setClass(ContextUtil.getContext(), PermanentNotificationService.class);
            ContextUtil.getContext().startService(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the ongoing bar on channel "kdd" with one RemoteViews layout. Its four PendingIntents
     * use request codes 1 to 4, so each stays a separate entry. Any exception returns null.
     */
    public Notification getPermanentNotificationInstance() {
        try {
            NotificationManager mNotificationManager = (NotificationManager) ContextUtil.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = "kdd";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && mNotificationManager.getNotificationChannel(channelId) == null) {
                createPermanentNotificationChannel(mNotificationManager);
            }
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ContextUtil.getContext(), channelId);
            // Defaults value 8 is DEFAULT_LIGHTS and the priority is PRIORITY_MIN, so the
            // persistent bar makes no sound and sits low in the shade.
            mBuilder.setDefaults(8)
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setOngoing(true)
                    .setSmallIcon(R.mipmap.notify_logo);
            initLargeIconBitmap();
            if (BitmapUtil.isValid(mLargeIcon)) {
                mBuilder.setLargeIcon(mLargeIcon);
            }

            //日历事件
            Intent calendarIntent = new Intent(Intent.ACTION_VIEW);
            calendarIntent.addCategory(Intent.CATEGORY_DEFAULT);
            calendarIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            calendarIntent.setDataAndType(Uri.parse("content://com.android.calendar/"), "time/epoch");
            final PendingIntent calendarPendingIntent = PendingIntent.getActivity(ContextUtil.getContext(), 1, calendarIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            //WIFI 点击打开设置
            Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            wifiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Both the Wi-Fi icon and its row use this PendingIntent to open Wi-Fi settings.
            final PendingIntent wifiPendingIntent = PendingIntent.getActivity(ContextUtil.getContext(), 2, wifiIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            //X点击事件
            Intent closeIntent = new Intent();
            // The close icon goes to PermanentNotificationService with action id 3 rather than to
            // an activity.
            closeIntent.setClass(ContextUtil.getContext(), PermanentNotificationService.class);
            closeIntent.putExtra("action_id", 3);
            final PendingIntent closePendingIntent = PendingIntent.getService(ContextUtil.getContext(), 3, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            //视频点击事件
            Intent videoIntent = new Intent();
            // The video icon, the main row and the notification body all open the transition
            // activity, named by class string.
            videoIntent.setComponent(new ComponentName(ContextUtil.getContext().getPackageName(), "com.selvirel.video.qkdbase.activity.push.PushJumpTransitionActivity"));
            final PendingIntent videoPendingIntent = PendingIntent.getActivity(ContextUtil.getContext(), 4, videoIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews remoteViews = new RemoteViews(ContextUtil.getContext().getPackageName(), R.layout.layout_permanent_notification);
            // A new reference is made on every build, so getmPermanentNotificationRemoteView
            // returns the latest view.
            mPermanentNotificationRemoteView = new AtomicReference<>(remoteViews);
            remoteViews.setTextViewText(R.id.tv_date_permanent, TimeStampUtils.getInstance().formatDate(System.currentTimeMillis()));
            // SSIDs may come wrapped in quotes; they are stripped and trimmed, for example
            // "\"Home\"" becomes "Home".
            String wifiName = NetworkUtil.getWifiSsid();
            if (!NetworkUtil.isWifi(ContextUtil.getContext())) {
                remoteViews.setTextViewText(R.id.tv_wifi_name_permanent, "无线已禁用");
                remoteViews.setTextViewText(R.id.tv_wifi_status_permanent, "点此打开WiFi设置");
                remoteViews.setImageViewResource(R.id.iv_wifi_status_permanent, R.drawable.icon_notification_wifi_off);
            } else {
                remoteViews.setTextViewText(R.id.tv_wifi_name_permanent, wifiName.replace("\"", "").trim());
                remoteViews.setTextViewText(R.id.tv_wifi_status_permanent, "WiFi已连接");
                remoteViews.setImageViewResource(R.id.iv_wifi_status_permanent, R.drawable.icon_notification_wifi_on);
            }
            remoteViews.setImageViewResource(R.id.iv_image_permanent, R.drawable.img_notification_place_holder);
            remoteViews.setImageViewResource(R.id.iv_close_permanent, R.drawable.icon_notification_close);
            remoteViews.setImageViewResource(R.id.iv_video_permanent, R.drawable.icon_notification_video_play_permenent_red);
            remoteViews.setOnClickPendingIntent(R.id.tv_date_permanent, calendarPendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.iv_wifi_status_permanent, wifiPendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.ll_wifi_permanent, wifiPendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.iv_close_permanent, closePendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.iv_video_permanent, videoPendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.ll_main_permanent, videoPendingIntent);

            // The same RemoteViews fills the content, heads-up, collapsed and expanded views, so
            // the bar looks the same in every state.
            mBuilder.setContent(remoteViews);
            mBuilder.setCustomHeadsUpContentView(remoteViews);
            mBuilder.setCustomContentView(remoteViews);
            mBuilder.setCustomBigContentView(remoteViews);
            mBuilder.setContentIntent(videoPendingIntent);

            Notification contentNotification = mBuilder.build();
            contentNotification.contentIntent = videoPendingIntent;
            return contentNotification;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts under the fixed id, replacing any bar already shown.
     */
    public void showPermanentNotification(Notification notification) {
        try {
            NotificationManager nm = (NotificationManager) ContextUtil.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(PERMANENT_NOTIFICATION_ID, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消常驻通知栏
     */
    public void cancelPermanentNotification() {
        // Cancels only the fixed id and leaves mIsCanShowPermanentNotification as it is.
        try {
            NotificationManager nm = (NotificationManager) ContextUtil.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(PERMANENT_NOTIFICATION_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the status bar service by reflection: "collapse" up to API 16 and "collapsePanels"
     * after. Failures, such as a missing method, are printed and swallowed.
     */
    public static void collapseStatusBar(Context context) {
        try {
            Object statusBarManager = context.getSystemService("statusbar");
            Method collapse;

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                collapse = statusBarManager.getClass().getMethod("collapse");
            } else {
                collapse = statusBarManager.getClass().getMethod("collapsePanels");
            }

            collapse.invoke(statusBarManager);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Cancels only ids handed out by showAppSystemNotify. The map entry stays, so the next message
     * from that mainId reuses the same id.
     */
    public void removeNotificationForIM(String mainId) {
        if (mImNotificationidMap.containsKey(mainId)) {
            NotificationManager notificationManager = (NotificationManager) ContextUtil.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(mImNotificationidMap.get(mainId));
        }
    }

    /**
     * Plays the default ringtone only when more than 3000 ms have passed. Example: last ring at 0
     * ms, call at 3000 ms, no sound; call at 3001 ms, it plays.
     */
    public void ringImSound() {
        if (System.currentTimeMillis() - mLastRingNotifyTimestamp > NOTIFY_SOUND_INTERVAL) {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(ContextUtil.getContext(), notification);
            r.play();
            mLastRingNotifyTimestamp = System.currentTimeMillis();
        }
    }

    /**
     * Placed in the model when the avatar is empty; showRealNotification then uses the launcher
     * icon instead of downloading.
     */
    public static final String ILLEGAL_AVATAR_URL = "ILLEGAL_AVATAR_URL";

    /**
     * mainId, title and timestamp are required; the avatar falls back to the sentinel. A
     * foreground app gets the in-app banner, otherwise a system notification.
     */
    public void createNotificationForIM(String mainId, String avatar, String title, String desc, String timestamp, String gid) {
        if (TextUtils.isEmpty(mainId) || TextUtils.isEmpty(title) || TextUtils.isEmpty(timestamp)) {
            return;
        }

        avatar = TextUtils.isEmpty(avatar) ? ILLEGAL_AVATAR_URL : avatar;
        PushCustomContentModel pushCustomContentModel = PushCustomContentModel.generateModelForIM(mainId, avatar, title, desc, timestamp, gid);
        if (OS.isAppForeground()) {
            showAppInnerNotify(pushCustomContentModel);
        } else {
            showAppSystemNotify(pushCustomContentModel);
        }
    }

    /**
     * Same routing as createNotificationForIM, but desc is required instead of a timestamp, and no
     * gid is involved.
     */
    public void createNotificationForQttLive(String mainId, String avatar, String title, String desc) {
        if (TextUtils.isEmpty(mainId) || TextUtils.isEmpty(title) || TextUtils.isEmpty(desc)) {
            return;
        }
        avatar = TextUtils.isEmpty(avatar) ? ILLEGAL_AVATAR_URL : avatar;
        PushCustomContentModel pushCustomContentModel = PushCustomContentModel.generateModelForQttLive(mainId, avatar, title, desc);
        if (OS.isAppForeground()) {
            showAppInnerNotify(pushCustomContentModel);
        } else {
            showAppSystemNotify(pushCustomContentModel);
        }
    }

    /**
     * In the not-shown state it builds and slides in a new banner. In any other state the message
     * joins mPopList for PopWorkingThread.
     */
    private void showAppInnerNotify(final PushCustomContentModel pushCustomContentModel) {
        if (mIMPopWindowStatus.get() == IM_POP_WINDOW_STATUS_NOT_SHOW) {
            //悬浮窗
            Activity topActivity = ActivityTaskManager.getTopActivity();
            // With no usable top activity the message is dropped; it is neither queued nor posted
            // as a system notification.
            if (topActivity == null || topActivity.isFinishing()) {
                return;
            }
            // No banner is shown while the top activity's simple name is MessagePostActivity.
            if (TextUtils.equals("MessagePostActivity", topActivity.getClass().getSimpleName())) {//私聊界面不显示
                return;
            }
            // Rings unless the silence status is 0 or 2.
            if (AbTestManager.getInstance().getImNotifySilenceStatus() != 0
                    && AbTestManager.getInstance().getImNotifySilenceStatus() != 2) {
                ringImSound();
            }
            DebugLoggerHelper.log("createNotificationForIM--IM_POP_WINDOW_STATUS_NOT_SHOW--" + pushCustomContentModel.getDesc());
            // SHOWING is set before the slide-in and SHOWED only at the animation's end, so
            // messages arriving in between are queued.
            mIMPopWindowStatus.set(IM_POP_WINDOW_STATUS_SHOWING);
            mIsStartDelayTask = false;
            ViewGroup group = (ViewGroup) topActivity.findViewById(Window.ID_ANDROID_CONTENT);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The top margin is 0 in full-screen playback or in SmallVideoDetailActivity;
            // otherwise it is the system status_bar_height dimension, or 55 px when that resource
            // is not found.
            int id = ContextUtil.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            lp.topMargin = PlayerViewManager.getInstance().isFullScreenMode()
                    || TextUtils.equals("SmallVideoDetailActivity", topActivity.getClass().getSimpleName())
                    ? 0 : (id > 0 ? ContextUtil.getContext().getResources().getDimensionPixelSize(id) : 55);
            mView = LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.layout_notification_for_im_window, null);
            mSdvAvatar = mView.findViewById(R.id.sdv_avatar);
            mTvTitle = mView.findViewById(R.id.tv_title);
            mTvTime = mView.findViewById(R.id.tv_time);
            mTvContent = mView.findViewById(R.id.tv_content);
            initAppInnerNotifyData(pushCustomContentModel);
            // Stays invisible until the animation starts, so the banner does not flash at its
            // final spot before moving to -90 dp.
            mView.setVisibility(View.INVISIBLE);
            if (mView != null && group != null) {
                group.addView(mView, lp);
            }
            // Report action "0" marks the banner being shown; the result joins the model's title,
            // args, desc, mainId and viceId with "--".
            ReportUtil.reportEvent329(new ReportInfo().setAction("0").setResult(pushCustomContentModel.getTitle() + "--" + pushCustomContentModel.getArgs() + "--" + pushCustomContentModel.getDesc() + "--" + pushCustomContentModel.getMainId() + "--" + pushCustomContentModel.getViceId()));
            initWeakHandler();
            // Auto-dismiss after 4 s. resetAppInnerNotify and PopWorkingThread clear all handler
            // callbacks, which cancels this timer.
            mWeakHandler.postDelayed(runnable, 4 * 1000);
            // Slides from 90 dp above its place down to 0 in 200 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mView, "translationY", new float[]{-ScreenUtil.dp2px(90.0F), 0});
            animator.setDuration(200);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    if (mView != null) {
                        mView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (mView != null) {
                        mView.setVisibility(View.VISIBLE);
                    }
                    mIMPopWindowStatus.set(IM_POP_WINDOW_STATUS_SHOWED);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.start();
        } else {
            DebugLoggerHelper.log("createNotificationForIM--IM_POP_WINDOW_STATUS_SHOWING--" + pushCustomContentModel.getDesc());
            // Queue path: the message is added, then one signal is scheduled 1 s later.
            // mIsStartDelayTask stops further signals from being scheduled until the worker resets
            // it.
            mPopList.add(pushCustomContentModel);
            if (!mIsStartDelayTask) {
                mIsStartDelayTask = true;
                initWeakHandler();
                mWeakHandler.postDelayed(() -> {
                    try {
                        // Condition.signalAll must be called while holding mLock; it wakes the
                        // worker parked in await.
                        mLock.lock();
                        if (mEmptyCondition != null) {
                            mEmptyCondition.signalAll();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mLock.unlock();
                    }
                }, 1000);
            }
        }
    }

    private void showAppSystemNotify(PushCustomContentModel pushCustomContentModel) {
        // The first message for a mainId allocates an id; later ones reuse it. Example:
        // conversation "a" gets 10001, "b" gets 10002, and "a" again gets 10001, replacing its
        // earlier notification.
        if (!mImNotificationidMap.containsKey(pushCustomContentModel.getMainId())) {
            int id = mNotificationIdBuilder.incrementAndGet();
            mImNotificationidMap.put(pushCustomContentModel.getMainId(), id);
        }
        pushCustomContentModel.setNotificationId(mImNotificationidMap.get(pushCustomContentModel.getMainId()));
        if (!TextUtils.isEmpty(pushCustomContentModel.getTitle())) {
            final Intent notificationIntent = new Intent();
            // The notification id is also the PendingIntent request code, so each conversation
            // keeps its own PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras.
            notificationIntent.setComponent(new ComponentName(ContextUtil.getContext().getPackageName(), "com.selvirel.video.qkdbase.activity.push.PushRouterManagerActivity"));
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.putExtras(PushRouterManagerActivity.createArguments(pushCustomContentModel));
            notificationIntent.putExtra("index", pushCustomContentModel.getNotificationId());
            PendingIntent pendingIntent = PendingIntent.getActivity(ContextUtil.getContext(), pushCustomContentModel.getNotificationId(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (pendingIntent != null) {
                PushModel pushModel = PushModel.newInstance();
                pushModel.setNotifyId(pushCustomContentModel.getNotificationId())
                        .setPendingIntent(pendingIntent)
                        .setTitle(pushCustomContentModel.getTitle())
                        .setText(StringUtils.getOrDefault(pushCustomContentModel.getDesc(), "").trim())
                        .setImageUrl(pushCustomContentModel.getBigImage())
                        .setUseCustomNotify(pushCustomContentModel.getLayout() == 1)
                        .setPlayIcon(pushCustomContentModel.getPlayIcon())
                        .setOperateType(pushCustomContentModel.getOperateType())
                        .setBigImageModelEnable(pushCustomContentModel.getIsBigImageModelEnable() == 1);
                // Uses the model's sound unless the silence status is 0 or 2; -1 then routes to
                // the "JF_SLIENCE" channel.
                if (AbTestManager.getInstance().getImNotifySilenceStatus() != 0
                        && AbTestManager.getInstance().getImNotifySilenceStatus() != 2) {
                    pushModel.setSoundType(pushCustomContentModel.getSound());
                } else {
                    pushModel.setSoundType(-1);
                }
                createNotify(pushModel, pushCustomContentModel);
            }
        }
    }

    /**
     * The model the banner is currently showing; clicks and dismiss reports use it.
     * resetAppInnerNotify replaces it with an empty model.
     */
    private PushCustomContentModel mCurrentModel = new PushCustomContentModel();

    private void initAppInnerNotifyData(PushCustomContentModel pushCustomContentModel) {
        if (TextUtils.isEmpty(pushCustomContentModel.getBigImage())) {
            mSdvAvatar.setImageURI(Uri.parse("res://" + ContextUtil.getPackageName() + "/" + IconConfigModel.getAppLauncherIcon()));
        } else {
            LoadImageUtil.loadImageBySize(mSdvAvatar, LoadImageUtil.buildSizedUrl(pushCustomContentModel.getBigImage(), 120, 120), ScreenUtil.dp2px(0));
        }
        mTvTitle.setText(pushCustomContentModel.getTitle());
        mTvContent.setText(pushCustomContentModel.getDesc());
        mTvTime.setText(SocalUtil.formatTime(System.currentTimeMillis(), true));
        mCurrentModel = pushCustomContentModel;
        mView.setOnTouchListener(onTouchListener);
    }

    /**
     * Auto-dismiss: slides the banner up by 90 dp, then reports action "5" and resets. If mView is
     * already null, nothing happens.
     */
    private Runnable runnable = () -> {
        if (mView != null) {
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(mView, "translationY", new float[]{0, -ScreenUtil.dp2px(90.0F)});
            animator1.setDuration(200);
            animator1.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    ReportUtil.reportEvent329(new ReportInfo().setAction("5").setResult(mCurrentModel.getTitle() + "--" + mCurrentModel.getArgs() + "--" + mCurrentModel.getDesc() + "--" + mCurrentModel.getMainId() + "--" + mCurrentModel.getViceId()));
                    resetAppInnerNotify();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator1.start();
        }
    };

    /**
     * Removes every pending callback first, which drops the auto-dismiss timer and queued banner
     * updates. View removal is posted, while the state, queue and current model reset at once on
     * the calling thread.
     */
    private void resetAppInnerNotify() {
        initWeakHandler();
        mWeakHandler.removeCallbacksAndMessages(null);
        mWeakHandler.post(() -> {
            if (mView != null && mView.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) mView.getParent();
                viewGroup.removeView(mView);
                mView = null;
            }
        });
        mIMPopWindowStatus.set(IM_POP_WINDOW_STATUS_NOT_SHOW);
        mPopList.clear();
        mCurrentModel = new PushCustomContentModel();
    }

    /**
     * Touch state of the banner: start Y of the press, absolute drag distance, and the derived
     * alpha.
     */
    private float startY = 0;
    private float mDistance = 0;
    private float mViewAlpha = 0;

    /**
     * Consumes every event. A drag of 10 px or less counts as a click. A longer drag below a
     * quarter of 90 dp snaps back, and a longer one reports "4" and dismisses. Example with 90 dp
     * = 270 px: alpha reaches 0 after 90 px, and the dismiss threshold is about 67 px.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    startY = event.getY();
                    mDistance = 0;
                }
                break;
                // CANCEL is handled like UP, so a cancelled gesture with little movement also
                // counts as a click.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    if (mDistance <= 10) {//点击
                        mView.setAlpha(1);
                        mView.setTranslationY(0);
                        ReportUtil.reportEvent329(new ReportInfo().setAction("3").setResult(mCurrentModel.getTitle() + "--" + mCurrentModel.getArgs() + "--" + mCurrentModel.getDesc() + "--" + mCurrentModel.getMainId() + "--" + mCurrentModel.getViceId()));
                        // A click restores the view, reports action "3", routes to the push router
                        // with the current model's arguments, then resets the banner.
                        Router.build("qkan://app/push_router_manager_activity")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .with(PushRouterManagerActivity.createArguments(mCurrentModel))
                                .go(ContextUtil.getContext());
                        resetAppInnerNotify();
                    } else {//上滑
                        if (mDistance < ScreenUtil.dp2px(90.0F) / 4) {
                            mView.setAlpha(1);
                            mView.setTranslationY(0);
                        } else {
                            ReportUtil.reportEvent329(new ReportInfo().setAction("4").setResult(mCurrentModel.getTitle() + "--" + mCurrentModel.getArgs() + "--" + mCurrentModel.getDesc() + "--" + mCurrentModel.getMainId() + "--" + mCurrentModel.getViceId()));
                            resetAppInnerNotify();
                        }
                    }
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    // The distance is absolute, so dragging downwards also moves the banner up and
                    // fades it.
                    mDistance = Math.abs(event.getY() - startY);
                    mViewAlpha = 1 - Math.abs(event.getY() - startY) / (ScreenUtil.dp2px(90.0F) / 3);
                    if (mViewAlpha <= 0) {
                        mViewAlpha = 0;
                    }
                    if (mViewAlpha >= 1) {
                        mViewAlpha = 1;
                    }
                    mView.setTranslationY(-mDistance);
                    mView.setAlpha(mViewAlpha);
                    Log.e("--show--", "MotionEvent.ACTION_MOVE--" + mDistance + "--" + mViewAlpha);
                }
                break;
                default: {
                }
            }
            return true;
        }
    };

    /**
     * Banner states: 0 not shown, 1 slide-in running, 2 fully shown and able to take queued
     * updates.
     */
    private AtomicInteger mIMPopWindowStatus = new AtomicInteger(0);
    private final int IM_POP_WINDOW_STATUS_NOT_SHOW = 0;
    private final int IM_POP_WINDOW_STATUS_SHOWING = 1;
    private final int IM_POP_WINDOW_STATUS_SHOWED = 2;
    /**
     * Synchronized list: the main thread adds to it while the worker copies and clears it.
     */
    private List<PushCustomContentModel> mPopList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Loop condition of PopWorkingThread.
     */
    private boolean mIsShouldRun = true;

    /**
     * Guards the worker's pass over the queue; mEmptyCondition is where the worker parks until
     * showAppInnerNotify signals it.
     */
    private Lock mLock = new ReentrantLock();
    private Condition mEmptyCondition = mLock.newCondition();
    /**
     * Set when a delayed signal has been scheduled, and reset by the worker at each pass.
     */
    private boolean mIsStartDelayTask = false;

    /**
     * Background worker that replays queued messages into the visible banner. Each pass cancels
     * the pending auto-dismiss, shows each queued model in turn with a pause, re-arms the 4 s
     * dismiss, then clears the queue.
     */
    private class PopWorkingThread extends Thread {
        public PopWorkingThread() {
        }

        @Override
        public void run() {
            while (mIsShouldRun) {
                try {
                    mLock.lock();
                    mIsStartDelayTask = false;
                    // Sleeps 100 ms while holding mLock before checking the queue.
                    Thread.sleep(100);
                    // Parks on the condition when the queue is empty or the banner is not yet
                    // fully shown; the delayed signal from showAppInnerNotify wakes it.
                    if (mPopList.isEmpty() || mIMPopWindowStatus.get() != IM_POP_WINDOW_STATUS_SHOWED) {
                        mEmptyCondition.await();
                    }
                    initWeakHandler();
                    mWeakHandler.removeCallbacksAndMessages(null);
                    // Iterates a copy, so the main thread can keep adding while this loop runs.
                    for (PushCustomContentModel model : new ArrayList<>(mPopList)) {
                        mWeakHandler.post(() -> {
                            if (mView != null) {
                                initAppInnerNotifyData(model);
                            }
                        });
                        // Same mainId as the message on screen reports "1" with a 300 ms pause; a
                        // different conversation reports "2" with 800 ms. Example: showing "a",
                        // queue [a, b] gives "1" plus 300 ms, then "2" plus 800 ms.
                        if (TextUtils.equals(model.getMainId(), mCurrentModel.getMainId())) {
                            ReportUtil.reportEvent329(new ReportInfo().setAction("1").setResult(model.getTitle() + "--" + model.getArgs() + "--" + model.getDesc() + "--" + model.getMainId() + "--" + model.getViceId()));
                            Thread.sleep(300);
                        } else {
                            ReportUtil.reportEvent329(new ReportInfo().setAction("2").setResult(model.getTitle() + "--" + model.getArgs() + "--" + model.getDesc() + "--" + model.getMainId() + "--" + model.getViceId()));
                            Thread.sleep(800);
                        }
                        // Updated here on the worker thread, after the pause, so the next
                        // comparison uses this message.
                        mCurrentModel = model;
                        DebugLoggerHelper.log("createNotificationForIM--IM_POP_WINDOW_STATUS_SHOWED--" + model.getDesc());
                    }
                    // Re-arms the 4 s auto-dismiss that removeCallbacksAndMessages cancelled at
                    // the start of the pass.
                    mWeakHandler.postDelayed(runnable, 4 * 1000);
                    mIsStartDelayTask = false;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The queue is cleared in finally, so anything left in it after a pass, or
                    // after an exception, is dropped before the lock is released.
                    mPopList.clear();
                    mLock.unlock();
                }
            }
        }
    }
}
