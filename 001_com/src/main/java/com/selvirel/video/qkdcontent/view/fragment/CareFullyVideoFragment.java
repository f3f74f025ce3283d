/*
 * A VideoFragment variant, routed at the carefully tab path, that plays only while its own bottom
 * tab is selected. The static factory builds it with a fixed channel model under extra_tab_menu,
 * and initData marks it as visible to the user. Two EventBus handlers on the main thread react to
 * tab events. A tab switch turns the player on or off and may set the login popup to skip. A
 * reload event for its own tab refreshes the list and scrolls to the top.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.os.Bundle;

import com.norvarel.framework.annotation.Route;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.video.qkdbase.config.LoginPopupManager;
import com.selvirel.video.qkdbase.event.CheckTabEvent;
import com.selvirel.video.qkdbase.event.LoadTabEvent;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route("qkan://app/fragment/carefully_fragment")
public class CareFullyVideoFragment extends VideoFragment {

    public static CareFullyVideoFragment shouldShowLockTip() {
        Bundle bundle = new Bundle();
        ChannelModel channel = new ChannelModel();
        channel.setId(1996);
        channel.setTitle("精选");
        bundle.putSerializable("extra_tab_menu", channel);
        CareFullyVideoFragment fragment = new CareFullyVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        // Set after the base initData so it overrides whatever that set; the fragment counts as
        // visible from the start.
        userVisible = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckTabEvent(CheckTabEvent event) {
        // Only CAREFULLY activates the player. CAREFULLY, SMALL_VIDEO and PERSON set the login
        // popup to skip, HOME leaves that setting as it is, and other types do nothing.
        switch (event.getType()) {
            case HOME:
                setPlayerActive(false);
                break;
            case CAREFULLY:
                setPlayerActive(true);
                LoginPopupManager.getInstance().setSkipShow(true);
                break;
            case SMALL_VIDEO:
                setPlayerActive(false);
                LoginPopupManager.getInstance().setSkipShow(true);
                break;
            case PERSON:
                setPlayerActive(false);
                LoginPopupManager.getInstance().setSkipShow(true);

                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadTabEvent event) {
        if (event.getType() == BottomTabType.CAREFULLY) {
            // Skips the refresh when the activity is gone or finishing.
            if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }
            refreshAndScrollTop("2");
        }
    }
}
