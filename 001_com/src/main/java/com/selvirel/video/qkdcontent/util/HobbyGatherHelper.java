/*
 * Counts feed exposures and notes plays. On each scroll-idle or explicit try, it checks every
 * condition, sets the stored gathered flag, and hands the first fully visible position to the
 * view's setSelectedPosition. The choices come from the cold-start cache, picked by the A/B hobby
 * type, so a missing config or cache leaves hobbyItem null and the helper does nothing. Once the
 * stored flag is set, the check never passes again.
 */
package com.selvirel.video.qkdcontent.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.AbTestConfig;
import com.selvirel.sdk.config.model.HobbyItemModel;
import com.selvirel.sdk.config.model.HobbyModel;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdcontent.view.IVideoView;

/**
 * Asks a new user once for a hobby (gender or preferences, as the A/B config names): after the
 * user has seen enough feed items or played a video, a hobby card is put under the visible item
 * of the recommend channel. A click that starts playing forbids it for the session.
 */
public class HobbyGatherHelper {
    /**
     * Eight exposures without a play are enough; a single play makes the count irrelevant.
     */
    private static final int EXPOSURE_THRESHOLD = 8;
    private static final String KEY_GATHERED = "key_hobby_gathered";
    private final RecyclerView recyclerView;
    private final IVideoView videoView;
    private ChannelModel channel;
    /**
     * Null when the config is missing, and then hobbyItem stays null as well.
     */
    private String hobbyType;
    private HobbyItemModel hobbyItem;
    private int exposureCount;
    private boolean videoPlayed;
    private boolean forbidden;

    public HobbyGatherHelper(RecyclerView recyclerView, IVideoView videoView) {
        this.recyclerView = recyclerView;
        this.videoView = videoView;
        loadHobbyConfig();
    }

    public void setChannel(ChannelModel channel) {
        this.channel = channel;
    }

    /** Reads which hobby to ask for and its choices from the cold-start config. */
    public void loadHobbyConfig() {
        AbTestConfig config = AbTestManager.getInstance().getConfig();
        hobbyType = config == null ? null : config.getHobbyConfig();
        HobbyModel model = ColdStartCacheManager.getInstance().getHobbyModel();
        // Cleared first, so reloading with an unknown type drops a choice made earlier.
        hobbyItem = null;
        if (model != null) {
            if (TextUtils.equals(hobbyType, AbTestConfig.HOBBY_SEX)) {
                hobbyItem = model.getSex();
            } else if (TextUtils.equals(hobbyType, AbTestConfig.HOBBY_PERFER)) {
                hobbyItem = model.getPerfer();
            }
        }
    }

    public String getHobbyType() {
        return hobbyType;
    }

    public HobbyItemModel getHobbyItem() {
        return hobbyItem;
    }

    public HobbyItemModel getHobbyModel() {
        return hobbyItem;
    }

    public void countExposure() {
        exposureCount++;
    }

    public void onItemShow() {
        countExposure();
    }

    public void onVideoPlay() {
        videoPlayed = true;
    }

    public void forbidHobbyGather() {
        forbidden = true;
    }

    public void onScrollIdle() {
        tryGatherHobby();
    }

    public void tryShowHobby() {
        tryGatherHobby();
    }

    public void tryGatherHobby() {
        // Any failed condition returns with no side effects. For example, 5 exposures and no play
        // returns here, while the same 5 exposures after a play go on.
        if (forbidden || hobbyItem == null || channel == null || !channel.isRecommend()
                || SpUtil.getData(KEY_GATHERED, false)
                || (exposureCount < EXPOSURE_THRESHOLD && !videoPlayed)
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        // NO_POSITION comes back when no row is fully visible; the flag then stays unset, so a
        // later try can still succeed.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The flag is stored before the view is told, so later tries stop at the check above.
        SpUtil.putData(KEY_GATHERED, true);
        videoView.setSelectedPosition(position);
    }
}
