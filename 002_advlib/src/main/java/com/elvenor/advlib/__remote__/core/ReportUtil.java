/*
 * Builds the OPEN_APP report for an ad and sends it through NetUtils.AsyncRcvReport as an
 * "apkdown" report.
 */
package com.elvenor.advlib.__remote__.core;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.coreutils.netutils.NetUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

import java.util.HashMap;
import java.util.Map;

/** Reports of the ad library about the ad's app. */
public class ReportUtil {
    /** The ad's app was opened from the landing page. */
    public static void reportOpenAppTime(Context context, AdsObject ads) {
        Map<String, Object> map = new HashMap<>();
        map.put("op1", "OPEN_APP");
        map.put("open_time", System.currentTimeMillis());
        // Reads the click time stashed on the ad, or 0 when none was stored; open_time is in
        // milliseconds.
        map.put("click_time", ads.getStash("click_time", 0L));
        NetUtils.AsyncRcvReport(context, ads, "apkdown", map);
    }
}
