/*
 * Shows the channel tabs with the index to select, toggles the menu and handles an empty list;
 * isFromCache flags cached channels.
 */
package com.selvirel.video.qkdcontent.view;

import com.selvirel.sdk.video.model.ChannelModel;

import java.util.List;

/**
 * Home menu: the channel tabs.
 */
public interface IVideoMenuView {
    void showChannels(List<ChannelModel> channels, int channelIndex, boolean isFromCache);

    void setMenuVisible(boolean menuVisible);

    /** No channels to show: the tab strip points at its tips. */
    void showEmptyMenu();
}
