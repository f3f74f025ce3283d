/*
 * Connects a SocialAuthorMenuFragment to its inflated layout. The constructor looks up every
 * required view in source, stores each one in the matching fragment field, and attaches debouncing
 * click listeners to six views that forward taps to the fragment's handler methods. It keeps its
 * own references to those six views so that unbind, which must run at most once, can detach the
 * listeners after it nulls the fragment's fields.
 */
package com.selvirel.video.social.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.qkdbase.widget.LiveView;
import com.selvirel.video.qkdbase.widget.viewpager.ViewPagerFixed;
import com.selvirel.video.social.R;

public class SocialAuthorMenuFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled first in unbind; a null value marks the bindings as
     * already cleared.
     */
    private SocialAuthorMenuFragment target;

    /**
     * Each of the six view fields holds a view that received a click listener, so unbind can
     * remove it even though the target's own fields are cleared by then.
     */
    private View viewAvatarLayout;

    private View viewMore;

    private View viewName;

    private View viewChat;

    private View viewAttention;

    private View viewBack;

    /**
     * Must run on the UI thread with source being the inflated root. A lookup that finds no view
     * with the given id makes Utils fail, so the layout has to contain every id listed here.
     */
    @UiThread
    public SocialAuthorMenuFragment_ViewBinding(final SocialAuthorMenuFragment target, View source) {
        this.target = target;

        // Reused as scratch for each view that gets a listener, so the same instance can be
        // stored, cast and wired.
        View view;
        target.mCoordinatorlayout = Utils.findRequiredViewAsType(source, R.id.collapsingtoolbar, "field 'mCoordinatorlayout'", CollapsingToolbarLayout.class);
        target.mAppbarlayout = Utils.findRequiredViewAsType(source, R.id.appbarlayout, "field 'mAppbarlayout'", AppBarLayout.class);
        target.mRlTop = Utils.findRequiredViewAsType(source, R.id.rl_author_home_top_root, "field 'mRlTop'", RelativeLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mIvTopBg = Utils.findRequiredViewAsType(source, R.id.iv_top_bg, "field 'mIvTopBg'", ImageView.class);
        target.mViewLine = Utils.findRequiredView(source, R.id.line_author_home_top, "field 'mViewLine'");
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tl_menu, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vpf_content, "field 'mViewPager'", ViewPagerFixed.class);
        // The avatar container is kept as a plain View, so no cast is made before storing it.
        view = Utils.findRequiredView(source, R.id.layout_author_home_avatar, "field 'mAvatarLayout' and method 'onAuthorAvatarClick'");
        target.mAvatarLayout = view;
        viewAvatarLayout = view;
        // DebouncingOnClickListener filters out rapid repeated taps and calls doClick only for the
        // accepted one; the anonymous class captures target, so the view keeps the fragment
        // reachable until unbind removes it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAuthorAvatarClick();
            }
        });
        target.mImgAvatar = Utils.findRequiredViewAsType(source, R.id.img_author_home_avatar, "field 'mImgAvatar'", SimpleDraweeView.class);
        target.mAvatarLive = Utils.findRequiredViewAsType(source, R.id.view_author_live, "field 'mAvatarLive'", LiveView.class);
        target.mAvatarLiveBg = Utils.findRequiredViewAsType(source, R.id.img_author_bg, "field 'mAvatarLiveBg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.img_author_home_more, "field 'mImgMore' and method 'onMoreClick'");
        // castView checks that the found view is an ImageView and assigns the same instance that
        // keeps the listener in viewMore.
        target.mImgMore = Utils.castView(view, R.id.img_author_home_more, "field 'mImgMore'", ImageView.class);
        viewMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMoreClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_author_home_name, "field 'mTvName' and method 'onAuthorChatClick'");
        target.mTvName = Utils.castView(view, R.id.tv_author_home_name, "field 'mTvName'", TextView.class);
        viewName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAuthorChatClick();
            }
        });
        target.mTvDynamic = Utils.findRequiredViewAsType(source, R.id.tv_author_home_dynamic_num, "field 'mTvDynamic'", TextView.class);
        target.mTvFans = Utils.findRequiredViewAsType(source, R.id.tv_author_home_fans_num, "field 'mTvFans'", TextView.class);
        target.mTvDynamicDes = Utils.findRequiredViewAsType(source, R.id.tv_author_home_dynamic, "field 'mTvDynamicDes'", TextView.class);
        target.mTvFansDes = Utils.findRequiredViewAsType(source, R.id.tv_author_home_fans, "field 'mTvFansDes'", TextView.class);
        // This view is bound as a LiveView although its id is a chat text id, and it shares the
        // onAuthorChatClick handler with the name view.
        view = Utils.findRequiredView(source, R.id.tv_author_home_chat, "field 'mTvLive' and method 'onAuthorChatClick'");
        target.mTvLive = Utils.castView(view, R.id.tv_author_home_chat, "field 'mTvLive'", LiveView.class);
        viewChat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAuthorChatClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_author_home_attention, "field 'mTvAttention' and method 'onAuthorAttentionClick'");
        target.mTvAttention = Utils.castView(view, R.id.tv_author_home_attention, "field 'mTvAttention'", TextView.class);
        viewAttention = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAuthorAttentionClick();
            }
        });
        target.mTvSignTag = Utils.findRequiredViewAsType(source, R.id.tv_author_home_sign_tag, "field 'mTvSignTag'", TextView.class);
        target.mTvSign = Utils.findRequiredViewAsType(source, R.id.tv_author_home_sign, "field 'mTvSign'", TextView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.nsv_content, "field 'mScrollView'", NestedScrollView.class);
        target.mViewDialogBg = Utils.findRequiredView(source, R.id.view_dialog_bg, "field 'mViewDialogBg'");
        // The back button has no fragment field, so viewBack holds the only reference used to
        // detach its listener later.
        view = Utils.findRequiredView(source, R.id.img_author_home_back, "method 'onBackClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SocialAuthorMenuFragment target = this.target;
        // A second call finds target already null and throws instead of silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that any later unbind call hits the check above.
        this.target = null;

        target.mCoordinatorlayout = null;
        target.mAppbarlayout = null;
        target.mRlTop = null;
        target.mToolbar = null;
        target.mIvTopBg = null;
        target.mViewLine = null;
        target.mTabLayout = null;
        target.mViewPager = null;
        target.mAvatarLayout = null;
        target.mImgAvatar = null;
        target.mAvatarLive = null;
        target.mAvatarLiveBg = null;
        target.mImgMore = null;
        target.mTvName = null;
        target.mTvDynamic = null;
        target.mTvFans = null;
        target.mTvDynamicDes = null;
        target.mTvFansDes = null;
        target.mTvLive = null;
        target.mTvAttention = null;
        target.mTvSignTag = null;
        target.mTvSign = null;
        target.mScrollView = null;
        target.mViewDialogBg = null;

        // Removing the listeners drops the views' references to the fragment captured in the
        // anonymous classes; the local views are then released too.
        viewAvatarLayout.setOnClickListener(null);
        viewAvatarLayout = null;
        viewMore.setOnClickListener(null);
        viewMore = null;
        viewName.setOnClickListener(null);
        viewName = null;
        viewChat.setOnClickListener(null);
        viewChat = null;
        viewAttention.setOnClickListener(null);
        viewAttention = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
