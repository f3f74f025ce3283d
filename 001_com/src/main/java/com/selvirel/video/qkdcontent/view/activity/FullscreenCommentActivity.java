/*
 * Opens the video detail fragment in its comment mode without a title bar, and closes itself when
 * the event bus reports a new full-screen video.
 */
package com.selvirel.video.qkdcontent.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.qkdbase.config.ContentExtra;
import com.selvirel.video.qkdbase.event.NewFullScreenVideoEvent;
import com.selvirel.video.qkdcontent.view.fragment.VideoDetailFragment;

import org.greenrobot.eventbus.Subscribe;

/**
 * Comments of a full-screen video: the video's detail page opened at its comments.
 */
@Route("qkan://app/fullscreen_comment_activity")
public class FullscreenCommentActivity extends SingleFragmentActivity {
    @Override
    public Fragment createFragment() {
        // A copy, so adding the comment flag leaves the intent's extras unchanged; with no extras
        // the fragment gets only the flag.
        Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        args.putBoolean(ContentExtra.NEWS_DETAIL_COMMENT, true);
        Fragment fragment = new VideoDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initContentViews() {
        setTitleBarVisible(false);
        // Needed for onVideoPlayEvent to be called at all.
        registerEventBus();
    }

    /** Another video going full screen replaces this one, so the page closes. */
    @Subscribe
    public void onVideoPlayEvent(NewFullScreenVideoEvent event) {
        finish();
    }
}
