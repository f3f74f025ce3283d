/*
 * Shows one author's profile header above a scrolling list of that author's social posts, with
 * inline video playback, likes, comments, follow and share. initData creates the presenter,
 * adapter and share presenter, then initView wires the listeners, reads the Author passed in the
 * fragment arguments or the activity extras, and asks the presenter for the author info and the
 * first page. The presenter answers through the ISocialView callbacks such as showVideoList,
 * showLoadFailed and setFollowState. Playback follows a single current row: updateViewHolder sets
 * currentViewHolder and currentVideo, and tearDownPlayback clears them; every path that replaces
 * or leaves a video calls tearDownPlayback first. Collapsing the app bar drives
 * updateHeaderAnimation, and EventBus subscribers keep play state, login state and comment counts
 * in step with other screens.
 */
package com.selvirel.video.social.view.fragment;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.zhouwei.library.CustomPopWindow;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.PlayerRemovedEvent;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.ImageItemModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.share.SocialUtils;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.ResourcesUtils;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.util.widget.smartrefreshlayout.CustomRefreshLayoutHeaderNew;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.cpc.ICpcAdManager;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseLoadMoreView;
import com.selvirel.video.qkdbase.comment.CommentDialog;
import com.selvirel.video.qkdbase.comment.CommentPresenter;
import com.selvirel.video.qkdbase.comment.ICommentPresenter;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.common.utils.PhoneUtils;
import com.selvirel.video.qkdbase.common.utils.PortraitUtil;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.event.DialogShowStateEvent;
import com.selvirel.video.qkdbase.event.LoadFinishEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.SocialAttentionEvent;
import com.selvirel.video.qkdbase.presenter.IShareEventPresenter;
import com.selvirel.video.qkdbase.presenter.impl.ShareEventPresenter;
import com.selvirel.video.qkdbase.util.AppBarStateChangeListener;
import com.selvirel.video.qkdbase.util.CommentCacheUtil;
import com.selvirel.video.qkdbase.video.VideoEndSharePanel;
import com.selvirel.video.qkdbase.video.VideoPlayerLayout;
import com.selvirel.video.qkdbase.view.ISocialShareView;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.qkdbase.widget.VideoItemAnimator;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdbase.widget.shimmer.ShimmerFrameLayout;
import com.selvirel.video.social.R;
import com.selvirel.video.social.commom.SocialPageType;
import com.selvirel.video.social.manager.SocialStayTimeHelper;
import com.selvirel.video.social.manager.SocialVideoAutoPlayHelper;
import com.selvirel.video.social.presenter.ISocialPresenter;
import com.selvirel.video.social.presenter.impl.SocialPresenter;
import com.selvirel.video.social.view.ISocialView;
import com.selvirel.video.social.view.SendCommentView;
import com.selvirel.video.social.view.adapter.SocialAdapter;
import com.selvirel.video.social.view.dialog.SocialCommentDialog;
import com.weiqi.slog.SLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * 作者主页，已废弃
 */
@Deprecated
public class SocialAuthorHomeFragment extends SocialBaseFragment implements CommentDialog.OnSpeechPermissionListener, ISocialShareView, ISocialView {

    @BindView(R.id.recyclerView)
    FrescoRecyclerView mRecyclerView;
    @BindView(R.id.srlRefresh)
    SmartRefreshLayout mSrlRefresh;
    @BindView(R.id.coordinatorlayout)
    CollapsingToolbarLayout mCoordinatorlayout;
    @BindView(R.id.appbarlayout)
    AppBarLayout mAppbarlayout;
    @BindView(R.id.rl_top)
    RelativeLayout mRlTop;
    @BindView(R.id.iv_top_bg)
    ImageView mIvTopBg;
    @BindView(R.id.img_more)
    ImageView mImgMore;
    @BindView(R.id.img_avatar)
    SimpleDraweeView mImgAvatar;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_dynamic)
    TextView mTvDynamic;
    @BindView(R.id.tv_dynamic_des)
    TextView mTvDynamicDes;
    @BindView(R.id.tv_fans)
    TextView mTvFans;
    @BindView(R.id.tv_fans_des)
    TextView mTvFansDes;
    @BindView(R.id.tv_chat)
    TextView mTvChat;
    @BindView(R.id.tv_sign_tag)
    TextView mTvSignTag;
    @BindView(R.id.tv_sign)
    TextView mTvSign;
    @BindView(R.id.tv_attention)
    TextView mTvAttention;
    @BindView(R.id.view_line)
    View mViewLine;
    @BindView(R.id.view_dialog_bg)
    View mViewDialogBg;

    /**
     * Recreated on every showSocialComment call. Kept only so onDestroy can dismiss the one still
     * showing.
     */
    private SocialCommentDialog socialCommentDialog;
    private ISocialPresenter presenter;
    private SocialAdapter adapter;
    /**
     * Both are set when a like, unlike or inline-comment click happens. They stay pointed at that
     * row's views so the asynchronous failure or success callbacks can adjust the visible count
     * without looking the row up again.
     */
    private TextView likeCountView, commentCountView;
    private SocialVideoAutoPlayHelper autoPlayHelper;
    private SocialStayTimeHelper stayTimeHelper;
    /**
     * Adapter position of the row whose inline comment box was opened. onCommentSent reads it to
     * update the model, then resets it to -1.
     */
    private int commentPosition;
    /**
     * Numeric fan count kept alongside the formatted text. A formatted value such as one
     * containing 万 cannot be parsed back, so follow and unfollow adjust this number instead.
     */
    private int fansCountValue = 0;
    /**
     * Guards finishRefreshSafely against re-entry while mSrlRefresh.finishRefresh is running.
     */
    private AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * True only after the user taps retry on the error view. finishRefresh reads it to put the
     * adapter back into the loading state, and a pull-to-refresh, refreshWithStyle or
     * onDestroyView clears it.
     */
    private AtomicBoolean retryRequested = new AtomicBoolean(false);
    private IShareEventPresenter sharePresenter;
    private ICommentPresenter commentPresenter;
    /**
     * userScrolling and scrolled become true on the first scroll-state change. scrolled stops
     * onItemBound from marking items once the user has scrolled, and is reset in onDestroyView.
     * continueFullScreen mirrors setContinueFullScreen and is checked by handleBackPressed.
     */
    private boolean userScrolling, continueFullScreen, scrolled, videoEndShown, firstLoad;
    private SocialAdapter.SocialViewHolder currentViewHolder;
    private VideoItemModel currentVideo;
    private LinearLayoutManager layoutManager;
    /**
     * First and last visible positions are refreshed on every scroll-state change. screenWidth is
     * in dp, set in initData and used by the header animation.
     */
    private int firstVisiblePosition, lastVisiblePosition, screenWidth;
    /**
     * Set by reloadData so that the first idle scroll after a reload skips the loop that marks
     * every visible position.
     */
    private boolean skipPrefetch;
    private View morePopView;
    private CustomPopWindow morePopWindow;
    /**
     * Cached by cacheLayoutParams so each header animation frame mutates the same LayoutParams
     * objects instead of fetching and casting them again.
     */
    private RelativeLayout.LayoutParams topLayoutParams, avatarLayoutParams, moreLayoutParams, nameLayoutParams, dynamicLayoutParams,
            fansLayoutParams, dynamicDesLayoutParams, fansDesLayoutParams, chatLayoutParams, attentionLayoutParams;
    private LinearLayout.LayoutParams viewLineLayoutParams, extraLayoutParams;
    private VideoEndSharePanel endSharePanel;
    private PermissionManager permissionManager;
    public CommentDialog commentDialog;
    private AdVideoLayout adVideoLayout;
    private ShimmerFrameLayout placeHolderLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_author_home;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Applies the bundled DIN font to the two count views only; the name and other texts keep
        // the default face.
        Typeface typeface = Typeface.createFromAsset(ContextUtil.getContext().getAssets(), "DINMittelschrift.otf");
        if (typeface != null) {
            if (mTvFans != null) {
                mTvFans.setTypeface(typeface);
            }
            if (mTvDynamic != null) {
                mTvDynamic.setTypeface(typeface);
            }
        }
        mCoordinatorlayout.setCollapsedTitleTextColor(ResourcesUtils.getColor(R.color.home_text));
        mCoordinatorlayout.setExpandedTitleColor(ResourcesUtils.getColor(R.color.home_text));
        // Both helpers observe mRecyclerView. They must exist before the scroll listener added in
        // initListeners forwards dy to them.
        autoPlayHelper = new SocialVideoAutoPlayHelper(mRecyclerView, this);
        stayTimeHelper = new SocialStayTimeHelper(mRecyclerView, "2");
        // initEmptyView, initListeners and initRecyclerView all use adapter and presenter, so
        // these must already exist; initData is where both are created.
        initEmptyView();
        initListeners();
        initRecyclerView();
        initMorePopView();
        // Inline comment box reused for every post. Its send listener forwards to
        // commentPresenter, which is created lazily on the first comment click.
        commentDialog = new CommentDialog(activityRef.get(), true);
        commentDialog.setSpeechPermissionListener(this);
        commentDialog.setFrom("33");
        commentDialog.setSendClickListener(sendClickListener);
        // The author can arrive in the fragment arguments or in the hosting activity's intent
        // extras. With neither bundle the screen has nothing to show and the activity is finished.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = activityRef.get().getIntent().getExtras();
        }
        if (bundle == null) {
            activityRef.get().finish();
            return;
        }
        Author author = null;
        // A missing key, a null value or a non-Author object in the bundle all end in finishing
        // the activity. Only a valid Author reaches the presenter calls below.
        try {
            author = (Author) bundle.getSerializable("extra_social_author_info");
            presenter.setAuthor(author);
            if (author == null) {
                activityRef.get().finish();
                return;
            }
            // skip = true fills the header from the passed-in author but leaves the attention
            // button's visibility alone until the presenter delivers fresh author info.
            setFollowState(true, author);
        } catch (Throwable ignore) {
            activityRef.get().finish();
            return;
        }
        presenter.setAuthorId(author.getId());
        presenter.requestAuthorInfo(author.getId());
        // reloadData marks this as the first load and asks the presenter for the list. The result
        // comes back through showVideoList or showLoadFailed.
        reloadData();
    }

    private void initRecyclerView() {
        mSrlRefresh.setRefreshHeader(new CustomRefreshLayoutHeaderNew(activityRef.get()));
        initAdapter();
        // getItemAnimator can be cast to VideoItemAnimator only because initAdapter, just above,
        // installed one; reordering these calls would break the cast.
        mRecyclerView.setLayoutManager(new CrashCatchLinearManager(getContext()));
        ((VideoItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void initAdapter() {
        adapter.setLoadMoreView(new BaseLoadMoreView().bindAdapter(adapter));
        // Pre-loading starts when 4 items remain below the visible area. The 1000 ms add duration
        // slows the animation of newly inserted rows.
        adapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        adapter.setPreLoadNumber(4);
        VideoItemAnimator itemAnimator = new VideoItemAnimator();
        itemAnimator.setAddDuration(1000);
        mRecyclerView.setItemAnimator(itemAnimator);
        mRecyclerView.setAdapter(adapter);
    }

    private void initEmptyView() {
        // The shimmer placeholder sits inside the adapter's empty view, so it shows only while the
        // list has no data. showLoadFailed stops the shimmer.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) mRecyclerView.getParent(), false);
        RelativeLayout bodyLayout = emptyView.findViewById(R.id.loading_empty_view);
        View bodyView = LayoutInflater.from(getContext()).inflate(R.layout.view_author_home_list_place_holder, bodyLayout, true);
        placeHolderLayout = bodyView.findViewById(R.id.sfl_container);
        placeHolderLayout.startShimmer();
        adapter.setEmptyView(emptyView);
    }

    public void initListeners() {
        // Scrolling near the end calls presenter.loadMore. Pulling down reports the refresh event,
        // clears any pending retry state and reloads from the first page.
        adapter.setOnLoadMoreListener(() -> presenter.loadMore(), mRecyclerView);
        mSrlRefresh.setOnRefreshListener(refreshLayout -> {
            ReportUtil.reportEvent121(new ReportInfo().setStyle("1").setFrom("1").setChannel(String.valueOf(9527)));
            retryRequested.set(false);
            reloadData();
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                userScrolling = true;
                scrolled = true;
                // The layout manager is fetched lazily and cached. A non-linear manager makes the
                // listener return before any position is read.
                if (layoutManager == null) {
                    if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                        return;
                    }
                    layoutManager = (LinearLayoutManager) (recyclerView.getLayoutManager());
                }
                if (layoutManager != null) {
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    if (firstVisiblePosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    if (lastVisiblePosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Work runs only when scrolling settles, never on each drag or fling frame:
                    // auto-play of the visible video, dwell-time reporting, ad visibility checks
                    // and preloading around the visible range.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null) {
                        playVisibleVideo();
                        if (stayTimeHelper != null) {
                            stayTimeHelper.reportVisibleItem();
                        }
                        ICpcAdManager.INSTANCE.checkVisibleAds();
                        presenter.preloadVideos(getContext(), adapter.getData().size(), firstVisiblePosition, lastVisiblePosition);
                        // After a reload the first idle pass only clears skipPrefetch. Later
                        // passes mark every visible position; for example, first 3 and last 6
                        // gives 6 - 3 + 1 = 4 iterations marking 3, 4, 5 and 6.
                        if (skipPrefetch) {
                            skipPrefetch = false;
                        } else {
                            for (int i = 0; i < lastVisiblePosition - firstVisiblePosition + 1; i++) {
                                presenter.markVideoAt(firstVisiblePosition + i);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (endSharePanel != null) {
                    endSharePanel.resetCountdown();
                }
                if (autoPlayHelper != null) {
                    autoPlayHelper.onScrolled(dy, currentViewHolder);
                }
                if (stayTimeHelper != null) {
                    stayTimeHelper.onScroll(dy);
                }
            }
        });
        adapter.setCallback(new SocialAdapter.SocialCallback() {
            @Override
            public void onItemBound(SocialAdapter.SocialViewHolder holder, int position) {
                // Before the user first scrolls, each bound row is marked and ads are checked
                // here, because the idle-scroll path has not run yet. After the first scroll only
                // removeVideoAt runs.
                presenter.removeVideoAt(position);
                if (scrolled) {
                    return;
                }
                if (presenter == null) {
                    return;
                }
                presenter.markVideoAt(position);
                ICpcAdManager.INSTANCE.checkVisibleAds();
            }

            @Override
            public void onViewDetached(SocialAdapter.SocialViewHolder viewHolder) {

            }

            @Override
            public void onPreviewToggled(boolean fullScreen) {
                if (presenter == null) {
                    return;
                }
                if (fullScreen) {
                    presenter.updatePlayState(true, 1009);
                } else {
                    presenter.resumePlay(1009);
                }
            }
        });

        adapter.setOnItemClickListener(new SocialAdapter.OnItemClickListener() {
            @Override
            public void onClick(int action, int position, VideoItemModel item, SocialAdapter.SocialViewHolder viewHolder) {
                // A second click within 400 ms of the previous one is dropped, whichever action it
                // carries.
                if (ClickUtil.isFastDoubleClick(-1, 400)) {
                    return;
                }
                switch (action) {
                    case SocialAdapter.CLICK_SHARE:
                        shareVideoTo(position, 0, SocialUtils.getDefaultShareChannels(), "3");
                        break;
                    // Play and default clicks differ only in the menu-action code reported. Both
                    // hand the row to updateViewHolder to start playback there.
                    case SocialAdapter.CLICK_PLAY:
                        if (presenter != null) {
                            presenter.reportMenuAction(position, "1");
                        }
                        updateViewHolder(position, viewHolder, false);
                        break;
                    case SocialAdapter.TYPE_DEFAULT_CLICK:
                        if (presenter != null) {
                            presenter.reportMenuAction(position, "2");
                        }
                        updateViewHolder(position, viewHolder, false);
                        break;
                    case SocialAdapter.CLICK_LIKE:
                        // The row's like view is remembered so onLikeFailed or onUnlikeFailed can
                        // revert its selected state and count.
                        likeCountView = viewHolder.likeView2;
                        presenter.likeVideo(item); // a like (CLICK_LIKE)
                        break;
                    case SocialAdapter.CLICK_UNLIKE:
                        likeCountView = viewHolder.likeView2;
                        presenter.unlikeVideo(item); // an unlike
                        break;
                    // Opens the inline comment box. The row's count view and position are saved
                    // for onCommentSent, and the presenter is bound with type 3 when the item type
                    // is 3, otherwise 4.
                    case 11:
                        if (commentPresenter == null) {
                            commentPresenter = new CommentPresenter(sendCommentView);
                        }
                        sendCommentView.setVideo(item);
                        commentCountView = viewHolder.commentCountView;
                        commentPosition = position;
                        int type = item.getItemType() != 3 ? 4 : 3;
                        commentPresenter.bind(item, null, type, null);
                        updateCommentDialog(true, false, item);
                        break;
                    case SocialAdapter.CLICK_COMMENT:
                        showSocialComment(position, item);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onImageItemClick(VideoItemModel model, ImageItemModel item, int imagePosition, int position) {
                if (presenter == null) {
                    return;
                }
                presenter.reportImageBrowse(model, item, imagePosition, position);
            }
        });
        // Only the collapse percentage is used. The null checks skip animation while views are
        // unbound, since updateHeaderAnimation reads all of them.
        mAppbarlayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {

            }

            @Override
            public void onOffsetPercentChanged(float percentage) {
                if (mRlTop == null || mIvTopBg == null || mImgAvatar == null || mImgMore == null || mTvName == null
                        || mTvDynamic == null || mTvFans == null || mTvChat == null || mTvAttention == null || mTvSign == null) {
                    return;
                }
                updateHeaderAnimation(percentage);
            }
        });
    }

    /**
     * Receives comment-send results from commentPresenter. On success it bumps the visible count
     * of the row saved in commentCountView and commentPosition.
     */
    SendCommentView sendCommentView = new SendCommentView() {
        @Override
        public void onCommentSent(CommentItemModel comment) {
            super.onCommentSent(comment);
            VideoItemModel video = getVideo();
            if (video != null) {
                ReportInfo reportInfo = new ReportInfo()
                        .setPublisherId(video.getAuthor() != null ? video.getAuthor().getId() : "")
                        .setProfileId(video.getSocialId())
                        .setFrom("2")
                        .setResult("2");
                if (video.getItemType() == 3) {
                    reportInfo.setVideoId(video.getId());
                }
                ReportUtil.reportEvent315(reportInfo);
            }
            ToastUtil.show("评论成功");
            // Only when the presenter is bound to a video does the sent comment go into the social
            // comment cache.
            if (commentPresenter != null && commentPresenter.getVideo() != null) {
                commentPresenter.getVideo();
                CommentCacheUtil.getInstance().addCachedComment(CommentCacheUtil.CacheFrom.SOCIAL, comment);
            }
            if (commentCountView == null) {
                return;
            }
            String videoCommentCount = commentCountView.getText().toString();
            // Formatted counts containing 万 are abbreviated and cannot be incremented by parsing,
            // so the text is left unchanged for them.
            if (videoCommentCount == null || videoCommentCount.contains("万")) {
                return;
            }
            try {
                // A plain count such as "12" becomes "13" on screen. The model at commentPosition
                // is updated too, with an empty commentNum treated as "0", so "" becomes "1".
                videoCommentCount = String.valueOf(NumberUtil.parseInt(videoCommentCount, 0) + 1);
                commentCountView.setText(videoCommentCount);
                if (presenter != null && presenter.getVideoList() != null) {
                    VideoItemModel videoItem = (VideoItemModel) presenter.getVideoList().get(commentPosition);
                    String commentNum = videoItem.getCommentNum();
                    videoItem.setCommentNum(String.valueOf(NumberUtil.parseInt(TextUtils.isEmpty(commentNum) ? "0" : commentNum, 0) + 1));
                }
            } catch (Throwable ignore) {
            } finally {
                // Clearing both in finally makes the update one-shot: a later success without a
                // new comment click returns early at the null check.
                commentCountView = null;
                commentPosition = -1;
            }
        }

        // Failure only reports event 315 with result "1", mirroring the success report that uses
        // "2". No count or UI is changed.
        @Override
        public void onSendFailed(String type, String msg) {
            super.onSendFailed(type, msg);
            VideoItemModel video = getVideo();
            if (video == null) {
                return;
            }
            ReportInfo reportInfo = new ReportInfo()
                    .setPublisherId(video.getAuthor() != null ? video.getAuthor().getId() : "")
                    .setProfileId(video.getSocialId())
                    .setFrom("2")
                    .setResult("1");
            if (video.getItemType() == 3) {
                reportInfo.setVideoId(video.getId());
            }
            ReportUtil.reportEvent315(reportInfo);
        }
    };

    /**
     * Fills all cached params at once if any one is missing. extraLayoutParams comes from
     * networkErrorView, a view this class uses but does not declare.
     */
    private void cacheLayoutParams() {
        if (topLayoutParams == null || avatarLayoutParams == null || moreLayoutParams == null || nameLayoutParams == null
                || dynamicLayoutParams == null || fansLayoutParams == null || chatLayoutParams == null || attentionLayoutParams == null
                || dynamicDesLayoutParams == null || fansDesLayoutParams == null || viewLineLayoutParams == null) {
            topLayoutParams = (RelativeLayout.LayoutParams) mRlTop.getLayoutParams();
            avatarLayoutParams = (RelativeLayout.LayoutParams) mImgAvatar.getLayoutParams();
            moreLayoutParams = (RelativeLayout.LayoutParams) mImgMore.getLayoutParams();
            nameLayoutParams = (RelativeLayout.LayoutParams) mTvName.getLayoutParams();
            dynamicLayoutParams = (RelativeLayout.LayoutParams) mTvDynamic.getLayoutParams();
            fansLayoutParams = (RelativeLayout.LayoutParams) mTvFans.getLayoutParams();
            dynamicDesLayoutParams = (RelativeLayout.LayoutParams) mTvDynamicDes.getLayoutParams();
            fansDesLayoutParams = (RelativeLayout.LayoutParams) mTvFansDes.getLayoutParams();
            chatLayoutParams = (RelativeLayout.LayoutParams) mTvChat.getLayoutParams();
            attentionLayoutParams = (RelativeLayout.LayoutParams) mTvAttention.getLayoutParams();
            viewLineLayoutParams = (LinearLayout.LayoutParams) mViewLine.getLayoutParams();
            extraLayoutParams = (LinearLayout.LayoutParams) networkErrorView.getLayoutParams();
        }
    }

    /**
     * The -99 start value differs from any percentage the listener passes in practice, so the
     * first update always runs. Repeated equal percentages are skipped.
     */
    private float lastOffset = -99;

    /**
     * Interpolates every header dimension linearly from the collapse percentage. For example the
     * top area goes from 197 dp at 0 to 197 - 153 = 44 dp at 1, and 120.5 dp at 0.5; the avatar
     * shrinks from 92 dp to 28 dp.
     */
    private void updateHeaderAnimation(float percentage) {
        if (lastOffset == percentage) {
            return;
        }
        lastOffset = percentage;
        cacheLayoutParams();
        topLayoutParams.height = ScreenUtil.dp2px(197 - 153 * percentage);
        mRlTop.setLayoutParams(topLayoutParams);

        avatarLayoutParams.height = ScreenUtil.dp2px(92 - 64 * percentage);
        avatarLayoutParams.width = ScreenUtil.dp2px(92 - 64 * percentage);
        avatarLayoutParams.setMargins(ScreenUtil.dp2px(15 + 37 * percentage), ScreenUtil.dp2px(52 - 44 * percentage), ScreenUtil.dp2px(27 - 19 * percentage), 0);
        mImgAvatar.setLayoutParams(avatarLayoutParams);

        // The divider line and a visible network-error bar collapse to zero height together with
        // the header.
        viewLineLayoutParams.height = ScreenUtil.dp2px(10 - 10 * percentage);
        mViewLine.setLayoutParams(viewLineLayoutParams);

        if (networkErrorView != null && networkErrorView.getVisibility() == View.VISIBLE) {
            extraLayoutParams.height = ScreenUtil.dp2px(42 - 42 * percentage);
            networkErrorView.setLayoutParams(extraLayoutParams);
        }

        // The right margin grows to 85 dp at full collapse, leaving room for the chat button that
        // slides beside the name.
        nameLayoutParams.setMargins(0, 0, ScreenUtil.dp2px(85 * percentage), 0);

        mImgMore.setAlpha(1 - percentage);
        mTvDynamic.setAlpha(1 - percentage);
        mTvDynamicDes.setAlpha(1 - percentage);
        mTvFans.setAlpha(1 - percentage);
        mTvFansDes.setAlpha(1 - percentage);
        mTvSign.setAlpha(1 - percentage);
        mTvSignTag.setAlpha(1 - percentage);

        // The attention button shrinks only while visible; a hidden button keeps its params
        // untouched.
        if (mTvAttention.getVisibility() == View.VISIBLE) {
            mTvAttention.setAlpha(1 - percentage);
            attentionLayoutParams.width = ScreenUtil.dp2px(80 - 80 * percentage);
            attentionLayoutParams.height = ScreenUtil.dp2px(31 - 31 * percentage);
            mTvAttention.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13 - 13 * percentage);
            mTvAttention.setLayoutParams(attentionLayoutParams);
        }

        // The chat button's left margin is 134 dp plus (screenWidth - 219) dp times the
        // percentage. On a 360 dp screen it ends at 134 + 141 = 275 dp; without a width the fixed
        // 146 gives 280 dp.
        chatLayoutParams.width = ScreenUtil.dp2px(100 - 30 * percentage);
        chatLayoutParams.height = ScreenUtil.dp2px(31 - 5 * percentage);
        if (screenWidth > 0) {
            chatLayoutParams.setMargins(ScreenUtil.dp2px(134 + (screenWidth - 219) * percentage), ScreenUtil.dp2px(113 - 104 * percentage), 0, 0);
        } else {
            chatLayoutParams.setMargins(ScreenUtil.dp2px(134 + 146 * percentage), ScreenUtil.dp2px(113 - 104 * percentage), 0, 0);
        }
        mTvChat.setPadding(ScreenUtil.dp2px(20 - 12 * percentage), 0, ScreenUtil.dp2px(20 - 12 * percentage), 0);
        mTvChat.setLayoutParams(chatLayoutParams);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        super.initData();
        // The width is converted to dp because the header animation does all its arithmetic in dp
        // before calling dp2px.
        screenWidth = ScreenUtil.px2dp(ScreenUtil.getScreenWidth());
        if (presenter == null) {
            presenter = new SocialPresenter(this);
        }
        // Each object is created once and survives re-entry into initData; reset and setPageType
        // then run on every call.
        if (adapter == null) {
            adapter = new SocialAdapter(getActivity(), SocialPageType.AUTHOR_HOME, new ArrayList<>());
        }
        if (sharePresenter == null) {
            sharePresenter = new ShareEventPresenter("page_social_author_home9527", this);
        }
        presenter.reset();
        presenter.setPageType(SocialPageType.AUTHOR_HOME);
    }

    /**
     * Sets the first-load and skip-prefetch flags before asking for the list, and stops any video
     * still playing in the old rows.
     */
    private void reloadData() {
        skipPrefetch = true;
        firstLoad = true;
        presenter.reloadList();
        if (currentViewHolder != null) {
            tearDownPlayback(currentViewHolder.topLayout);
        }
    }

    @Override
    public void showVideoItem(int position, VideoItemModel videoItem, boolean itemCached, boolean realCached) {
    }

    @Override
    public void showVideoList(boolean isCache, int loadType, List<VideoItemModel> videoList, String emptyText, boolean hasItems) {
        // Results that arrive after the activity has started finishing are dropped, so nothing
        // touches dead views.
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        finishRefreshSafely();
        // Only the first result after reloadData tears down the playing row, because that row's
        // data may be replaced. Load-more results leave playback alone.
        if (firstLoad) {
            firstLoad = false;
            if (currentViewHolder != null && currentViewHolder.topLayout != null) {
                tearDownPlayback(currentViewHolder.topLayout);
            }
        }
        if (stayTimeHelper != null) {
            stayTimeHelper.setVideoList(videoList);
        }
        // Layout listeners for auto-play and dwell time are registered only for loadType 2
        // while the social tab is selected.
        if (loadType == 2 && BottomTabManager.getInstance().getCurTabType() == BottomTabType.SOCIAL) {
            autoPlayHelper.registerLayoutListener();
            if (stayTimeHelper != null) {
                stayTimeHelper.registerLayoutListener();
            }
        }
        // The adapter update, empty text and load-more state are delegated to BaseAdapterUtil,
        // with presenter.hasMore deciding whether further pages can load.
        BaseAdapterUtil.handleLoadedData(isCache, presenter.hasMore(), videoList, hasItems, adapter, emptyText, R.drawable.img_no_data, false, null, null);
    }

    @Override
    public void showLoadFailed(boolean showToast) {
        // Posting LoadFinishEvent lets listeners outside this fragment stop waiting even though no
        // data arrived.
        EventBus.getDefault().post(new LoadFinishEvent());
        if (placeHolderLayout != null) {
            placeHolderLayout.stopShimmer();
        }
        if (showToast) {
            MsgUtilsWrapper.showToast(activityContext, activityContext.getString(R.string.str_network_error_common));
        }
        finishRefreshSafely();
        adapter.loadMoreComplete();
        // The error view's retry sets retryRequested before reloading, so finishRefresh switches
        // the adapter back to its loading state.
        BaseAdapterUtil.showErrorView(adapter, getActivity(), true, null, activityContext.getString(R.string.network_error), R.drawable.img_network_err, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryRequested.set(true);
                reloadData();
            }
        });
    }

    @Override
    public void updateViewHolder(int position, SocialAdapter.SocialViewHolder itemHolder, boolean isRefresh) {
        if (position == -1) {
            return;
        }
        if (currentViewHolder != null) {
            tearDownPlayback(currentViewHolder.topLayout);
        }
        if (presenter != null) {
            presenter.cancelDelayedCallbacks();
        }
        setLoadingVisible(false);
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            MsgUtilsWrapper.showToast(getContext(), "当前无网络，请检查网络后重试！");
            return;
        }
        currentViewHolder = itemHolder;
        currentVideo = presenter != null ? presenter.getVideoItem(position) : null;
        ICpcAdManager.INSTANCE.onVideoStart();
        videoEndShown = false;
        // The presenter attaches the player into the row's topLayout. Play-state callbacks and
        // tearDownPlayback later find it there.
        presenter.attachView(getActivity(), userScrolling, position, itemHolder.topLayout, false, isRefresh, false);
    }

    public void playVisibleVideo() {
        if (autoPlayHelper != null) {
            autoPlayHelper.startAutoPlay(currentViewHolder);
        }
    }

    @Override
    public void showItemMenu(boolean isAlbumVideo, ViewGroup itemView, int position, VideoItemModel item) {
        showEndSharePanel(isAlbumVideo, itemView, position, item, false);
    }

    @Override
    public void onFollowSucceeded(boolean unfollow) {
    }

    /**
     * The attention button and the more button swap visibility: unfollowed shows attention and
     * hides more. The new state is broadcast with code 1 for unfollow and 2 for follow.
     */
    public void onFollowResult(boolean unfollowed) {
        ToastUtil.show(unfollowed ? "已取消关注" : "关注成功");
        if (mTvAttention != null) {
            mTvAttention.setVisibility(unfollowed ? View.VISIBLE : View.GONE);
        }
        if (mImgMore != null) {
            mImgMore.setVisibility(unfollowed ? View.GONE : View.VISIBLE);
        }
        EventBus.getDefault().post(new SocialAttentionEvent()
                .data(presenter.getAuthor() == null ? "" : presenter.getAuthor().getId())
                .code(unfollowed ? 1 : 2));
        // The count is taken from the last known numeric count, not from the formatted text.
        int fansCount = fansCountValue;
        int newFansCount = 0;
        // For example 5 fans go to 6 on follow and 4 on unfollow, while 0 stays 0 on unfollow.
        if (unfollowed) {
            // 粉丝数不小于0
            if (fansCount - 1 >= 0) {
                newFansCount = fansCount - 1;
            }
        } else {
            newFansCount = fansCount + 1;
        }
        fansCountValue = newFansCount;
        mTvFans.setText(TextUtil.formatCount(newFansCount));
    }

    @Override
    public void onFollowFailed(boolean unfollow, String msg) {
        if (!unfollow) {
            ToastUtil.show("关注失败啦");
        }
    }

    /**
     * Deselects the like view and lowers a plain count by one, for example "57" to "56". Counts
     * containing 万 keep their text.
     */
    @Override
    public void onLikeFailed(String msg) {
        if (getContext() == null) {
            return;
        }
        if (likeCountView == null) {
            return;
        }
        ToastUtil.show("点赞出错啦");
        likeCountView.setSelected(false);
        String likeCount = likeCountView.getText().toString();
        if (TextUtils.isEmpty(likeCount) || likeCount.contains("万")) {
            return;
        }
        try {
            likeCount = String.valueOf(NumberUtil.parseInt(likeCount, 0) - 1);
            likeCountView.setText(likeCount);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Mirror of onLikeFailed: the view is reselected and a plain count is raised by one.
     */
    @Override
    public void onUnlikeFailed(String msg) {
        if (getContext() == null) {
            return;
        }
        if (likeCountView == null) {
            return;
        }
        ToastUtil.show("取消点赞出错啦");
        likeCountView.setSelected(true);
        String likeCount = likeCountView.getText().toString();
        if (TextUtils.isEmpty(likeCount) || likeCount.contains("万")) {
            return;
        }
        try {
            likeCount = String.valueOf(NumberUtil.parseInt(likeCount, 0) + 1);
            likeCountView.setText(likeCount);
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void onShareClick(int position) {
        if (presenter == null) {
            return;
        }
        VideoItemModel item = presenter.getVideoAt(position);
        // The extra array carries the social id and author id, with "" when the item has no
        // author.
        sharePresenter.share(getActivity(), "video_full_screen", 0, item.getShareUrl(),
                item.getTitle(), "", null, item.getCoverImgUrl(), SocialUtils.getEnabledShareChannels(),
                new BusinessBody().like(item.isLike()).favorite(item.isFavorite()).id(item.getId()).copy(item.getShareUrl())
                        .from("video_full_screen").nickName(AccountUtil.getInstance().getUser().getNickname()).avatar(AccountUtil.getInstance().getUser().getAvatar())
                        .pvId(presenter.getPvId()).albumId(item.getAlbumId()).videoPosition(position).download(presenter.getOfflineVideo(position))
                        .extra(new String[]{"4", "15", item.getSocialId(),
                                item.getAuthor() != null ? item.getAuthor().getId() : ""}));
    }

    /**
     * The stored flag makes handleBackPressed return false while the continue-full-screen mode is
     * on.
     */
    @Override
    public void setContinueFullScreen(boolean enabled) {
        if (getActivity() == null) {
            return;
        }
        if (endSharePanel != null) {
            endSharePanel.setContinueFullScreenUi(enabled);
        }
        continueFullScreen = enabled;
        if (!enabled && endSharePanel != null) {
            endSharePanel.setPlayBackViewVisibility(false);
        }
    }

    @Override
    public void tearDownPlayback(RelativeLayout topLayout) {
        currentVideo = null;
        if (adVideoLayout != null) {
            adVideoLayout.removeCountdownListener();
        }
        AdManager2.getInstance().clearAdListeners();
        ICpcAdManager.INSTANCE.onVideoStop();
        if (topLayout != null) {
            View outView = topLayout.getChildAt(topLayout.getChildCount() - 1);
            if (outView instanceof VideoEndSharePanel || outView instanceof AdVideoLayout) {
                topLayout.removeView(outView);
                outView = topLayout.getChildAt(topLayout.getChildCount() - 1);
                // The player is released only when a VideoPlayerLayout is actually the
                // topmost child, either directly or after removing an overlay.
                if (outView instanceof VideoPlayerLayout && presenter != null) {
                    presenter.releasePlayer();
                }
            } else if (outView instanceof VideoPlayerLayout && presenter != null) {
                presenter.releasePlayer();
            }
        }
        // The row's play button and cover are shown again and the loading wheel hidden before the
        // row reference is dropped.
        setEmptyVisible(false);
        setLoadingVisible(false);
        if (currentViewHolder != null) {
            currentViewHolder.setBottomAdVisible(false);
        }
        currentViewHolder = null;
    }

    /**
     * Returns true only when neither continue-full-screen mode is on nor the comment box is
     * showing; a showing comment box is dismissed here.
     */
    public boolean handleBackPressed() {
        if (continueFullScreen) {
            presenter.isPlaying();
            return false;
        }
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.dismiss();
            return false;
        }
        return true;
    }

    /**
     * Records the refresh time. After a retry tap the adapter is put back into the loading state
     * instead of showing stale error content.
     */
    @Override
    public void finishRefresh() {
        if (mSrlRefresh != null) {
            lastRefreshTime = System.currentTimeMillis();
            if (retryRequested.get()) {
                BaseAdapterUtil.setLoadingStatus(adapter, BaseAdapterUtil.LoadingStatus.STATUS_LOADING, "", -1, false, null);
            }
        }
    }

    private void finishRefreshSafely() {
        // This guards against re-entering finishRefresh while it is already finishing, for example
        // if a refresh callback calls back into showVideoList or showLoadFailed.
        if (!refreshing.get()) {
            refreshing.set(true);
            if (mSrlRefresh != null) {
                mSrlRefresh.finishRefresh();
            }
            refreshing.set(false);
        }
    }

    private long lastRefreshTime;

    /**
     * Scrolls to the top and starts the refresh animation. When autoRefresh does not start,
     * LoadFinishEvent is posted at once so waiting listeners are not left hanging.
     */
    public void refreshWithStyle(String style) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        ReportUtil.reportEvent121(new ReportInfo().setStyle(style).setFrom("1").setChannel(String.valueOf(9527)));
        mRecyclerView.scrollToPosition(0);
        retryRequested.set(false);
        if (!mSrlRefresh.autoRefresh()) {
            EventBus.getDefault().post(new LoadFinishEvent());
        }
    }

    /**
     * Showing the wheel also hides the play button, but hiding it does not bring the play button
     * back; setEmptyVisible does that.
     */
    @Override
    public void setLoadingVisible(boolean visible) {
        if (currentViewHolder != null && currentViewHolder.loadingWheel != null) {
            currentViewHolder.loadingWheel.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                currentViewHolder.playView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        if (visible && endSharePanel != null) {
            endSharePanel.resetCountdown();
        }
        if (currentViewHolder == null || currentViewHolder.coverImageView == null || currentViewHolder.playView == null) {
            return;
        }
        currentViewHolder.playView.setVisibility(visible ? View.GONE : View.VISIBLE);
        currentViewHolder.coverImageView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.img_back)
    public void onBackClick() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        activityRef.get().finish();
    }

    /**
     * Offline taps only show a toast. Logged-out users are sent to the login route, and a
     * logged-in user follows the presenter's author.
     */
    @OnClick(R.id.tv_attention)
    public void onAuthorAttentionClick() {
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            MsgUtilsWrapper.showToast(getContext(), "当前没有网络");
            return;
        }
        if (AccountUtil.getInstance().isLogin()) {
            if (presenter == null || presenter.getAuthor() == null) {
                return;
            }
            presenter.followUser(presenter.getAuthor().getId());
        } else {
            Router.build("qkan://app/account_login").with("from", "35").go(ContextUtil.getContext());
        }
    }

    @OnClick(R.id.tv_chat)
    public void onAuthorChatClick() {
        if (presenter == null || presenter.getAuthor() == null) {
            return;
        }
        // Playback is stopped before routing to the chat screen, so the video does not keep
        // playing behind it.
        if (currentViewHolder != null) {
            tearDownPlayback(currentViewHolder.topLayout);
        }
        Author author = presenter.getAuthor();
        Router.build("qkan://app/message_post")
                .with("peer_uid", author.getChatId())
                .with("peer_name", author.getNickname())
                .with("peer_avatar", author.getAvatar())
                .with("extra_news_from", "2")
                .go(getContext());
    }

    /**
     * A new popup is built on every tap, after dismissing any previous one, and shown just below
     * the more button.
     */
    @OnClick(R.id.img_more)
    public void onMoreClick() {
        if (morePopWindow != null) {
            morePopWindow.dissmiss();
        }
        morePopWindow = new CustomPopWindow.PopupWindowBuilder(activityRef.get())
                .setView(morePopView)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .create();
        morePopWindow.showAsDropDown(mImgMore, -ScreenUtil.dp2px(53), -ScreenUtil.dp2px(10));
    }

    private void initMorePopView() {
        morePopView = LayoutInflater.from(activityRef.get()).inflate(R.layout.layout_author_home_ufollow, null);
        // A tap anywhere on the popup view dismisses it and unfollows the current author.
        morePopView.setOnClickListener(v -> {
            if (morePopWindow != null) {
                morePopWindow.dissmiss();
            }
            if (presenter == null || presenter.getAuthor() == null) {
                return;
            }
            presenter.unfollowUser(presenter.getAuthor().getId());
        });
    }

    @Override
    public void setFollowState(boolean skip, Author author) {
        if (author == null) {
            return;
        }
        if (mTvName == null || mImgAvatar == null || mTvSign == null || mTvDynamic == null
                || mTvFans == null || mTvChat == null || mTvAttention == null) {
            return;
        }
        if (!TextUtils.isEmpty(author.getNickname())) {
            mTvName.setText(author.getNickname());
        }
        if (!TextUtils.isEmpty(author.getAvatar())) {
            mImgAvatar.setImageURI(author.getAvatar());
        } else {
            mImgAvatar.setImageResource(PortraitUtil.getDefaultPortraitResId());
        }
        if (!TextUtils.isEmpty(author.getSign())) {
            mTvSign.setText(author.getSign());
        }
        if (!TextUtils.isEmpty(author.getSign())) {
            mTvSign.setTextColor(ContextCompat.getColor(getContext(), R.color.color_656565));
            mTvSign.setText(author.getSign());
        } else {
            mTvSign.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ababab));
            mTvSign.setText("这个人好懒，都没留下~");
        }
        mImgMore.setVisibility(author.hasFollow() ? View.VISIBLE : View.GONE);
        if (!skip) {
            mTvAttention.setVisibility(author.hasFollow() ? View.GONE : View.VISIBLE);
        }
        // Unparsable counts fall back to 0. fansCountValue keeps the raw number so later follow
        // changes can adjust it.
        try {
            mTvDynamic.setText(TextUtil.formatCount(NumberUtil.parseInt(author.getDynamicCount(), 0)));
            fansCountValue = NumberUtil.parseInt(author.getFollowCount(), 0);
            mTvFans.setText(TextUtil.formatCount(fansCountValue));
        } catch (Throwable ignore) {

        }
    }

    /**
     * onSend relies on commentPresenter, which is created in the inline-comment click before this
     * dialog is shown.
     */
    private CommentDialog.OnSendClickListener sendClickListener = new CommentDialog.OnSendClickListener() {
        @Override
        public void onSend(String text, int videoId, int type, String replyUserId) {
            commentPresenter.sendComment(text, videoId, type, replyUserId);
        }

        @Override
        public void onMuteChanged(boolean enabled) {
            if (presenter != null) {
                presenter.setMute(enabled);
            }
        }
    };

    /**
     * Attaches the single reusable end-of-video panel to container. removeSharePanel first
     * detaches it from any previous parent and clears end ads, because a view can have only one
     * parent.
     */
    public void showEndSharePanel(boolean albumVideo, final ViewGroup container, final int position, final VideoItemModel item, boolean autoFullScreen) {
        ensureSharePanel();
        if (endSharePanel == null) {
            return;
        }
        View lastChildView = container.getChildAt(container.getChildCount());
        if (lastChildView instanceof VideoEndSharePanel) {
            return;
        }
        removeSharePanel();
        String pvId = presenter != null ? presenter.getPvId() : null;
        if (endSharePanel == null) {
            return;
        }
        endSharePanel.bindData(albumVideo, item, pvId, new VideoEndSharePanel.VideoShareCallback() {
            @Override
            public void onShareWayClick(int shareVia, String type, int videoPosition) {
                // Every share way from the panel first needs storage permission. A denial shows
                // the storage permission dialog instead of sharing.
                requestStoragePermission(new PermissionManager.OnPermissionListener() {
                    @Override
                    public void onGranted() {
                        sharePresenter.shareWithoutChannels(getActivity(), "video", shareVia, item.getShareUrl(), item.getTitle(), "", item.getCoverImgUrl(),
                                new BusinessBody().nickName(AccountUtil.getInstance().getUser().getNickname()).avatar(AccountUtil.getInstance().getUser().getAvatar())
                                        .pvId(presenter.getPvId()).videoPosition(videoPosition)
                                        .id(item.getItemType() == 3 ? item.getId() : "")
                                        .extra(new String[]{String.valueOf(9527), "4", item.getSocialId(),
                                                item.getAuthor() != null ? item.getAuthor().getId() : ""}));
                    }

                    @Override
                    public void onDenied() {
                        PermissionManager.showStoragePermissionDialog(getContext());
                    }
                });
            }

            @Override
            public void onInviteClick() {
                shareVideoTo(position, 0, SocialUtils.getDefaultShareChannels(), "3");
            }

            @Override
            public void onInviteDetailClick() {
                Router.build("qkan://app/web_activity")
                        .with("extra_web_url", H5PathUtil.getH5UrlBody(getContext()).getActInvite() + "?channel=4").go(getContext());
            }

            @Override
            public void onNextClick(boolean fromNative, VideoItemModel nextItem) {

            }

            @Override
            public void onBackClick() {
                presenter.isPlaying();
            }

            @Override
            public void onContinueShown() {

            }

            @Override
            public void onContinueFinished() {

            }

            @Override
            public void onCollectChanged(boolean collected) {

            }

            // Replay removes the panel and asks the presenter to reload the same position,
            // allowing the panel to show again at the next end.
            @Override
            public void onReplayClick() {
                container.removeView(endSharePanel);
                presenter.setLoadState(userScrolling, position);
                videoEndShown = false;
            }
        });
        endSharePanel.bindNextVideo(null, false);
        // The -1 width and height are MATCH_PARENT, so the panel covers the whole video area.
        container.addView(endSharePanel, -1, -1);
    }

    private void ensureSharePanel() {
        if (endSharePanel == null && getContext() != null) {
            endSharePanel = new VideoEndSharePanel(getContext());
        }
    }

    void removeSharePanel() {
        if (endSharePanel != null) {
            ViewGroup parent = (ViewGroup) endSharePanel.getParent();
            if (parent != null) {
                parent.removeView(endSharePanel);
            }
        }
        SLog.d("EndAd", "removeSharePanel removeEndAdView");
        removeEndAds();
    }

    /**
     * Looks at the current row's last two children. The last one is removed if it is an end panel
     * or ad, and the one before it if it is an ad, with ad countdowns detached first. The
     * adVideoLayout field is then detached from wherever it sits.
     */
    private void removeEndAds() {
        if (currentViewHolder != null) {
            RelativeLayout rootView = currentViewHolder.topLayout;
            View currentView = rootView.getChildAt(rootView.getChildCount() - 1);
            View lastView = rootView.getChildAt(rootView.getChildCount() - 2);
            if (currentView instanceof VideoEndSharePanel || currentView instanceof AdVideoLayout) {
                if (currentView instanceof AdVideoLayout) {
                    ((AdVideoLayout) currentView).removeCountdownListener();
                }
                rootView.removeView(currentView);
            }
            if (lastView != null && lastView instanceof AdVideoLayout) {
                ((AdVideoLayout) lastView).removeCountdownListener();
                rootView.removeView(lastView);
            }
            currentViewHolder.setBottomAdVisible(false);
        }
        if (adVideoLayout != null) {
            ViewGroup parentView = (ViewGroup) adVideoLayout.getParent();
            if (parentView != null) {
                parentView.removeView(adVideoLayout);
            }
        }
    }

    /**
     * shareVia 0 opens the share sheet directly. Any other value goes through the storage
     * permission request first. The item id is sent only for item type 3.
     */
    private void shareVideoTo(int position, int shareVia, ArrayList<Integer> shareChannels, String from) {
        VideoItemModel videoItem = presenter.getVideoItem(position);
        if (videoItem == null) {
            return;
        }
        if (shareVia == 0) {
            sharePresenter.share(getActivity(), "video",
                    shareVia,
                    videoItem.getShareUrl(),
                    videoItem.getTitle(),
                    "",
                    null,
                    videoItem.getCoverImgUrl(),
                    shareChannels,
                    new BusinessBody().like(videoItem.isLike()).favorite(videoItem.isFavorite())
                            .id(videoItem.getItemType() == 3 ? videoItem.getId() : "").copy(videoItem.getShareUrl())
                            .from("video").nickName(AccountUtil.getInstance().getUser().getNickname()).avatar(AccountUtil.getInstance().getUser().getAvatar())
                            .pvId(presenter.getPvId()).albumId(videoItem.getAlbumId()).videoPosition(position)
                            .extra(new String[]{String.valueOf(9527), from, videoItem.getSocialId(),
                                    videoItem.getAuthor() != null ? videoItem.getAuthor().getId() : ""}));
        } else {
            requestStoragePermission(new PermissionManager.OnPermissionListener() {
                @Override
                public void onGranted() {
                    sharePresenter.share(getActivity(), "video",
                            shareVia,
                            videoItem.getShareUrl(),
                            videoItem.getTitle(),
                            "",
                            null,
                            videoItem.getCoverImgUrl(),
                            shareChannels,
                            new BusinessBody().like(videoItem.isLike()).favorite(videoItem.isFavorite())
                                    .id(videoItem.getItemType() == 3 ? videoItem.getId() : "").copy(videoItem.getShareUrl())
                                    .from("video").nickName(AccountUtil.getInstance().getUser().getNickname()).avatar(AccountUtil.getInstance().getUser().getAvatar())
                                    .pvId(presenter.getPvId()).albumId(videoItem.getAlbumId()).videoPosition(position)
                                    .extra(new String[]{String.valueOf(9527), from, videoItem.getSocialId(),
                                            videoItem.getAuthor() != null ? videoItem.getAuthor().getId() : ""}));
                }

                @Override
                public void onDenied() {
                    PermissionManager.showStoragePermissionDialog(getContext());
                }
            });
        }
    }

    @Override
    public boolean isActive() {
        return userScrolling;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing scrolled means rows bound after the view is recreated are marked again in
        // onItemBound.
        retryRequested.set(false);
        scrolled = false;
    }

    @Override
    public void shareBusinessContent(String id, int channelId, int shareVia, String shareType, BusinessBody bussiness, String shareUrl) {
        if (presenter == null || bussiness == null || TextUtils.isEmpty(id)) {
            return;
        }
        // Only share way 5 is handled: it copies the business copy text to the clipboard when
        // present.
        if (shareVia == 5) {
            if (!TextUtils.isEmpty(bussiness.copyStr)) {
                PhoneUtils.copyToClipboard(activityContext, bussiness.copyStr);
                ToastUtil.showRes(R.string.copy_success);
            }
        }
    }

    private void showSocialComment(int position, VideoItemModel data) {
        ReportInfo reportInfo = new ReportInfo()
                .setPublisherId(data.getAuthor() != null ? data.getAuthor().getId() : "")
                .setProfileId(data.getSocialId())
                .setFrom("2");
        if (data.getItemType() == 3) {
            reportInfo.setVideoId(data.getId());
        }
        ReportUtil.reportEvent314(reportInfo);
        // A new dialog is built per tap. The dim background view is shown with it and hidden again
        // in the dismiss callback.
        socialCommentDialog = new SocialCommentDialog(activityRef.get(), data, presenter.getPvId(), null, position, SocialPageType.AUTHOR_HOME, this, false);
        socialCommentDialog.setActionVideoListener(new SocialCommentDialog.OnActionVideoListener() {
            @Override
            public void onSpeechPermissionChanged(boolean hasPermission) {
                if (presenter != null) {
                    presenter.setMute(hasPermission);
                }
            }

            @Override
            public void onDialogDismissed(DialogInterface dialogInterface) {
                if (mViewDialogBg != null) {
                    mViewDialogBg.setVisibility(View.GONE);
                }
            }
        });
        socialCommentDialog.show();
        if (mViewDialogBg != null) {
            mViewDialogBg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示或关闭评论弹框
     */
    public void updateCommentDialog(final boolean visible, boolean isFromAutoShow, VideoItemModel item) {
        // Reports event 314 on both show and hide. item must be non-null, since its author and
        // social id are read before the visible check.
        if (commentDialog == null || activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        ReportInfo reportInfo = new ReportInfo()
                .setPublisherId(item.getAuthor() != null ? item.getAuthor().getId() : "")
                .setProfileId(item.getSocialId())
                .setFrom("2");
        if (item.getItemType() == 3) {
            reportInfo.setVideoId(item.getId());
        }
        ReportUtil.reportEvent314(reportInfo);
        if (visible) {
            commentDialog.showDialogOrRequestPermission(isFromAutoShow);
        } else {
            commentDialog.dismiss();
        }
    }

    /**
     * The record-audio permission is requested with the storage pair, so the same request also
     * serves the comment box's speech input.
     */
    private static final String[] STORAGE_PERMISSIONS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"};

    /**
     * 申请存储及录音权限
     */
    @Override
    public void onPermissionRequest(PermissionManager.OnPermissionListener listener) {
        // Below Android M permissions are granted at install time, so the listener is told granted
        // immediately.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        permissionManager = new PermissionManager(this);
        permissionManager.requestPermissions2(STORAGE_PERMISSIONS, 1004, listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result is forwarded under 1004, the code used when requesting, whatever requestCode
        // the system returned.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(1004, permissions, grantResults, false, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback and ads resume only when DialogManager has no pending cards. The dwell-time
        // start is marked every time.
        if (DialogManager.getInstance().isCardListEmpty()) {
            presenter.resumePlay(1009);
            ICpcAdManager.INSTANCE.onPageResume();
            ICpcAdManager.INSTANCE.resumeAds();
            if (adVideoLayout != null) {
                adVideoLayout.countdownResume();
            }
        }

        if (stayTimeHelper != null) {
            stayTimeHelper.markEnterTime();
        }
    }

    @Override
    public void onStop() {
        // Playback, the ad countdown and ads are paused and dwell time reported before
        // super.onStop.
        if (presenter != null) {
            presenter.updatePlayState(true, 1009);
        }
        if (adVideoLayout != null) {
            adVideoLayout.countdownPause();
        }
        if (stayTimeHelper != null) {
            stayTimeHelper.reportCurrent();
        }
        ICpcAdManager.INSTANCE.pauseAds(true);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Playback is torn down before the share presenter and comment dialog are released, so no
        // overlay or player outlives the fragment.
        if (currentViewHolder != null) {
            tearDownPlayback(currentViewHolder.topLayout);
        }
        if (sharePresenter != null) {
            sharePresenter.onDestroy();
        }
        if (socialCommentDialog != null) {
            if (socialCommentDialog.isShowing()) {
                socialCommentDialog.dismiss();
            }
            socialCommentDialog = null;
        }
        ICpcAdManager.INSTANCE.release();
        super.onDestroy();
    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void onShareFailed(int shareVia) {

    }

    @Override
    public void onShareSuccess(int shareVia) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogShowStateEvent(DialogShowStateEvent event) {
        // State 1 calls updatePlayState(false, 1009) and state 2 resumes play; any other state is
        // ignored.
        switch (event.getShowState()) {
            case 1:
                if (presenter != null) {
                    presenter.updatePlayState(false, 1009);
                }
                break;
            case 2:
                if (presenter != null) {
                    presenter.resumePlay(1009);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPlayerRemovedEvent(PlayerRemovedEvent event) {
        if (event.type != 1009) {
            return;
        }
        if (currentViewHolder != null) {
            tearDownPlayback(currentViewHolder.topLayout);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        // Type 0 refetches the author info so the follow state is refreshed. Type 1 shows the
        // attention button and hides the more button.
        switch (event.type) {
            case 0:
                if (presenter != null && presenter.getAuthor() != null) {
                    presenter.requestAuthorInfo(presenter.getAuthor().getId());
                }
                break;
            case 1:
                if (mImgMore != null && mTvAttention != null) {
                    mImgMore.setVisibility(View.GONE);
                    mTvAttention.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComentEvent(CommentAddEvent event) {
        if (event.getFrom() != 1004) {
            return;
        }
        if (adapter == null) {
            return;
        }
        List<VideoItemModel> dataSource = adapter.getData();
        if (dataSource == null) {
            return;
        }
        int videoPosition = event.getVideoPosition();
        if (!ListUtils.isValidIndex(videoPosition, dataSource)) {
            return;
        }
        VideoItemModel data = dataSource.get(videoPosition);
        if (TextUtils.isEmpty(data.getId())) {
            return;
        }
        String commentNum = data.getCommentNum();
        commentNum = String.valueOf(NumberUtil.parseInt(TextUtils.isEmpty(commentNum) ? "0" : commentNum, 0) + 1);
        data.setCommentNum(commentNum);
        adapter.notifyDataSetChanged();
    }
}
