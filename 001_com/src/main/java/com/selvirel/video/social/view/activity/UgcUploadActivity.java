/*
 * Routed video-picking screen that hosts an upload fragment in the shared single-fragment layout
 * and sets its title text. Taps on the title bar's left text action are forwarded to that
 * fragment. onCreate uses the same guard as the other hosts: a failing base onCreate is reported
 * and kills the app.
 */
package com.selvirel.video.social.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.social.R;
import com.selvirel.video.social.view.fragment.UgcUploadFragment;
import com.tencent.bugly.crashreport.CrashReport;

@Route("qkan://app/social_ugc_upload")
public class UgcUploadActivity extends BaseActivity {
    UgcUploadFragment uploadFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // If this throws, the upload fragment is never created, so the left-action handler
            // below sees null.
            super.onCreate(savedInstanceState);
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReport.postCatchedException(ex);
            killApp();
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        uploadFragment = new UgcUploadFragment();
        fragmentManager.beginTransaction().add(R.id.fragmentContainer, uploadFragment).commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    @Override
    protected int getCustomLayoutId() {
        return R.layout.activity_single_fragment;
    }

    @Override
    public void initContentViews() {
        setTitleText2("选择视频");
        // The left action gets empty text and a click handler; taps before the fragment exists are
        // ignored, and later ones are handled by the fragment.
        setLeftTextAction("", v -> {
            if (uploadFragment == null) {
                return;
            }
            uploadFragment.onTitleActionClick();
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void setupSlideBackHelper() {}
}
