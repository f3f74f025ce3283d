/*
 * Contract behind the home menu's channel tabs: it loads the list, looks a channel up by tab
 * position or by channel id, and tells album channels apart.
 */
package com.selvirel.video.qkdcontent.presenter;

import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.video.qkdbase.load.IBasePresenter;

import java.util.List;

/**
 * Channel list of the home menu.
 */
public interface IVideoMenuPresenter extends IBasePresenter {
    int loadDefaultChannelId();

    void loadChannels(boolean refresh);

    List<ChannelModel> getChannels();

    ChannelModel getChannel(int position);

    int indexOfChannel(int channelId);

    boolean isAlbumChannel(int position);
}
