package com.norvarel.cydarex.lib.statistic;

import com.norvarel.cydarex.basic.QkAppProps;

class StatisticsCfg {

    /**
     * Chosen once at class load; the host is the qkd.api.host setting (this machine by default).
     */
    final static String reportUrl = System.getProperty("qkd.api.host", "http://localhost:18080") + ("dev".equals(QkAppProps.getFlavor()) ? "/test-log/report" : "/log/report");

}
