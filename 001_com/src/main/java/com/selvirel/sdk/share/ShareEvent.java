/*
 * Overrides the chained setters only to return ShareEvent, so a built chain needs no cast before
 * it is posted.
 */
package com.selvirel.sdk.share;

import com.selvirel.sdk.network.BaseNetworkEvent;

/**
 * EventBus event carrying the answers of the Share API requests.
 */
public class ShareEvent extends BaseNetworkEvent {

    @Override
    public ShareEvent type(int type) {
        super.type(type);
        return this;
    }

    @Override
    public ShareEvent data(Object data) {
        super.data(data);
        return this;
    }

    @Override
    public ShareEvent ext(Object ext) {
        super.ext(ext);
        return this;
    }
}
