/*
 * Times a step against a 100 ms limit and sends a "block" report through NetUtils only when the
 * limit is reached.
 */
package com.elvenor.advlib.__remote__.core.coreutils;


import com.elvenor.advlib.__remote__.core.coreutils.netutils.NetUtils;

import java.util.HashMap;
import java.util.Map;

/** Reports a step of building an ad request that blocked the caller too long (over 100 ms). */
public class BlockReportUtil {
    public static final long LIMIT_MS = 100;

    /** startTime: System.currentTimeMillis() when the step began. */
    public static void reportInfo(String step, long startTime) {
        long cost = System.currentTimeMillis() - startTime;
        // A cost of exactly 100 ms is reported: start 1000 and now 1150 give cost 150 and a
        // report, while a clock set back gives a negative cost and none.
        if (cost < LIMIT_MS) return;
        Map<String, Object> map = new HashMap<>();
        map.put("op1", "BLOCK");
        map.put("op2", step);
        map.put("cost", cost);
        // Sent with a null context and an empty string as the second argument.
        NetUtils.AsyncRcvReport(null, "", "block", map);
    }
}
