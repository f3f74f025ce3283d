package com.elvenor.advlib.__remote__.ui.incite.video;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.coreutils.netutils.NetUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

import java.util.HashMap;
import java.util.Map;

/** Reports of the incite (reward) video: an event of the ad, with extra data or play times. */
public class InciteVideoReportHelper {
    public static final String TAG = "incite_video";

    public static void reportEvent(Context context, AdsObject ads, String event) {
        reportEvent(context, ads, event, null);
    }

    public static void reportEvent(Context context, AdsObject ads, Map<String, ?> data) {
        NetUtils.AsyncRcvReport(context, ads, TAG, data == null ? new HashMap<>() : new HashMap<>(data));
    }

    public static void reportEvent(Context context, AdsObject ads, String event, Map<String, ?> data) {
        Map<String, Object> map = data == null ? new HashMap<>() : new HashMap<>(data);
        map.put("op1", event);
        NetUtils.AsyncRcvReport(context, ads, TAG, map);
    }

    /** playTime and duration in seconds. */
    public static void reportEventWithTime(Context context, AdsObject ads, String event, int playTime, int duration, String op3) {
        Map<String, Object> map = new HashMap<>();
        map.put("op1", event);
        map.put("play_time", playTime);
        map.put("duration", duration);
        map.put("op3", op3);
        NetUtils.AsyncRcvReport(context, ads, TAG, map);
    }
}
