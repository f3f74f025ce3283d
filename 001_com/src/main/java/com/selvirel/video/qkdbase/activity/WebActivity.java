/*
 * Single-fragment web screen. onCreate reuses a web fragment already in the container after
 * recreation, or else adds a new BaseWebFragment. Every activity result first goes to
 * WebUploadManager, and goes on to the fragment only when forwardNextResult has set the one-shot
 * flag.
 */
package com.selvirel.video.qkdbase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norvarel.cydarex.web.fragment.BaseWebFragment;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.web.support.WebUploadManager;
import com.selvirel.video.qkdbase.R;

/**
 * Web page screen (route web_activity, extra "extra_web_url"): a title bar over a BaseWebFragment
 * that gets the intent's extras as its arguments; the page title becomes the screen title.
 */
@Route("qkan://app/web_activity")
public class WebActivity extends BaseActivity {

    private Fragment webFragment;
    /**
     * One-shot flag: set by forwardNextResult and cleared by the next onActivityResult.
     */
    private boolean forwardResult;

    @Override
    protected int getCustomLayoutId() {
        return R.layout.activity_single_fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webFragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // After a configuration change the fragment manager restores the fragment, so a second one
        // is not added.
        if (webFragment == null) {
            webFragment = new BaseWebFragment();
            // The fragment gets a copy of the extras, or an empty Bundle when the intent has none,
            // so it always has arguments.
            webFragment.setArguments(getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras()));
            // commitAllowingStateLoss lets the add go through even after the activity state has
            // been saved.
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, webFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void initContentViews() {
        // The title stays empty until the page sets one through setTitleText.
        setTitleText2("");
    }

    public void setTitleText(String title) {
        setTitleText2(title);
    }

    /** The page asked for a local photo: the next activity result goes to the web fragment. */
    public void forwardNextResult() {
        forwardResult = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A file picked for an <input type=file> of the page goes back to its chooser callback.
        WebUploadManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
        if (forwardResult) {
            // The flag is cleared before dispatch, so only the single next result is forwarded.
            forwardResult = false;
            dispatchFragmentResult(requestCode, resultCode, data, webFragment);
        }
    }
}
