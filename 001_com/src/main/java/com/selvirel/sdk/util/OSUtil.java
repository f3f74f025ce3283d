/*
 * Static helpers that supply device and identity values. InnoMain results are kept in static
 * fields, and the OAID comes from JFIdentifierManager, with an empty string on failure. Device
 * model and brand are cached, with a cap on repeated reads; account name and token are delegated
 * to AccountUtil, and the Android ID is read directly from system settings.
 */
package com.selvirel.sdk.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.inno.innosdk.pb.InnoMain;
import com.norvarel.open.manager.JFIdentifierManager;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.util.DeviceUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class OSUtil {

    public static String channel;
    public static String deviceId;
    /**
     * Upper bound on how many times model or brand is read from Build while the cached value is
     * empty.
     */
    private static int MAX_RETRY_COUNT = 5;
    private static String loadedInfo;
    private static String tuid;

    private static String deviceModel;
    private static String deviceBrand;
    private static AtomicInteger deviceModelRetries = new AtomicInteger(0);
    private static AtomicInteger deviceBrandRetries = new AtomicInteger(0);
    private static AtomicInteger deviceModelCounter = new AtomicInteger(0);
    private static AtomicInteger deviceBrandCounter = new AtomicInteger(0);

    public static String loadInnoInfo(Context context) {
        loadedInfo = InnoMain.loadInfo(context);
        return loadedInfo;
    }

    public static String loadTuid(Context context) {
        tuid = InnoMain.loadTuid(context);
        return tuid;
    }

    /**
     * Never returns null: a null or empty OAID, or an exception from the manager, leaves the
     * result as "".
     */
    public static String getOaid2() {
        String oaid2 = "";
        try {
            oaid2 = JFIdentifierManager.getInstance().getOaid();
            if (TextUtils.isEmpty(oaid2)) {
                oaid2 = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return oaid2;
    }

    /**
     * An empty loadedInfo keeps the previous value, but tuid is overwritten on every call.
     */
    public static void setIdentifiers(String loadedInfo, @NonNull String tuid) {
        if (!TextUtils.isEmpty(loadedInfo)) {
            OSUtil.loadedInfo = loadedInfo;
        }

        OSUtil.tuid = tuid;
    }

    public static String getInnoVersion() {
        return InnoMain.getVersion();
    }

    public static String getAccountName(Context context) {
        return AccountUtil.getInstance().getAccountName();
    }

    /**
     * Build.MODEL is read only while the cache is empty and fewer than 5 reads have been made;
     * after 5 empty reads the empty value is returned without rereading.
     */
    public static String getDeviceModel() {
        if (TextUtils.isEmpty(deviceModel) && deviceModelCounter.get() < MAX_RETRY_COUNT) {
            deviceModel = android.os.Build.MODEL;
            deviceModelCounter.incrementAndGet();
        }
        return deviceModel;
    }

    public static String getDeviceBrand() {
        if (TextUtils.isEmpty(deviceBrand) && deviceBrandCounter.get() < MAX_RETRY_COUNT) {
            deviceBrand = android.os.Build.BRAND;
            deviceBrandCounter.incrementAndGet();
        }
        return deviceBrand;
    }

    /** The member token for the H5 pages. */
    public static String getToken(Context context) {
        return com.selvirel.sdk.account.AccountUtil.getInstance().getToken();
    }

    /**
     * Reads ANDROID_ID from system settings on each call with no caching.
     */
    public static String getDeviceId(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }
}
