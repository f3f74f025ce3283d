/*
 * Reuses the SocialAuthorFragment feed in plaza mode. The no-argument constructor puts
 * SocialPageType.PLAZA into the arguments, and a separate layout is supplied. The host drives it
 * through refresh, pauseStayTimer and resumeStayTimer. The two timer methods reach the parent's
 * private stayTimeHelper by reflection and do nothing when that field cannot be read. On the
 * EventBus, the inherited handlers are declared again here with @Subscribe, a login change reloads
 * the feed, and a follow change updates the follow flag on that author's posts.
 */
package com.selvirel.video.social.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.selvirel.sdk.video.PlayerRemovedEvent;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.event.DialogShowStateEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.SocialAttentionEvent;
import com.selvirel.video.social.R;
import com.selvirel.video.social.view.adapter.SocialAdapter;
import com.selvirel.video.social.commom.SocialPageType;
import com.selvirel.video.social.manager.SocialStayTimeHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Field;

/**
 * The plaza tab of the social page: the post feed of SocialAuthorFragment in its PLAZA mode, with
 * its own layout; the menu pauses and resumes its stay timer and refreshes it from the tabs.
 */
public class SocialPlazaFragment extends SocialAuthorFragment {

    View mViewDialogBg;

    /**
     * A fragment needs a public no-argument constructor so it can be recreated. Arguments set here
     * are restored along with the fragment, so plaza mode survives recreation.
     */
    public SocialPlazaFragment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("social_author_page_type", SocialPageType.PLAZA);
        setArguments(bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_plaza;
    }

    /** Refreshes from the tab; style "2" is the bottom tab, "4" a repeated tap on the top tab. */
    public void refresh(String style) {
        refreshWithStyle(style);
    }

    /**
     * A null helper, when the field is missing or not yet assigned, makes this a no-op.
     */
    public void pauseStayTimer() {
        SocialStayTimeHelper helper = stayTimeHelper();
        if (helper != null) {
            helper.reportCurrent();
        }
    }

    public void resumeStayTimer() {
        SocialStayTimeHelper helper = stayTimeHelper();
        if (helper != null) {
            helper.markEnterTime();
        }
    }

    /** The stay timer the feed keeps for its list (a private field of the feed fragment). */
    private SocialStayTimeHelper stayTimeHelper() {
        // Looks up the field on SocialAuthorFragment.class rather than getClass(), because the
        // field is declared there and getDeclaredField does not search superclasses.
        try {
            Field field = SocialAuthorFragment.class.getDeclaredField("stayTimeHelper");
            field.setAccessible(true);
            return (SocialStayTimeHelper) field.get(this);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    // The module's subscriber index lists these handlers on this class itself.
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogShowStateEvent(DialogShowStateEvent event) {
        // Delegates unchanged to the parent.
        super.onDialogShowStateEvent(event);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPlayerRemovedEvent(PlayerRemovedEvent event) {
        super.onPlayerRemovedEvent(event);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComentEvent(CommentAddEvent event) {
        super.onComentEvent(event);
    }

    /** A sign-in or sign-out changes what the feed shows for the user: it is loaded again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        // Uses style "2", the bottom-tab refresh.
        refresh("2");
    }

    /** A follow (code 2) or unfollow (code 1) of an author elsewhere marks that author's posts. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialAttentionEvent(SocialAttentionEvent event) {
        // Returns early before the list or its adapter exists, or when the event carries no author
        // id.
        if (mRecyclerView == null || !(mRecyclerView.getAdapter() instanceof SocialAdapter) || event.data == null) {
            return;
        }
        SocialAdapter adapter = (SocialAdapter) mRecyclerView.getAdapter();
        for (VideoItemModel model : adapter.getData()) {
            if (model.getAuthor() != null && event.data.equals(model.getAuthor().getId())) {
                // Any code other than 2 clears the flag. For example, code 1 sets hasFollow to 0
                // on every post by that author.
                model.getAuthor().setHasFollow(event.code == 2 ? 1 : 0);
            }
        }
        // Redraws every row, because several posts by the same author may have changed.
        adapter.notifyDataSetChanged();
    }
}
