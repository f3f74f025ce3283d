/*
 * Static helpers for the push layer, centred on delivering one incoming message.
 * dispatchPushMessage parses the JSON payload and asks DatabaseUtils whether the message was
 * already shown. A repeat goes only to the receiver from InternalManager. A new message gets a
 * PendingIntent to JFPushClickActivity and is either posted by showNotification or handed to the
 * receiver, depending on InternalManager's config. Notifications use the channel id "JF", which
 * createNotificationChannel registers and which must exist on Android 8+ for them to appear. The
 * remaining methods map channel ids to ChannelType, compare alias lists, read manifest metadata
 * and settings, and parse dates and numbers.
 */
package com.norvarel.framework.push.support.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.push.support.activity.JFPushClickActivity;
import com.norvarel.framework.push.support.controller.InternalManager;
import com.norvarel.framework.push.support.model.ChannelType;
import com.norvarel.framework.push.support.model.LocaleNotificationModel;
import com.norvarel.framework.push.support.model.PushExtraModel;
import com.norvarel.framework.push.support.model.PushMessageModel;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class PushUtil {

    public static final String ALIAS_KEY = "jf_push_alias";
    public static final String TAGS_KEY = "jf_push_tags";
    public static final String ALIAS_TYPE_KEY = "jf_push_alias_type";
    public static final String HUAWEI_PUSH_TOKEN_KEY = "jf_push_huawei_push_token";

    public static final String SELF_RELATIVE_PLATFORM = "self_relative";
    public static final String GETUI_PLATFORM = "getui_android";
    public static final String HUAWEI_PLATFORM = "huawei_android";
    public static final String MEIZU_PLATFORM = "meizu_android";
    public static final String OPPO_PLATFORM = "oppo_android";
    public static final String UMENG_PLATFORM = "umeng_android";
    public static final String VIVO_PLATFORM = "vivo_android";
    public static final String MI_PLATFORM = "mi_android";
    public static final String CLIENT_PULL_PLATFORM = "client_pull";

    /**
     * Numeric ids converted to and from ChannelType by channelTypeFromId and channelTypeToId; the
     * two conversions round-trip for all eight values.
     */
    public static final int CHANNEL_ID_UMENG = 1;
    public static final int CHANNEL_ID_GETUI = 2;
    public static final int CHANNEL_ID_XIAOMI = 3;
    public static final int CHANNEL_ID_HUAWEI = 4;
    public static final int CHANNEL_ID_OPPO = 5;
    public static final int CHANNEL_ID_SELF = 6;
    public static final int CHANNEL_ID_VIVO = 7;
    public static final int CHANNEL_ID_MEIZU = 8;

    /**
     * Bundle keys that dispatchPushMessage writes into the click intent: the raw JSON payload and
     * the platform id.
     */
    public static final String EXTRA_KEY = "jf_push_extra";
    public static final String PLATFORM_KEY = "jf_push_platform";

    private static final String LOG_TAG = "JFPush";


    /**
     * A null array gives "", a null separator concatenates with nothing between, and null elements
     * become "null", e.g. join(",", {1, null}) gives "1,null".
     */
    public static String join(String separator, Object[] object)
    {
        StringBuilder sb = new StringBuilder();
        if (object != null)
        {
            for (int i = 0; i < object.length; i++)
            {
                if (separator != null && i != 0)
                {
                    sb.append(separator);
                }

                sb.append(String.valueOf(object[i]));
            }
        }

        return sb.toString();
    }

    /**
     * 打印日志
     * @param message
     */
    public static void log(String message) {
        Logger.d(LOG_TAG, message);
    }

    /**
     * Null means any of three things: no write-settings permission, a missing key, or a read that
     * threw.
     */
    public static String getSystemSetting(Context context, String key) {
        String value = null;
        if (!PermissionUtil.hasWriteSettingsPermission()) {
            return null;
        }

        try {
            value = Settings.System.getString(context.getContentResolver(), key);
        }
        catch (Exception e) {
        }

        return value;
    }

    /**
     * False covers both a missing permission and a write that threw or was refused.
     */
    public static boolean putSystemSetting(Context context, String key, String value) {
        boolean result = false;
        if (!PermissionUtil.hasWriteSettingsPermission()) {
            return result;
        }

        try {
            result = Settings.System.putString(context.getContentResolver(), key, value);
        }
        catch (Exception e) {
        }

        return result;
    }

    /**
     * 从AndroidManifest.xml中获取预设的通道标识字符串
     * @param context 上下文对象
     * @param key 元数据key
     * @return metaData
     */
    public static String getMetaData(Context context, final String key) {
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        String metaData = "";

        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            metaData = appInfo.metaData.getString(key);
            // A leading underscore triggers removal of every underscore, not just the first, e.g.
            // "_12_34" becomes "1234".
            if (metaData != null && metaData.startsWith("_")) {
                metaData = metaData.replace("_", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return metaData;
    }

    /**
     * Synchronized on the class, so concurrent deliveries run one at a time.
     */
    public synchronized static void dispatchPushMessage(Context context, String data, Bundle extras, int platformId, ChannelType channel) {

        // An unparsable or empty payload is dropped without any receiver callback.
        PushMessageModel model = JSONUtils.toObj(data, PushMessageModel.class);
        if (model == null) {
            return;
        }
        if (model.isEmpty()) {
            return;
        }

        String messageId = model.getId();

        // Math.random() is below 1, so the id falls in [0, Integer.MAX_VALUE) and is never
        // negative. It also serves as the PendingIntent request code.
        int notifyId = (int)(Math.random() * Integer.MAX_VALUE);

        // A caller-supplied bundle is written to in place, so the caller sees the added keys.
        Bundle retainBundle  = extras == null ? new Bundle() : extras;
        PushExtraModel pushExtraModel = model.getExtra();
        if (pushExtraModel != null) {
            // The arrival time is set on the parsed object only; the bundle below stores the
            // original JSON string.
            pushExtraModel.setArriveTime(System.currentTimeMillis());
        }
        retainBundle.putInt(PLATFORM_KEY, platformId);

        retainBundle.putString(EXTRA_KEY, data);

        // 该消息已展示过: 只交给接收者处理, 不再展示通知
        LocaleNotificationModel notificationModel = DatabaseUtils.queryNotifyModel(messageId, notifyId);
        if (notificationModel.isShow()) {
            PushExtraModel extraModel = model.getExtra();
            InternalManager.getReceiver().onReceiveData(context, data, false, channel, notifyId, null);

            // 类型为99时取消已有的通知
            if (extraModel != null && extraModel.getJpushType() == PushExtraModel.TYPE_REMOVE_PUSH) {
                cancelNotification(context, notificationModel.getNotifyId());
            }

        } else {
            // An explicit component in this app's package, so the click always opens
            // JFPushClickActivity with the bundle as extras.
            Intent contentIntent = new Intent();
            contentIntent.setComponent(new ComponentName(context.getPackageName(), JFPushClickActivity.class.getName()));
            contentIntent.putExtras(retainBundle);

            //设置点击通知的Action
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // A non-showable message ends here with no notification and no receiver call.
            if (pendingIntent != null && model.isShowable()) {
                // show local notification
                if (InternalManager.getConfig().enabled) {
                    PushUtil.showNotification(context, pendingIntent, notifyId, model.getTitle(), model.getDesc(), model);
                } else {
                    InternalManager.getReceiver().onReceiveData(context, data, true, channel, notifyId, pendingIntent);
                }
            }

        }
    }

    /**
     * 发送通知
     * @param context 上下文对象
     * @param pendingIntent pendingIntent
     * @param notifyId 推送ID
     * @param title 推送标题
     * @param notification 推送内容
     */
    public static void showNotification(Context context, PendingIntent pendingIntent, int notifyId, String title, String notification, PushMessageModel model) {

        if (pendingIntent == null) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id must match the one created in createNotificationChannel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "JF");
        builder.setContentTitle(title)
                .setContentText(notification)
                .setContentIntent(pendingIntent)
                .setTicker(notification)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setOngoing(false)
                .setSmallIcon(InternalManager.getConfig().iconRes);

        if (model != null) {
            PushExtraModel extraModel = model.getExtra();
            if (extraModel != null) {
                // An ans value from 1 to 10 selects a custom raw sound; any other value, such as 0
                // or 11, falls back to DEFAULT_ALL.
                int extraType = extraModel.getAns();
                if (TextUtils.isEmpty(getSoundResName(extraType))) {
                    builder.setDefaults(Notification.DEFAULT_ALL);
                } else {
                    String soundResName = getSoundResName(extraType);
                    builder.setDefaults(Notification.DEFAULT_LIGHTS)
                            .setDefaults(Notification.DEFAULT_VIBRATE)
                            .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + soundResName));
                }
            }
        }

        // A negative id is replaced by the current millis truncated to int. Ids from
        // dispatchPushMessage are never negative.
        notifyId = notifyId < 0 ? (int)System.currentTimeMillis() : notifyId;
        notificationManager.notify(notifyId, builder.build());
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createNotificationChannel(NotificationManager notificationManager) {
        // Shares the "JF" id used by showNotification and uses high importance to match the
        // builder's high priority.
        NotificationChannel notificationChannel = new NotificationChannel("JF", "默认推送", NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableLights(true);
        notificationChannel.enableVibration(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationChannel.setShowBadge(true);
        notificationChannel.setBypassDnd(true);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    public static void cancelNotification(Context context, int notifyID) {
        ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyID);
    }

    /**
     * 获取EMUI API等级, 获取失败返回0
     * @return
     */
    public static int getEmuiApiLevel() {
        try {
            try {
                Class clazz = Class.forName("android.os.SystemProperties");
                Method method = clazz.getDeclaredMethod("get", new Class[]{String.class});
                String hwEmuiApiLevelString = (String) method.invoke(clazz, new Object[]{"ro.build.hw_emui_api_level"});
                return Integer.parseInt(hwEmuiApiLevelString);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }catch (Throwable throwable){
        }
        return 0;
    }

    /**
     * id转ChannelType
     * @param index
     * @return
     */
    public static ChannelType channelTypeFromId(int index) {
        ChannelType channel = ChannelType.Umeng;
        switch (index) {
            case CHANNEL_ID_UMENG:
                channel = ChannelType.Umeng;
                break;
            case CHANNEL_ID_GETUI:
                channel = ChannelType.GeTui;
                break;
            case CHANNEL_ID_HUAWEI:
                channel = ChannelType.HuaWei;
                break;
            case CHANNEL_ID_MEIZU:
                channel = ChannelType.MeiZu;
                break;

            case CHANNEL_ID_OPPO:
                channel = ChannelType.Oppo;
                break;
            case CHANNEL_ID_SELF:
                channel = ChannelType.Self;
                break;
            case CHANNEL_ID_VIVO:
                channel = ChannelType.ViVo;
                break;
            case CHANNEL_ID_XIAOMI:
                channel = ChannelType.XiaoMi;
                break;
        }
        return channel;
    }

    /**
     * chanelType转id
     * @param type
     * @return
     */
    public static int channelTypeToId(ChannelType type) {
        int id = CHANNEL_ID_UMENG;
        if (type == ChannelType.Umeng) {
            id = CHANNEL_ID_UMENG;
        }else if (type == ChannelType.GeTui) {
            id = CHANNEL_ID_GETUI;
        }else if (type == ChannelType.XiaoMi) {
            id = CHANNEL_ID_XIAOMI;
        }else if (type == ChannelType.HuaWei) {
            id = CHANNEL_ID_HUAWEI;
        }else if (type == ChannelType.Oppo) {
            id = CHANNEL_ID_OPPO;
        }else if (type == ChannelType.Self) {
            id = CHANNEL_ID_SELF;
        }else if (type == ChannelType.ViVo) {
            id = CHANNEL_ID_VIVO;
        }else if (type == ChannelType.MeiZu) {
            id = CHANNEL_ID_MEIZU;
        }
        return id;
    }


    //判断两个别名列表(忽略ONCE_别名)是否一致, 旧列表为空时返回false
    public static boolean isSameAliasList(List<String> oldList, List<String> newList) {
        // Only a non-null empty old list forces false. A null old list filters to empty, so (null,
        // null) gives true.
        if (oldList != null && oldList.isEmpty())
            return false;

        List<String> oldAliases = filterOnceAliases(oldList);
        List<String> newAliases = filterOnceAliases(newList);

        // Size plus mutual containsAll ignores order and, when sizes match, multiplicity:
        // ["a","a","b"] equals ["a","b","b"]. ["a","ONCE_x"] against ["a"] is true.
        return  oldAliases.size() == newAliases.size() &&
                oldAliases.containsAll(newAliases) &&
                newAliases.containsAll(oldAliases);
    }

    /**
     * 过滤掉包含ONCE_的别名
     *
     * @param newAlias
     * @return
     */
    public static List<String> filterOnceAliases(List<String> newAlias) {
        List<String> notOncesAlias = new ArrayList<>();
        if (newAlias == null || newAlias.isEmpty())
            return notOncesAlias;
        int size = newAlias.size();
        for(int i = 0; i < size; i++)
        {
            String tmpAlias = newAlias.get(i);
            if (!tmpAlias.contains("ONCE_"))
                notOncesAlias.add(tmpAlias);
        }

        return notOncesAlias;
    }

    /**
     * Treats the string as epoch milliseconds and formats it in the device's default time zone,
     * e.g. "86400000" gives "19700102" in UTC. "0", null and non-numeric input all give "0".
     */
    public static String formatDate(String timestamp) {
        if ("0".equals(timestamp))
            return "0";
        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            long timeLong = new Long(timestamp).longValue();
            Date date = new Date(timeLong);
            return dateFormat.format(date);
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * 将数值型String转为float, 错误转0
     * @param value
     * @return
     */
    public static float parseFloatOrZero(String value) {
        if(TextUtils.isEmpty(value))
            return 0.0f;
        if(!isNumeric(value)) {
            return 0.0f;
        }
        return  Float.parseFloat(value);
    }

    /**
     * 浮点数有效判断
     *
     * @param value
     * @return
     */
    public static boolean isNumeric(String value) {
        // matches() tests the whole string: an optional leading "-", at least one digit, and at
        // most one ".". "1.5" and "-3" pass, "1e5", "1.2.3", "-" and "." do not.
        Pattern pattern = Pattern.compile("^-?(?=[.]?\\d)[\\d]*[.]?[\\d]*");
        return pattern.matcher(value).matches();
    }

    /**
     * 获得各个通道的id
     * @param context
     * @param type 目前支持友盟、个推、小米、魅族、华为通道, 其他返回空串
     * @return
     */
    public static String getChannelId(Context context, ChannelType type) {
        String token = "";
        if(context == null)
            return token;
        if (type == ChannelType.Umeng) {
            token = com.norvarel.framework.push.umeng.ChannelManager.getToken(context);
        }else if (type == ChannelType.GeTui) {
            token = com.norvarel.framework.push.getui.ChannelManager.getToken(context);
        }else if (type == ChannelType.XiaoMi) {
            token = com.norvarel.framework.push.xiaomi.ChannelManager.getToken(context);
        } else if (type == ChannelType.MeiZu) {
            token = com.norvarel.framework.push.meizu.ChannelManager.getToken(context);
        }else if (type == ChannelType.HuaWei) {
            token = com.norvarel.framework.push.huawei.ChannelManager.getToken(context);
        }
        return token;
    }

    /**
     * Maps 1 to 10 onto push_sound_01 to push_sound_10 and returns "" for anything else, which
     * showNotification treats as "use default sound".
     */
    private static String getSoundResName(int extraType) {
        return extraType == 1 ? "push_sound_01" : (extraType == 2 ? "push_sound_02" : (extraType == 3 ? "push_sound_03" : (extraType == 4 ? "push_sound_04" : (extraType == 5 ? "push_sound_05" : (extraType == 6 ? "push_sound_06" : (extraType == 7 ? "push_sound_07" : (extraType == 8 ? "push_sound_08" : (extraType == 9 ? "push_sound_09" : (extraType == 10 ? "push_sound_10" : "")))))))));
    }
}
