/*
 * Routed online-users screen that adds a new online fragment to the shared single-fragment layout
 * and sets its title text. If the base onCreate throws, the exception is printed, sent to the
 * crash reporter and the app is killed, and no fragment is added.
 */
package com.selvirel.video.social.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.social.R;
import com.selvirel.video.social.view.fragment.SocialOnlineFragment;
import com.tencent.bugly.crashreport.CrashReport;

@Route("qkan://app/social_online")
public class SocialOnlineActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReport.postCatchedException(ex);
            killApp();
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().add(R.id.fragmentContainer, new SocialOnlineFragment()).commitAllowingStateLoss();
        // Runs the pending add at once, so the fragment is attached before onCreate returns.
        fragmentManager.executePendingTransactions();
    }

    @Override
    protected int getCustomLayoutId() {
        return R.layout.activity_single_fragment;
    }

    @Override
    public void initContentViews() {
        setTitleText2("在线的人");
    }
}
