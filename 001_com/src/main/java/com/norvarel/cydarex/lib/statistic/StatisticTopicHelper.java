/*
 * Holds report topic names and picks one: the test topic when content is marked as test, the
 * collect topic otherwise. The fields are public and non-final, so other code can replace them.
 */
package com.norvarel.cydarex.lib.statistic;

import com.norvarel.cydarex.basic.QkAppProps;

public class StatisticTopicHelper {
    public static String testLogTopic = "qtt_test_log";
    public static String collectTopic = "cydarex_client_collect_v2";
    public static String mreportTopic = "mreport_log";

    static String selectTopic(boolean isTestContent) {
        return isTestContent ? testLogTopic : collectTopic;
    }

    /**
     * Comparing from the literal side keeps a null flavor false.
     */
    static boolean isDevFlavor() {
        return "dev".equals(QkAppProps.getFlavor());
    }
}
