/*
 * Sets up push once with init, then spreads later calls to every resolver ChannelFactory returns
 * for the stored config. init must run first, because resolvers() reads the config that
 * InternalManager received there.
 */
package com.norvarel.framework.push;

import android.app.Activity;
import android.content.Context;

import com.norvarel.framework.push.support.basic.AbstractPushResolver;
import com.norvarel.framework.push.support.basic.ChannelFactory;
import com.norvarel.framework.push.support.common.DatabaseUtils;
import com.norvarel.framework.push.support.controller.InternalManager;
import com.norvarel.framework.push.support.model.PushConfig;

import java.util.List;

/** Push entry: init starts the channels of the config; alias and tags go to every started channel. */
public class PushManager {

    public static void init(Context context, PushConfig config) {
        // receiver and appIcon fill in for messageReceiver and iconRes only while those are unset
        // (null or 0), so a value set directly always wins.
        if (config.messageReceiver == null) {
            config.messageReceiver = config.receiver;
        }
        if (config.iconRes == 0) {
            config.iconRes = config.appIcon;
        }
        // The config is stored before any resolver lookup, because resolvers() reads it back from
        // InternalManager.
        InternalManager.init(config);
        DatabaseUtils.init(context);
        for (AbstractPushResolver resolver : resolvers(context)) {
            // Every channel registers, which reports its client id; turnOn runs only when the
            // config has push enabled.
            resolver.register(context);
            if (config.enabled) {
                resolver.turnOn(context);
            }
        }
    }

    private static List<AbstractPushResolver> resolvers(Context context) {
        return ChannelFactory.getResolvers(InternalManager.getConfig(), context);
    }

    /** Connects the Huawei channel, which needs an activity. */
    public static void connect(Activity activity) {
        for (AbstractPushResolver resolver : resolvers(activity)) {
            resolver.connectHms(activity);
        }
    }

    public static void setAlias(Context context, String alias) {
        for (AbstractPushResolver resolver : resolvers(context)) {
            resolver.bindAlias(context, alias);
        }
    }

    public static void setTags(Context context, List<String> tags) {
        for (AbstractPushResolver resolver : resolvers(context)) {
            resolver.subscribeTags(context, tags);
        }
    }
}
