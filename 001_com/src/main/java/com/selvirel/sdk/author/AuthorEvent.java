/*
 * Narrows the inherited fluent setters of BaseNetworkEvent so each returns AuthorEvent, letting a
 * chain such as type, then data, then ext keep the subclass type.
 */
package com.selvirel.sdk.author;

import com.selvirel.sdk.network.BaseNetworkEvent;

/**
 * EventBus event carrying the answers of the Author API requests.
 */
public class AuthorEvent extends BaseNetworkEvent {

    @Override
    public AuthorEvent type(int type) {
        super.type(type);
        return this;
    }

    @Override
    public AuthorEvent data(Object data) {
        super.data(data);
        return this;
    }

    @Override
    public AuthorEvent ext(Object ext) {
        super.ext(ext);
        return this;
    }
}
