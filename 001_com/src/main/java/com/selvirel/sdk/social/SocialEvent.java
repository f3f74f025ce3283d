/*
 * Overrides the chained setters only to narrow their return type to SocialEvent, so a built chain
 * posts without a cast.
 */
package com.selvirel.sdk.social;

import com.selvirel.sdk.network.BaseNetworkEvent;

/**
 * EventBus event carrying the answers of the Social API requests.
 */
public class SocialEvent extends BaseNetworkEvent {

    @Override
    public SocialEvent type(int type) {
        super.type(type);
        return this;
    }

    @Override
    public SocialEvent data(Object data) {
        super.data(data);
        return this;
    }

    @Override
    public SocialEvent ext(Object ext) {
        super.ext(ext);
        return this;
    }
}
