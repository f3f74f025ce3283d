/*
 * Holds the video channel list: loadDefaultChannelId fills it from a saved JSON preference or,
 * when none is saved, from a bundled asset that it then saves. loadChannels schedules a network
 * channel request one second later, cancelling any pending one; the matching VideoEvent replaces
 * the list and saved JSON only when the server list differs, then tells the view. A HighLightEvent
 * on the main thread toggles menu visibility.
 */
package com.selvirel.video.qkdcontent.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.JSONUtils;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.ChannelListModel;
import com.selvirel.sdk.video.model.ChannelListResponse;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.SpUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdcontent.presenter.IVideoMenuPresenter;
import com.selvirel.video.qkdcontent.view.IVideoMenuView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoMenuPresenter extends BasePagePresenter<IVideoMenuView> implements IVideoMenuPresenter {

    private SoftReference<IVideoMenuView> viewRef;
    /**
     * Appended to by loadDefaultChannelId and replaced in place by onVideoEvent; lookups index
     * into it.
     */
    private List<ChannelModel> channels = new ArrayList<>();
    private EMRequest channelRequest;
    private WeakHandler handler;
    /**
     * Flag from the last loadChannels call, passed to the view when the reply arrives.
     */
    private boolean isRefresh = true;

    public VideoMenuPresenter(IVideoMenuView view) {
        super(view);
        viewRef = new SoftReference<>(view);
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Cancels a pending delayed request so it cannot fire after destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public int loadDefaultChannelId() {
        String channelId = SpUtil.getData("key_menu_list_videos_v2", "");
        int defaultChannelId = 255;
        // Any exception while reading or parsing is swallowed and the initial default id is
        // returned.
        try {
            if (TextUtils.isEmpty(channelId)) {
                String json = readDefaultChannelJson();
                ChannelListModel channelListModel = JSONUtils.toObj(json, ChannelListModel.class);
                channels.addAll(channelListModel.getList());
                defaultChannelId = channelListModel.getDefaultChannelId();
                // Saving the asset-derived model makes later calls take the saved-preference
                // branch.
                SpUtil.putData("key_menu_list_videos_v2", JSONUtils.toJSON(channelListModel));
            } else {
                ChannelListModel channelListModel = JSONUtils.toObj(channelId, ChannelListModel.class);
                channels.addAll(channelListModel.getList());
                defaultChannelId = channelListModel.getDefaultChannelId();
            }
        } catch (Exception e) {
        }
        return defaultChannelId;
    }

    private String readDefaultChannelJson() {
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager manager = ContextUtil.getContext().getAssets();
            // Lines are joined without separators; on an IOException the text read so far is
            // returned.
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(manager.open("default_channel_list.json")));
            String line;
            while ((line = bufReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    @Override
    public void loadChannels(boolean refresh) {
        isRefresh = refresh;
        if (handler == null) {
            handler = new WeakHandler();
        }
        // Each call cancels the pending post, so rapid calls send one request a second after the
        // last; channelRequest is assigned only when the post runs.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> channelRequest = QkdApi.getVideoApi().getChannelList("video"), 1000);
    }

    @Override
    public List<ChannelModel> getChannels() {
        return channels;
    }

    @Override
    public ChannelModel getChannel(int position) {
        if (!ListUtils.isValidIndex(position, channels)) {
            return null;
        }
        return channels.get(position);
    }

    @Override
    public int indexOfChannel(int channelId) {
        // Returns -1 when the list is empty or no channel has the id.
        if (ListUtils.isEmpty(channels)) {
            return -1;
        }
        for (int i = 0, size = channels.size(); i < size; i++) {
            if (channelId == channels.get(i).getId()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean isAlbumChannel(int position) {
        if (!ListUtils.isValidIndex(position, channels)) {
            return false;
        }
        return channels.get(position).isAlbumChannel2001();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVideoEvent(VideoEvent event) {
        IVideoMenuView view = viewRef.get();
        // Drops events when the view is gone or the event answers a different request.
        if (view == null || channelRequest == null || channelRequest.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            case 1:
                if (!event.success) {
                    return;
                }
                ChannelListResponse response = (ChannelListResponse) event.data;
                ChannelListModel data = response != null ? response.getData() : null;
                if (response == null || data == null) {
                    return;
                }
                List<ChannelModel> cacheList = data.getList();
                if (cacheList == null) {
                    return;
                }
                int defaultChannelId = data.getDefaultChannelId();
                // When the server list equals the held one, only a changed default id is saved and
                // sent to the view, with a null list.
                if (ListUtils.isEqual(cacheList, channels)) {
                    if (ChannelModel.sDefaultChannelId != defaultChannelId) {
                        SpUtil.putData("key_menu_list_videos_v2", JSONUtils.toJSON(response.getData()));
                        view.showChannels(null, defaultChannelId, isRefresh);
                    }
                    return;
                }
                // Cleared and refilled in place, so the list returned by getChannels shows the new
                // content.
                channels.clear();
                channels.addAll(cacheList);
                SpUtil.putData("key_menu_list_videos_v2", JSONUtils.toJSON(response.getData()));
                view.showChannels(cacheList, defaultChannelId, isRefresh);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHighLightEvent(HighLightEvent event) {
        IVideoMenuView view = viewRef.get();
        if (view == null) {
            return;
        }
        switch (event.type) {
            case 1:
                break;
            case 3:
                // Visible only when data is a Boolean true; null or other types hide the menu.
                boolean visible = event.data != null && (event.data instanceof Boolean) && (boolean) event.data;
                view.setMenuVisible(visible);
                break;
        }
    }
}
