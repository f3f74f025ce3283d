/*
 * Overrides each BaseNetworkEvent setter only to narrow its return type, so a chain of type, data
 * and ext calls stays a VideoEvent.
 */
package com.selvirel.sdk.video;

import com.selvirel.sdk.network.BaseNetworkEvent;

/**
 * EventBus event carrying the answers of the Video API requests.
 */
public class VideoEvent extends BaseNetworkEvent {

    @Override
    public VideoEvent type(int type) {
        super.type(type);
        return this;
    }

    @Override
    public VideoEvent data(Object data) {
        super.data(data);
        return this;
    }

    @Override
    public VideoEvent ext(Object ext) {
        super.ext(ext);
        return this;
    }
}
