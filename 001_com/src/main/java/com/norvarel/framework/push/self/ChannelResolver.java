/*
 * Implements the Self push channel. register stores the context through the base resolver. Only in
 * the main process does it start ClientPullMessageService, whose timer then drives message
 * pulling. The other operations only fall back to the base class logging. getChannelType reports
 * Self, so the factory and click handling can tell this channel apart.
 */
package com.norvarel.framework.push.self;

import android.content.Context;
import android.content.Intent;

import com.norvarel.framework.core.utils.ProcessUtil;
import com.norvarel.framework.push.support.basic.AbstractPushResolver;
import com.norvarel.framework.push.support.common.PushUtil;
import com.norvarel.framework.push.support.model.ChannelType;

import java.util.List;

public class ChannelResolver extends AbstractPushResolver {

    @Override
    public void register(Context context) {
        super.register(context);
        // The main-process check keeps any secondary process that also calls register from
        // starting the pull service itself.
        if (ProcessUtil.isMainProcess(context)) {
            startPullService(context);
        }
    }

    @Override
    public void turnOn(Context context) {
        super.turnOn(context);
    }

    @Override
    public void turnOff(Context context) {
        super.turnOff(context);
    }

    @Override
    public void bindAlias(Context context, String userToken) {
        super.bindAlias(context, userToken);
    }

    @Override
    public void subscribeTags(Context context, List<String> tags) {
        super.subscribeTags(context, tags);
    }

    @Override
    public ChannelType getChannelType() {
        return ChannelType.Self;
    }

    private void startPullService(Context context) {
        PushUtil.log("begin to init self channel.");
        // Explicit intent naming the service class; startService leads to onStartCommand, which
        // schedules the pull timer.
        Intent pullServiceIntent = new Intent(context, ClientPullMessageService.class);
        context.startService(pullServiceIntent);
        PushUtil.log("self channel init over!");
    }
}
