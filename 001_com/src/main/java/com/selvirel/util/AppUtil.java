/*
 * Static helpers that query the app's own package, other installed packages and device state
 * through PackageManager and system services. They also resolve the distribution channel, launch
 * an APK install and judge whether the app is in the foreground. The channel is read through
 * WalleChannelReader and cached in a static field, which setChannel can overwrite. Most other
 * helpers turn failures into a default result: null, 0, false or an empty list.
 */
package com.selvirel.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.meituan.android.walle.WalleChannelReader;
import com.selvirel.video.qkdbase.update.provider.UpdateApkProvider;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * App 工具类
 */

public class AppUtil {

    private static int cachedIndex = -1;
    private static final String SP_DTU_NAME = "sp_dtu";
    private static String channel;
    private static String cachedVersion;

    public static void setChannel(Context context, String channel1) {
        channel = channel1;
    }

    /**
     * A non-empty cached value wins. Otherwise the channel is read with "d-1" as the default, and
     * that default is also used when the read fails or comes back empty.
     */
    public static String getChannel(Context context) {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        String value = "";
        try {
            value = WalleChannelReader.getChannel(context, "d-1");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (TextUtils.isEmpty(value)) {
            value = "d-1";
        }
        // A leading "d" is stripped before caching. Example: the default "d-1" becomes "-1".
        channel = value.startsWith("d") ? value.substring(1) : value;
        return channel;
    }

    /**
     * Returns null when the package lookup throws NameNotFoundException, so callers must check
     * before use.
     */
    public static PackageInfo getPackageInfo3(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getApplicationContext().getPackageName(),
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return pi;
    }

    //判断是否root
    public static boolean isDeviceRooted() {
        boolean root = false;
        try {
            // Root is reported when an su binary exists at either of the two system paths.
            if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())) {
                root = false;
            } else {
                root = true;
            }
        } catch (Exception e) {
        }

        return root;
    }

    /**
     * Returns 0 when the package is missing or the lookup fails.
     */
    public static long getLastUpdateTime(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                return packageInfo.lastUpdateTime;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return 0;
    }

    public static long getFirstInstallTime(Context c) {
        try {
            return c.getApplicationContext().
                    getPackageManager().
                    getPackageInfo(c.getPackageName(), PackageManager.GET_SIGNATURES).
                    firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return 0;
    }

    /**
     * Lookup runs under the class lock. A null PackageManager, a failed query or an empty result
     * gives an empty list.
     */
    public static List<PackageInfo> getInstalledThirdPartyPackages(Context context) {
        synchronized (AppUtil.class) {
            List<PackageInfo> packages = new ArrayList<>();
            PackageManager pm = context.getPackageManager();
            if (pm == null)
                return packages;

            List<PackageInfo> installedPackages = new ArrayList<>();

            try {
                installedPackages = pm.getInstalledPackages(PackageManager.GET_PROVIDERS
                        | PackageManager.GET_META_DATA);
            } catch (Exception t) {
                ThrowableExtension.printStackTrace(t);
            }

            if (installedPackages == null || installedPackages.isEmpty()) {
                return packages;
            }

            for (PackageInfo packageInfo : installedPackages) {
                // Keeps packages whose FLAG_SYSTEM bit is clear. For example, flags with only that
                // bit set AND the mask is non-zero, so that package is skipped.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    packages.add(packageInfo);
                }
            }
            return packages;
        }
    }

    public static boolean isPackageEnabled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // False when the package is missing, disabled or the lookup throws.
            return packageInfo != null && packageInfo.applicationInfo.enabled;
        } catch (Exception e) {
            return false;
        }
    }

    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent();
        //执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        Uri uri = Uri.fromFile(apkFile);
        // From Android 7 a file URI may not leave the app: the installer gets it through the app's
        // file provider (authority: package name + ".updateApkProvider"), as UpdateUtil does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = UpdateApkProvider.getUriForFile(context, context.getPackageName() + ".updateApkProvider", apkFile);
        }
        // The MIME type marks the data as an APK for whichever activity handles the view intent. A
        // failure to start is printed, not thrown.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Does nothing below Android P. Each reflective step is wrapped in its own try, so a failure
     * in the first does not stop the second, which sets mHiddenApiWarningShown to true on the
     * current ActivityThread.
     */
    public static void disableHiddenApiWarning() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        try {
            Class cls = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = cls.getDeclaredConstructor(new Class[]{
                    String.class});
            declaredConstructor.setAccessible(true);
        } catch (Throwable ignored) {
        }

        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Foreground means the keyguard is not restricting input and the task manager's counter is
     * above zero.
     */
    public static boolean isAppInForeground(Context context) {
        if (isKeyguardLocked(context)) return false;
        return ActivityTaskManager.hasActivities();
    }

    private static boolean isKeyguardLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Without a KeyguardManager the device is treated as unlocked.
        if (keyguardManager == null) return false;
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * BuildConfig resolves to com.selvirel.util.BuildConfig in this package, so these values are
     * this module's.
     */
    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * Flag 0 asks only for existence, and any exception counts as not installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
