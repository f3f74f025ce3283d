/*
 * Bottom sheet that lists the replies to one comment of a feed, pages them through ReplyPresenter
 * and lets the user post a new reply. onCreate sets up the window and views, then creates the
 * presenter and requests the first page. The presenter calls back showReplies, appendReplies,
 * showLoadFailed, onReplySent, showSendError or showForbidden. Tapping the input bar or a reply's
 * reply action opens a fresh CommentDialog, and replyTarget records which reply the text answers
 * so onSend can pass it with the root comment. dismiss() stops speech in the adapter and detaches
 * the presenter before the base dismissal.
 */
package com.selvirel.video.social.view.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseLoadMoreView;
import com.selvirel.video.qkdbase.comment.CommentDialog;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.util.GrievanceDialogHelper;
import com.selvirel.video.qkdbase.widget.NoAnimLinearLayoutManager;
import com.selvirel.video.social.R;
import com.selvirel.video.social.mvp.IReplyConstract;
import com.selvirel.video.social.mvp.ReplyPresenter;
import com.selvirel.video.social.view.adapter.DetailCommentAdapter;

import java.util.ArrayList;
import java.util.List;

import statistic.report.ReportUtil;

public class ReplyDialog extends LowLeveDialog implements DialogInterface.OnDismissListener,
        CommentDialog.OnSendClickListener, CommentDialog.OnSpeechPermissionListener,
        IReplyConstract.IReplyView {

    private static final String TAG = "ReplyDialog";
    /**
     * Page size shared by the load-more view, the short-first-page check and the empty-state
     * dispatch after a sent reply.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * Set only by the three-argument constructor; onPermissionRequest casts it to Activity and
     * showForbidden passes it on, so it must be an Activity.
     */
    private Context context;
    private View closeView;
    private RecyclerView recyclerView;
    private DetailCommentAdapter adapter;
    private CommentDialog commentDialog;
    private ReplyPresenter presenter;
    private CommentItemModel comment;
    private CommentItemModel replyTarget;
    private String feedId;
    private PermissionManager permissionManager;

    public ReplyDialog(@NonNull Context context, CommentItemModel comment, String feedId) {
        // Dialog.onCreate runs when the dialog is first shown, after these fields are assigned, so
        // loadComments can read comment and feedId.
        this(context, R.style.CommentDialogStyle);
        this.context = context;
        this.comment = comment;
        this.feedId = feedId;
    }

    public ReplyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // The window sits at the bottom with no dimming behind it, and ADJUST_NOTHING keeps the
        // soft keyboard from resizing or panning it.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.alpha = 1.0f;
        lp.dimAmount = 0;

        window.setAttributes(lp);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // The content view is fixed at 450dp high while the window wraps it at full screen width.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_reply, null);
        setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.dip2px(getContext(), 450)));

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        setOnDismissListener(this);
        // initViews must run before bindListeners, which uses the closeView, adapter and
        // recyclerView created there. The presenter exists only after loadComments, which is why
        // the retry, refresh and load-more callbacks check it for null.
        initViews();
        bindListeners();
        loadComments();
    }

    private void loadComments() {
        presenter = new ReplyPresenter(this);
        // true requests the first page; load-more passes false for the next page, and retry and
        // empty-view refresh pass true again.
        presenter.loadReplies(feedId, comment.getId(), true);
    }

    private void bindListeners() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A first page shorter than PAGE_SIZE means there is nothing more to fetch: an
                // item count of 7 is below 10, so load-more ends without a request.
                if (adapter.getItemCount() < PAGE_SIZE) {
                    adapter.loadMoreEnd();
                    return;
                }
                if (presenter != null) {
                    presenter.loadReplies(feedId, comment.getId(), false);
                }
            }
        }, recyclerView);

        adapter.setReplyListener(new DetailCommentAdapter.onReplyListener() {
            @Override
            public void onReply(View view, CommentItemModel model) {
                toggleCommentDialog(true, model, false);
            }
        });
    }

    @Override
    public void showReplies(List<CommentItemModel> comments) {
        // A null or empty result keeps whatever the adapter already shows.
        if (comments != null && comments.size() > 0) {
            adapter.setNewData(comments);
        }
    }

    @Override
    public void appendReplies(List<CommentItemModel> comments) {
        // A non-empty page is appended and load-more is reset for the next page, while a null or
        // empty page ends load-more.
        if (comments != null && comments.size() > 0) {
            adapter.addData(comments);
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void showLoadFailed() {
        // The failure view's click retries the first page.
        BaseAdapterUtil.showLoadFailWithListener(adapter, getContext(), true, null,
                getContext().getString(R.string.network_error),
                R.drawable.img_network_err, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (presenter != null) {
                            presenter.loadReplies(feedId, comment.getId(), true);
                        }
                    }
                });
    }

    private void initViews() {
        closeView = findViewById(R.id.comment_top_close_img);
        recyclerView = findViewById(R.id.rv_reply);
        findViewById(R.id.tv_reply_input).setOnClickListener(v -> toggleCommentDialog(true, null, false)); // a reply to the comment itself
        recyclerView.setLayoutManager(new NoAnimLinearLayoutManager(getContext()));
        ArrayList<CommentItemModel> comments = new ArrayList<>();
        adapter = new DetailCommentAdapter(getContext(), comments);
        adapter.setLoadMoreView(new BaseLoadMoreView().bindAdapter(adapter, PAGE_SIZE).setShowLoadEnd(false));
        adapter.disableLoadMoreIfNotFullPage(recyclerView);
        recyclerView.setAdapter(adapter);

        // The empty view's refresh callback reloads the first page.
        BaseAdapterUtil.setEmptyView(adapter, getContext(), recyclerView, new BaseAdapterUtil.OnRefreshCallBack() {
            @Override
            public void onRefresh() {
                if (presenter != null) {
                    presenter.loadReplies(feedId, comment.getId(), true);
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Speech in the adapter is stopped and the presenter detached before the base dismiss,
        // which also clears the event listener.
        if (adapter != null) {
            adapter.stopSpeech();
        }

        if (presenter != null) {
            presenter.detach();
        }

        super.dismiss();
    }

    private void toggleCommentDialog(boolean show, CommentItemModel model, boolean showBottomBar) {
        if (show) {
            // A new CommentDialog is built on every open, and a null context opens nothing and
            // leaves replyTarget unchanged.
            commentDialog = createCommentDialog();
            if (commentDialog == null) return;
            commentDialog.showDialogOrRequestPermission(showBottomBar);

            // replyTarget is the chosen reply, or null for a reply to the comment itself; onSend
            // passes it along with the root comment.
            replyTarget = model;
            // Only a reply to a reply gets a hint, taken from the presenter's reply prefix for
            // that model; the presenter already exists because onCreate created it before any
            // click.
            if (model != null) {
                commentDialog.setHint(presenter.getReplyPrefix(model));
            }
        } else {
            // The hide branch drops the reference so that a later open starts from a fresh dialog.
            if (commentDialog != null) {
                commentDialog.dismiss();
                commentDialog = null;
            }
        }
    }

    @Override
    public void onMuteChanged(boolean mute) {

    }

    private CommentDialog createCommentDialog() {
        Context context = getContext();
        if (context == null) return null;

        // The comment dialog reports back to this dialog for speech permission, sending and
        // dismissal; onDismiss here is empty, so closing it changes nothing in this dialog.
        CommentDialog dialog = new CommentDialog(context, true);
        dialog.setFrom("40");
        dialog.setSpeechPermissionListener(this);
        dialog.setSendClickListener(this);
        dialog.setOnDismissListener(this);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onPermissionRequest(PermissionManager.OnPermissionListener listener) {
        // Before Android M, permissions are granted at install time, so the listener is told at
        // once. From M on, storage and audio permissions are requested at runtime through a
        // PermissionManager held in a field.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (null != listener)
                listener.onGranted();
        } else {
            String[] mustPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
            permissionManager = new PermissionManager((Activity) context);
            permissionManager.requestPermissions2(mustPermissions, 1004, listener);
        }
    }

    @Override
    public void onSend(String text, int addIntegral, int status, String content) {
        // Sending happens only for a logged-in account; otherwise the text is dropped without
        // feedback.
        if (AccountUtil.getInstance().isLogin()) {
            presenter.sendReply(this.comment, replyTarget, feedId, text, addIntegral, status, content);
        }
    }

    @Override
    public void showForbidden(SendCommentResponse response) {
        // response.getData() must not be null here.
        GrievanceDialogHelper.showForbiddenDialog(response.getData().getForbidden(), response.getMessage(), context);
    }

    @Override
    public void onReplySent(CommentItemModel replyComment, String feedId) {
        // The comment dialog is closed but its field is kept, and the next open replaces it.
        if (commentDialog != null) {
            commentDialog.dismiss();
        }
        // The new reply is added at the front of the list, and the result passed to the callback
        // is dispatched with PAGE_SIZE and the empty-comment text and image. The list then scrolls
        // to position 1 and a confirmation toast appears.
        adapter.prependComment(replyComment, pair -> BaseAdapterUtil.dispatchLoadDataWithFlag(true, pair, PAGE_SIZE, adapter, ContextUtil.getString(R.string.empty_comment), R.drawable.img_no_data, false, null, null, null, true));
        recyclerView.scrollToPosition(1);
        MsgUtilsWrapper.showToast(getContext(), "评论成功");
    }

    @Override
    public void showSendError(String code, String msg) {
        if (commentDialog != null) {
            commentDialog.dismiss();
        }
        // The error toast needs a context, so without one the method stops after closing the
        // comment dialog.
        if (getContext() == null) {
            return;
        }
        MsgUtilsWrapper.showToast(getContext(), msg);
        // code must not be null; only code -8002 adds a report with type 3, action 0 and an empty
        // time.
        if (code.equals("-8002")) {
            ReportUtil.reportEvent195(new ReportInfo().setType("3").setAction("0").setTime(""));
        }
    }

    @Override
    public void setPresenter(IReplyConstract.IReplyPresenter presenter) {

    }
}
