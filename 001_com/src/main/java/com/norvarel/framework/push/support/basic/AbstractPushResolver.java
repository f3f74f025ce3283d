/*
 * Base class for each push channel. register stores the context, the other lifecycle calls only
 * log their name, and subclasses must report their ChannelType. A resolver can also carry
 * secondary resolvers, which ChannelFactory fills in.
 */
package com.norvarel.framework.push.support.basic;

import android.app.Activity;
import android.content.Context;

import com.norvarel.framework.push.support.common.PushUtil;
import com.norvarel.framework.push.support.model.ChannelType;

import java.util.List;

public abstract class AbstractPushResolver {

    /**
     * Set only by register, so it stays null until register has run.
     */
    protected Context context;

    /**
     * Public and null unless ChannelFactory.createPushResolver attaches the secondary channels of
     * the same push type.
     */
    public List<AbstractPushResolver> resolvers;

    public void register(Context ctx) {
        PushUtil.log("register.");
        this.context = ctx;
    }

    public void turnOn(Context ctx) {
        PushUtil.log("turnOn.");
    }

    public void turnOff(Context ctx) {
        PushUtil.log("turnOff.");
    }

    public void bindAlias(Context ctx, String userToken) {
        PushUtil.log("bindAlias.");
    }

    public void unBindAlias(Context ctx, String userToken) {
        PushUtil.log("unBindAlias.");
    }

    public void subscribeTags(Context ctx, List<String> tags) {
        PushUtil.log("subscribeTags.");
    }

    public void unSubscribeTags(Context ctx, List<String> tags) {
        PushUtil.log("unSubscribeTags.");
    }

    /**
     * Takes an Activity rather than a plain Context; the default only logs.
     */
    public void connectHms(Activity ctx) {
        PushUtil.log("connHms.");
    }

    public abstract ChannelType getChannelType();
}
