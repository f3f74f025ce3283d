/*
 * Shows a video item's comments in a bottom sheet that stacks two panels: a paged list of
 * top-level comments and a detail panel with the replies to one comment. CommentPresenter feeds
 * the list through the ICommentView callbacks this class implements, while CommentDetailPresenter
 * feeds the detail panel through mDetailCallback, and each time the detail panel opens it gets a
 * fresh adapter. Writing goes through one CommentDialog whose send listener picks a presenter by
 * which panel is visible. Results are merged into CommentCacheUtil, reported, and posted on
 * EventBus. onCreate must run first, since it binds the views, builds the list adapter and starts
 * the first load.
 */
package com.selvirel.video.social.view.dialog;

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
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.util.CommentCacheUtil;
import com.selvirel.video.qkdbase.util.GrievanceDialogHelper;
import com.selvirel.video.qkdbase.widget.NoAnimLinearLayoutManager;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.social.R;
import com.selvirel.video.social.R2;
import com.selvirel.video.social.commom.SocialPageType;
import com.selvirel.video.social.view.adapter.CommentAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import statistic.report.ReportUtil;

/**
 * Bottom sheet that is its own dismiss listener and the list presenter's view; the detail
 * presenter talks to the separate mDetailCallback object instead.
 */
public class SocialCommentDialog extends BottomSheetDialog implements DialogInterface.OnDismissListener, ICommentView {

    /**
     * Page size for the list adapter's load-more view and its dispatch calls; the detail callbacks
     * pass a literal 10, which matches it.
     */
    private static final int PAGE_SIZE = 10;

    @BindView(R2.id.rl_loading)
    RelativeLayout mLoadingRl;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.rl_top_rootView)
    RelativeLayout mTopLayout;
    @BindView(R2.id.tv_top_title)
    TextView mTopTitleTv;
    @BindView(R2.id.rl_reply_rootView)
    RelativeLayout mReplyLayout;
    @BindView(R2.id.tv_reply_input)
    TextView mReplyTv;
    @BindView(R.id.keyboard)
    ImageView mKeyboard;
    /**
     * Container passed to every toast, so messages are drawn inside this sheet rather than behind
     * it.
     */
    @BindView(R.id.rl_dialog_rootView)
    CoordinatorLayout mClToastContainer;
    @BindView(R.id.rl_rootView)
    RelativeLayout mRlRootVew;
    //comment detail
    @BindView(R2.id.recyclerView_detail)
    RecyclerView mDetailRecyclerView;
    @BindView(R2.id.rl_detail_top_rootView)
    RelativeLayout mDetailTopLayout;
    @BindView(R2.id.tv_detail_top_title)
    TextView mDetailTopTitleTv;
    @BindView(R2.id.rl_detail_reply_rootView)
    RelativeLayout mDetailReplyLayout;
    @BindView(R2.id.tv_detail_reply_input)
    TextView mDetailReplyTv;
    @BindView(R2.id.rl_detail_rootView)
    RelativeLayout mDetailLayout;
    @BindView(R.id.keyboard_detail)
    ImageView mKeyboardDetail;

    /**
     * Loaded in initViews; the exit animation's listener drives mDetailAnimating and hides the
     * detail layout when it ends.
     */
    private Animation mDetailEnterAnim, mDetailExitAnim;

    private Context mContext;

    private CommentPresenter mCommentPresenter;
    private CommentDetailPresenter mDetailPresenter;
    private CommentAdapter mCommentAdapter;
    private CommentAdapter mDetailAdapter;

    private BottomSheetBehavior mBottomSheetBehavior;

    /**
     * Detail row that the next reply targets. Its value is -1 when no row is targeted, and onSend
     * drops a send from the detail panel while the value is negative. It is reset to -1 whenever
     * the detail panel is closed.
     */
    private int mReplyPosition = -1;
    /**
     * True only while the detail exit animation runs, so that onBackPressed does not start a
     * second close during it.
     */
    private boolean mDetailAnimating;

    private OnActionVideoListener mActionVideoListener;

    /**
     * Attached to every reply dialog from createReplyDialog so the bottom reply bar is shown again
     * once that dialog goes away.
     */
    DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            mReplyLayout.setVisibility(View.VISIBLE);
        }
    };

    private CommentDialog mReplyDialog;

    /**
     * Shared by every reply dialog; it decides where typed, voice or attached content is sent.
     */
    private CommentDialog.OnSendClickListener mSendClickListener = new CommentDialog.OnSendClickListener() {
        @Override
        public void onSend(String content, int attachType, int duration, String attachPath) {
            if (AccountUtil.getInstance().isLogin()) {
                // The visible panel picks the target: a reply to mReplyPosition in the detail
                // panel, or a new top-level comment in the list.
                if (mDetailLayout.getVisibility() == View.VISIBLE) {
                    if (mReplyPosition < 0) {
                        return;
                    }
                    mDetailPresenter.sendReply(mReplyPosition, content, attachType, duration, attachPath);
                } else {
                    mCommentPresenter.sendComment(content, attachType, duration, attachPath);
                }
            } else {
                // A user who is not logged in is routed to the login page with a "from" value
                // chosen by page type; the content just entered is not sent or kept here.
                Router.build("qkan://app/account_login")
                        .with("from", mPageType == SocialPageType.PLAZA ? "32" : "33")
                        .go(mContext);
            }
        }

        @Override
        public void onMuteChanged(boolean mute) {
            if (mActionVideoListener != null) {
                mActionVideoListener.onSpeechPermissionChanged(mute);
            }
        }
    };

    /**
     * Receives detail-panel results. Every method except showFailure, showReply, showError and
     * showSendResult returns early once mDetailAdapter is null, so late responses after the panel
     * closes are dropped.
     */
    ICommentDetailView mDetailCallback = new ICommentDetailView() {
        @Override
        public void showFailure(String message) {
            // Failure text goes into the detail reply bar rather than a toast.
            mDetailReplyTv.setText(message);
        }

        @Override
        public void showComments(List<CommentItemModel> list, int page, String nextPage) {
            if (mDetailAdapter == null) {
                return;
            }
            // When the detail opened automatically, a first page whose first row has item type 4
            // also opens the reply dialog with input shown, aimed at row 0. This fires on every
            // page-1 response while mOpenDetail holds, including retries.
            if (mOpenDetail && page == 1 && ListUtils.isValidIndex(0, list)) {
                CommentItemModel commentModel = list.get(0);
                if (commentModel != null && commentModel.getItemType() == 4) {
                    toggleReplyDialog(true, true, 0, true);
                }
            }
            // Passes the page, its number and the nextPage cursor to the cache under this video's
            // id before the rows are dispatched to the adapter.
            CommentCacheUtil.getInstance().mergeCachedComments(CommentCacheUtil.CacheFrom.SOCIAL_REPLY, list, page, mVideoItem.getId(), nextPage);
            mDetailAdapter.loadMoreComplete();
            BaseAdapterUtil.dispatchLoadData(true, list, 10,
                    mDetailAdapter, ContextUtil.getString(R.string.empty_comment), R.drawable.img_no_data, false, null, null, null);
        }

        @Override
        public void showMessage(String message) {
            if (mDetailAdapter == null) {
                return;
            }
            // Ends the load-more footer in its failed state before the full failure view replaces
            // the list.
            mDetailAdapter.loadMoreFail();
            // This failure view is drawn on the detail adapter, and its retry reloads the detail
            // comments.
            BaseAdapterUtil.showLoadFailWithListener(mDetailAdapter, mContext, true, null,
                    mContext.getString(R.string.network_error), R.drawable.img_network_err, true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDetailPresenter.loadComments(false);
                        }
                    });
        }

        @Override
        public void appendComments(List<CommentItemModel> list, int page, String nextPage) {
            if (mDetailAdapter == null) {
                return;
            }
            CommentCacheUtil.getInstance().mergeCachedComments(CommentCacheUtil.CacheFrom.SOCIAL_REPLY, list, page, mVideoItem.getId(), nextPage);
            mDetailAdapter.loadMoreEnd();
            if (list != null && list.size() > 0) {
                BaseAdapterUtil.dispatchLoadDataFull(true, list, 10,
                        mDetailAdapter, ContextUtil.getString(R.string.empty_comment), R.drawable.img_no_data, false, null, null, null, false, true);
            }
        }

        // A reply the user just posted: tagged with the source comment id, cached, then inserted;
        // the dispatch runs in the insert callback with the adapter's updated row list.
        @Override
        public void showReply(CommentItemModel comment, String source) {
            comment.setCacheAuthorCommentId(source);
            CommentCacheUtil.getInstance().addCachedComment(CommentCacheUtil.CacheFrom.SOCIAL_REPLY, comment);
            mDetailAdapter.insertReply(comment, new BaseAdapterUtil.ICallback<List<Object>>() {
                @Override
                public void callback(List<Object> list) {
                    BaseAdapterUtil.dispatchLoadData(true, list, 10,
                            mDetailAdapter, ContextUtil.getString(R.string.empty_comment), R.drawable.img_no_data, false, null, null, null);
                }
            });
            // Scrolls to position 1 so the newly inserted reply is in view just below the first
            // row.
            mDetailRecyclerView.scrollToPosition(1);
            MsgUtilsWrapper.showToast(getContext(), "评论成功", mClToastContainer);
        }

        @Override
        public void showError(String code, String message) {
            // The toast needs a context, so nothing is shown after the dialog has lost it.
            if (getContext() == null) {
                return;
            }
            MsgUtilsWrapper.showToast(getContext(), message, mClToastContainer);
            // This error code also sends report event 195 with fixed type and action values.
            if (code.equals("-8002")) {
                ReportUtil.reportEvent195(new ReportInfo().setType("3").setAction("0").setTime(""));
            }
        }

        @Override
        public void showSendResult(SendCommentResponse sendCommentResponse) {
            // Shows the forbidden dialog built from the response's forbidden data and message.
            GrievanceDialogHelper.showForbiddenDialog(sendCommentResponse.getData().getForbidden(), sendCommentResponse.getMessage(), mContext);
        }
    };

    private VideoItemModel mVideoItem;
    private String mSourceId;
    private String mAuthorCommentId;
    private int mPosition;
    private int mCommentType;
    private SocialPageType mPageType;
    private CommentDialog.OnSpeechPermissionListener mSpeechPermissionListener;
    private boolean mOpenDetail;

    /**
     * Item type 3 keeps comment type 3, and any other item type maps to 4. The author comment id
     * and isOpenDetail are only kept when the id is non-empty and not "-1"; for example an id of
     * "-1" with isOpenDetail true still leaves mOpenDetail false, and the list opens instead.
     */
    public SocialCommentDialog(@NonNull Context context, VideoItemModel videoItem, String scene, String authorCommentId, int position, SocialPageType pageType, CommentDialog.OnSpeechPermissionListener listener, boolean isOpenDetail) {
        super(context, R.style.CommentDialogStyle);
        mContext = context;
        mSpeechPermissionListener = listener;
        mCommentPresenter = new CommentPresenter(this);
        mDetailPresenter = new CommentDetailPresenter(mDetailCallback);
        mVideoItem = videoItem;
        mSourceId = scene;
        mPosition = position;
        mPageType = pageType;
        mCommentType = videoItem.getItemType() == 3 ? 3 : 4;
        if (!TextUtils.isEmpty(authorCommentId) && !authorCommentId.equals("-1")) {
            mAuthorCommentId = authorCommentId;
            mOpenDetail = isOpenDetail;
        }
    }

    /**
     * Order matters here: the window setup and setContentView must come before ButterKnife.bind
     * and BottomSheetBehavior.from, initViews must create mCommentAdapter before bindListeners
     * uses it, and the first load runs last.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // On Lollipop and later the status bar is made translucent and the window no longer draws
        // system bar backgrounds.
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.alpha = 1.0f;
        // A dim amount of zero leaves the content behind the sheet undimmed.
        params.dimAmount = 0F;
        window.setAttributes(params);
        // The keyboard is shown by the separate reply dialog, so this sheet is told not to resize
        // or pan for it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_comment, null);
        // The content is fixed at 450dp converted to pixels, and the window wraps that height at
        // full width.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(getContext(), 450)));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ButterKnife.bind(this);
        // The inflated view's parent exists only after setContentView; it is the sheet container
        // whose behavior onDismiss later collapses.
        mBottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());

        setOnDismissListener(this);
        initViews();
        bindListeners();

        loadComments();
    }

    /**
     * The list presenter is always bound first because loadDetail reads the video and source back
     * from it. An auto-opened detail skips the list request entirely; otherwise the loading
     * overlay stays up until a list callback hides it.
     */
    public void loadComments() {
        mCommentPresenter.bind(mVideoItem, mSourceId, mCommentType, mAuthorCommentId);
        if (mOpenDetail) {
            loadDetail(-1, mAuthorCommentId);
        } else {
            mCommentPresenter.loadComments(false);
            setLoadingVisible(true);
        }
    }

    /**
     * Only the list adapter is built here; the detail adapter is created on each loadDetail call.
     * Both voice-input icons follow the same A/B flag.
     */
    private void initViews() {
        mKeyboardDetail.setVisibility(AbTestManager.getInstance().isVoiceComment() ? View.VISIBLE : View.GONE);
        mKeyboard.setVisibility(AbTestManager.getInstance().isVoiceComment() ? View.VISIBLE : View.GONE);
        mTopLayout.setVisibility(View.VISIBLE);
        mReplyLayout.setVisibility(View.VISIBLE);
        mTopLayout.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_comment_title_bg));

        mReplyTv.setText("我来说两句");
        mTopTitleTv.setText("评论列表");
        mRecyclerView.setLayoutManager(new NoAnimLinearLayoutManager(getContext()));
        mCommentAdapter = new CommentAdapter(getContext(), new ArrayList<CommentItemModel>());
        // The load-more view is bound to the adapter with PAGE_SIZE and hides its "end" state.
        mCommentAdapter.setLoadMoreView(new BaseLoadMoreView().bindAdapter(mCommentAdapter, PAGE_SIZE).setShowLoadEnd(false));
        mCommentAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        // Only a listener set before onCreate is attached here; setActionVideoListener covers one
        // set later.
        if (mActionVideoListener != null) {
            mCommentAdapter.setActionListener(mActionVideoListener);
        }
        // The empty view is set before the adapter is attached to the RecyclerView.
        bindEmptyView(mCommentAdapter, mRecyclerView);
        mRecyclerView.setAdapter(mCommentAdapter);

        mDetailRecyclerView.setLayoutManager(new CrashCatchLinearManager(getContext()));
        mDetailTopTitleTv.setText("评论详情");

        mDetailEnterAnim = AnimationUtils.loadAnimation(getContext(), R.anim.es_snack_in);
        mDetailExitAnim = AnimationUtils.loadAnimation(getContext(), R.anim.es_snack_out);
    }

    /**
     * Inflates with the RecyclerView's parent only to get layout params; the view is not attached
     * there, and the adapter takes ownership of it.
     */
    private void bindEmptyView(BaseQuickAdapter adapter, RecyclerView recyclerView) {
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false);
        adapter.setEmptyView(emptyView);
    }

    /**
     * In the list, action types 1 and 2 open the detail panel for the tapped row, type 3 selects
     * that row in the presenter, and other types are ignored.
     */
    private void bindListeners() {
        mCommentAdapter.setItemClickListener(new CommentAdapter.OnCommentItemClickListener() {
            @Override
            public void onClick(int actionType, int position, int state, CommentAdapter.CommentViewHolder holder) {
                switch (actionType) {
                    case 1:
                    case 2:
                        loadDetail(position, null);
                        break;
                    case 3:
                        mCommentPresenter.selectComment(position);
                        break;
                    default:
                        break;
                }
            }
        });
        // Each load-more request asks the list presenter for the next page without a refresh.
        mCommentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mCommentPresenter.loadComments(false);
            }
        }, mRecyclerView);
    }

    @OnClick(R2.id.img_top_close)
    public void onCloseClick(View view) {
        dismiss();
    }

    /**
     * The keyboard icon opens the list-mode reply dialog with its input shown; a tap on the reply
     * bar opens it with input hidden.
     */
    @OnClick(R.id.keyboard)
    public void onSpeechReplyClick(View view) {
        toggleReplyDialog(true, false, -1, true);
    }

    @OnClick(R2.id.rl_reply_rootView)
    public void onReplyClick(View view) {
        toggleReplyDialog(true, false, -1, false);
    }

    /**
     * Opening always builds a new dialog. Detail mode also records the target row and takes the
     * hint from the detail presenter's text for that row. List mode leaves mReplyPosition as it
     * is, which is harmless since onSend ignores it while the detail panel is hidden. Closing
     * dismisses the dialog and clears the reference.
     */
    private void toggleReplyDialog(boolean open, boolean detailMode, int position, boolean showInput) {
        if (open) {
            mReplyDialog = createReplyDialog();
            if (mReplyDialog == null) {
                return;
            }
            mReplyDialog.showDialogOrRequestPermission(showInput);
            if (detailMode) {
                mReplyPosition = position;
                mReplyDialog.setHint(mDetailPresenter.getItemText(position));
            }
        } else {
            if (mReplyDialog != null) {
                mReplyDialog.dismiss();
            }
            mReplyDialog = null;
        }
    }

    /**
     * Returns null without a context, and callers then skip opening. The login "from" value
     * follows the same page-type rule used elsewhere in this class.
     */
    private CommentDialog createReplyDialog() {
        if (mContext == null) {
            return null;
        }
        CommentDialog dialog = new CommentDialog(mContext, true);
        dialog.setFrom(mPageType == SocialPageType.PLAZA ? "32" : "33");
        dialog.setSpeechPermissionListener(mSpeechPermissionListener);
        dialog.setSendClickListener(mSendClickListener);
        dialog.setOnDismissListener(mDismissListener);
        return dialog;
    }

    /**
     * Only refresh loads merge the page into the cache and hide the loading overlay; a paged
     * append just completes the footer and dispatches the rows.
     */
    @Override
    public void showComments(List<CommentItemModel> list, boolean refresh, int page) {
        if (refresh) {
            CommentCacheUtil.getInstance().mergeCachedComments(CommentCacheUtil.CacheFrom.SOCIAL, list, page, mVideoItem.getId(), null);
            setLoadingVisible(false);
        }
        mCommentAdapter.loadMoreComplete();
        BaseAdapterUtil.dispatchLoadDataFull(true, list, PAGE_SIZE,
                mCommentAdapter, ContextUtil.getString(R.string.empty_comment), R.drawable.img_no_data, false, null, null, null, false, true);
    }

    /**
     * Fills the list, then opens the detail panel with loadMoreAction passed as the author comment
     * id, using position -1 so no list row is read.
     */
    @Override
    public void showCursorComments(List<CommentItemModel> list, String loadMoreAction) {
        mCommentAdapter.loadMoreComplete();
        setLoadingVisible(false);
        BaseAdapterUtil.dispatchLoadDataFull(true, list, PAGE_SIZE,
                mCommentAdapter, ContextUtil.getString(R.string.empty_comment), R.drawable.img_no_data, false, null, null, null, false, true);
        loadDetail(-1, loadMoreAction);
    }

    /**
     * Clears the overlay and footer, then shows a network error view whose retry requests the list
     * again.
     */
    @Override
    public void onLoadFailed(String errorMsg) {
        setLoadingVisible(false);
        mCommentAdapter.loadMoreFail();
        BaseAdapterUtil.showLoadFailWithListener(mCommentAdapter, mContext, true,  null,
                mContext.getString(R.string.network_error), R.drawable.img_network_err, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCommentPresenter.loadComments(false);
                    }
                });
    }

    /**
     * A page number of 1 or less means the whole result fits on one page, so it is merged and
     * shown. A later page only ends the footer; for example page 3 calls loadMoreEnd and leaves
     * the rows unchanged.
     */
    @Override
    public void showEndOfComments(List<CommentItemModel> list, int page) {
        setLoadingVisible(false);
        if (page <= 1) {
            CommentCacheUtil.getInstance().mergeCachedComments(CommentCacheUtil.CacheFrom.SOCIAL, list, page, mVideoItem.getId(), null);
            mCommentAdapter.loadMoreComplete();
            BaseAdapterUtil.dispatchLoadDataFull(true, list, PAGE_SIZE,
                    mCommentAdapter, ContextUtil.getString(R.string.empty_comment), R.drawable.img_no_data, false, null, null, null, false, true);
        } else {
            mCommentAdapter.loadMoreEnd();
        }
    }

    @Override
    public void onLikeSuccess() {

    }

    @Override
    public void onLikeFailed(String msg) {
        if (getContext() == null) {
            return;
        }
        MsgUtilsWrapper.showToast(getContext(), msg, mClToastContainer);
    }

    /**
     * After the comment is cached and inserted, an event is posted with code 1003 or 1004 by page
     * type and the card position, the list scrolls to the new comment, a toast is shown, and
     * report 315 is sent with result "2".
     */
    @Override
    public void onCommentSent(CommentItemModel commentItemModel) {
        CommentCacheUtil.getInstance().addCachedComment(CommentCacheUtil.CacheFrom.SOCIAL, commentItemModel);
        mCommentAdapter.insertComment(commentItemModel, new BaseAdapterUtil.ICallback<List<Object>>() {
            @Override
            public void callback(List<Object> list) {
                BaseAdapterUtil.dispatchLoadDataWithFlag(true, list, PAGE_SIZE,
                        mCommentAdapter, ContextUtil.getString(R.string.empty_comment), R.drawable.img_no_data, false, null, null, null, true);
            }
        });
        // Tells the screen that opened this dialog which card at mPosition gained a comment.
        EventBus.getDefault().post(new CommentAddEvent(mPageType == SocialPageType.PLAZA ? 1003 : 1004, mPosition));

        //跳到评论列表头部查看最新评论
        mRecyclerView.scrollToPosition(1);
        MsgUtilsWrapper.showToast(getContext(), "评论成功", mClToastContainer);
        if (mVideoItem != null) {
            // The publisher id falls back to an empty string when the item has no author; the
            // video id is added only for item type 3.
            ReportInfo reportInfo = new ReportInfo()
                    .setPublisherId(mVideoItem.getAuthor() != null ? mVideoItem.getAuthor().getId() : "")
                    .setProfileId(mVideoItem.getSocialId())
                    .setFrom(mPageType == SocialPageType.PLAZA ? "1" : "2")
                    .setResult("2");
            if (mVideoItem.getItemType() == 3) {
                reportInfo.setVideoId(mVideoItem.getId());
            }
            ReportUtil.reportEvent315(reportInfo);
        }
    }

    /**
     * Mirrors the success path: a toast, report 195 for the same code, and report 315, here with
     * result "1".
     */
    @Override
    public void onSendFailed(String code, String message) {
        if (getContext() == null) {
            return;
        }
        MsgUtilsWrapper.showToast(getContext(), message, mClToastContainer);
        if (code.equals("-8002")) {
            ReportUtil.reportEvent195(new ReportInfo().setType("3").setAction("0").setTime(""));
        }
        if (mVideoItem != null) {
            ReportInfo reportInfo = new ReportInfo()
                    .setPublisherId(mVideoItem.getAuthor() != null ? mVideoItem.getAuthor().getId() : "")
                    .setProfileId(mVideoItem.getSocialId())
                    .setFrom(mPageType == SocialPageType.PLAZA ? "1" : "2")
                    .setResult("1");
            if (mVideoItem.getItemType() == 3) {
                reportInfo.setVideoId(mVideoItem.getId());
            }
            ReportUtil.reportEvent315(reportInfo);
        }
    }

    /**
     * A new adapter is built on every call, so rows from a previous detail view never carry over.
     * The panel is shown before any data arrives. A position of 0 or more reads that comment from
     * the list presenter; a negative position instead uses authorCommentId to name the comment.
     */
    private void loadDetail(int position, String authorCommentId) {
        mDetailAdapter = new CommentAdapter(getContext(), new ArrayList<CommentItemModel>());
        mDetailAdapter.setDetailMode(true);
        mDetailAdapter.setLoginFrom(mPageType == SocialPageType.PLAZA ? "32" : "33");
        mDetailAdapter.disableLoadMoreIfNotFullPage(mDetailRecyclerView);
        mDetailAdapter.setLoadMoreView(new BaseLoadMoreView().bindAdapter(mDetailAdapter, PAGE_SIZE).setShowLoadEnd(false));
        mDetailAdapter.setActionListener(mActionVideoListener);
        bindEmptyView(mDetailAdapter, mDetailRecyclerView);
        mDetailRecyclerView.setAdapter(mDetailAdapter);
        bindDetailListeners();

        setDetailVisible(true);
        VideoItemModel item = mCommentPresenter.getVideo();
        String source = mCommentPresenter.getSource();
        if (position >= 0) {
            CommentItemModel comment = mCommentPresenter.getComment(position);
            if (comment != null) {
                // The list comment is converted to the detail model before being handed to the
                // detail presenter.
                mDetailPresenter.setCommentInfo(item, CommentItemModel.turnCommentMOdel(comment), source, null, mCommentType);
            }
        } else {
            mDetailPresenter.setCommentInfo(item, null, source, authorCommentId, mCommentType);
        }
        mDetailPresenter.loadComments(false);
    }

    /**
     * Same action codes as the list, except that types 1 and 2 open a reply aimed at the tapped
     * row, and do nothing when the row's state is 1.
     */
    private void bindDetailListeners() {
        mDetailAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mDetailPresenter.loadComments(false);
            }
        }, mDetailRecyclerView);
        mDetailAdapter.setItemClickListener(new CommentAdapter.OnCommentItemClickListener() {
            @Override
            public void onClick(int actionType, int position, int state, CommentAdapter.CommentViewHolder holder) {
                switch (actionType) {
                    case 1:
                    case 2:
                        if (state == 1) {
                            break;
                        }
                        toggleReplyDialog(true, true, position, false);
                        break;
                    case 3:
                        mDetailPresenter.selectComment(position);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * An auto-opened detail has no list behind it, so closing it dismisses the whole dialog.
     * Otherwise the panel slides out, and dropping the adapter makes mDetailCallback ignore late
     * responses.
     */
    @OnClick(R2.id.img_detail_top_close)
    public void onDetailCloseClick(View view) {
        if (mOpenDetail) {
            dismiss();
        } else {
            setDetailVisible(false);
            mDetailAdapter = null;
            mReplyPosition = -1;
        }
    }

    /**
     * Both detail-bar entry points aim the reply at row 0.
     */
    @OnClick(R.id.keyboard_detail)
    public void onDetailSpeechReplyClick(View view) {
        toggleReplyDialog(true, true, 0, true);
    }

    @OnClick(R2.id.rl_detail_reply_rootView)
    public void onDetailCommentClick(View view) {
        toggleReplyDialog(true, true, 0, false);
    }

    /**
     * Back closes the innermost layer first: an open reply dialog, then a detail panel that was
     * not auto-opened and is not already animating out. Only then is the sheet itself dismissed,
     * and any exception from that call is caught and printed.
     */
    @Override
    public void onBackPressed() {
        if (mReplyDialog != null && mReplyDialog.isShowing()) {
            toggleReplyDialog(false, false, -1, false);
            return;
        }
        if (!mOpenDetail && mDetailLayout != null && mDetailLayout.getVisibility() == View.VISIBLE && !mDetailAnimating) {
            setDetailVisible(false);
            mDetailAdapter = null;
            mReplyPosition = -1;
            return;
        }
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after every dismiss because onCreate registers this class as its own listener; it
     * collapses the sheet and forwards the event.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mBottomSheetBehavior != null) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        if (mActionVideoListener != null) {
            mActionVideoListener.onDialogDismissed(dialog);
        }
    }

    /**
     * Releases both adapters and the reply dialog's input before the sheet goes away, dismissing
     * that dialog first if it is still showing.
     */
    @Override
    public void dismiss() {
        if (mCommentAdapter != null) {
            mCommentAdapter.release();
        }
        if (mDetailAdapter != null) {
            mDetailAdapter.release();
        }
        if (mReplyDialog != null) {
            mReplyDialog.releaseInput();
            if (mReplyDialog.isShowing()) {
                mReplyDialog.dismiss();
            }
            mReplyDialog = null;
        }
        super.dismiss();
    }

    @Override
    public void onCommentForbidden(SendCommentResponse sendCommentResponse) {
        GrievanceDialogHelper.showForbiddenDialog(sendCommentResponse.getData().getForbidden(), sendCommentResponse.getMessage(), mContext);
    }

    /**
     * The enter animation is skipped for an auto-opened detail, so it appears at once. On hide,
     * the layout is gone only when the exit animation ends, and each hide replaces that
     * animation's listener.
     */
    private void setDetailVisible(boolean visible) {
        if (visible) {
            mDetailLayout.setVisibility(View.VISIBLE);
            if (!mOpenDetail && mDetailEnterAnim != null) {
                mDetailLayout.startAnimation(mDetailEnterAnim);
            }
        } else {
            if (mDetailExitAnim == null) {
                mDetailLayout.setVisibility(View.GONE);
            } else {
                mDetailExitAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mDetailAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mDetailAnimating = false;
                        mDetailLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mDetailLayout.startAnimation(mDetailExitAnim);
            }
        }
    }

    private void setLoadingVisible(boolean visible) {
        mLoadingRl.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * May be called before or after onCreate; the listener is pushed to whichever adapters exist,
     * and loadDetail passes it to every later detail adapter.
     */
    public void setActionVideoListener(OnActionVideoListener listener) {
        mActionVideoListener = listener;
        if (mCommentAdapter != null && mActionVideoListener != null) {
            mCommentAdapter.setActionListener(mActionVideoListener);
        }
        if (mDetailAdapter != null && mActionVideoListener != null) {
            mDetailAdapter.setActionListener(mActionVideoListener);
        }
    }

    /**
     * Callbacks to the host for the sheet's dismissal and for mute changes reported by the reply
     * dialog.
     */
    public interface OnActionVideoListener {
        void onDialogDismissed(DialogInterface dialog);
        void onSpeechPermissionChanged(boolean mute);
    }

}
