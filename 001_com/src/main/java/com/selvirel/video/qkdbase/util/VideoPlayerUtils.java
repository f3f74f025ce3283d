/*
 * Decides once whether this device may use hardware decoding by matching its model name against a
 * whitelist from the cold-start config, and caches the answer until reset. The whitelist is loaded
 * only when the local list is empty, compared trimmed and case-insensitively, and reset drops both
 * the cached answer and the list so the next check reloads them.
 */
package com.selvirel.video.qkdbase.util;

import android.text.TextUtils;
import android.util.Log;

import com.selvirel.sdk.config.model.PlayerHardDecode;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.util.DeviceUtil;
import com.selvirel.util.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoPlayerUtils {

    private static final String TAG = "VideoPlayerUtils";
    /**
     * Null means not yet computed; once set, later calls return it without reading the whitelist
     * or the device model again.
     */
    private static AtomicBoolean deviceInWhiteList;
    private static List<String> whiteList = new ArrayList<>();

    public static boolean isDeviceInHardDecodeWhiteList() {
        if (deviceInWhiteList != null) {
            Log.e(TAG, "is Device In Hard Decode WhiteList : " + deviceInWhiteList.get());
            return deviceInWhiteList.get();
        }

        boolean inWhiteList = false;
        // With no config or an empty config list, whiteList stays empty and the result is cached
        // as false until reset.
        if (ListUtils.isEmpty(whiteList)) {
            PlayerHardDecode playerHardDecode = ColdStartCacheManager.getInstance().getPlayerHardDecode();
            if (playerHardDecode != null && !ListUtils.isEmpty(playerHardDecode.getmVPlayerWhiteList())) {
                whiteList = playerHardDecode.getmVPlayerWhiteList();
            }
        }
        if (!ListUtils.isEmpty(whiteList)) {
            for (String model : whiteList) {
                Log.e(TAG,"model : " + model +"--PhoneMode : "+ DeviceUtil.getModel());
                // A whitelist entry " Pixel 7 " matches a device reporting "pixel 7"; empty
                // entries are skipped.
                if (!TextUtils.isEmpty(model) && model.trim().equalsIgnoreCase(DeviceUtil.getModel().trim())) {
                    inWhiteList = true;
                    break;
                }
            }
        }
        deviceInWhiteList = new AtomicBoolean(inWhiteList);
        Log.e(TAG, "is Device In Hard Decode WhiteList : " + deviceInWhiteList.get());
        return deviceInWhiteList.get();
    }


    /**
     * Call after the cold-start config changes; the next isDeviceInHardDecodeWhiteList call
     * recomputes.
     */
    public static void reset() {
        deviceInWhiteList = null;
        whiteList.clear();
    }
}
