package com.selvirel.video.qkduser.view.activity;

import android.support.v4.app.Fragment;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.qkduser.view.fragment.AccountFragment;

/**
 * Nickname and avatar are edited on the account page: hosts AccountFragment.
 */
@Route(value = "qkan://app/set_nickname_avatar", interceptors = "qkan://appLoginInterceptor")
public class SetNicknameAndAvatarActivity extends SingleFragmentActivity {
    @Override
    public Fragment createFragment() {
        Fragment fragment = new AccountFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public void initContentViews() {
        setTitleText2("设置昵称和头像");
    }
}
