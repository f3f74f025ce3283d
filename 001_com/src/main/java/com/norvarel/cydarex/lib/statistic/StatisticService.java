/*
 * Reporting contract with two shared implementations, instant and delay; callers report by type,
 * category and action with a value map, or pass a prepared NewReportEvent, and flush is the
 * remaining operation.
 */
package com.norvarel.cydarex.lib.statistic;

import java.util.Map;

public interface StatisticService {

    /**
     * Interface fields are implicitly static and final, so each instance is created once when the
     * interface is initialised.
     */
    StatisticService instantService = new InstantStatisticService();
    StatisticService delayService = new DelayStatisticService();

    /**
     * 上报数据
     */
    void reportWithCategory(int type, int category, int action, Map<String, Object> valueMap);

    /**
     * 上报数据
     */
    void reportWithType(int type, int action, Map<String, Object> valueMap);

    /**
     * 上报数据
     */
    void reportWithParams(int type, Map<String, Object> valueMap);


    void onEvent(NewReportEvent event);

    void flush();
}
