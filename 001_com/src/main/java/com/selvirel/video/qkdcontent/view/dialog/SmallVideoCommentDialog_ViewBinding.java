/*
 * Connects a SmallVideoCommentDialog to its layout. The constructor looks up each view by id in
 * the dialog's window, stores it in the matching field of the dialog, and wires six views to the
 * dialog's click handlers; unbind undoes all of it. The two-argument constructor does the work,
 * and the one-argument form only supplies the window's decor view as the search root. The class
 * keeps the dialog and the six clickable views in its own fields so unbind can clear the fields on
 * the dialog and detach the listeners. unbind may run once per binding; a second call throws.
 */
package com.selvirel.video.qkdcontent.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdcontent.R;

public class SmallVideoCommentDialog_ViewBinding implements Unbinder {

    /**
     * Set by the constructor and nulled by unbind; a null value is how unbind detects a repeated
     * call.
     */
    private SmallVideoCommentDialog target;

    /**
     * These clickable views are kept only so unbind can remove their listeners. Each anonymous
     * listener below captures the dialog, so leaving them attached would keep the dialog reachable
     * from the views.
     */
    private View replyLayoutView;
    private View detailReplyLayoutView;
    private View keyboardView;
    private View keyboardDetailView;
    private View closeView;
    private View detailCloseView;

    @UiThread
    public SmallVideoCommentDialog_ViewBinding(SmallVideoCommentDialog target) {
        // Searches the whole dialog window, so the layout must already be set on the dialog, since
        // every lookup below is required.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SmallVideoCommentDialog_ViewBinding(final SmallVideoCommentDialog target, View source) {
        this.target = target;

        // Each findRequiredViewAsType call throws IllegalStateException naming the field in the
        // quoted text if the id is missing or the view has another type. A layout change that
        // drops one of these ids therefore fails at bind time rather than later with a null field.
        target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.comment_top_layout, "field 'mTopLayout'", RelativeLayout.class);
        target.mTopTitleTv = Utils.findRequiredViewAsType(source, R.id.comment_top_title_tv, "field 'mTopTitleTv'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.comment_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        // Views that need both a field and a click listener are fetched untyped first, then cast.
        // The same reference can then be stored, kept for unbind and given the listener; the
        // quoted text names both uses for the error message.
        View view = Utils.findRequiredView(source, R.id.comment_detail_reply_layout, "field 'mReplyLayout' and method 'onReplyClick'");
        target.mReplyLayout = Utils.castView(view, R.id.comment_detail_reply_layout, "field 'mReplyLayout'", RelativeLayout.class);
        replyLayoutView = view;
        // DebouncingOnClickListener drops further clicks until it re-enables itself on a later
        // main-thread pass, so a fast double tap calls onReplyClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onReplyClick(clickView);
            }
        });
        target.mReplyTv = Utils.findRequiredViewAsType(source, R.id.comment_detail_reply_tv, "field 'mReplyTv'", TextView.class);
        target.mDetailLayout = Utils.findRequiredViewAsType(source, R.id.comment_detail_container, "field 'mDetailLayout'", RelativeLayout.class);
        target.mDetailTopLayout = Utils.findRequiredViewAsType(source, R.id.comment_top_layout_detail, "field 'mDetailTopLayout'", RelativeLayout.class);
        target.mDetailTopTitleTv = Utils.findRequiredViewAsType(source, R.id.comment_top_title_tv_detail, "field 'mDetailTopTitleTv'", TextView.class);
        target.mDetailRecyclerView = Utils.findRequiredViewAsType(source, R.id.comment_recycler_view_detail, "field 'mDetailRecyclerView'", RecyclerView.class);
        // The detail panel repeats the top, list and reply views of the main panel under separate
        // ids, each bound to its own field and handler.
        view = Utils.findRequiredView(source, R.id.comment_detail_reply_layout_detail, "field 'mDetailReplyLayout' and method 'onDetailCommentClick'");
        target.mDetailReplyLayout = Utils.castView(view, R.id.comment_detail_reply_layout_detail, "field 'mDetailReplyLayout'", RelativeLayout.class);
        detailReplyLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onDetailCommentClick(clickView);
            }
        });
        target.mDetailReplyTv = Utils.findRequiredViewAsType(source, R.id.comment_detail_reply_tv_detail, "field 'mDetailReplyTv'", TextView.class);
        target.mLoadingRl = Utils.findRequiredViewAsType(source, R.id.comment_center_progress, "field 'mLoadingRl'", RelativeLayout.class);
        // The record icon is stored as mKeyboard, but its clicks go to onSpeechReplyClick; the
        // detail copy goes to onDetailSpeechReplyClick.
        view = Utils.findRequiredView(source, R.id.iv_comment_record, "field 'mKeyboard' and method 'onSpeechReplyClick'");
        target.mKeyboard = Utils.castView(view, R.id.iv_comment_record, "field 'mKeyboard'", ImageView.class);
        keyboardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onSpeechReplyClick(clickView);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_comment_record_detail, "field 'mKeyboardDetail' and method 'onDetailSpeechReplyClick'");
        target.mKeyboardDetail = Utils.castView(view, R.id.iv_comment_record_detail, "field 'mKeyboardDetail'", ImageView.class);
        keyboardDetailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onDetailSpeechReplyClick(clickView);
            }
        });
        target.mClToastContainer = Utils.findRequiredViewAsType(source, R.id.cl_toast_container, "field 'mClToastContainer'", CoordinatorLayout.class);
        // The two close images are bound to handlers only. No dialog field holds them, so only
        // closeView and detailCloseView here refer to them.
        view = Utils.findRequiredView(source, R.id.comment_top_close_img, "method 'onCloseClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onCloseClick(clickView);
            }
        });
        view = Utils.findRequiredView(source, R.id.comment_top_close_img_detail, "method 'onDetailCloseClick'");
        detailCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onDetailCloseClick(clickView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SmallVideoCommentDialog target = this.target;
        // Nulling target first makes a second unbind hit this check and throw, instead of clearing
        // fields on the dialog again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Releases the dialog's references to its views; any dialog code that reads these fields
        // after unbind will see null.
        target.mTopLayout = null;
        target.mTopTitleTv = null;
        target.mRecyclerView = null;
        target.mReplyLayout = null;
        target.mReplyTv = null;
        target.mDetailLayout = null;
        target.mDetailTopLayout = null;
        target.mDetailTopTitleTv = null;
        target.mDetailRecyclerView = null;
        target.mDetailReplyLayout = null;
        target.mDetailReplyTv = null;
        target.mLoadingRl = null;
        target.mKeyboard = null;
        target.mKeyboardDetail = null;
        target.mClToastContainer = null;

        // Listeners are removed before the references are dropped, since once nulled these views
        // could no longer be reached to detach them.
        replyLayoutView.setOnClickListener(null);
        replyLayoutView = null;
        detailReplyLayoutView.setOnClickListener(null);
        detailReplyLayoutView = null;
        keyboardView.setOnClickListener(null);
        keyboardView = null;
        keyboardDetailView.setOnClickListener(null);
        keyboardDetailView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        detailCloseView.setOnClickListener(null);
        detailCloseView = null;
    }
}
