package com.selvirel.video.qkdcontent.view.activity;

import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.qkdcontent.view.fragment.LockScreenVideoFragment;

/**
 * Video feed shown over the lock screen; hosts LockScreenVideoFragment.
 */
@Route("qkan://app/lock_screen_video_activity")
public class LockScreenVideoActivity extends SingleFragmentActivity {
    @Override
    public Fragment createFragment() {
        Fragment fragment = new LockScreenVideoFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public void initContentViews() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setTitleBarVisible(false);
    }
}
