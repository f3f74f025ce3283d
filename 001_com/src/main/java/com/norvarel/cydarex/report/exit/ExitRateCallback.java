/*
 * Turns a front/back switch into an exit-rate event. Going to the background stores the joined
 * pending extras, and the next return to the foreground sends them and clears the store.
 */
package com.norvarel.cydarex.report.exit;

import android.app.Activity;

import com.norvarel.cydarex.report.SensorsAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exit-rate report: the report dialogs still open when the app goes to the background are kept,
 * and sent with the next return to the foreground (the process may die in between).
 */
public class ExitRateCallback implements FrontBackMonitor.Callback {

    public static final String exitRateEvent = "exitRate";

    @Override
    public void onForeground(Activity activity) {
        // When nothing is stored there is nothing to send, so most foreground switches return
        // here.
        if (!ExitRateReport.hasSavedExtra()) {
            return;
        }
        try {
            SensorsAnalytics.trackEvent(exitRateEvent, new JSONObject().put("extra", ExitRateReport.getSavedExtra()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Cleared after the attempt even when building the JSON failed, so a stored value is sent
        // at most once.
        ExitRateReport.clearSavedExtra();
    }

    @Override
    public void onBackground(Activity activity) {
        if (ExitRateReport.hasPendingExtras()) {
            ExitRateReport.saveExtra(ExitRateReport.joinPendingExtras());
        }
    }
}
