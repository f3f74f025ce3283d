/*
 * Shows the video detail fragment with the intent extras as its arguments and hides the base title
 * bar.
 */
package com.selvirel.video.qkdcontent.view.activity;

import android.support.v4.app.Fragment;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.qkdcontent.view.fragment.VideoDetailFragment;

/**
 * Hosts VideoDetailFragment; the intent extras are its arguments.
 */
@Route("qkan://app/video_detail")
public class VideoDetailActivity extends SingleFragmentActivity {
    @Override
    public Fragment createFragment() {
        Fragment fragment = new VideoDetailFragment();
        // With no extras the fragment gets no arguments.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public void initContentViews() {
        setTitleBarVisible(false);
    }
}
