/*
 * Builds push resolvers from a PushConfig. createResolver maps a ChannelType to its concrete
 * resolver. createPushResolver keeps a push type's primary channel only when the device supports
 * it, then attaches the type's secondary channels. getResolvers groups the results by priority and
 * fills a shared cache once. After that, every call returns the cached list whatever arguments it
 * gets.
 */
package com.norvarel.framework.push.support.basic;

import android.content.Context;

import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.push.meizu.ChannelManager;
import com.norvarel.framework.push.support.common.PushUtil;
import com.norvarel.framework.push.support.model.ChannelType;
import com.norvarel.framework.push.support.model.NullResolver;
import com.norvarel.framework.push.support.model.PushConfig;
import com.norvarel.framework.push.support.model.PushType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChannelFactory {

    /**
     * Synchronized list shared by all callers and never cleared here, so once filled the config
     * passed to later getResolvers calls is ignored.
     */
    private static List<AbstractPushResolver> resolverCache = Collections.synchronizedList(new ArrayList<AbstractPushResolver>());

    /**
     * A channel type not listed in the switch gets a NullResolver rather than null.
     */
    public static AbstractPushResolver createResolver(ChannelType channel) {
        switch (channel) {
            case Umeng:
                return new com.norvarel.framework.push.umeng.ChannelResolver();
            case GeTui:
                return new com.norvarel.framework.push.getui.ChannelResolver();
            case XiaoMi:
                return new com.norvarel.framework.push.xiaomi.ChannelResolver();
            case HuaWei:
                return new com.norvarel.framework.push.huawei.ChannelResolver();
            case MeiZu:
                return new com.norvarel.framework.push.meizu.ChannelResolver();
            case Self:
                return new com.norvarel.framework.push.self.ChannelResolver();
            default:
                return new NullResolver();
        }
    }

    /**
     * Returns null when the primary channel is not supported on this device or is not one of the
     * handled types; getResolvers skips such push types.
     */
    public static AbstractPushResolver createPushResolver(PushType pushType, Context ctx) {

        ChannelType primaryChannel = pushType.getChannelType();
        List<ChannelType> resolvers = pushType.getChannels();

        AbstractPushResolver primaryResolver = null;
        // XiaoMi is chosen only on MIUI devices.
        if (primaryChannel == ChannelType.XiaoMi && DeviceUtil.isMIUI()) {
            primaryResolver = createResolver(primaryChannel);
        } else if (primaryChannel == ChannelType.HuaWei && DeviceUtil.isHuaWei() && PushUtil.parseFloatOrZero(DeviceUtil.getEMUI()) >= 4.1F) {
            primaryResolver = createResolver(primaryChannel);
        } else if (primaryChannel == ChannelType.MeiZu && ChannelManager.isSupported(ctx)) {
            primaryResolver = createResolver(primaryChannel);
        } else if (primaryChannel == ChannelType.Umeng || primaryChannel == ChannelType.GeTui) {
            primaryResolver = createResolver(primaryChannel);
        } else if (primaryChannel == ChannelType.Self) {
            primaryResolver = createResolver(primaryChannel);
        }

        //init secondary channel
        if (primaryResolver != null && resolvers != null) {
            primaryResolver.resolvers = new ArrayList<>();
            for (ChannelType channelType : resolvers) {
                AbstractPushResolver resolver = createResolver(channelType);
                primaryResolver.resolvers.add(resolver);
            }
        }

        return primaryResolver;
    }

    public static List<AbstractPushResolver> getResolvers(final PushConfig config, final Context ctx) {
        if (resolverCache.size() > 0) {
            return resolverCache;
        }

        final List<AbstractPushResolver> pushPrimaryResolvers = new ArrayList<>();
        final List<AbstractPushResolver> pushSecondaryResolvers = new ArrayList<>();

        for (PushType pushType : config.getPushTypes()) {
            AbstractPushResolver resolver = createPushResolver(pushType, ctx);
            if (resolver == null) {
                continue;
            }
            // The primary channel's priority picks the bucket; the secondary resolvers follow
            // their primary into the same bucket.
            switch (pushType.getChannelType().getPriority()) {
                case ChannelType.PRIORITY_CHANNEL:
                    pushSecondaryResolvers.add(resolver);
                    if (resolver.resolvers != null) pushSecondaryResolvers.addAll(resolver.resolvers);
                    break;
                case ChannelType.PRIORITY_ROM:
                    pushPrimaryResolvers.add(resolver);
                    if (resolver.resolvers != null) pushPrimaryResolvers.addAll(resolver.resolvers);
                    break;
            }
        }

        // Only one group is cached: the ROM-priority resolvers, or the channel-priority ones when
        // there are none. If one push type yields a ROM-priority resolver and another a
        // channel-priority one, only the first is kept.
        if (pushPrimaryResolvers.size() > 0) {
            resolverCache.addAll(pushPrimaryResolvers);
        } else if (pushSecondaryResolvers.size() > 0) {
            resolverCache.addAll(pushSecondaryResolvers);
        }

        // When both lists are empty the cache stays empty, so the next call builds everything
        // again.
        return resolverCache;
    }
}
