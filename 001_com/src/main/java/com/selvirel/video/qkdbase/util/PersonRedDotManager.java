/*
 * Keeps person-page red-dot data. A shared HeartModel holds the latest heartbeat, and
 * SharedPreferences entries record, per Action, the last time a dot was shown or tapped.
 */
package com.selvirel.video.qkdbase.util;

import com.selvirel.sdk.config.model.HeartModel;
import com.selvirel.util.SpUtil;

/** Red dots of the person page: the latest heartbeat data and when each dot was shown or tapped. */
public class PersonRedDotManager {

    public enum Action {
        MESSAGE, COLLECT
    }

    /**
     * One shared, mutable instance. Writers fill it in place instead of replacing it.
     */
    public static final HeartModel redSpotHolder = new HeartModel();

    public static void onRedDotShow(Action action) {
        // Key example: "key_person_red_dot_show_MESSAGE". A later call overwrites the stored
        // epoch-millisecond time.
        SpUtil.putData("key_person_red_dot_show_" + action.name(), System.currentTimeMillis());
    }

    public static void onRedDotClick(Action action) {
        // Uses the same per-action key scheme with a click prefix, so show and click times are
        // stored separately.
        SpUtil.putData("key_person_red_dot_click_" + action.name(), System.currentTimeMillis());
    }
}
