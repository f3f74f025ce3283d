/*
 * Push resolver that adds no behavior of its own: every override defers to AbstractPushResolver,
 * and it reports no channel type.
 */
package com.norvarel.framework.push.support.model;

import android.app.Activity;
import android.content.Context;

import com.norvarel.framework.push.support.basic.AbstractPushResolver;

import java.util.List;

public class NullResolver extends AbstractPushResolver {

    @Override
    public void register(Context context) {
        super.register(context);
    }

    @Override
    public void turnOn(Context context) {
        super.turnOn(context);
    }

    @Override
    public void turnOff(Context context) {
        super.turnOff(context);
    }


    /**
     * Returns null rather than a ChannelType, so code that reads this resolver's channel type must
     * handle null.
     */
    @Override
    public ChannelType getChannelType() {
        return null;
    }

    @Override
    public void bindAlias(Context context, String alias) {
        super.bindAlias(context, alias);
    }

    @Override
    public void subscribeTags(Context context, List<String> tags) {
        super.subscribeTags(context, tags);
    }

    @Override
    public void connectHms(Activity activity) {
        super.connectHms(activity);
    }
}
