package com.selvirel.video.qkduser.view.activity;

import android.support.v4.app.Fragment;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.qkduser.view.fragment.AccountFragment;

/**
 * WeChat binding lives on the account page: hosts AccountFragment with the intent extras.
 */
@Route("qkan://app/bind_wechat")
public class BindWechatActivity extends SingleFragmentActivity {
    @Override
    public Fragment createFragment() {
        Fragment fragment = new AccountFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public void initContentViews() {
        setTitleText2("绑定微信");
    }
}
