package com.selvirel.video.qkduser.view.activity;

import android.support.v4.app.Fragment;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.qkduser.view.fragment.BindMobileFragment;

/**
 * Bind a phone number: hosts BindMobileFragment with the intent extras.
 */
@Route("qkan://app/bind_tel_by_member")
public class BindMobileActivity extends SingleFragmentActivity {
    @Override
    public Fragment createFragment() {
        Fragment fragment = new BindMobileFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public void initContentViews() {
        setTitleBarVisible(false);
    }
}
