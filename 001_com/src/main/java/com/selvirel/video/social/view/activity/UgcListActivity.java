/*
 * Routed screen for the user-upload list, built like the other single-fragment hosts here with a
 * guarded onCreate. It keeps a reference to the list fragment it adds, hides the title bar and
 * overrides slide-back helper setup with an empty body.
 */
package com.selvirel.video.social.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.social.R;
import com.selvirel.video.social.view.fragment.UgcListFragment;
import com.tencent.bugly.crashreport.CrashReport;

@Route("qkan://app/social_ugc")
public class UgcListActivity extends BaseActivity {
    UgcListFragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If the base onCreate fails, the failure is printed and reported to the crash reporter
        // and the app is killed, all before any fragment is added.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReport.postCatchedException(ex);
            killApp();
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        listFragment = new UgcListFragment();
        fragmentManager.beginTransaction().add(R.id.fragmentContainer, listFragment).commitAllowingStateLoss();
        // Forces the add to complete now rather than on a later pass of the main loop.
        fragmentManager.executePendingTransactions();
    }

    @Override
    protected int getCustomLayoutId() {
        return R.layout.activity_single_fragment;
    }

    @Override
    public void initContentViews() {
        setTitleBarVisible(false);
    }

    @Override
    protected void setupSlideBackHelper() {
    }
}
