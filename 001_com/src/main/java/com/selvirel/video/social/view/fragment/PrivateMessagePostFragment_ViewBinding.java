/*
 * Binds the private-chat fragment's two header views and routes four header clicks. Each view is
 * looked up in the source view and must exist; the counter and live views are also cast into the
 * fragment's fields. Each view gets a debouncing listener: the counter calls onTopMsgClick, while
 * the live view, avatar and title all call onAvatarClick. unbind reverses this once, then lets the
 * base class unbind.
 */
package com.selvirel.video.social.view.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.widget.LiveView;
import com.selvirel.video.social.R;

public class PrivateMessagePostFragment_ViewBinding extends BaseMessageListFragment_ViewBinding {

    /**
     * Set to null by unbind; a second unbind call sees null and throws.
     */
    private PrivateMessagePostFragment target;

    /**
     * Each clickable view is kept so unbind can detach its listener even for views that have no
     * field in the fragment.
     */
    private View viewTopMsgCount;
    private View viewTopLive;
    private View viewUserAvatar;
    private View viewTopTitle;

    @UiThread
    public PrivateMessagePostFragment_ViewBinding(final PrivateMessagePostFragment target, View source){
        // The base bindings are made first, so the fragment's inherited views exist before these
        // are bound.
        super(target, source);
        this.target = target;

        View view;
        // Throws if the id is missing from the layout; the text names the field and method for
        // that error message.
        view = Utils.findRequiredView(source, R.id.tv_top_msg_count, "field 'mTopMsgView' and method 'onTopMsgClick'");
        target.mTopMsgView = Utils.castView(view, R.id.tv_top_msg_count, "field 'mTopMsgView'", TextView.class);
        viewTopMsgCount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTopMsgClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_top_live, "field 'mTopLiveView' and method 'onAvatarClick'");
        target.mTopLiveView = Utils.castView(view, R.id.tv_top_live, "field 'mTopLiveView'", LiveView.class);
        viewTopLive = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAvatarClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_user_avatar, "method 'onAvatarClick'");
        viewUserAvatar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAvatarClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_top_title, "method 'onAvatarClick'");
        viewTopTitle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAvatarClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        PrivateMessagePostFragment bindings = this.target;
        // Calling unbind twice throws. Fields and listeners are cleared before super.unbind runs
        // last, undoing the steps in reverse order.
        if (bindings == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            bindings.mTopMsgView = null;
            bindings.mTopLiveView = null;
            this.viewTopMsgCount.setOnClickListener(null);
            this.viewTopMsgCount = null;
            this.viewTopLive.setOnClickListener(null);
            this.viewTopLive = null;
            this.viewUserAvatar.setOnClickListener(null);
            this.viewUserAvatar = null;
            this.viewTopTitle.setOnClickListener(null);
            this.viewTopTitle = null;
            super.unbind();
        }
    }
}
