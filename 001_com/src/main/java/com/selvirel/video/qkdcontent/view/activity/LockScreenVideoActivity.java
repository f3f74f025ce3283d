/*
 * Builds the lock-screen video fragment for the channel passed in extra_tab_menu, or for the
 * default channel id when none is passed, and lets the window show while the device is locked.
 */
package com.selvirel.video.qkdcontent.view.activity;

import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.norvarel.framework.annotation.Route;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.qkdcontent.view.fragment.LockScreenVideoFragment;

/**
 * Video feed shown over the lock screen; hosts LockScreenVideoFragment.
 */
@Route("qkan://app/lock_screen_video_activity")
public class LockScreenVideoActivity extends SingleFragmentActivity {
    @Override
    public Fragment createFragment() {
        ChannelModel channel = (ChannelModel) getIntent().getSerializableExtra("extra_tab_menu");
        if (channel == null) {
            // A new channel carrying only the default id.
            channel = new ChannelModel();
            channel.setId(ChannelModel.sDefaultChannelId);
        }
        return LockScreenVideoFragment.newInstance(channel);
    }

    @Override
    public void initContentViews() {
        // Lets this window show over the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setTitleBarVisible(false);
    }
}
