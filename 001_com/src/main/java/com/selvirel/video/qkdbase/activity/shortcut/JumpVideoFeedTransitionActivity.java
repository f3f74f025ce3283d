/*
 * Sends report event 275 with action "0" and type "0", opens the main route with type "video", and
 * finishes at once.
 */
package com.selvirel.video.qkdbase.activity.shortcut;

import android.os.Bundle;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.BaseActivity;

import statistic.report.ReportUtil;

/**
 * 快捷方式跳转中转页面。
 */
@Route("qkan://app/jump_video_feed_transition_activity")
public class JumpVideoFeedTransitionActivity extends BaseActivity {
    @Override
    protected int getCustomLayoutId() {
        return R.layout.activity_push_router_manager;
    }


    @Override
    protected void initComponents() {
        super.initComponents();

        ReportUtil.reportEvent275(ReportInfo
                .newInstance()
                .setAction("0")
                .setType("0")
        );

        Bundle params = new Bundle();
        // Only the type string is sent here, with no tab index. The main page therefore picks its
        // own default tab.
        params.putString("type", "video");
        Router.build("qkan://app/main")
        .with(params)
        .go(this);

        finish();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    public void initContentViews() {
        setTitleText2("");
    }
}
