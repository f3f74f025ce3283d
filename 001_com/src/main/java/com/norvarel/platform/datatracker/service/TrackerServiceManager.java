/*
 * Builds both services up front from the statistic module, then chooses one for each send.
 */
package com.norvarel.platform.datatracker.service;

import android.content.Context;

import com.norvarel.cydarex.lib.Modules;
import com.norvarel.platform.datatracker.IStrategy;
import com.norvarel.platform.datatracker.TrackerService;

/** The tracker services: instant, and one by strategy (delayed unless the strategy is instant). */
public class TrackerServiceManager {
    private final IStrategy strategy;
    private final TrackerService instant;
    private final TrackerService delay;

    public TrackerServiceManager(Context context, IStrategy strategy) {
        this.strategy = strategy;
        instant = new TrackerService(Modules.getStatisticModule().getInstantService());
        delay = new TrackerService(Modules.getStatisticModule().getDelayService());
    }

    public TrackerService getCmdInstantTrackerService() {
        return instant;
    }

    public TrackerService getCmdTrackerService(IStrategy strategy) {
        // A per-request strategy wins over the manager's. With neither, or with a non-instant one,
        // events go to the delayed service.
        IStrategy s = strategy != null ? strategy : this.strategy;
        return s != null && s.isInstant() ? instant : delay;
    }
}
