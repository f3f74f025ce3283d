/*
 * Shows a video's comments in a bottom sheet, with a reply pane that slides over the list and a
 * separate CommentDialog for typing or speaking a comment. The constructor creates two presenters.
 * The main presenter calls back into this class through ICommentView, and the detail presenter
 * calls back through the detailView field. onCreate inflates and binds the views, builds the main
 * adapter, wires listeners and then calls loadComments. That call either loads the first page or
 * opens the reply pane straight away on a target comment. Shared fields decide where a typed
 * comment goes and what the back key closes first: commentDialog, detailAdapter, replyPosition,
 * detailAnimating and hasTargetComment.
 */
package com.selvirel.video.qkdcontent.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseLoadMoreView;
import com.selvirel.video.qkdbase.comment.CommentDetailPresenter;
import com.selvirel.video.qkdbase.comment.CommentDialog;
import com.selvirel.video.qkdbase.comment.CommentPresenter;
import com.selvirel.video.qkdbase.comment.ICommentDetailView;
import com.selvirel.video.qkdbase.comment.ICommentView;
import com.selvirel.video.qkdbase.event.SendCommentEvent;
import com.selvirel.video.qkdbase.util.CommentCacheUtil;
import com.selvirel.video.qkdbase.util.GrievanceDialogHelper;
import com.selvirel.video.qkdbase.widget.NoAnimLinearLayoutManager;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.R2;
import com.selvirel.video.qkdcontent.view.adapter.CommentAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import statistic.report.ReportUtil;

/**
 * Acts as its own dismiss listener and as the main presenter's view, so list results, send results
 * and forbidden notices all arrive as the overridden callbacks below.
 */
public class SmallVideoCommentDialog extends BottomSheetDialog implements DialogInterface.OnDismissListener, ICommentView {

    /**
     * Toasts from this dialog are shown inside this container rather than over the whole window.
     */
    @BindView(R2.id.tl_toast_container)
    CoordinatorLayout mClToastContainer;
    @BindView(R2.id.rv_comments)
    RecyclerView mRecyclerView;
    @BindView(R2.id.rl_loading)
    RelativeLayout mLoadingRl;
    @BindView(R2.id.rl_comment_top)
    RelativeLayout mTopLayout;
    @BindView(R2.id.tv_comment_top)
    TextView mTopTitleTv;
    @BindView(R2.id.rl_comment_reply)
    RelativeLayout mReplyLayout;
    @BindView(R2.id.tv_comment_reply)
    TextView mReplyTv;
    @BindView(R2.id.rl_comment_detail)
    RelativeLayout mDetailLayout;
    @BindView(R2.id.rv_comment_detail)
    RecyclerView mDetailRecyclerView;
    @BindView(R2.id.rl_comment_detail_top)
    RelativeLayout mDetailTopLayout;
    @BindView(R2.id.tv_comment_detail_top)
    TextView mDetailTopTitleTv;
    @BindView(R2.id.rl_comment_detail_reply)
    RelativeLayout mDetailReplyLayout;
    @BindView(R2.id.tv_comment_detail_reply)
    TextView mDetailReplyTv;
    /**
     * Bound to the main-list voice button; clicking it opens the input dialog in voice mode, and
     * initViews shows it only when the voice-comment A/B flag is on.
     */
    @BindView(R2.id.iv_must_read_horn)
    ImageView mKeyboard;
    @BindView(R2.id.iv_must_read_horn_detail)
    ImageView mKeyboardDetail;

    /**
     * Used by both adapters, for their load-more views and for every dispatch call that fills
     * them.
     */
    private static final int PAGE_SIZE = 10;

    private CommentAdapter commentAdapter;
    private CommentPresenter presenter;
    /**
     * Reports through detailView, which is already set when the constructor runs because field
     * initializers run before the constructor body.
     */
    private CommentDetailPresenter detailPresenter;

    private VideoItemModel video;
    private String source;
    private int sourceType;
    private Context context;

    private CommentDialog.OnSpeechPermissionListener speechPermissionListener;
    /**
     * Taken from the sheet container in onCreate; onDismiss resets it to collapsed.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * A new instance is created on each open and set to null when closed through
     * toggleCommentDialog or dismiss; onBackPressed checks it first.
     */
    private CommentDialog commentDialog;
    /**
     * Rebuilt by every showDetail and set to null when the pane closes, so detailView callbacks
     * that arrive after closing find null and return early.
     */
    private CommentAdapter detailAdapter;

    private Animation slideOutAnimation;
    private Animation slideInAnimation;
    /**
     * True only while the slide-out animation runs; onBackPressed will not start a second close
     * during that time.
     */
    private boolean detailAnimating;

    /**
     * Index in the reply list of the comment being answered; -1 means none, and a send while the
     * pane is open is dropped until it is 0 or more.
     */
    private int replyPosition = -1;

    private OnActionVideoListener actionVideoListener;

    /**
     * Holds a comment id only when the caller passed a non-empty id other than "-1"; otherwise it
     * stays null and hasTargetComment stays false.
     */
    private String targetCommentId;
    private boolean hasTargetComment;

    /**
     * Stores the inputs and creates both presenters; no view work happens here because the layout
     * is only inflated in onCreate.
     */
    public SmallVideoCommentDialog(@NonNull Context context, VideoItemModel video, String source, int sourceType,
                                   String commentId, CommentDialog.OnSpeechPermissionListener speechPermissinListener,
                                   boolean hasTargetComment) {
        super(context, R.style.CommentDialogStyle);
        this.context = context;
        this.speechPermissionListener = speechPermissinListener;
        presenter = new CommentPresenter(this);
        detailPresenter = new CommentDetailPresenter(detailView);
        this.video = video;
        this.source = source;
        this.sourceType = sourceType;
        // Keeps hasTargetComment false for an empty or "-1" id, so loadComments never opens the
        // detail pane with a null id.
        if (!TextUtils.isEmpty(commentId) && !commentId.equals("-1")) {
            targetCommentId = commentId;
            this.hasTargetComment = hasTargetComment;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // On Lollipop and later, the status bar is made translucent and the window does not draw
        // the system bar backgrounds.
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.alpha = 1f;
        // A dim amount of 0 leaves the content behind the sheet undimmed.
        params.dimAmount = 0f;
        window.setAttributes(params);
        // With ADJUST_NOTHING, the soft keyboard does not resize or pan this sheet.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_comment, null);
        // The content is fixed at 450dp converted to pixels for the screen density, while the
        // window itself wraps that content at full width.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(getContext(), 450)));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Binding must follow setContentView so that the @BindView fields and @OnClick methods
        // find their views; initViews relies on them.
        ButterKnife.bind(this);
        // The parent of the inflated view is the sheet container that BottomSheetDialog wraps the
        // content in.
        bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        setOnDismissListener(this);
        // initViews must run before bindListeners because it creates the commentAdapter that
        // bindListeners uses.
        initViews();
        bindListeners();
        loadComments();
    }

    /**
     * Binds the presenter to this video, source and target first, because showDetail later reads
     * the video and source back from it.
     */
    public void loadComments() {
        presenter.bind(video, source, sourceType, targetCommentId);
        if (hasTargetComment) {
            // Passing -1 makes showDetail look up the root comment by targetCommentId instead of
            // by list position.
            showDetail(-1, targetCommentId);
        } else {
            presenter.loadComments(false);
            // The spinner stays up until showComments with refresh, showEndOfComments,
            // showCursorComments or onLoadFailed hides it.
            setLoadingVisible(true);
        }
    }

    private void initViews() {
        // Both voice buttons follow the same A/B flag, so the voice entry is on or off in both
        // panes together.
        mKeyboardDetail.setVisibility(AbTestManager.getInstance().isVoiceComment() ? View.VISIBLE : View.GONE);
        mKeyboard.setVisibility(AbTestManager.getInstance().isVoiceComment() ? View.VISIBLE : View.GONE);
        mTopLayout.setVisibility(View.VISIBLE);
        mReplyLayout.setVisibility(View.VISIBLE);
        mTopLayout.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_comment_title_bg));
        mReplyTv.setText("我来说两句");
        mTopTitleTv.setText("评论列表");
        mRecyclerView.setLayoutManager(new NoAnimLinearLayoutManager(getContext()));
        commentAdapter = new CommentAdapter(getContext(), new ArrayList<>());
        // Ties the load-more footer to the adapter and to PAGE_SIZE, and hides the end-of-list
        // footer.
        commentAdapter.setLoadMoreView(new BaseLoadMoreView().bindAdapter(commentAdapter, PAGE_SIZE).setShowLoadEnd(false));
        commentAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        // A listener set before onCreate is applied here; setActionVideoListener handles one set
        // later.
        if (actionVideoListener != null) {
            commentAdapter.setActionVideoListener(actionVideoListener);
        }
        setEmptyView(commentAdapter, mRecyclerView);
        mRecyclerView.setAdapter(commentAdapter);
        // The detail list only gets its adapter in showDetail, because each detail view builds a
        // new adapter.
        mDetailRecyclerView.setLayoutManager(new CrashCatchLinearManager(getContext()));
        mDetailTopTitleTv.setText("评论详情");
        // Both animations are loaded once and reused for every open and close of the detail pane.
        slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.es_snack_in);
        slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.es_snack_out);
    }

    /**
     * Inflates the shared empty layout with the list's parent for layout params, but does not
     * attach it there; the adapter shows it.
     */
    private void setEmptyView(BaseQuickAdapter adapter, RecyclerView recyclerView) {
        adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false));
    }

    /**
     * Main-list clicks: action types 1 and 2 open the reply pane for the tapped comment, and type
     * 3 passes the position to presenter.selectComment.
     */
    private void bindListeners() {
        commentAdapter.setOnCommentItemClickListener(new CommentAdapter.OnCommentItemClickListener() {
            @Override
            public void onClick(int actionType, int position, int adapterPosition, CommentAdapter.CommentViewHolder holder) {
                switch (actionType) {
                    case 1:
                    case 2:
                        showDetail(position, null);
                        break;
                    case 3:
                        presenter.selectComment(position);
                        break;
                    default:
                        break;
                }
            }
        });
        // A load-more request makes the same presenter.loadComments(false) call as the first load,
        // so paging is tracked by the presenter.
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadComments(false);
            }
        }, mRecyclerView);
    }

    @OnClick(R2.id.fl_comment_close)
    public void onCloseClick(View view) {
        dismiss();
    }

    @OnClick(R2.id.iv_must_read_horn)
    public void onSpeechReplyClick(View view) {
        // Opens the input in voice mode for a top-level comment; with detail false, the -1
        // position is not used.
        toggleCommentDialog(true, false, -1, true);
    }

    @OnClick(R2.id.rl_comment_reply)
    public void onReplyClick(View view) {
        toggleCommentDialog(true, false, -1, false);
    }

    /**
     * When open is true, creates a new input dialog and shows it (or asks for permission); in
     * detail mode it also records the target position and sets the hint from that reply's text.
     * When open is false, it dismisses the current input dialog and clears the field.
     */
    private void toggleCommentDialog(boolean open, boolean detail, int position, boolean voiceMode) {
        if (open) {
            commentDialog = createCommentDialog();
            if (commentDialog == null) {
                return;
            }
            commentDialog.showDialogOrRequestPermission(voiceMode);
            // replyPosition is set only for replies, so the send listener sees it only while the
            // detail pane is open.
            if (detail) {
                replyPosition = position;
                commentDialog.setHint(detailPresenter.getItemText(position));
            }
        } else {
            if (commentDialog != null) {
                commentDialog.dismiss();
            }
            commentDialog = null;
        }
    }

    /**
     * Returns null when no context was stored, and toggleCommentDialog then opens nothing.
     * Otherwise it wires the speech-permission, send and dismiss listeners into a new
     * CommentDialog.
     */
    private CommentDialog createCommentDialog() {
        CommentDialog commentDialog;
        if (context == null) {
            return null;
        }
        commentDialog = new CommentDialog(context, true);
        commentDialog.setFrom("9");
        commentDialog.setSpeechPermissionListener(speechPermissionListener);
        commentDialog.setSendClickListener(sendClickListener);
        commentDialog.setOnDismissListener(replyDismissListener);
        return commentDialog;
    }

    /**
     * Whenever the input dialog is dismissed, the main reply bar is set visible.
     */
    DialogInterface.OnDismissListener replyDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            mReplyLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * One send handler serves both panes. It picks the target by whether the detail pane is
     * visible at the moment of sending.
     */
    private CommentDialog.OnSendClickListener sendClickListener = new CommentDialog.OnSendClickListener() {
        @Override
        public void onSend(String comment, int sendType, int atUserId, String atUserName) {
            //发表评论
            if (AccountUtil.getInstance().isLogin()) {
                // A send while the detail pane is visible becomes a reply to the comment at
                // replyPosition. Otherwise it is posted as a new top-level comment on the video.
                if (mDetailLayout.getVisibility() == View.VISIBLE) {
                    if (replyPosition < 0) return;
                    detailPresenter.loadReplies(replyPosition, comment, sendType, atUserId, atUserName);
                } else {
                    presenter.sendComment(comment, sendType, atUserId, atUserName);
                }
            } else {
                // A user who is not logged in is routed to the login page instead, and the typed
                // text is not sent.
                Router.build("qkan://app/account_login").with("from", "9").go(context);
            }
        }

        @Override
        public void onMuteChanged(boolean autoPlay) {
            if (actionVideoListener != null) {
                actionVideoListener.onVideoActionChanged(autoPlay);
            }
        }
    };

    /**
     * On a refresh, the page is merged with the local comment cache before it is shown. sourceType
     * 1 selects the VIDEO cache and any other value selects SMALL_VIDEO, and the spinner is
     * hidden. Any later page skips both steps and is only appended.
     */
    @Override
    public void showComments(List<CommentItemModel> comments, boolean refresh, int page) {
        if (refresh) {
            CommentCacheUtil.getInstance().mergeCachedComments(sourceType == 1 ? CommentCacheUtil.CacheFrom.VIDEO : CommentCacheUtil.CacheFrom.SMALL_VIDEO, comments, page, video.getId(), null);
            setLoadingVisible(false);
        }
        commentAdapter.loadMoreComplete();
        BaseAdapterUtil.dispatchLoadDataFull(true, comments, PAGE_SIZE, commentAdapter, ContextUtil.getString(R.string.empty_comment), R.drawable.img_no_data, false, null, null, null, false, true);
    }

    /**
     * Fills the main list and then opens the reply pane on commentId, so the list is already
     * filled behind the pane.
     */
    @Override
    public void showCursorComments(List<CommentItemModel> comments, String commentId) {
        commentAdapter.loadMoreComplete();
        setLoadingVisible(false);
        BaseAdapterUtil.dispatchLoadDataFull(true, comments, PAGE_SIZE, commentAdapter, ContextUtil.getString(R.string.empty_comment), R.drawable.img_no_data, false, null, null, null, false,true);
        showDetail(-1, commentId);
    }

    /**
     * Marks the load-more as failed, hides the spinner and shows a network-error view; its retry
     * button makes the same loadComments(false) call.
     */
    @Override
    public void onLoadFailed(String errMsg) {
        commentAdapter.loadMoreFail();
        setLoadingVisible(false);
        BaseAdapterUtil.showLoadFailWithListener(commentAdapter, context, true, null, context.getString(R.string.network_error), R.drawable.img_network_err, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadComments(false);
            }
        });
    }

    /**
     * Called when no more pages exist. If that happens on page 1 (or page 0), this single page is
     * merged with the cache and shown like a refresh. On page 3, for example, only the end-of-list
     * state is set.
     */
    @Override
    public void showEndOfComments(List<CommentItemModel> comments, int page) {
        setLoadingVisible(false);
        if (page <= 1) {
            CommentCacheUtil.getInstance().mergeCachedComments(sourceType == 1 ? CommentCacheUtil.CacheFrom.VIDEO : CommentCacheUtil.CacheFrom.SMALL_VIDEO, comments, page, video.getId(), null);
            commentAdapter.loadMoreComplete();
            BaseAdapterUtil.dispatchLoadDataFull(true, comments, PAGE_SIZE, commentAdapter, ContextUtil.getString(R.string.empty_comment), R.drawable.img_no_data, false, null, null, null, false,true);
        } else {
            commentAdapter.loadMoreEnd();
        }
    }

    /**
     * Like failures only produce a toast with the presenter's message; there is nothing to undo in
     * this dialog.
     */
    @Override
    public void onLikeFailed(String errMsg) {
        if (getContext() == null) {
            return;
        }
        MsgUtilsWrapper.showToast(getContext(), errMsg, mClToastContainer);
    }

    @Override
    public void onLikeSuccess() {

    }

    /**
     * A new comment is added to the local cache, inserted at the head of the list and posted on
     * EventBus with type 2. The list is then scrolled to position 1 and a success toast is shown.
     * The send event is reported only when a video is set.
     */
    @Override
    public void onCommentSent(CommentItemModel comment) {
        CommentCacheUtil.getInstance().addCachedComment(sourceType == 1 ? CommentCacheUtil.CacheFrom.VIDEO : CommentCacheUtil.CacheFrom.SMALL_VIDEO, comment);
        commentAdapter.addCommentFirst(comment, list ->
                BaseAdapterUtil.dispatchLoadDataWithFlag(true, list, PAGE_SIZE, commentAdapter,
                        ContextUtil.getString(R.string.empty_comment), R.drawable.img_no_data, false, null, null, null,true));
        EventBus.getDefault().post(new SendCommentEvent().type(2).data(comment));
        mRecyclerView.scrollToPosition(1);
        MsgUtilsWrapper.showToast(getContext(), "评论成功", mClToastContainer);
        if (video != null) {
            ReportUtil.reportEvent273(new ReportInfo().setVideoId(video.getId()).setId(comment.getId()).setFrom("2").setResult("2"));
        }
    }

    /**
     * Shows the error toast, and reports the extra 195 event only for error code "-8002". The
     * failed-send 273 event is reported only when a video is set.
     */
    @Override
    public void onSendFailed(String errCode, String errMsg) {
        if (getContext() == null) {
            return;
        }
        MsgUtilsWrapper.showToast(getContext(), errMsg, mClToastContainer);
        if(errCode.equals("-8002")){
            ReportUtil.reportEvent195(new ReportInfo().setType("3").setAction("0").setTime(""));
        }
        if (video != null) {
            ReportUtil.reportEvent273(new ReportInfo().setVideoId(video.getId()).setFrom("2").setResult("1"));
        }
    }

    /**
     * Passes the forbidden details and the server message to the shared grievance dialog.
     */
    @Override
    public void onCommentForbidden(SendCommentResponse response) {
        GrievanceDialogHelper.showForbiddenDialog(response.getData().getForbidden(), response.getMessage(), context);
    }

    /***********************************************************************************
     *
     * Details
     *
     ***********************************************************************************/

    ICommentDetailView detailView = new ICommentDetailView() {
        // These detail presenter callbacks are kept in a field, so they exist before the
        // constructor creates the detail presenter. On failure, the error text goes into the
        // detail reply bar instead of a toast.
        @Override
        public void showFailure(String errMsg) {
            mDetailReplyTv.setText(errMsg);
        }

        // Does nothing once the pane has closed. When the dialog was opened on a target comment
        // and page 1's first item is a voice comment, voice input opens at once as a reply to
        // position 0. The page is then merged into the reply cache with its cursor and shown.
        @Override
        public void showComments(List<CommentItemModel> comments, int page, String cursor) {
            if (detailAdapter == null) {
                return;
            }
            if (hasTargetComment) {
                if (page == 1 && ListUtils.isValidIndex(0, comments)) {
                    CommentItemModel comment = comments.get(0);
                    if (comment != null && comment.getItemType() == CommentItemModel.COMMENT_TYPE_VOICE) {
                        toggleCommentDialog(true, true, 0, true);
                    }
                }
            }
            CommentCacheUtil.getInstance().mergeCachedComments(sourceType == 1 ? CommentCacheUtil.CacheFrom.VIDEO_REPLY : CommentCacheUtil.CacheFrom.SMALL_VIDEO_REPLY, comments, page, video.getId(), cursor);
            detailAdapter.loadMoreComplete();
            BaseAdapterUtil.dispatchLoadData(true, comments, PAGE_SIZE, detailAdapter, ContextUtil.getString(R.string.empty_comment), R.drawable.img_no_data, false, null, null, null);
        }

        // A reply-list load failure gets an error view in the detail list, and its retry calls
        // detailPresenter.loadComments(false).
        @Override
        public void showMessage(String msg) {
            if (detailAdapter == null) {
                return;
            }
            detailAdapter.loadMoreFail();
            BaseAdapterUtil.showLoadFailWithListener(detailAdapter, context, true, null, context.getString(R.string.network_error), R.drawable.img_network_err, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailPresenter.loadComments(false);
                }
            });
        }

        // Marks the end of the reply list first, then appends the final page only when it has
        // items, so an empty last page just shows the end state.
        @Override
        public void appendComments(List<CommentItemModel> comments, int page, String cursor) {
            if (detailAdapter == null) {
                return;
            }
            CommentCacheUtil.getInstance().mergeCachedComments(sourceType == 1 ? CommentCacheUtil.CacheFrom.VIDEO_REPLY : CommentCacheUtil.CacheFrom.SMALL_VIDEO_REPLY, comments, page, video.getId(), cursor);
            detailAdapter.loadMoreEnd();
            if (comments != null && comments.size() > 0) {
                BaseAdapterUtil.dispatchLoadDataFull(true, comments, PAGE_SIZE, detailAdapter, ContextUtil.getString(R.string.empty_comment), R.drawable.img_no_data, false, null, null, null, false,true);
            }
        }

        // The reply is tagged with its root comment id and cached before the null check, so it is
        // cached even when the pane has already closed. It is then inserted into the adapter by
        // insertCommentSecond, and the list is scrolled to position 1.
        @Override
        public void showReply(CommentItemModel comment, String authorCommentId) {
            comment.setCacheAuthorCommentId(authorCommentId);
            CommentCacheUtil.getInstance().addCachedComment(sourceType == 1 ? CommentCacheUtil.CacheFrom.VIDEO_REPLY : CommentCacheUtil.CacheFrom.SMALL_VIDEO_REPLY, comment);
            if (detailAdapter == null) {
                return;
            }
            detailAdapter.insertCommentSecond(comment, list ->
                    BaseAdapterUtil.dispatchLoadData(true, list, PAGE_SIZE, detailAdapter, ContextUtil.getString(R.string.empty_comment), R.drawable.img_no_data, false, null, null, null));
            mDetailRecyclerView.scrollToPosition(1);
            MsgUtilsWrapper.showToast(getContext(), "评论成功", mClToastContainer);
        }

        // Like onSendFailed, but for replies: a toast, plus the 195 report only for code "-8002".
        @Override
        public void showError(String errCode, String errMsg) {
            if (getContext() == null) {
                return;
            }
            MsgUtilsWrapper.showToast(getContext(), errMsg, mClToastContainer);
            if(errCode.equals("-8002")){
                ReportUtil.reportEvent195(new ReportInfo().setType("3").setAction("0").setTime(""));
            }
        }

        // A forbidden reply gets the same grievance dialog as a forbidden top-level comment.
        @Override
        public void showSendResult(SendCommentResponse response) {
            GrievanceDialogHelper.showForbiddenDialog(response.getData().getForbidden(), response.getMessage(), context);
        }
    };

    /**
     * Builds a new author-mode adapter, attaches it and its listeners, and slides the pane in
     * before any data is requested, so the detail callbacks find an adapter. A position of 0 or
     * more takes the root comment from the main presenter's list. A negative position looks it up
     * by commentId instead.
     */
    private void showDetail(int position, String commentId) {
        detailAdapter = new CommentAdapter(getContext(), new ArrayList<>());
        detailAdapter.setAuthorMode(true);
        detailAdapter.setLoginFrom("9");
        detailAdapter.disableLoadMoreIfNotFullPage(mDetailRecyclerView);
        detailAdapter.setLoadMoreView(new BaseLoadMoreView().bindAdapter(detailAdapter, PAGE_SIZE).setShowLoadEnd(false));
        detailAdapter.setActionVideoListener(actionVideoListener);
        setEmptyView(detailAdapter, mDetailRecyclerView);
        mDetailRecyclerView.setAdapter(detailAdapter);
        bindDetailListeners();
        toggleDetailLayout(true);
        // These locals hide the fields of the same name; they come from the main presenter, which
        // loadComments bound.
        VideoItemModel video = presenter.getVideo();
        String source = presenter.getSource();
        if (position >= 0) {
            CommentItemModel comment = presenter.getComment(position);
            // If the main presenter has no comment at that position, the root is not set, but the
            // reply load below still runs.
            if (comment != null) {
                detailPresenter.sendReply(video, CommentItemModel.turnCommentMOdel(comment), source, null, 2);
            }
        } else {
            detailPresenter.sendReply(video, null, source, commentId, 2);
        }
        detailPresenter.loadComments(false);
    }

    /**
     * Reply clicks with action 1 or 2 open the reply input aimed at that reply, but a click at
     * adapter position 1 opens nothing. Action 3 goes to detailPresenter.selectComment.
     */
    private void bindDetailListeners() {
        detailAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                detailPresenter.loadComments(false);
            }
        }, mDetailRecyclerView);
        detailAdapter.setOnCommentItemClickListener(new CommentAdapter.OnCommentItemClickListener() {
            @Override
            public void onClick(int actionType, int position, int adapterPosition, CommentAdapter.CommentViewHolder holder) {
                switch (actionType) {
                    case 1:
                    case 2:
                        if (adapterPosition == 1) return;
                        toggleCommentDialog(true, true, position, false);
                        break;
                    case 3:
                        detailPresenter.selectComment(position);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * When the dialog was opened on a target comment, closing the pane dismisses the whole dialog.
     * Otherwise the pane slides out, and the adapter and reply target are cleared so late
     * callbacks and sends are dropped.
     */
    @OnClick(R2.id.fl_comment_detail_close)
    public void onDetailCloseClick(View view) {
        if (hasTargetComment) {
            dismiss();
        } else {
            toggleDetailLayout(false);
            detailAdapter = null;
            replyPosition = -1;
        }
    }

    @OnClick(R2.id.iv_must_read_horn_detail)
    public void onDetailSpeechReplyClick(View view) {
        // The detail-pane reply buttons aim at position 0, so the hint comes from the first
        // reply-list item.
        toggleCommentDialog(true, true, 0, true);
    }

    @OnClick(R2.id.rl_comment_detail_reply)
    public void onDetailCommentClick(View view) {
        toggleCommentDialog(true, true, 0, false);
    }

    /**
     * The back key closes the innermost open layer first, one layer per press.
     */
    @Override
    public void onBackPressed() {
        //自定义onBackPressed
        //第一重:评论弹层
        //第二重:回复弹层
        //第三重:评论与回复页面切换过程动画
        if (commentDialog != null && commentDialog.isShowing()) {
            toggleCommentDialog(false, false, -1, false);
            return;
        }
        // During the slide-out, and in target mode, this branch is skipped, so the key falls
        // through to the default handling.
        if (!hasTargetComment && mDetailLayout != null && mDetailLayout.getVisibility() == View.VISIBLE && !detailAnimating) {
            toggleDetailLayout(false);
            detailAdapter = null;
            replyPosition = -1;
            return;
        }
        // Any exception from the default back handling is caught and printed rather than crashing.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after every dismissal: the sheet is reset to collapsed and the video listener is told
     * the dialog has gone.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        if (actionVideoListener != null) {
            actionVideoListener.onVideoDismiss(dialog);
        }
    }

    /**
     * Releases both adapters and the input dialog's input before the normal dismissal, which then
     * triggers onDismiss. The input dialog is dismissed only if it is showing, and its field is
     * cleared either way.
     */
    @Override
    public void dismiss() {
        if (commentAdapter != null) {
            commentAdapter.release();
        }
        if (detailAdapter != null) {
            detailAdapter.release();
        }
        if (commentDialog != null) {
            commentDialog.releaseInput();
            if (commentDialog.isShowing()) commentDialog.dismiss();
            commentDialog = null;
        }
        super.dismiss();
    }

    /**
     * Showing sets the pane visible at once and slides it in, except in target mode. Hiding sets
     * it GONE at once when no animation is loaded; otherwise it waits for the slide-out to end,
     * with detailAnimating set for that time.
     */
    private void toggleDetailLayout(boolean toggle) {
        if (toggle) {
            mDetailLayout.setVisibility(View.VISIBLE);
            if (!hasTargetComment && slideInAnimation != null) {
                mDetailLayout.startAnimation(slideInAnimation);
            }
        } else {
            if (slideOutAnimation == null) {
                mDetailLayout.setVisibility(View.GONE);
            } else {
                // The listener is set again on each hide, replacing the one from the previous
                // close on the shared animation object.
                slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        detailAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        detailAnimating = false;
                        mDetailLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mDetailLayout.startAnimation(slideOutAnimation);
            }
        }
    }

    /**
     * Only the main list's spinner is switched here; the detail pane has no spinner of its own.
     */
    private void setLoadingVisible(boolean visible) {
        mLoadingRl.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Lets the host react to the dialog closing and to the mute toggle in the input dialog.
     */
    public interface OnActionVideoListener {
        void onVideoDismiss(DialogInterface dialogInterface);

        void onVideoActionChanged(boolean toMute);
    }


    /**
     * Stores the listener and applies it to whichever adapters exist now; a null listener is
     * stored but not passed to them. initViews and showDetail apply it to adapters created later.
     */
    public void setActionVideoListener(OnActionVideoListener actionVideoListener) {
        this.actionVideoListener = actionVideoListener;
        if (commentAdapter != null && this.actionVideoListener != null) {
            commentAdapter.setActionVideoListener(this.actionVideoListener);
        }
        if (detailAdapter != null && this.actionVideoListener != null) {
            detailAdapter.setActionVideoListener(this.actionVideoListener);
        }
    }
}
