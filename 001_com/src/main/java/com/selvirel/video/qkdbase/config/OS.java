/*
 * Static helpers for app-level OS tasks: opening the app market page, launching other apps by
 * package, opening notification settings with device-specific fallbacks, checking whether the app
 * is in the foreground, finding process names, and reading a digest from the APK manifest. The
 * methods are independent and share no state apart from the public static flags. Several of them
 * read ContextUtil.getContext() without a null check.
 */
package com.selvirel.video.qkdbase.config;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.NotificationUtil;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.common.lifecycle.AppLifeBroker;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.util.YYHelper;

import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Every member is static, so no instance is needed.
 */
public class OS {

    /**
     * Market URI for this app's details page, opened by openMarket.
     */
    public static final String MARKET_URL = "market://details?id=com.selvirel.video";

    /**
     * Public flag that nothing in this class reads.
     */
    public static boolean marketFlag;

    /** Debug logging of the app, switched on from the about page. */
    public static boolean debug;

    public static void resetWxAndPushAlias(Context context) {
        if (context == null) {
            return;
        }
        // Clears the stored WeChat openid before the push alias is set again.
        SpUtil.putData("key_wx_openid", "");
        PushHelper.getInstance().setPushAlias();
    }

    public static void handleUri(Context context, String url) {
    }

    public static void openMarket(Context context) {
        if (context == null) {
            return;
        }
        // Without a market app, startActivity throws; the catch shows a warning toast instead.
        try {
            Uri uri = Uri.parse(MARKET_URL);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            MsgUtilsWrapper.showToast(context.getApplicationContext(), "没有找到市场", MsgUtilsWrapper.Type.WARNING);
        }
    }

    public static int getVersionCode() {
        // Returns a fixed value; nothing is read from the installed package.
        return 29000;
    }

    @Deprecated
    public static boolean isAppInBackground(Context context) {
        // Looks only at the top running task. The result is true only when that task's top
        // activity belongs to another package; an empty list or any error gives false.
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> rti = activityManager
                    .getRunningTasks(1);
            if (rti.isEmpty()) {
                return false;
            }
            if (!rti.get(0).topActivity.getPackageName().equals(
                    context.getPackageName())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean launchAppByPackage(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        } else {
            try {
                PackageManager packageManager = context.getPackageManager();
                // When the package has no launch intent, the returned null makes getAction throw,
                // so the catch shows the not-installed toast.
                Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                intent.getAction();
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                String toast;
                // The toast names WeChat or QQ for their package names and a generic app
                // otherwise.
                if ("com.tencent.mm".equals(packageName)) {
                    toast = "手机没有安装" + "微信";
                } else {
                    if ("com.tencent.mobileqq".equals(packageName)) {
                        toast = "手机没有安装" + "QQ";
                    } else {
                        toast = "手机没有安装" + "该应用";
                    }
                }
                MsgUtilsWrapper.showToast(context, toast, MsgUtilsWrapper.Type.ERROR);
                return false;
            }
        }
    }

    /**
     * 判断应用是否处于前台
     */
    public static boolean isAppInForeground() {
        return isAppForeground();
    }

    public static boolean isAppForeground() {
        // BaseActivity reports its own running state; any other top activity falls back to
        // AppLifeBroker.
        Activity currentActivity = ActivityTaskManager.getTopActivity();
        if (currentActivity == null) {
            return false;
        }
        if (currentActivity instanceof BaseActivity) {
            return ((BaseActivity) currentActivity).isRunning();
        }
        return AppLifeBroker.getInstance().isForeground();
    }

    /**
     * 打开通知设置
     */
    public static void openNotificationSetting(Context context) {
        // MIUI devices go to the permission editor; all others go to the normal app settings.
        if (com.norvarel.framework.core.utils.DeviceUtil.isMIUI()) {
            openMiuiPermissionEditor(context);
        } else {
            NotificationUtil.openNormalAppSetting(context);
        }
    }

    @Deprecated
    public static void openOppoNotificationSetting(Context context) {
        if (com.selvirel.util.DeviceUtil.isOppo()) {
            try {
                NotificationUtil.openOppoNotifySetting(context);
            } catch (Exception e) {
                NotificationUtil.openNormalAppSetting(context);
            }
        } else {
            NotificationUtil.openNormalAppSetting(context);
        }
    }

    public static void openNotificationSettingForApp(Context context) {
        // When YYHelper is enabled, the system notification page is tried first with package and
        // uid extras. On failure, or when YYHelper is disabled, it tries the Oppo page on Oppo
        // devices and the normal app settings otherwise.
        if (YYHelper.getInstance().isEnabled()) {
            try {
                Intent localIntent = new Intent();
                localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                localIntent.putExtra("app_package", context.getPackageName());
                localIntent.putExtra("app_uid", context.getApplicationInfo().uid);
                context.startActivity(localIntent);
            } catch (Exception e) {
                if (com.selvirel.util.DeviceUtil.isOppo()) {
                    try {
                        NotificationUtil.openOppoNotifySetting(context);
                    } catch (Exception e1) {
                        NotificationUtil.openNormalAppSetting(context);
                    }
                } else {
                    NotificationUtil.openNormalAppSetting(context);
                }
            }
        } else {
            if (com.selvirel.util.DeviceUtil.isOppo()) {
                try {
                    NotificationUtil.openOppoNotifySetting(context);
                } catch (Exception e) {
                    NotificationUtil.openNormalAppSetting(context);
                }
            } else {
                NotificationUtil.openNormalAppSetting(context);
            }
        }
    }

    /**
     * 打开 MIUI 权限编辑页并提示打开权限，失败时打开普通应用设置
     */
    private static void openMiuiPermissionEditor(Context context) {
        try {
            Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            localIntent.putExtra("extra_pkgname", context.getPackageName());
            context.startActivity(localIntent);
            // The toast appears only after the editor started without throwing.
            MsgUtilsWrapper.showToast(context.getApplicationContext(), "请将打红色叉的权限打开!", MsgUtilsWrapper.Type.WARNING);
        } catch (Exception e) {
            NotificationUtil.openNormalAppSetting(context);
        }
    }

    public static boolean openUri(Context context, String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // Checking resolveActivity first returns false without throwing when no app handles
            // the URI.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        // Starts with the package name, which stays the result when no process matches or the
        // lookup fails.
        String processName = ContextUtil.getContext().getPackageName();
        try {
            ActivityManager manager = (ActivityManager) ContextUtil.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    processName = process.processName;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        DebugLoggerHelper.log("getCurrentProcessName--" + processName);
        return processName;
    }

    public static boolean isMainProcess() {
        // The main process is named exactly after the package.
        return ContextUtil.getContext().getPackageName().equals(getCurrentProcessName());
    }

    public static boolean isMainOrPushProcess() {
        String currentProcessName = getCurrentProcessName();
        // Also accepts the push process, named as the package plus ":pushservice".
        return TextUtils.equals(ContextUtil.getContext().getPackageName(), currentProcessName) ||
                TextUtils.equals(ContextUtil.getContext().getPackageName() + ":pushservice", currentProcessName);
    }

    /**
     * Unlike getCurrentProcessName, this uses the given context and returns null when nothing
     * matches or an error occurs.
     */
    public static String getProcessNameByPid(Context context) {
        try {
            String processName = null;
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    processName = info.processName;
                    break;
                }
            }
            return processName;
        } catch (Throwable throwable) {
        }
        return null;
    }

    public static String getDexSha1(Context context) {
        String sourceDir = context.getApplicationInfo().sourceDir;
        String sha1 = null;
        try {
            // Reads the APK's JAR manifest and returns the SHA1-Digest attribute of its
            // classes2.dex entry. A missing entry or an unreadable file is caught and gives null.
            JarFile jarfile = new JarFile(sourceDir);
            Manifest manifest = jarfile.getManifest();
            Map<String, Attributes> map = manifest.getEntries();
            Attributes attr = map.get("classes2.dex");
            sha1 = attr.getValue("SHA1-Digest");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sha1;
    }
}
