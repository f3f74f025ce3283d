package com.norvarel.cydarex.lib.statistic;

import com.norvarel.cydarex.basic.QkAppProps;

class StatisticsCfg {

    /**
     * Chosen once at class load; a flavor change later is not picked up.
     */
    final static String reportUrl = "dev".equals(QkAppProps.getFlavor()) ? "https://test-log.example/report" : "https://log.example/report";

}
