package com.selvirel.video.qkduser.view.activity;

import android.support.v4.app.Fragment;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.qkduser.view.fragment.LoginFragment;

/**
 * Sign-in and sign-up (one screen): hosts LoginFragment with the intent extras ("from").
 */
@Route({"qkan://app/account_login", "qkan://app/account_register"})
public class LoginActivity extends SingleFragmentActivity {
    @Override
    public Fragment createFragment() {
        Fragment fragment = new LoginFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public void initContentViews() {
        setTitleBarVisible(false);
    }
}
