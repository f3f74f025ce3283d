package com.selvirel.video.qkduser.view.activity;

import android.support.v4.app.Fragment;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.qkduser.view.fragment.AccountFragment;

/**
 * Account settings: hosts AccountFragment.
 */
@Route(value = "qkan://app/account_setting", interceptors = "qkan://appLoginInterceptor")
public class AccountActivity extends SingleFragmentActivity {
    @Override
    public Fragment createFragment() {
        Fragment fragment = new AccountFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public void initContentViews() {
        setTitleText2("账号设置");
    }
}
