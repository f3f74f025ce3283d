/*
 * Gives callers the batched and the immediate StatisticService to choose between.
 */
package com.norvarel.cydarex.lib.statistic;

/** The statistic module: a delayed (stored, batched) and an instant report service. */
public interface IStatisticModule {
    StatisticService getDelayService();

    StatisticService getInstantService();
}
