/*
 * Holds one process-wide ITimeConverter for formatting timestamps, which callers can replace
 * through setConverter. getConverter creates a default on first use whenever none is set,
 * including after setConverter(null). The default delegates to SocalUtil.formatRelativeTime.
 */
package com.selvirel.video.social.view.adapter.messageholder;

import com.selvirel.video.qkdbase.util.SocalUtil;

public class TimeConverter {

    private static ITimeConverter converter;

    public static void setConverter(ITimeConverter timeConverter) {
        converter = timeConverter;
    }

    public static ITimeConverter getConverter() {
        // No synchronization; concurrent first calls may each create a default, and since the
        // default holds no state, either instance formats alike.
        if (converter == null) {
            converter = new DefaultConverter();
        }
        return converter;
    }

    private static class DefaultConverter implements ITimeConverter {
        @Override
        public String format(long timestamp) {
            return SocalUtil.formatRelativeTime(timestamp, false, true);
        }
    }

    public interface ITimeConverter {
        /**
         * 格式化时间戳
         */
        String format(long timestamp);
    }
}
