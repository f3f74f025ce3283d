/*
 * Turns each report into one DataTracker event named after event, under the "push" topic, with
 * params as its extra info.
 */
package com.norvarel.framework.push.support.report;

import com.norvarel.platform.datatracker.DataTracker;

import java.util.Map;

/** Sends push events through the data tracker under the topic "push". */
public class DefaultReportService implements IReportService {
    @Override
    public void report(String event, Map<String, String> params) {
        DataTracker.newEvent().event(event).topic("push").extendInfo(params).track();
    }
}
