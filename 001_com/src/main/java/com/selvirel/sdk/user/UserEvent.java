/*
 * Builder-style event.
 */
package com.selvirel.sdk.user;

import com.selvirel.sdk.network.BaseNetworkEvent;

/**
 * EventBus event carrying the answers of the User API requests.
 */
public class UserEvent extends BaseNetworkEvent {

    /**
     * Calls super and then returns this typed as UserEvent, so a chain such as
     * type(10).data(x).ext(y) keeps the subtype. The same holds for data and ext below.
     */
    @Override
    public UserEvent type(int type) {
        super.type(type);
        return this;
    }

    @Override
    public UserEvent data(Object data) {
        super.data(data);
        return this;
    }

    @Override
    public UserEvent ext(Object ext) {
        super.ext(ext);
        return this;
    }
}
