/*
 * Adapts tracker parameter maps to StatisticService.reportWithParams, taking the report id out of
 * the map first.
 */
package com.norvarel.platform.datatracker;

import com.norvarel.cydarex.lib.statistic.StatisticService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Hands tracker events to a statistic service (instant or delayed) by their "cmd". */
public class TrackerService {
    private final StatisticService service;

    public TrackerService(StatisticService service) {
        this.service = service;
    }

    public void onEvent(Map<String, Object> params) {
        Map<String, Object> map = new HashMap<>(params);
        // cmd is removed from a copy so it is not reported as a parameter. A missing or
        // non-numeric cmd gives 0, and 5.9 gives 5.
        Object cmd = map.remove("cmd");
        int id = cmd instanceof Number ? ((Number) cmd).intValue() : 0;
        service.reportWithParams(id, map);
    }

    public void onEvent(List<CmdTrackEvent> events) {
        for (CmdTrackEvent e : new ArrayList<>(events)) {
            onEvent(e.params);
        }
    }

    public void flush() {
        service.flush();
    }
}
