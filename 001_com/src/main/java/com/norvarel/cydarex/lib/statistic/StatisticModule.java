/*
 * Lazily created singleton that exposes the two shared StatisticService constants, delayed and
 * instant, through IStatisticModule, and names itself module "statistic" version 1. getInstance is
 * synchronized, so concurrent first calls still create one instance.
 */
package com.norvarel.cydarex.lib.statistic;

import com.norvarel.framework.core.model.Module;

public class StatisticModule implements Module, IStatisticModule {

    private final StatisticService delayService;
    private final StatisticService instantService;

    /**
     * Copies the interface constants instead of creating services, so every holder of this module
     * reaches the same two service objects.
     */
    private StatisticModule() {
        delayService = StatisticService.delayService;
        instantService = StatisticService.instantService;
    }

    @Override
    public StatisticService getDelayService() {
        return delayService;
    }

    @Override
    public StatisticService getInstantService() {
        return instantService;
    }

    private static IStatisticModule instance;

    public static synchronized IStatisticModule getInstance() {
        if (instance == null) {
            instance = new StatisticModule();
        }
        return instance;
    }

    @Override
    public String moduleName() {
        return "statistic";
    }

    @Override
    public int moduleVersion() {
        return 1;
    }
}
