// Stand-in for the Walle channel reader (not served here): only the members the app calls.
package com.meituan.android.walle;

import android.content.Context;

/**
 * The real reader takes the channel from the APK signing block. No APK here carries one, so there
 * is no channel unless the system property "walle.channel" sets it.
 */
public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return getChannel(context, null);
    }

    public static String getChannel(Context context, String defaultChannel) {
        String channel = System.getProperty("walle.channel");
        return channel == null || channel.isEmpty() ? defaultChannel : channel;
    }
}
