/*
 * Builds and sends the video trace reports of an ad. Each report method fills a fresh map, puts
 * the event name under "op1" and any detail under "op2" or named keys, and passes it to
 * NetUtils.AsyncRcvReport under the tag "video". Caller maps are copied, so they are never changed
 * here. reportEvent sends its copy as is, without an "op1".
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.coreutils.netutils.NetUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

import java.util.HashMap;
import java.util.Map;

/** Trace reports ("video") of an ad's video: start, play time, completion, errors and clicks. */
public class VideoTraceReportHelper {
    public static final String TAG = "video";
    public static final String VOICE_ICON_CLICK = "VOICE_ICON_CLICK";

    /** The head fields of a player's reports: which player, and its version when it tells one. */
    public static Map<String, String> getTrdVideoPlayerHeader(Object player) {
        Map<String, String> map = new HashMap<>();
        // A null player is reported as "none"; otherwise the report gets its simple class name.
        map.put("player", player == null ? "none" : player.getClass().getSimpleName());
        if (player instanceof com.elvenor.advlib.trdparty.components.TrdPlayerView) {
            // The version is asked of the player by a command, and a null reply leaves the key
            // out.
            Object v = ((com.elvenor.advlib.trdparty.components.TrdPlayerView) player).evaluateCommand("QkmGetVersion");
            if (v != null) map.put("player_version", String.valueOf(v));
        }
        return map;
    }

    public static void reportEvent(Context context, AdsObject ads, Map<String, ?> data) {
        NetUtils.AsyncRcvReport(context, ads, TAG, data == null ? new HashMap<>() : new HashMap<>(data));
    }

    public static void reportVideoEvent(Context context, AdsObject ads, String event) {
        // The event name goes to "op1" exactly as given.
        report(context, ads, event, null);
    }

    public static void reportStartPlay(Context context, AdsObject ads) {
        report(context, ads, "REPORT_VIDEO_START", null);
    }

    /** How long the video has played (seconds), as the ad keeps it. */
    public static void reportPlayTime(Context context, AdsObject ads) {
        Map<String, Object> map = new HashMap<>();
        // A null ad reports 0.
        map.put("play_time", ads == null ? 0 : ads.getPlayTime());
        report(context, ads, "REPORT_VIDEO_PLAY_TIME", map);
    }

    public static void reportVideoComplete(Context context, AdsObject ads) {
        report(context, ads, "REPORT_VIDEO_COMPLETE", null);
    }

    public static void reportBlankClick(Context context, AdsObject ads, String where) {
        Map<String, Object> map = new HashMap<>();
        map.put("op2", where);
        report(context, ads, "REPORT_VIDEO_BLANK_CLICK", map);
    }

    public static void reportVideoError(Context context, AdsObject ads, String error, Map<String, ?> data) {
        // Errors reported through this overload count as non-fatal.
        reportVideoError(context, ads, error, false, data);
    }

    public static void reportVideoError(Context context, AdsObject ads, String error, boolean fatal, Map<String, ?> data) {
        Map<String, Object> map = data == null ? new HashMap<>() : new HashMap<>(data);
        map.put("op2", error);
        // Flags become 1 or 0 in the report, as "success" does below.
        map.put("fatal", fatal ? 1 : 0);
        report(context, ads, "REPORT_VIDEO_ERROR", map);
    }

    public static void reportVideoPrepareTime(Context context, AdsObject ads, boolean success, Map<String, ?> data) {
        Map<String, Object> map = data == null ? new HashMap<>() : new HashMap<>(data);
        map.put("success", success ? 1 : 0);
        report(context, ads, "REPORT_VIDEO_PREPARE", map);
    }

    private static void report(Context context, AdsObject ads, String event, Map<String, Object> map) {
        // The map is written into directly; every caller passes a map it created itself.
        Map<String, Object> all = map == null ? new HashMap<>() : map;
        all.put("op1", event);
        NetUtils.AsyncRcvReport(context, ads, TAG, all);
    }
}
