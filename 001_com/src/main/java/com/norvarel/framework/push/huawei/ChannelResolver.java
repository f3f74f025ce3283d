/*
 * Runs the base registration, then has VendorChannel create or reuse this channel's token and
 * report it as the client id; getChannelType always returns the same constant.
 */
package com.norvarel.framework.push.huawei;

import android.content.Context;

import com.norvarel.framework.push.support.basic.AbstractPushResolver;
import com.norvarel.framework.push.support.basic.VendorChannel;
import com.norvarel.framework.push.support.model.ChannelType;

/** Resolver of the Huawei channel. */
public class ChannelResolver extends AbstractPushResolver {

    @Override
    public void register(Context context) {
        super.register(context);
        VendorChannel.register(context, ChannelType.HuaWei);
    }

    @Override
    public ChannelType getChannelType() {
        return ChannelType.HuaWei;
    }
}
