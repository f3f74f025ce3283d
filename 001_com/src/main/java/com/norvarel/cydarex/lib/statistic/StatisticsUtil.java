/*
 * Builds the common parameter map attached to statistic reports: device, OS, network, account,
 * location, A/B test ids and server time. OS version, model and manufacturer are URL-encoded once
 * in the static block and reused; everything else is read fresh on each buildCommonParams call
 * through the application Context. Every value passes through nullToEmpty, so the map holds no
 * null values. Version code and name come from the caller; getAppVersionCode and getAppVersionName
 * read them from QkAppProps.
 */
package com.norvarel.cydarex.lib.statistic;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.location.LocationResolver;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.platform.quid.QuidUtils;
import com.selvirel.util.LocaleTimeTask;
import com.norvarel.cydarex.basic.QkAppProps;
import com.norvarel.cydarex.lib.Modules;
import com.norvarel.cydarex.utils.AbTestSpUtil;
import com.norvarel.cydarex.utils.InnoTkUtil;

import io.reactivex.annotations.NonNull;

import java.net.URLEncoder;
import java.util.HashMap;

class StatisticsUtil {
    /**
     * Each of these is filled once in the static block below and falls back to "unknown" if
     * encoding throws.
     */
    private static String osVersion;
    private static String deviceModel;
    private static String deviceManufacturer;

    static {
        try {
            osVersion = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
        } catch (Exception e) {
            osVersion = "unknown";
            e.printStackTrace();
        }
        try {
            deviceModel = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (Exception e) {
            deviceModel = "unknown";
            e.printStackTrace();
        }
        try {
            deviceManufacturer = URLEncoder.encode(Build.MANUFACTURER, "UTF-8");
        } catch (Exception e) {
            deviceManufacturer = "unknown";
            e.printStackTrace();
        }
    }

    static HashMap<String, String> buildCommonParams(@NonNull String versionCode, @NonNull String versionName) {
        Context appContext = App.get();

        // Without an application Context nothing can be read, so an empty map is returned rather
        // than a partly filled one; callers must accept an empty map.
        if (appContext == null) {
            return new HashMap<>();
        }
        //设备相关
        String deviceCode = DeviceUtil.getDeviceCode(appContext);
        String uuid = DeviceUtil.getUUID(appContext);
        //网络相关
        String network = NetworkUtil.getNetwork(appContext);

        //用户相关
        String tk = "0";
        try {
            tk = Modules.getAccountModule().getUid(appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String innoTk = InnoTkUtil.getInnoInfo(appContext);

        String tuid = InnoTkUtil.getInnoTuid(appContext);

        // Stays empty unless the app's own push content provider answers the get_guid call; any
        // exception, such as no provider at that authority, is logged and leaves it empty.
        String guid = "";
        try {
            // The authority is the package name plus ".push.contentprovider", so the call goes to
            // a provider inside this same app.
            String providerBase = "content://" + appContext.getPackageName() + ".push.contentprovider";
            Uri uri = Uri.parse(providerBase);
            Bundle authorisedBundle = appContext.getContentResolver().call(uri, "get_guid", null, null);
            if (null != authorisedBundle) {
                guid = authorisedBundle.getString("guid", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //百度地理位置
        double location[] = LocationResolver.getBDLocation(appContext);
        String lat = String.valueOf(location[0]);
        String lon = String.valueOf(location[1]);

        // The default "" keeps the EXPIDS key out of the map when no ids are stored.
        String ids = AbTestSpUtil.getInstance(appContext).getValue("key_ab_test_ids", "");

        HashMap<String, String> paramsList = new HashMap<>();
        paramsList.put("SYS", "1");
        paramsList.put("DC", nullToEmpty(deviceCode));
        paramsList.put("VER", nullToEmpty(versionCode));
        paramsList.put("VN", nullToEmpty(versionName));
        paramsList.put("UUID", nullToEmpty(uuid));
        paramsList.put("NET", nullToEmpty(network));
        paramsList.put("OV", nullToEmpty(osVersion));//系统版本
        // The SDK level is concatenated into a string, e.g. 28 becomes "28", so it is never null.
        paramsList.put("OC", nullToEmpty("" + Build.VERSION.SDK_INT));//系统版本码
        paramsList.put("MO", nullToEmpty(deviceModel));//手机型号
        paramsList.put("MA", nullToEmpty(deviceManufacturer));//生产厂家
        paramsList.put("DTU", nullToEmpty(AppUtil.getDtu(appContext)));
        paramsList.put("LAT", nullToEmpty(lat));//纬度
        paramsList.put("LON", nullToEmpty(lon));//经度
        //用户信息
        paramsList.put("MI", nullToEmpty(tk));
        paramsList.put("TK", nullToEmpty(innoTk));
        paramsList.put("TUID", nullToEmpty(tuid));
        paramsList.put("DISTINCT-ID", nullToEmpty(getQuid(appContext)));//用户DistinctID
        paramsList.put("GUID", nullToEmpty(guid));//推送GUID

        //调试模式下标记为测试环境
        if (QkAppProps.isDebugMode()) {
            paramsList.put("ENV", "cydarex_test");//debug环境标志
        } else {
            paramsList.put("ENV", "cydarex_prod");//生产环境标志
        }

        // Reports without experiment ids omit the key instead of sending an empty value.
        if (!TextUtils.isEmpty(ids)) {
            paramsList.put("EXPIDS", nullToEmpty(ids));//实验id
        }
        // Current time from LocaleTimeTask as a string; the same task supplies the base time
        // inside StatisticIdGenerator ids.
        paramsList.put("SERVER_TIME", nullToEmpty(String.valueOf(LocaleTimeTask.getInstance().getCurrentTime()))); //服务器时间

        return paramsList;
    }

    static String getQuid(Context context){
        return QuidUtils.getQuid(context);
    }

    static String getAppVersionCode() {
        return QkAppProps.getVersionCode();
    }

    static String getAppVersionName() {
        return QkAppProps.getVersionName();
    }


    /**
     * Only null is replaced; an empty string passes through unchanged.
     */
    static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
