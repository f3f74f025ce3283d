/*
 * Flushes Report's pending data first, then the statistic module's delay service; onPageExit is
 * the same call.
 */
package statistic;

import com.norvarel.cydarex.lib.Modules;

import statistic.report.Report;

/** Sends what the report paths hold: on leaving a page and on demand. */
public class StatisticsUtil {
    public static void flush() {
        Report.flushPending();
        Modules.getStatisticModule().getDelayService().flush();
    }

    public static void onPageExit() {
        flush();
    }
}
