/*
 * Routed author-home screen built on the single-fragment activity. It keeps the menu fragment in a
 * field so back presses can ask it whether it is at the top. Each resume enables the shared key
 * task timer and, after a short delay through a weak handler, either refreshes or shows it;
 * destroy dismisses the timer.
 */
package com.selvirel.video.social.view.activity;

import android.support.v4.app.Fragment;

import com.norvarel.framework.annotation.Route;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.qkdbase.util.SocialKeyManager;
import com.selvirel.video.social.view.fragment.SocialAuthorMenuFragment;

@Route("qkan://app/social_author_home")
public class SocialAuthorHomeActivity extends SingleFragmentActivity {
    SocialAuthorMenuFragment menuFragment;

    @Override
    public Fragment createFragment() {
        menuFragment = new SocialAuthorMenuFragment();
        return menuFragment;
    }

    @Override
    public void initContentViews() {
        setTitleBarVisible(false);
    }

    @Override
    public void onBackPressed() {
        // Back presses do nothing until the fragment reports being at its top; the field is set in
        // createFragment, which must have run first.
        if (!menuFragment.isAtTop()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is created on the first resume and reused afterwards.
        if (null == weakHandler) {
            weakHandler = new WeakHandler();
        }
        SocialKeyManager.getInstance().setTaskTimerEnabled(true);
        // If the shared manager already treats this class's simple name as its timer activity, the
        // timer is refreshed; otherwise it is shown. Either action runs 300 ms later.
        if (SocialKeyManager.getInstance().isTimerActivity(getClass().getSimpleName())) {
            weakHandler.postDelayed(() -> SocialKeyManager.getInstance().refreshKeyTaskTimer(this), 300L);
        } else {
            weakHandler.postDelayed(() -> SocialKeyManager.getInstance().showKeyTaskTimer(this), 300L);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SocialKeyManager.getInstance().dismissKeyTaskTimer(this);
    }
}
