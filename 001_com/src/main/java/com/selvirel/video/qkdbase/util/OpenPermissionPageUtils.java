/*
 * Opens system or manufacturer-specific settings screens so the user can grant the app
 * permissions. The screen is chosen by an exact, case-sensitive match on Build.MANUFACTURER.
 * openPermissionPage covers three manufacturer strings and does nothing for any other.
 * openBrandPermissionPage falls back to the app's details page. Most launches catch exceptions,
 * print them and open nothing. The manufacturer page that uses a component URI is first checked
 * with canHandleIntent, and falls back to the details page when the check fails.
 */
package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.selvirel.util.StringUtils;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.permission.activity.ContinuePermissionActivity;

import java.net.URISyntaxException;
import java.util.List;

public class OpenPermissionPageUtils {

    /**
     * No default branch, so on an unmatched manufacturer string the call has no effect.
     */
    public static void openPermissionPage(Activity activity) {
        switch (getManufacturer()) {
            case "Xiaomi":
                openXiaomiPermissionPage(activity);
                break;
            case "OPPO":
                openAppInfoSettings(activity);
                break;
            case "vivo":
                openVivoPermissionPage(activity);
                break;
        }
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Launches an explicit component by package and class name; any failure, such as the package
     * being absent, is printed and ignored.
     */
    private static void openIqooPermissionPage(Activity activity) {
        Intent intent = new Intent();
        try {
            // FLAG_ACTIVITY_NEW_TASK starts the screen in its own task rather than on top of the
            // caller's.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.iqoo.secure",
                    "com.iqoo.secure.MainGuideActivity"));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 小米手机的自启动管理页
     */
    private static void openXiaomiPermissionPage(Activity activity) {
        Intent intent = new Intent();
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Differs from openPermissionPage in two ways: one manufacturer gets the overlay permission
     * screen instead of its autostart page, and any unmatched manufacturer falls back to the app
     * details page.
     */
    public static void openBrandPermissionPage(Activity activity) {
        switch (getManufacturer()) {
            case "vivo":
                openVivoPermissionPage(activity);
                break;
            case "Xiaomi":
                openOverlayPermissionPage(activity);
                break;
            case "OPPO":
                openAppInfoSettings(activity);
                break;
            default:
                openAppSettings(activity);
                break;
        }
    }

    /**
     * Opens an in-app activity and passes the string extra "permissions" with the value
     * "lock_screen"; how that value is used is decided by ContinuePermissionActivity.
     */
    public static void openContinuePermissionPage(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setClass(activity, ContinuePermissionActivity.class);
            intent.putExtra("permissions", "lock_screen");
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 引导到应用详情页
     */
    private static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void openVivoPermissionPage(Activity activity) {
        try {
            // Uses Intent's URI form: "component=" names the target activity, and each "S." entry
            // adds a String extra, here packagename and title.
            String secondIntent =
                    "#Intent;component=com.vivo.permissionmanager/.activity.SoftPermissionDetailActivity"
                    + ";S.packagename="
                    + activity.getPackageName()
                    + ";S.title=" + StringUtils.getString(R.string.app_name)
                    + ";end";
            Intent mIntent = Intent.parseUri(secondIntent, 0);
            // Launches the component only when it resolves to an exported activity; otherwise it
            // falls back to the app details page. A malformed URI only prints the error.
            if (canHandleIntent(activity, mIntent)) {
                activity.startActivity(mIntent);
            } else {
                openAppSettings(activity);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private static void openAppInfoSettings(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    private static void openOverlayPermissionPage(Activity activity) {
        try {
            // Opens the overlay permission screen for this package. If the launch throws, it falls
            // back to the app info page.
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
        } catch (Exception e) {
            e.printStackTrace();
            openAppInfoSettings(activity);
        }
    }

    /**
     * Does the same as openAppSettings, but is public and takes an Activity.
     */
    public static void openAppDetailPage(Activity activity) {
        Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        mIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Check if it possible to execute the given intent
     */
    public static boolean canHandleIntent(Context context, Intent intent) {
        // Only the first matching activity is checked. Launching another app's activity that is
        // not exported throws a SecurityException, so that case returns false. An empty match list
        // also returns false.
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.GET_ACTIVITIES);
        if (resolveInfo.size() > 0) {
            return resolveInfo.get(0).activityInfo.exported;
        }

        return false;
    }

}
