/*
 * Static helpers for the web container. They check whether a package is installed and collect app
 * and device details into ApiResponse models. They also start the web view activity from
 * ApiRequest.WebViewOptions. The two open methods choose the same activity and apply the same
 * hide-mode task flags; only openWebViewWithTitle adds title bar and color extras. Hide mode
 * records each URL in UrlUtils, which decides whether that URL gets a separate task.
 */
package com.norvarel.qu.open.utlis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.norvarel.framework.core.location.LocationItem;
import com.norvarel.framework.core.location.LocationResolver;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.qu.open.Const;
import com.norvarel.qu.open.QApp;
import com.norvarel.qu.open.QWebViewActivity;
import com.norvarel.qu.open.R;
import com.norvarel.qu.open.api.model.ApiRequest;
import com.norvarel.qu.open.api.model.ApiResponse;

import java.util.List;

public class AppUtils {

    public static boolean isAppInstalled(Context context, final String packageName) {

        // A null or empty name returns false without querying the package manager.
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }

        List<PackageInfo> packages;
        PackageManager pManager = context.getPackageManager();
        // Flags 0 ask only for basic package info, which is enough to compare package names.
        packages = pManager.getInstalledPackages(0);

        if (packages == null || packages.isEmpty()) {
            return false;
        }

        // A linear scan over every installed package, which stops at the first exact name match.
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (packageName.equals(packageInfo.packageName)) {
                return true;
            }
        }

        return false;
    }

    public static ApiResponse.AppInfo buildAppInfo(Context context) {
        ApiResponse.AppInfo appInfo = new ApiResponse.AppInfo();
        appInfo.packageName = AppUtil.getPackageInfo(context).packageName;
        appInfo.network = NetworkUtil.getNetwork(context);
        appInfo.appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        // The numeric version from AppUtil is stored as a string, e.g. 12 becomes "12".
        appInfo.versionCode = String.valueOf(AppUtil.getAppVersion());
        appInfo.versionName = AppUtil.getAppVersionName();

        LocationItem locationItem = LocationResolver.getLocation();

        // Location is optional; when the resolver has none, latitude and longitude stay at their
        // defaults.
        if (locationItem != null) {
            appInfo.latitude = String.valueOf(locationItem.Latitude);
            appInfo.longitude = String.valueOf(locationItem.Longitude);
        }

        return appInfo;
    }

    public static ApiResponse.SystemInfo buildSystemInfo(Activity context) {
        ApiResponse.SystemInfo systemInfo = new ApiResponse.SystemInfo();
        systemInfo.osName = DeviceUtil.getOSName();
        systemInfo.systemVersion = DeviceUtil.getSystemVersion();
        systemInfo.phoneModel = DeviceUtil.getPhoneMode();
        systemInfo.deviceBrand = DeviceUtil.getDeviceBrand();
        systemInfo.density = context.getResources().getDisplayMetrics().density;
        // The height and width come back as strings and are parsed here, so a non-numeric value
        // throws NumberFormatException.
        systemInfo.screenHeight = Integer.parseInt(DeviceUtil.getDeviceHeight(context));
        systemInfo.screenWidth = Integer.parseInt(DeviceUtil.getDeviceWidth(context));
        systemInfo.deviceCode = DeviceUtil.getDeviceCode(context);
        systemInfo.dtu = AppUtil.getDtu(context);
        return systemInfo;
    }

    public static void openWebViewWithTitle(Context context, ApiRequest.WebViewOptions options) {
        String url = options.url;
        int showMode = options.showMode;
        Intent intent;
        // containerType 2 opens the activity class configured through QApp; any other value falls
        // back to QWebViewActivity.
        if (options.containerType == 2) {
            intent = new Intent(context, QApp.getWebViewActivityClass());
        } else {
            intent = new Intent(context, QWebViewActivity.class);
        }
        intent.putExtra(Const.EXTRA_URL, url);
        intent.putExtra(Const.EXTRA_SHOW_MODE, showMode);
        intent.putExtra(Const.EXTRA_SHOW_TITLE_BAR, true);
        // The colors are passed as resource ids, not resolved color values, so the receiver must
        // resolve them.
        intent.putExtra(Const.EXTRA_STATUS_BAR_COLOR, R.color.q_bg_system_bar);
        intent.putExtra(Const.EXTRA_TITLE_BAR_COLOR, R.color.q_white_ff);
        // Hide mode opens the page as its own document on Lollipop and later; on older versions it
        // marks the activity to be cleared when the task is reset.
        if (showMode == ApiRequest.WebViewOptions.SHOW_MODE_HIDE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            }
            // Only the first open of a URL adds FLAG_ACTIVITY_MULTIPLE_TASK. A repeat open of the
            // same URL lacks it, so the system may reuse that URL's existing task instead of
            // creating another.
            if (!UrlUtils.containsUrl(url)) {
                UrlUtils.addUrl(url);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }
        }
        context.startActivity(intent);
    }

    /**
     * Same as openWebViewWithTitle except that no title bar or color extras are sent.
     */
    public static void openWebView(Context context, ApiRequest.WebViewOptions options) {
        String url = options.url;
        int showMode = options.showMode;
        Intent intent;
        if (options.containerType == 2) {
            intent = new Intent(context, QApp.getWebViewActivityClass());
        } else {
            intent = new Intent(context, QWebViewActivity.class);
        }
        intent.putExtra(Const.EXTRA_URL, url);
        intent.putExtra(Const.EXTRA_SHOW_MODE, showMode);
        // Hide-mode flags and URL tracking follow the same rules as in openWebViewWithTitle.
        if (showMode == ApiRequest.WebViewOptions.SHOW_MODE_HIDE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            }
            if (!UrlUtils.containsUrl(url)) {
                UrlUtils.addUrl(url);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }
        }
        context.startActivity(intent);
    }

}
