/*
 * Static access to this channel in VendorChannel: getToken is null before the resolver registers,
 * onMessage dispatches under this channel's type, and isSupported compares Build.MANUFACTURER with
 * the literal, ignoring case, without using the context.
 */
package com.norvarel.framework.push.meizu;

import android.content.Context;

import com.norvarel.framework.push.support.basic.VendorChannel;
import com.norvarel.framework.push.support.model.ChannelType;

/** Meizu push channel (stand-in: see VendorChannel). */
public class ChannelManager {
    public static String getToken(Context context) {
        return VendorChannel.getToken(ChannelType.MeiZu);
    }

    /** Meizu push runs on Meizu phones only. */
    public static boolean isSupported(Context context) {
        return "meizu".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }

    /** A pass-through message of this channel. */
    public static void onMessage(Context context, String data) {
        VendorChannel.onMessage(context, ChannelType.MeiZu, data);
    }
}
