/*
 * Overrides the chained setters only to narrow their return type. A chain started on a
 * PushRequestEvent stays one and can be posted without a cast.
 */
package com.selvirel.sdk.push.model;

import com.selvirel.sdk.network.BaseNetworkEvent;

/**
 * EventBus event carrying the answers of the PushRequest API requests.
 */
public class PushRequestEvent extends BaseNetworkEvent {

    @Override
    public PushRequestEvent type(int type) {
        super.type(type);
        return this;
    }

    @Override
    public PushRequestEvent data(Object data) {
        super.data(data);
        return this;
    }

    @Override
    public PushRequestEvent ext(Object ext) {
        super.ext(ext);
        return this;
    }
}
