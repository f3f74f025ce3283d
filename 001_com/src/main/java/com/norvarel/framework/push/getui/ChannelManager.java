/*
 * Static access to this channel's entry in VendorChannel: getToken is null until the channel's
 * resolver has registered, and onMessage dispatches data under this channel's type.
 */
package com.norvarel.framework.push.getui;

import android.content.Context;

import com.norvarel.framework.push.support.basic.VendorChannel;
import com.norvarel.framework.push.support.model.ChannelType;

/** GeTui push channel (stand-in: see VendorChannel). */
public class ChannelManager {
    public static String getToken(Context context) {
        return VendorChannel.getToken(ChannelType.GeTui);
    }

    /** A pass-through message of this channel. */
    public static void onMessage(Context context, String data) {
        VendorChannel.onMessage(context, ChannelType.GeTui, data);
    }
}
