/*
 * Pairs one ChannelType with an optional list of ChannelTypes. PushConfig's default entries pass
 * null for the list, so getChannels may return null.
 */
package com.norvarel.framework.push.support.model;

import java.util.List;

public class PushType {

    private ChannelType channelType;
    private List<ChannelType> channels;

    public PushType(ChannelType channelType, List<ChannelType> channels) {
        this.channelType = channelType;
        this.channels = channels;
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    public List<ChannelType> getChannels() {
        return channels;
    }
}
