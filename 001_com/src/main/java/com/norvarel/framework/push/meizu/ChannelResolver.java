/*
 * Registration calls the base class first, then VendorChannel, which creates the channel's token
 * on the first call, reuses it afterwards, and reports it as the client id.
 */
package com.norvarel.framework.push.meizu;

import android.content.Context;

import com.norvarel.framework.push.support.basic.AbstractPushResolver;
import com.norvarel.framework.push.support.basic.VendorChannel;
import com.norvarel.framework.push.support.model.ChannelType;

/** Resolver of the Meizu channel. */
public class ChannelResolver extends AbstractPushResolver {

    @Override
    public void register(Context context) {
        super.register(context);
        VendorChannel.register(context, ChannelType.MeiZu);
    }

    @Override
    public ChannelType getChannelType() {
        return ChannelType.MeiZu;
    }
}
