/*
 * Shows the small video detail fragment with the intent extras as its arguments and the base title
 * bar hidden.
 */
package com.selvirel.video.qkdcontent.view.activity;

import android.support.v4.app.Fragment;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.qkdcontent.view.fragment.SmallVideoDetailFragment;

/**
 * Hosts SmallVideoDetailFragment; the intent extras are its arguments.
 */
@Route("qkan://app/small_video_detail")
public class SmallVideoDetailActivity extends SingleFragmentActivity {
    @Override
    public Fragment createFragment() {
        Fragment fragment = new SmallVideoDetailFragment();
        // Passed as they are, not copied; with no extras the fragment has no arguments.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public void initContentViews() {
        setTitleBarVisible(false);
    }
}
