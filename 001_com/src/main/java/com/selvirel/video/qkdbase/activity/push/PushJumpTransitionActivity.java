/*
 * A full-screen, transparent pass-through screen that sends one permanent-notification report
 * through PushHelper and then closes itself during setup, without routing anywhere else.
 */
package com.selvirel.video.qkdbase.activity.push;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.model.PushCustomContentModel;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.util.StatusBarUtil;

/**
 * 推送跳转中转页面。
 */
@Route("qkan://app/push_jump_transition_activity")
public class PushJumpTransitionActivity extends BaseActivity {
    private PushCustomContentModel pushModel;

    @Override
    protected int getCustomLayoutId() {
        return R.layout.activity_push_router_manager;
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // The code "3" is passed as it stands, and the call comes before finish() so the report
        // still goes out even though the screen closes in this same setup step.
        PushHelper.getInstance().onPermanentNotificationReport("3");

        finish();
    }

    @Override
    public boolean useBaseLayout() {
        return true;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Clearing the content background, along with the transparent status bar and hidden title
        // bar, keeps this short-lived screen from drawing a visible frame.
        clearContentBackground();
    }

    @Override
    protected void setupStatusBar() {
        StatusBarUtil.setTransparent(this);
    }

    @Override
    public void initContentViews() {
        setTitleBarVisible(false);
    }
}
