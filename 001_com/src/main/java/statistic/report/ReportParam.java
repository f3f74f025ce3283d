/*
 * Holds an immutable key/value pair, made only through of, whose build output has the Map<String,
 * Object> type that NewReportEvent.make accepts.
 */
package statistic.report;

import java.util.HashMap;
import java.util.Map;

/** One key/value of a report. */
public class ReportParam {
    private final String key;
    private final Object value;

    private ReportParam(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public static ReportParam of(String key, Object value) {
        return new ReportParam(key, value);
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    /** This pair as a one-entry map. */
    public Map<String, Object> build() {
        // A new map on every call, so a caller can change it without touching this pair; a null
        // key or value is kept.
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
