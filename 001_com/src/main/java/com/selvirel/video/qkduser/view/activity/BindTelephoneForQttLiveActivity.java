package com.selvirel.video.qkduser.view.activity;

import android.support.v4.app.Fragment;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.qkduser.view.fragment.BindMobileForQttLiveFragment;

/**
 * Bind a phone number for the live service: hosts BindMobileForQttLiveFragment.
 */
@Route("qkan://app/bind_tel_for_qtt_live")
public class BindTelephoneForQttLiveActivity extends SingleFragmentActivity {
    @Override
    public Fragment createFragment() {
        Fragment fragment = new BindMobileForQttLiveFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public void initContentViews() {
        setTitleBarVisible(false);
    }
}
