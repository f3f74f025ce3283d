package statistic.report;

import java.util.HashMap;
import java.util.Map;

/** One key/value of a report; a() is the key, b() the value. */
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

    public String a() {
        return key;
    }

    public Object b() {
        return value;
    }

    /** This pair as a one-entry map. */
    public Map<String, Object> build() {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
