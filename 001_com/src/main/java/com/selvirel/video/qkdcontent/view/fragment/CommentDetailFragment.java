/*
 * Shows the replies under one comment on a video as a sliding fragment and lets the user post new
 * replies by text or voice. newInstance packs the video, the optional author comment and its id,
 * the pvid, fromPage and videoPosition into arguments. initView hands these to
 * CommentDetailPresenter and asks it for the first page. The presenter answers through the
 * ICommentDetailView callbacks: showComments, appendComments, showReply and the error methods.
 * showFragment and closeFragment add and remove the fragment through the back stack, and the
 * dismissed flag stops a second add or a second removal.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.base.BaseLoadMoreView;
import com.selvirel.video.qkdbase.comment.CommentDetailPresenter;
import com.selvirel.video.qkdbase.comment.CommentDialog;
import com.selvirel.video.qkdbase.comment.ICommentDetailView;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.util.CommentCacheUtil;
import com.selvirel.video.qkdbase.util.GrievanceDialogHelper;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.view.adapter.CommentAdapter;
import com.selvirel.video.qkdcontent.view.dialog.SmallVideoCommentDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import statistic.report.ReportUtil;

public class CommentDetailFragment extends BaseFragment implements CommentDialog.OnSpeechPermissionListener,ICommentDetailView {
    /**
     * Argument keys written by newInstance and read back in initView. The author comment item and
     * its id are put only when non-null or non-empty, so reading them can return null.
     */
    public static final String KEY_VIDEO_ITEM = "key_video_item";
    public static final String KEY_AUTHOR_COMMENT_ITEM = "key_author_comment_item";
    public static final String KEY_AUTHOR_COMMENT_ID = "key_author_comment_id";
    public static final String KEY_PVID = "key_pvid";
    public static final String KEY_FROM_PAGE = "key_from_page";
    public static final String KEY_VIDEO_POSITION = "key_video_position";
    /**
     * Page size handed to the load-more view and to each BaseAdapterUtil dispatch, so that a page
     * shorter than this can be treated as the last one.
     */
    private static final int PAGE_SIZE = 10;
    @BindView(R.id.comment_top_layout)
    RelativeLayout mTopLayout;
    @BindView(R.id.comment_top_title_tv)
    TextView mTopTitleTv;
    @BindView(R.id.comment_top_close_img)
    ImageView mTopCloseImg;
    @BindView(R.id.comment_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.comment_detail_reply_layout)
    RelativeLayout mReplyLayout;
    @BindView(R.id.comment_detail_reply_tv)
    TextView mReplyTv;
    @BindView(R.id.iv_comment_record_detail)
    ImageView mKeyboardDetail;

    /**
     * Created in initData and relied on by initView, so initData has to run before initView.
     */
    private CommentDetailPresenter presenter;
    /**
     * A value of 1 picks the VIDEO_REPLY cache bucket in showComments and appendComments. Any
     * other value picks SMALL_VIDEO_REPLY.
     */
    private int fromPage;
    private CommentAdapter adapter;
    /**
     * Holds the most recent dialog built by showCommentDialog, which replaces it on each call.
     * toggleCommentDialog acts on it, and onDestroy releases it and sets it to null.
     */
    private CommentDialog commentDialog;
    private OnDismissListener dismissListener;
    /**
     * Read with a default of -1 when the argument is missing. It is sent along with the
     * CommentAddEvent posted after a successful reply.
     */
    private int videoPosition;
    /**
     * Created only in onPermissionRequest, so permission results that arrive before any voice
     * request are not forwarded.
     */
    private PermissionManager permissionManager;
    /**
     * Can be set before or after initView. Both initView and setOnActionVideoListener pass it to
     * the adapter once the adapter exists.
     */
    private SmallVideoCommentDialog.OnActionVideoListener actionVideoListener;

    /**
     * authorComment is stored only when non-null and authorCommentId only when non-empty. The
     * other four values are always stored, even when pvId is null.
     */
    public static CommentDetailFragment newInstance(VideoItemModel video, CommentItemModel authorComment,
                                               String authorCommentId, String pvId, int fromPage, int videoPosition){
        CommentDetailFragment fragment = new CommentDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_VIDEO_ITEM, video);
        if (authorComment != null) {
            bundle.putSerializable(KEY_AUTHOR_COMMENT_ITEM, authorComment);
        }
        if (!TextUtils.isEmpty(authorCommentId)) {
            bundle.putString(KEY_AUTHOR_COMMENT_ID, authorCommentId);
        }
        bundle.putString(KEY_PVID, pvId);
        bundle.putInt(KEY_FROM_PAGE, fromPage);
        bundle.putInt(KEY_VIDEO_POSITION, videoPosition);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 当前是否处于关闭状态（未添加到界面）
     */
    private boolean dismissed = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comment;
    }

    /**
     * Ignores transit and nextAnim. Entering always plays es_snack_in and leaving always plays
     * es_snack_out.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return AnimationUtils.loadAnimation(getActivity(), R.anim.es_snack_in);
        } else {
            return AnimationUtils.loadAnimation(getActivity(), R.anim.es_snack_out);
        }
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    protected void initData() {
        super.initData();
        presenter = new CommentDetailPresenter(this);
    }

    /**
     * Builds the list and header first, then passes the arguments to the presenter and starts the
     * first load. Reading arguments assumes newInstance was used, because getArguments() is
     * dereferenced without a check.
     */
    @Override
    protected void initView(View view) {
        Bundle arguments = getArguments();
        fromPage = arguments.getInt(KEY_FROM_PAGE);
        // The voice-comment button is shown only when the AB test flag for voice comments is on.
        mKeyboardDetail.setVisibility(AbTestManager.getInstance().isVoiceComment() ? View.VISIBLE : View.GONE);
        mRecyclerView.setLayoutManager(new CrashCatchLinearManager(getContext()));
        adapter = new CommentAdapter(getContext(), new ArrayList<>());
        adapter.setAuthorMode(true);
        // The source tag "8" is the same one the comment dialog receives in showCommentDialog.
        adapter.setLoginFrom("8");
        BaseLoadMoreView baseLoadMoreView = new BaseLoadMoreView();
        // The load-more footer is bound with PAGE_SIZE and does not show an end-of-list footer
        // once paging stops.
        adapter.setLoadMoreView(baseLoadMoreView.bindAdapter(adapter, PAGE_SIZE).setShowLoadEnd(false));
        mRecyclerView.setAdapter(adapter);
        mTopLayout.setVisibility(View.VISIBLE);
        mTopTitleTv.setText("评论详情");
        mTopTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        // The title is centred only when it already has RelativeLayout params. When the params are
        // null it keeps its XML position.
        RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) mTopTitleTv.getLayoutParams();
        if (titleLayoutParams != null) {
            titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        }
        mTopCloseImg.setImageResource(R.drawable.icon_detail_close_gray);
        mReplyLayout.setVisibility(View.VISIBLE);
        initEmptyView();
        initListeners();
        videoPosition = arguments.getInt(KEY_VIDEO_POSITION, -1);
        // Hands the presenter everything it works from before any load. showComments and
        // appendComments later read presenter.getVideo() for the cache key.
        presenter.sendReply((VideoItemModel) arguments.getSerializable(KEY_VIDEO_ITEM),
                (CommentItemModel) arguments.getSerializable(KEY_AUTHOR_COMMENT_ITEM),
                arguments.getString(KEY_PVID),
                arguments.getString(KEY_AUTHOR_COMMENT_ID),
                fromPage);
        // The first load uses the same presenter call as the load-more listener below. The
        // presenter decides which page comes next.
        presenter.loadComments(false);
        // Covers a listener that was set before the adapter existed. A listener set afterwards
        // goes through setOnActionVideoListener instead.
        if (actionVideoListener != null) {
            adapter.setActionVideoListener(actionVideoListener);
        }
    }

    private void initEmptyView() {
        // The empty view is inflated against the RecyclerView's parent so that it gets matching
        // layout params, and it is not attached there.
        adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) mRecyclerView.getParent(), false));
    }

    private void initListeners() {
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadComments(false);
            }
        },mRecyclerView);
        // For className 1 or 2, a click opens the reply dialog for that position unless status is
        // 1. For className 3 it tells the presenter to select the comment. Any other value does
        // nothing.
        adapter.setOnCommentItemClickListener(new CommentAdapter.OnCommentItemClickListener() {
            @Override
            public void onClick(int className, int position, int status, CommentAdapter.CommentViewHolder viewHolder) {
                switch (className) {
                    case 1:
                    case 2:
                        if (status == 1) {
                            return;
                        }
                        showCommentDialog(position, false);
                        break;
                    case 3:
                        presenter.selectComment(position);
                        break;
                }
            }
        });
    }

    /**
     * Opens the dialog in voice mode for position 0. Position 0 is also what the text reply bar
     * uses.
     */
    @OnClick(R.id.iv_comment_record)
    public void onSpeechCommentClick(View view) {
        showCommentDialog(0,true);
    }

    @OnClick(R.id.comment_detail_reply_layout)
    public void onCommentClick(View view) {
        showCommentDialog(0,false);
    }

    @OnClick(R.id.comment_top_close_img)
    public void onCloseClick(View view) {
        closeFragment();
    }

    /**
     * Returns without doing anything once the fragment has no context, for example after it is
     * detached. Each call builds a new dialog whose hint comes from the item at the given
     * position. On send, the dialog passes that same position to presenter.loadReplies. In voice
     * mode, showDialogOrRequestPermission can call back into onPermissionRequest, because this
     * fragment is the dialog's speech-permission listener.
     */
    private void showCommentDialog(final int position,boolean voice) {
        if (getContext() == null) {
            return;
        }
        commentDialog = new CommentDialog(getContext(), true);
        commentDialog.setSpeechPermissionListener(this);
        commentDialog.setFrom("8");
        commentDialog.setHint(presenter.getItemText(position));
        commentDialog.setSendClickListener(new CommentDialog.OnSendClickListener() {
            @Override
            public void onSend(String text,int mediaType,int classType,String audioId) {
                presenter.loadReplies(position, text,mediaType,classType,audioId);
            }

            @Override
            public void onMuteChanged(boolean off) {
                if (actionVideoListener != null) {
                    actionVideoListener.onVideoActionChanged(off);
                }
            }
        });
        commentDialog.showDialogOrRequestPermission(voice);
    }

    /**
     * Does nothing until a dialog has been built, and does nothing while the activity is missing
     * or finishing, so showing or dismissing never targets a dead window.
     */
    public void toggleCommentDialog(boolean show) {
        if (commentDialog == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (show) {
            commentDialog.showDialog();
        } else {
            commentDialog.dismiss();
        }
    }

    /**
     * Releases the adapter, the presenter and the dialog's input before calling super. A dialog
     * that is still showing is dismissed, and the field is cleared.
     */
    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.release();
        }
        presenter.onDestroy();
        if (commentDialog != null) {
            commentDialog.releaseInput();
            if (commentDialog.isShowing()) {
                commentDialog.dismiss();
            }
            commentDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void showFailure(String msg) {
        mReplyTv.setText(msg);
    }

    @Override
    public void showComments(List<CommentItemModel> data, int pageCount, String authorCommentId) {
        CommentCacheUtil.getInstance().mergeCachedComments(fromPage == 1 ? CommentCacheUtil.CacheFrom.VIDEO_REPLY
                        : CommentCacheUtil.CacheFrom.SMALL_VIDEO_REPLY,
                data, pageCount, presenter.getVideo().getId(), authorCommentId);
        adapter.loadMoreComplete();
        BaseAdapterUtil.dispatchLoadDataWithFlag(true, data, PAGE_SIZE, adapter,
                getString(R.string.empty_comment), R.drawable.img_no_data,false,null,null,null,true);
    }

    @Override
    public void showMessage(String msg) {
        adapter.loadMoreFail();
        BaseAdapterUtil.showLoadFailWithListener(adapter, getContext(), true, null, getActivity().getString(R.string.network_error)
                , R.drawable.img_network_err, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (presenter == null) {
                            return;
                        }
                        presenter.loadComments(false);
                    }
                });
    }

    @Override
    public void appendComments(List<CommentItemModel> data, int pageCount, String authorCommentId) {
        CommentCacheUtil.getInstance().mergeCachedComments(fromPage == 1 ? CommentCacheUtil.CacheFrom.VIDEO_REPLY
                        : CommentCacheUtil.CacheFrom.SMALL_VIDEO_REPLY,
                data, pageCount, presenter.getVideo().getId(), authorCommentId);
        adapter.loadMoreEnd();
        if (data == null || data.size() <= 0) {
            return;
        }
        BaseAdapterUtil.dispatchLoadDataFull(true, data, PAGE_SIZE, adapter,
                getString(R.string.empty_comment), R.drawable.img_no_data, false,
                null, null, null, false, true);
    }

    @Override
    public void showReply(CommentItemModel data, String authorCommentId) {
        data.setCacheAuthorCommentId(authorCommentId);
        CommentCacheUtil.getInstance().addCachedComment(CommentCacheUtil.CacheFrom.VIDEO_REPLY, data);
        adapter.insertCommentSecond(data,
                list -> BaseAdapterUtil.dispatchLoadData(true, list, PAGE_SIZE, adapter, getString(R.string.empty_comment),
                        R.drawable.img_no_data, false, null, null, null));
        mRecyclerView.scrollToPosition(2);
        MsgUtilsWrapper.showToast(getContext(), "评论成功");
        EventBus.getDefault().post(new CommentAddEvent(1001, videoPosition));
    }

    @Override
    public void showError(String errCode, String msg) {
        MsgUtilsWrapper.showToast(activityRef.get(), msg);
        if (errCode.equals("-8002")) {
            ReportUtil.reportEvent195(new ReportInfo().setType("3").setAction("0").setTime(""));
        }
    }

    /**
     * The dismissed guard makes a second call before closeFragment a no-op. The add is put on the
     * back stack, so that closeFragment's popBackStack can undo it, and it is committed even after
     * the state has been saved.
     */
    public void showFragment(@IdRes int layoutContainer, FragmentManager manager, String tag) {
        if (!dismissed) {
            return;
        }
        dismissed = false;
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(layoutContainer, this, tag);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * dismissed is set first, so a repeated call returns at once. The back-stack entry from
     * showFragment is popped, the fragment is removed, and the dismiss listener is notified. Any
     * exception along the way, for example a null fragment manager after detach, is swallowed, and
     * the listener is then skipped.
     */
    public void closeFragment() {
        if (dismissed) {
            return;
        }
        try {
            dismissed = true;
            getFragmentManager().popBackStack();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.commitAllowingStateLoss();
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        } catch (Exception e) {
        }
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    @Override
    public void showSendResult(SendCommentResponse response) {
        GrievanceDialogHelper
                .showForbiddenDialog(response.getData().getForbidden(),
                        response.getMessage(),
                        activityRef.get());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(1004, permissions, grantResults, false, false);
        }
    }

    @Override
    public void onPermissionRequest(PermissionManager.OnPermissionListener l) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (l != null) {
                l.onGranted();
            }
            return;
        }
        String[] permissions = new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.RECORD_AUDIO
        };
        permissionManager = new PermissionManager(this);
        permissionManager.requestPermissions2(permissions, 1004, l);
    }

    /**
     * Stores the listener and, when the adapter already exists, passes it on at once. Otherwise
     * initView passes it on later.
     */
    public void setOnActionVideoListener(SmallVideoCommentDialog.OnActionVideoListener listener) {
        this.actionVideoListener = listener;
        if (adapter != null && actionVideoListener != null) {
            adapter.setActionVideoListener(actionVideoListener);
        }
    }

    public interface OnActionVideoListener {
        void onActionVideo(boolean off);
    }

    // Names the detail fragment calls.
    public void show(@IdRes int layoutContainer, FragmentManager manager, String tag) { showFragment(layoutContainer, manager, tag); }
    /**
     * Alias for closeFragment, with the same dismissed guard and swallowed exceptions.
     */
    public void dismiss() { closeFragment(); }

    /** This version has only the normal (not full-screen) layout, so there is nothing to switch. */
    public void setFullScreen(boolean fullScreen) {
    }
}
