/*
 * Reads the app's own PackageInfo for version code and name, falling back to a bare PackageInfo
 * that carries only the package name, and gets the channel (dtu) from the selvirel AppUtil.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.norvarel.framework.core.common.App;

/** The app's own package facts; dtu is the install channel. */
public class AppUtil {
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            // In this fallback versionCode is 0 and versionName is null, and getAppVersion and
            // getAppVersionName pass those on.
            PackageInfo p = new PackageInfo();
            p.packageName = context.getPackageName();
            return p;
        }
    }

    public static int getAppVersion() {
        return getPackageInfo(App.get()).versionCode;
    }

    public static String getAppVersionName() {
        return getPackageInfo(App.get()).versionName;
    }

    public static String getDtu(Context context) {
        return com.selvirel.util.AppUtil.getChannel(context);
    }
}
