/*
 * Receives a push event name with its string parameters; each implementation decides where it
 * goes.
 */
package com.norvarel.framework.push.support.report;

import java.util.Map;

/** Reports push events (arrival, click, registration). */
public interface IReportService {
    void report(String event, Map<String, String> params);
}
