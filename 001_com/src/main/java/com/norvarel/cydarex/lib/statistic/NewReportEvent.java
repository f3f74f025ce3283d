/*
 * Builds an immutable statistic event. Its data string is a JSON object made from the caller's
 * params plus reserved fields, and the app version and network type at creation are stored beside
 * it. The make overloads differ only in whether category and action are included, and all of them
 * go through build. The getters expose these values apart from the JSON, while toJson returns the
 * JSON text fixed at creation.
 */
package com.norvarel.cydarex.lib.statistic;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.NetworkUtil;

import org.json.JSONObject;

import java.util.Map;

/** One statistic event: ids, version and network at creation, and its data as JSON. */
public class NewReportEvent {
    /**
     * make always passes 0 here; other values come only through the public constructor.
     */
    private final long dbId;
    private final int cmd;
    private final String logId;
    private final String versionName;
    private final String versionCode;
    private final long actionTime;
    private final String networkType;
    private final String data;

    public NewReportEvent(long dbId, int cmd, String logId, String versionName, String versionCode,
                          long actionTime, String networkType, String data) {
        this.dbId = dbId;
        this.cmd = cmd;
        this.logId = logId;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.actionTime = actionTime;
        this.networkType = networkType;
        this.data = data;
    }

    public static NewReportEvent make(int cmd, Map<String, Object> params) {
        return build(cmd, null, null, params);
    }

    public static NewReportEvent make(int cmd, int action, Map<String, Object> params) {
        return build(cmd, null, action, params);
    }

    public static NewReportEvent make(int cmd, int category, int action, Map<String, Object> params) {
        return build(cmd, category, action, params);
    }

    /**
     * The reserved keys are written after params is copied, so a params entry with the same key is
     * overwritten. putOpt skips a null value, so category and action appear only when the matching
     * overload passed them. Example: make(5, 2, {"a":1}) gives {"a":1} plus 5 under KEY_CMD, the
     * new log id, the save time and 2 under KEY_ACTION, with no "category" key. A failed put is
     * only printed, and the event is still built from whatever the JSON holds.
     */
    private static NewReportEvent build(int cmd, Integer category, Integer action, Map<String, Object> params) {
        long now = System.currentTimeMillis();
        String logId = StatisticIdGenerator.generateId();
        JSONObject json = params == null ? new JSONObject() : new JSONObject(params);
        try {
            json.put(EventConstants.KEY_CMD, cmd);
            json.put(EventConstants.KEY_LOG_ID, logId);
            // The same now value becomes actionTime, so the JSON save time and getActionTime
            // always match.
            json.put(EventConstants.KEY_SAVE_TIME, now);
            json.putOpt("category", category);
            json.putOpt(EventConstants.KEY_ACTION, action);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to the default network type when App.get() returns null, so build never needs
        // a Context.
        String network = App.get() == null ? EventConstants.getDefaultNetworkType() : NetworkUtil.getNetwork(App.get());
        return new NewReportEvent(0, cmd, logId, StatisticsUtil.getAppVersionName(), StatisticsUtil.getAppVersionCode(),
                now, network, json.toString());
    }

    public String toJson() {
        return data;
    }

    public long getDbId() {
        return dbId;
    }

    public int getCmd() {
        return cmd;
    }

    public String getLogId() {
        return logId;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public long getActionTime() {
        return actionTime;
    }

    public String getNetworkType() {
        return networkType;
    }
}
