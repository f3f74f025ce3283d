/*
 * Overrides the inherited fluent setters of BaseNetworkEvent only to return ConfigEvent, so
 * chained calls such as type, then data keep the subclass type.
 */
package com.selvirel.sdk.config;

import com.selvirel.sdk.network.BaseNetworkEvent;

/**
 * EventBus event carrying the answers of the Config API requests.
 */
public class ConfigEvent extends BaseNetworkEvent {

    @Override
    public ConfigEvent type(int type) {
        super.type(type);
        return this;
    }

    @Override
    public ConfigEvent data(Object data) {
        super.data(data);
        return this;
    }

    @Override
    public ConfigEvent ext(Object ext) {
        super.ext(ext);
        return this;
    }
}
