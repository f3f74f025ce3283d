/*
 * Sends report event 275 with action "0" and type "1", then opens the main route with type
 * "small_video" and the small-video tab selected, and finishes in the same setup step.
 */
package com.selvirel.video.qkdbase.activity.shortcut;

import android.os.Bundle;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;

import statistic.report.ReportUtil;

/**
 * 快捷方式跳转中转页面。
 */
@Route("qkan://app/jump_small_video_feed_transition_activity")
public class JumpSmallVideoFeedTransitionActivity extends BaseActivity {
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
                .setType("1")
        );

        Bundle params = new Bundle();
        params.putString("type", "small_video");
        // The tab index is put in the Bundle as a Serializable alongside the "type" string, and
        // the whole bundle is passed to the main route.
        params.putSerializable("extra_main_tab_index", BottomTabType.SMALL_VIDEO);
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
