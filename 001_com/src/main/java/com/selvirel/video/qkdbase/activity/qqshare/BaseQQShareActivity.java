/*
 * Template for screens that supply their own full layout on top of BaseActivity. Subclasses
 * provide getLayoutId and may override the empty hooks, which the base lifecycle calls at fixed
 * points. Before creation it turns off slide-back if asked and runs initSetup. initTabs follows
 * the base view setup, and initDelayed is posted to the decor view so it runs on a later
 * main-thread turn, after the current setup is done.
 */
package com.selvirel.video.qkdbase.activity.qqshare;

import android.content.Intent;

import com.selvirel.share.SocialSDK;
import com.selvirel.video.qkdbase.activity.BaseActivity;

/**
 * Base of screens that host their own layout (no base title layout) and may start a QQ share:
 * the share result comes back through onActivityResult and is handed to the share SDK.
 * Order: initSetup before the layout, then layout, bind, initTabs, initData, initDelayed.
 */
public abstract class BaseQQShareActivity extends BaseActivity {

    protected abstract int getLayoutId();

    /**
     * Return false to have preCreateSetup turn off slide-back before the layout is built.
     */
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    protected void initSetup() {
    }

    protected void initTabs() {
    }

    protected void initDelayed() {
    }

    /** The page listens on the default EventBus from its creation (BaseActivity unregisters it). */
    @Override
    protected void initComponents() {
        super.initComponents();
        registerEventBus();
    }

    @Override
    protected void preCreateSetup() {
        super.preCreateSetup();
        if (!isSwipeBackEnabled()) {
            disableSlideBack();
        }
        initSetup();
    }

    /** Pull-to-refresh hook of the page. */
    public void onRefresh() {
    }

    /** Redraws the page; with recreate the activity is built again. */
    protected void refreshPage(boolean recreate) {
        if (recreate) {
            recreate();
        } else {
            // Without recreate, only the decor view is invalidated, and the activity, its views
            // and its state stay as they are.
            getWindow().getDecorView().invalidate();
        }
    }

    @Override
    protected boolean useBaseLayout() {
        return false;
    }

    @Override
    protected int getCustomLayoutId() {
        // Sends BaseActivity's layout lookup to the subclass's getLayoutId.
        return getLayoutId();
    }

    @Override
    public void initContentViews() {
    }

    @Override
    protected void initViews() {
        super.initViews();
        initTabs();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        getWindow().getDecorView().post(this::initDelayed);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever the request code, also goes to SocialSDK after BaseActivity's own
        // handling.
        SocialSDK.dispatchActivityResult(requestCode, resultCode, data);
    }
}
