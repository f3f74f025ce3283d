/*
 * The base registration runs first, then VendorChannel creates the channel's token on the first
 * call, reuses it afterwards, and reports it as the client id.
 */
package com.norvarel.framework.push.umeng;

import android.content.Context;

import com.norvarel.framework.push.support.basic.AbstractPushResolver;
import com.norvarel.framework.push.support.basic.VendorChannel;
import com.norvarel.framework.push.support.model.ChannelType;

/** Resolver of the Umeng channel. */
public class ChannelResolver extends AbstractPushResolver {

    @Override
    public void register(Context context) {
        super.register(context);
        VendorChannel.register(context, ChannelType.Umeng);
    }

    @Override
    public ChannelType getChannelType() {
        return ChannelType.Umeng;
    }
}
