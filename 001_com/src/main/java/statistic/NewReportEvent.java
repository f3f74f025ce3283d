/*
 * Flattens any number of parameter maps, plus the command, into one fresh HashMap.
 */
package statistic;

import java.util.HashMap;
import java.util.Map;

/** Merges a report's parameter maps into the one map of a tracker request. */
public class NewReportEvent {
    @SafeVarargs
    public static Map<String, Object> make(int cmd, Map<String, Object>... params) {
        Map<String, Object> map = new HashMap<>();
        if (params != null) {
            // Merged in order with null maps skipped, so {a=1} then {a=2} gives a=2.
            for (Map<String, Object> p : params) {
                if (p != null) {
                    map.putAll(p);
                }
            }
        }
        // Put last, so it overrides any "cmd" key in the params.
        map.put("cmd", cmd);
        return map;
    }
}
