/*
 * Loads the author once the page starts, then keeps the title bar's follow action in step with the
 * server answer, the account state and follow changes made elsewhere. The presenter answers
 * through the view callbacks. Each author load or follow success ends in showFollowState, which
 * alone writes followed and swaps the action. A follow tapped while signed out is remembered in
 * followAfterLogin and sent once a login event arrives; closing the login page drops it. Follow
 * changes are posted on the event bus, so other subscribers showing this author can update too.
 */
package com.selvirel.video.qkdcontent.view.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.qkdbase.config.ContentExtra;
import com.selvirel.video.qkdbase.event.LoginClosedEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.widget.TitleBar;
import com.selvirel.video.qkdcontent.model.FollowAuthorEvent;
import com.selvirel.video.qkdcontent.presenter.impl.AuthorHomePagePresenter;
import com.selvirel.video.qkdcontent.view.IAuthorHomePageView;
import com.selvirel.video.qkdcontent.view.fragment.AuthorVideoFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Author home page: the author's name and follow action in the title bar over the author's videos
 * (extra_author_id).
 */
@Route("qkan://app/author_home_page")
public class AuthorHomePageActivity extends SingleFragmentActivity implements IAuthorHomePageView {
    private AuthorHomePagePresenter presenter;
    private String authorId;
    /**
     * Last follow state shown; toggleFollow reads it to choose between follow and unfollow.
     */
    private boolean followed;
    /**
     * Set only when a signed-out tap sends the user to login; cleared when login closes or once
     * the delayed follow is sent.
     */
    private boolean followAfterLogin;
    private TitleBar.TextAction followAction;

    @Override
    public Fragment createFragment() {
        Fragment fragment = new AuthorVideoFragment();
        fragment.setArguments(getIntent().getExtras());
        // the list loads once shown to the user (a pager's hint); this host shows it at once
        fragment.setUserVisibleHint(true);
        return fragment;
    }

    @Override
    public void initContentViews() {
        // Read before the presenter's first request, which is sent with it.
        authorId = getIntent().getStringExtra(ContentExtra.AUTHOR_ID);
        // Registered before the first request so login and follow events arriving while it loads
        // are not missed.
        registerEventBus();
        presenter = new AuthorHomePagePresenter(this);
        presenter.requestAuthorInfo(authorId);
    }

    private void toggleFollow() {
        // Signed out: nothing is sent now, and after login the follow request is sent whatever
        // followed was.
        if (!AccountUtil.getInstance().isLogin()) {
            followAfterLogin = true;
            Router.build("qkan://app/account_login").with("from", "19").go(this);
            return;
        }
        if (followed) {
            presenter.requestAuthorInfoUnfollowed(authorId);
        } else {
            presenter.requestAuthorInfoFollowed(authorId);
        }
    }

    private void showFollowState(boolean isFollowed) {
        followed = isFollowed;
        // Each call drops the action added by the previous call before adding one with the current
        // label, so the shown label and followed always match.
        if (followAction != null) {
            removeTextAction(followAction);
        }
        followAction = new TitleBar.TextAction(isFollowed ? "已关注" : "关注") {
            @Override
            public void performAction(View view) {
                toggleFollow();
            }
        };
        addTextAction(followAction);
    }

    @Override
    public void showAuthorInfo(Author author) {
        if (author == null) {
            return;
        }
        setTitleText2(author.getNickname());
        // Only hasFollow 1 counts as followed; any other value shows the follow label.
        showFollowState(author.getHasFollow() == 1);
    }

    @Override
    public void showLoadError(int errorCode, String message) {
        ToastUtil.showToast(message);
    }

    @Override
    public void onFollowSuccess() {
        showFollowState(true);
        // This activity is subscribed to the same event; followed is already true here, so
        // onCheckAttentionStatus skips it.
        EventBus.getDefault().post(FollowAuthorEvent.newInstance(true));
    }

    @Override
    public void onFollowError(int errorCode, String message) {
        ToastUtil.showToast(message);
    }

    @Override
    public void onUnfollowSuccess() {
        showFollowState(false);
        EventBus.getDefault().post(FollowAuthorEvent.newInstance(false));
    }

    @Override
    public void onUnfollowError(int errorCode, String message) {
        ToastUtil.showToast(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginClosedEvent(LoginClosedEvent event) {
        followAfterLogin = false;
    }

    /** After signing in the follow state is read again, and a follow asked for before sign-in is sent. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        if (followAfterLogin && AccountUtil.getInstance().isLogin()) {
            followAfterLogin = false;
            presenter.requestAuthorInfoFollowed(authorId);
        } else {
            // Covers logout, and login with no pending follow: the follow state is read again for
            // the current account.
            presenter.requestAuthorInfo(authorId);
        }
    }

    @Subscribe
    public void onCheckAttentionStatus(FollowAuthorEvent event) {
        // The default thread mode runs this on the posting thread, so the title bar is changed on
        // the UI thread; an event matching the shown state changes nothing.
        if (event.ismIsFollow() != followed) {
            runOnUiThread(() -> showFollowState(event.ismIsFollow()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when initContentViews never ran.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
