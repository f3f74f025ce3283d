/*
 * Shows one scrollable feed of social posts for a page type (plaza, author home or video
 * favorites), with inline video playback, end-of-video ads and share panels, likes, comments and
 * sharing. initData reads the page type and author id from the fragment arguments, or from the
 * activity extras when there are none, and sets up a SocialPresenter. The presenter loads the list
 * and calls back into showVideoList or showLoadFailed, while scroll, click and lifecycle events
 * drive it the other way. One holder at a time, kept in currentViewHolder, hosts the player.
 * tearDownPlayback detaches it whenever playback moves, the page hides, a refresh starts or the
 * fragment is destroyed. When a video ends, showItemMenu may lay an AdVideoLayout over the player
 * before the VideoEndSharePanel appears.
 */
package com.selvirel.video.social.view.fragment;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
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
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.widget.smartrefreshlayout.CustomRefreshLayoutHeaderNew;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshHeader;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.cpc.ICpcAdManager;
import com.selvirel.video.qkdbase.ad.listener.OnAdVideoPlayListener;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseLoadMoreView;
import com.selvirel.video.qkdbase.comment.CommentDialog;
import com.selvirel.video.qkdbase.comment.CommentPresenter;
import com.selvirel.video.qkdbase.comment.ICommentPresenter;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.common.utils.PhoneUtils;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.event.DialogShowStateEvent;
import com.selvirel.video.qkdbase.event.LoadFinishEvent;
import com.selvirel.video.qkdbase.presenter.IShareEventPresenter;
import com.selvirel.video.qkdbase.presenter.impl.ShareEventPresenter;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.util.CommentCacheUtil;
import com.selvirel.video.qkdbase.video.PlayerUtils;
import com.selvirel.video.qkdbase.video.PlayerViewManager;
import com.selvirel.video.qkdbase.video.VideoEndSharePanel;
import com.selvirel.video.qkdbase.video.VideoPlayerLayout;
import com.selvirel.video.qkdbase.view.ISocialShareView;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;
import com.selvirel.video.qkdbase.widget.CountdownTextView;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.qkdbase.widget.VideoItemAnimator;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdbase.widget.shimmer.ShimmerFrameLayout;
import com.selvirel.video.social.R;
import com.selvirel.video.social.commom.SocialPageType;
import com.selvirel.video.social.commom.SocialVideoUtil;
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
 * Acts as the view for SocialPresenter (ISocialView), for the share presenter (ISocialShareView)
 * and for the comment dialog's speech-permission requests, so most public methods here are
 * callbacks rather than entry points.
 */
public class SocialAuthorFragment extends SocialBaseFragment implements CommentDialog.OnSpeechPermissionListener, ISocialShareView, ISocialView {

    /**
     * Rebuilt on every onPermissionRequest and kept only so onRequestPermissionsResult can hand
     * the system's answer to the manager that asked.
     */
    private PermissionManager permissionManager;

    /**
     * Created once in initView. handleBackPress dismisses it while it is showing, and
     * toggleCommentDialog opens or closes it.
     */
    public CommentDialog commentInputDialog;
    /**
     * A new dialog is built on each showCommentDialog; onDestroy dismisses it if showing and drops
     * the reference.
     */
    private SocialCommentDialog socialCommentDialog;
    /**
     * False until the list first changes scroll state, and reset in onDestroyView. While it is
     * false, onItemBound marks each bound item and checks ad exposure itself; after that, marking
     * happens only when a scroll settles.
     */
    private boolean hasScrolled;

    /**
     * Both helpers are created in initView around mRecyclerView, so every use elsewhere is
     * null-checked for calls that can arrive before the view exists, such as setUserVisibleHint.
     */
    private SocialVideoAutoPlayHelper autoPlayHelper;
    private SocialStayTimeHelper stayTimeHelper;
    /**
     * Re-read from the RecyclerView on each scroll state change rather than cached at setup.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Shimmer placeholder inside the adapter's empty view; it starts in initEmptyView and stops
     * when loading fails.
     */
    private ShimmerFrameLayout placeholderLayout;

    /**
     * The holder whose topLayout currently hosts the player, end panel or end ad. It is set only
     * in updateViewHolder and cleared only at the end of tearDownPlayback.
     */
    private SocialAdapter.SocialViewHolder currentViewHolder;

    private ISocialPresenter presenter;

    /**
     * Resource ids for the list and the refresh layout; both bound views are used directly by
     * initView and the listeners.
     */
    @BindView(2131493503)
    FrescoRecyclerView mRecyclerView;
    @BindView(2131493610)
    SmartRefreshLayout mSrlRefresh;

    private SocialAdapter adapter;

    private IShareEventPresenter shareEventPresenter;

    private SocialPageType pageType;
    /**
     * Set on the first scroll state change and not cleared anywhere in this class. It is passed to
     * presenter.attachView and setLoadState, and isActive returns it.
     */
    private boolean scrolled;
    /**
     * Set by requestRefresh so that the next idle scroll, usually the one caused by the reload,
     * does not mark the visible items; that idle scroll clears it again.
     */
    private boolean skipNextScroll;
    /**
     * Cleared while playVideoInGroup switches to the next video and set back to true 500 ms later
     * by a posted Handler callback.
     */
    private boolean readyToPlay = true;

    /**
     * The like counter of the last like or unlike click, kept so onLikeFailed or onUnlikeFailed
     * can roll back the shown count.
     */
    private TextView likeCountView;
    /**
     * Counter view and list position for the item whose inline comment is being written;
     * onCommentSent bumps both and then clears them to null and -1.
     */
    private TextView commentCountView;
    private int commentItemPosition;
    /**
     * Created lazily on the first inline comment click, and bound to the clicked item each time
     * before the input dialog opens.
     */
    private ICommentPresenter commentPresenter;

    /**
     * Visible range from the last scroll state change, used for preloading and for marking items
     * once scrolling stops.
     */
    private int firstVisiblePos;
    private int lastVisiblePos;

    /**
     * The end-of-video ad view from the most recent showItemMenu. It is replaced on each call and
     * removed from its parent by removeEndAdViews.
     */
    private AdVideoLayout endAdLayout;
    /**
     * Set when a share of type 1 succeeds and cleared on type 2. A new end ad created while it is
     * true starts with its countdown paused.
     */
    private boolean endAdPaused;

    /**
     * Mirrors the last setContinueFullScreen call. While true, handleBackPress calls
     * presenter.isPlaying() and returns false.
     */
    private boolean fullScreenContinue;

    /**
     * One-shot trigger: set when the page becomes visible, then consumed and cleared by
     * loadDataIfReady. userVisibleHint keeps the raw visibility value instead.
     */
    protected boolean isFragmentVisible;
    protected boolean userVisibleHint;
    /**
     * Set when the view is created and re-armed whenever the list turns out to be empty, so a
     * visible page loads once instead of on every visibility change.
     */
    private boolean needsLoad;

    /**
     * Re-entry guard for finishRefreshSafely.
     */
    private AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * Time of the last finishRefresh call, in milliseconds since the epoch.
     */
    private long lastRefreshTime = 0;
    /**
     * True only after the retry button on the load-failure view is tapped. finishRefresh then puts
     * the adapter into its loading state; every other refresh path and onDestroyView reset it to
     * false.
     */
    private AtomicBoolean forceRefresh = new AtomicBoolean(false);

    /**
     * Set by resolveNextVideo when Wi-Fi continue is on and a next video exists, and cleared once
     * playback is attached or replayed.
     */
    private boolean playbackPending;
    private VideoItemModel currentVideo;
    /**
     * Created lazily by ensureSharePanel and reused for every video; it is moved between parents
     * rather than rebuilt.
     */
    private VideoEndSharePanel endSharePanel;

    /**
     * Derived from pageType in initData. It is passed to every presenter play-state call and must
     * match PlayerRemovedEvent.type for that event to tear playback down.
     */
    private int pageSourceId;

    /**
     * Set by requestRefresh and consumed by the next showVideoList, which tears down playback once
     * more so a player attached during the reload does not survive the new data.
     */
    private boolean refreshPending;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_author;
    }

    @Override
    protected void initData() {
        super.initData();
        if (presenter == null) {
            presenter = new SocialPresenter(this);
        }
        Bundle bundle = getArguments();
        if (bundle == null) {
            // Falls back to the hosting activity's extras when the fragment was added without
            // arguments.
            bundle = activityRef.get().getIntent().getExtras();
        }
        if (bundle == null) {
            // With neither arguments nor extras there is no page type to show, so the activity is
            // closed and the rest of setup is skipped.
            activityRef.get().finish();
            return;
        }
        pageType = (SocialPageType) bundle.getSerializable("social_author_page_type");
        String authorId = bundle.getString("extra_author_id");
        // Any page type not listed leaves pageSourceId at its default of 0.
        switch (pageType) {
            case PLAZA:
                pageSourceId = 1008;
                break;
            case AUTHOR_HOME:
                pageSourceId = 1009;
                break;
            case VIDEO_FAVORITE:
                pageSourceId = 10010;
                break;
        }
        // The adapter and share presenter are built only once, so calling initData again keeps the
        // existing list and its listeners.
        if (adapter == null) {
            adapter = new SocialAdapter(getActivity(), pageType, new ArrayList<>());
        }
        if (shareEventPresenter == null) {
            shareEventPresenter = new ShareEventPresenter("page_social_author_home9527", this);
        }
        // reset() comes before setPageType and setAuthorId so the new author's data starts from
        // an empty presenter state.
        presenter.reset();
        presenter.setPageType(pageType);
        presenter.setAuthorId(authorId);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        autoPlayHelper = new SocialVideoAutoPlayHelper(mRecyclerView, this);
        stayTimeHelper = new SocialStayTimeHelper(mRecyclerView, "2");
        initEmptyView();
        bindListeners();
        initRecyclerView();
        commentInputDialog = new CommentDialog(activityRef.get(), true);
        commentInputDialog.setSpeechPermissionListener(this);
        commentInputDialog.setFrom("33");
        commentInputDialog.setSendClickListener(sendClickListener);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        needsLoad = true;
        loadDataIfReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (autoPlayHelper != null) {
            autoPlayHelper.setPaused(!isVisibleToUser);
        }
        userVisibleHint = isVisibleToUser;
        if (userVisibleHint) {
            isFragmentVisible = true;
            loadDataIfReady();
        } else {
            isFragmentVisible = false;
            // When the page is hidden, the list is rebound and any player attached to the current
            // item is torn down through tearDownPlayback, so no video keeps playing off screen.
            if (adapter != null && !ListUtils.isEmpty(adapter.getData())) {
                adapter.notifyDataSetChanged();
            }
            if (currentViewHolder != null) {
                tearDownPlayback(currentViewHolder.topLayout);
            }
            if (endSharePanel != null) {
                endSharePanel.resetCountdown();
            }
        }
    }

    /**
     * The first check re-arms a load when the views exist but the list is empty. The second
     * consumes both flags before refreshing, so a later visibility change does not reload. For
     * example, a page shown again with 20 items does not reload, while one shown with an empty
     * list does.
     */
    private void loadDataIfReady() {
        if (!needsLoad && mSrlRefresh != null && adapter != null
                && (adapter.getData() == null || adapter.getData().isEmpty())) {
            needsLoad = true;
        }
        if (needsLoad && isFragmentVisible) {
            forceRefresh.set(false);
            needsLoad = false;
            isFragmentVisible = false;
            requestRefresh();
        }
    }

    /**
     * The custom header is installed before the adapter so pull-to-refresh uses it from the start.
     */
    private void initRecyclerView() {
        mSrlRefresh.setRefreshHeader((RefreshHeader) new CustomRefreshLayoutHeaderNew(activityRef.get()));
        initAdapter();
        mRecyclerView.setLayoutManager(new CrashCatchLinearManager(getContext()));
        ((VideoItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void initAdapter() {
        adapter.setLoadMoreView(new BaseLoadMoreView().bindAdapter(adapter));
        adapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        // Load-more fires when four items are left before the end of the list.
        adapter.setPreLoadNumber(4);
        VideoItemAnimator itemAnimator = new VideoItemAnimator();
        // Added items fade in over 1000 ms.
        itemAnimator.setAddDuration(1000);
        mRecyclerView.setItemAnimator(itemAnimator);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Uses placeholder rows for the video list on favorites and author-home rows otherwise.
     * inflate with attachToRoot set to true returns emptyLayout itself, so the shimmer lookup
     * searches the whole container. The empty view is shown by the adapter until data arrives.
     */
    private void initEmptyView() {
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) mRecyclerView.getParent(), false);
        RelativeLayout emptyLayout = emptyView.findViewById(R.id.loading_empty_view);
        View view;
        if (pageType != null && pageType == SocialPageType.VIDEO_FAVORITE) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.view_video_list_place_holder, emptyLayout, true);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.view_author_home_list_place_holder, emptyLayout, true);
        }
        placeholderLayout = view.findViewById(R.id.sfl_container);
        placeholderLayout.startShimmer();
        adapter.setEmptyView(emptyView);
    }

    /**
     * Wires up load-more, pull-to-refresh, scroll tracking, adapter item callbacks and click
     * handling. All of them rely on adapter, presenter and the two helpers already existing.
     */
    public void bindListeners() {
        adapter.setOnLoadMoreListener(() -> presenter.loadMore(), mRecyclerView);
        mSrlRefresh.setOnRefreshListener((OnRefreshListener) refreshLayout -> {
            // Each pull is reported before the reload; forceRefresh is cleared so finishRefresh
            // will not force the loading state.
            ReportUtil.reportRefresh(new ReportInfo().setStyle("1").setFrom("1").setChannel(String.valueOf(9527)));
            forceRefresh.set(false);
            requestRefresh();
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Any state change counts as scrolling, not just idle. The early returns skip
            // everything when nothing is laid out, when both positions are NO_POSITION.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrolled = true;
                hasScrolled = true;
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                if (firstVisiblePos == RecyclerView.NO_POSITION) {
                    return;
                }
                lastVisiblePos = layoutManager.findLastVisibleItemPosition();
                if (lastVisiblePos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null) {
                    // When scrolling stops, this autoplays, reports stay time, checks ad exposure
                    // and preloads around the visible range, using the current list size as the
                    // upper bound.
                    autoPlayCurrent();
                    if (stayTimeHelper != null) {
                        stayTimeHelper.reportVisibleItem();
                    }
                    ICpcAdManager.INSTANCE.checkAdExposure();
                    presenter.preloadVideos(getContext(), adapter.getData().size(), firstVisiblePos, lastVisiblePos);

                    if (!skipNextScroll) {
                        // Marks each visible position inclusive; for example, first 2 and last 4
                        // give three passes marking 2, 3 and 4.
                        for (int i = 0; i < lastVisiblePos - firstVisiblePos + 1; i++) {
                            presenter.markVideoAt(firstVisiblePos + i);
                        }
                    } else {
                        skipNextScroll = false;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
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
                presenter.removeVideoAt(position);
                if (hasScrolled) {
                    return;
                }
                if (presenter == null) {
                    return;
                }
                presenter.markVideoAt(position);
                ICpcAdManager.INSTANCE.checkAdExposure();
            }

            @Override
            public void onViewDetached(SocialAdapter.SocialViewHolder holder) {

            }

            @Override
            public void onPreviewToggled(boolean previewing) {
                if (presenter == null) {
                    return;
                }
                if (previewing) {
                    presenter.updatePlayState(true, pageSourceId);
                } else {
                    presenter.resumePlay(pageSourceId);
                }
            }
        });
        //事件监听
        adapter.setOnItemClickListener(new SocialAdapter.OnItemClickListener() {
            @Override
            public void onClick(int type, int position, VideoItemModel model, SocialAdapter.SocialViewHolder holder) {
                if (ClickUtil.isFastDoubleClick(-1, 400)) {
                    return;
                }
                switch (type) {
                    // The default click and the play click differ only in the menu action code
                    // reported ("2" versus "1"); both start inline playback without an ad.
                    case SocialAdapter.TYPE_DEFAULT_CLICK:
                        if (presenter != null) {
                            presenter.reportMenuAction(position, "2");
                        }
                        updateViewHolder(position, holder, false);
                        break;
                    case SocialAdapter.CLICK_COMMENT:
                        // Only the author home opens the comment list dialog in place; other pages
                        // open the detail page with the comment flag set.
                        if (pageType == SocialPageType.AUTHOR_HOME) {
                            showCommentDialog(position, model);
                        } else {
                            openVideoDetail(model, true);
                        }
                        break;
                    case SocialAdapter.CLICK_LIKE:
                        // The like view is kept so onLikeFailed and onUnlikeFailed can roll back the
                        // optimistic count if the like or unlike request fails.
                        likeCountView = holder.likeView;
                        presenter.likeVideo(model); // a like (CLICK_LIKE)
                        break;
                    case SocialAdapter.CLICK_UNLIKE:
                        likeCountView = holder.likeView;
                        presenter.unlikeVideo(model); // an unlike
                        break;
                    case SocialAdapter.CLICK_SHARE:
                        // Share and more both share directly with shareType 0, so no permission
                        // request comes first.
                        shareVideo(position, 0, SocialUtils.getDefaultShareChannels(), "3");
                        break;
                    case SocialAdapter.CLICK_PLAY:
                        if (presenter != null) {
                            presenter.reportMenuAction(position, "1");
                        }
                        updateViewHolder(position, holder, false);
                        break;
                    // Inline comment input: the count view and position are stored for
                    // onCommentSent, and the item is bound with 4 unless its type is 3.
                    case 11:
                        if (commentPresenter == null) {
                            commentPresenter = new CommentPresenter(sendCommentView);
                        }
                        sendCommentView.setVideo(model);
                        commentCountView = holder.commentCountView;
                        commentItemPosition = position;
                        commentPresenter.bind(model, null, model.getItemType() != 3 ? 4 : 3, null);
                        toggleCommentDialog(true, false, model);
                        break;
                    case SocialAdapter.CLICK_MORE:
                        shareVideo(position, 0, SocialUtils.getDefaultShareChannels(), "3");
                        break;
                    case SocialAdapter.CLICK_VIDEO_READ:
                        openVideoDetail(model, false);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onImageItemClick(VideoItemModel targetItem, ImageItemModel imageItemModel, int enterIndex, int exitIndex) {
                if (presenter == null) {
                    return;
                }
                presenter.reportImageBrowse(targetItem, imageItemModel, enterIndex, exitIndex);
            }
        });
    }

    /**
     * Stops inline playback before leaving, then routes to the detail page with source 29 on
     * favorites and 30 otherwise.
     */
    private void openVideoDetail(VideoItemModel model, boolean comment) {
        if (currentViewHolder != null) {
            tearDownPlayback(currentViewHolder.topLayout);
        }
        Router.build("qkan://app/video_detail").with("extra_news_item_model", model)
                .with("extra_news_detail_comment", Boolean.valueOf(comment))
                .with("extra_news_from", Integer.valueOf(pageType == SocialPageType.VIDEO_FAVORITE ? 29 : 30))
                .go(getContext());
    }

    /**
     * Tears down after the reload starts and marks both skipNextScroll and refreshPending, so the
     * next idle scroll and the next list delivery each know a reload happened.
     */
    private void requestRefresh() {
        skipNextScroll = true;
        refreshPending = true;
        presenter.reloadList();
        if (currentViewHolder != null) {
            tearDownPlayback(currentViewHolder.topLayout);
        }
    }

    /**
     * Skipped entirely when the page is not visible to the user.
     */
    public void autoPlayCurrent() {
        if (autoPlayHelper != null && userVisibleHint) {
            autoPlayHelper.startAutoPlay(currentViewHolder);
        }
    }

    public void clearVideoEndPanel() {
        if (currentViewHolder != null) {
            tearDownPlayback(currentViewHolder.topLayout);
        }
    }

    @Override
    public void tearDownPlayback(RelativeLayout topContainer) {
        currentVideo = null;
        if (endAdLayout != null) {
            endAdLayout.removeCountdownListener();
        }
        AdManager2.getInstance().clearAdListeners();
        ICpcAdManager.INSTANCE.stopAdVideo();
        if (topContainer != null) {
            View lastChild;
            lastChild = topContainer.getChildAt(topContainer.getChildCount() - 1);
            if (lastChild instanceof VideoEndSharePanel || lastChild instanceof AdVideoLayout) {
                topContainer.removeView(lastChild);
                lastChild = topContainer.getChildAt(topContainer.getChildCount() - 1);
                if (lastChild instanceof VideoPlayerLayout && presenter != null) {
                    presenter.releasePlayer();
                }
            } else if (lastChild instanceof VideoPlayerLayout && presenter != null) {
                presenter.releasePlayer();
            }
        }
        setEmptyVisible(false);
        setLoadingVisible(false);
        if (currentViewHolder != null) {
            currentViewHolder.setBottomAdVisible(false);
        }
        // Setting currentViewHolder to null is the last step, because setEmptyVisible and
        // setLoadingVisible above still need the old holder.
        currentViewHolder = null;
    }

    @Override
    public void onFollowFailed(boolean unfollow, String msg) {
        if (!unfollow) {
            ToastUtil.show("关注失败啦");
        }
    }

    @Override
    public void onShareClick(int position) {

    }

    @Override
    public void onLikeFailed(String message) {
        if (getContext() == null) {
            return;
        }
        // It clears the selected state and lowers the displayed count by one.
        if (likeCountView == null) {
            return;
        }
        ToastUtil.show("点赞出错啦");
        likeCountView.setSelected(false);
        String str = likeCountView.getText().toString();
        // Text containing 万 is an abbreviated count, so only a plain integer is adjusted; for
        // example, "12" becomes "11".
        if (TextUtils.isEmpty(str) || str.contains("万")) {
            return;
        }
        try {
            int likeCount = NumberUtil.parseInt(str, 0);
            likeCount--;
            likeCountView.setText(String.valueOf(likeCount));
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onUnlikeFailed(String message) {
        if (getContext() == null) {
            return;
        }
        if (likeCountView == null) {
            return;
        }
        ToastUtil.show("取消点赞出错啦");
        likeCountView.setSelected(true);
        String str = likeCountView.getText().toString();
        if (TextUtils.isEmpty(str) || str.contains("万")) {
            return;
        }
        try {
            int likeCount = NumberUtil.parseInt(str, 0);
            likeCount++;
            likeCountView.setText(String.valueOf(likeCount));
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void showVideoList(boolean isCache, int loadType, List<VideoItemModel> videoList, String emptyText, boolean hasItems) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        finishRefreshSafely();
        if (refreshPending) {
            refreshPending = false;
            if (currentViewHolder != null && currentViewHolder.topLayout != null) {
                tearDownPlayback(currentViewHolder.topLayout);
            }
        }
        if (stayTimeHelper != null) {
            stayTimeHelper.setVideoList(videoList);
        }
        // Layout listeners are registered only for loadType 2 while the SOCIAL bottom tab is
        // current.
        if (loadType == 2 && BottomTabManager.getInstance().getCurTabType() == BottomTabType.SOCIAL) {
            autoPlayHelper.registerLayoutListener();
            if (stayTimeHelper != null) {
                stayTimeHelper.registerLayoutListener();
            }
        }
        BaseAdapterUtil.dispatchWithLoadMoreView(isCache, presenter.hasMore(), videoList, hasItems, adapter, emptyText, R.drawable.img_no_data,
                false, null, null);
    }

    @Override
    public void showLoadFailed(boolean showToast) {
        EventBus.getDefault().post(new LoadFinishEvent());
        if (placeholderLayout != null) {
            placeholderLayout.stopShimmer();
        }
        if (showToast) {
            MsgUtilsWrapper.showToast(activityContext, activityContext.getString(R.string.str_network_error_common));
        }
        finishRefreshSafely();
        adapter.loadMoreComplete();
        BaseAdapterUtil.showLoadFailWithListener(adapter, getActivity(), true, null, activityContext.getString(R.string.network_error), R.drawable.img_network_err, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forceRefresh.set(true);
                requestRefresh();
            }
        });
    }

    @Override
    public void updateViewHolder(int position, SocialAdapter.SocialViewHolder holder, boolean playAd) {
        if (position == -1) {
            return;
        }
        if (currentViewHolder != null) {
            tearDownPlayback(currentViewHolder.topLayout);
        }
        if (!userVisibleHint) {
            return;
        }
        VideoItemModel temp = null;
        if (presenter != null) {
            temp = presenter.getVideoItem(position);
        }
        if (temp == null) {
            return;
        }
        int type = temp.getItemType();
        if (type != 3) {
            return;
        }
        if (presenter != null) {
            // Pending delayed presenter work is cancelled so it cannot act on the previous item
            // once the new holder is attached.
            presenter.cancelDelayedCallbacks();
        }
        setLoadingVisible(false);
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            MsgUtilsWrapper.showToast(getContext(), "当前无网络，请检查网络后重试！");
            return;
        }
        currentViewHolder = holder;
        currentVideo = temp;
        if (pageType == SocialPageType.VIDEO_FAVORITE) {
            holder.setVideoInfoVisible(false);
        }
        ICpcAdManager.INSTANCE.resetAdVideo();
        playbackPending = false;
        // The holder becomes current before attachView, so the presenter's callbacks, such as
        // setLoadingVisible and showVideoItem, act on this holder.
        presenter.attachView(getActivity(), scrolled, position, holder.topLayout, false, playAd, false);
    }

    @Override
    public void onFollowSucceeded(boolean unfollow) {

    }

    @Override
    public void setLoadingVisible(boolean visible) {
        if (currentViewHolder == null || currentViewHolder.loadingWheel == null) {
            return;
        }
        currentViewHolder.loadingWheel.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            currentViewHolder.playView.setVisibility(View.GONE);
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
        if (pageType == SocialPageType.VIDEO_FAVORITE) {
            currentViewHolder.setVideoInfoVisible(!visible);
        }
        currentViewHolder.playView.setVisibility(visible ? View.GONE : View.VISIBLE);
        currentViewHolder.coverImageView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showItemMenu(boolean success, ViewGroup viewGroup, int position, VideoItemModel model) {
        if (pageType == SocialPageType.AUTHOR_HOME || pageType == SocialPageType.PLAZA) {
            showEndPanel(success, viewGroup, position, model, false);
            return;
        }
        VideoItemModel endAdModel = presenter.getEndAdVideo();
        if (endAdModel == null) {
            showEndPanel(success, viewGroup, position, model, false);
            return;
        }
        boolean hasWifi = PlayerUtils.isWifiContinueEnabled();
        // Earlier ad and panel views are cleared before a new AdVideoLayout is made, so at most
        // one end ad sits on the holder.
        removeEndAdViews();
        endAdLayout = new AdVideoLayout(getContext());
        if (hasWifi) {
            endAdLayout.checkWidthAndHeight();
        }
        TextView textView = null;
        LinearLayout bottomAdLayout = null;
        LinearLayout gdtAdLayout = null;
        TextView likeView = null;
        if (currentViewHolder != null) {
            textView = currentViewHolder.adDetailView;
            bottomAdLayout = currentViewHolder.bottomAdLayout;
            gdtAdLayout = currentViewHolder.gdtAdLayout;
            likeView = currentViewHolder.adLikeView;
        }
        boolean autoNext = false;
        // The video after the ad continues automatically only when the A/B flag and Wi-Fi continue
        // are both on.
        if (AbTestManager.getInstance().isAutoPlayNextEnabled() && hasWifi) {
            autoNext = true;
        }
        boolean finalAutoNext = autoNext;
        if (!AdManager2.getInstance().showVideoEndFeedAd(endAdModel, position, endAdLayout, !success, bottomAdLayout, textView, gdtAdLayout, likeView, new OnAdVideoPlayListener() {
            @Override
            public void onAdStartPlay() {

            }

            @Override
            public void onAdPausePlay() {

            }

            @Override
            public void onAdStopPlay() {
                SLog.d("EndAd", "onAdStopPlay");
                AdManager2.getInstance().clearAdListeners();
                if (endAdLayout != null) {
                    endAdLayout.removeCountdownListener();
                }
                if (currentViewHolder != null) {
                    currentViewHolder.setBottomAdVisible(false);
                }
                resetEndAd();
                removeEndAdViews();
                showEndPanel(success, viewGroup, position, model, finalAutoNext);
            }
        })) {
            showEndPanel(success, viewGroup, position, model, false);
            return;
        }
        if (currentViewHolder != null) {
            currentViewHolder.setBottomAdVisible(true);
        }
        // Added last so it is the top child, which is what tearDownPlayback and removeEndAdViews
        // look for.
        viewGroup.addView(endAdLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (currentViewHolder != null) {
            AdUtil.setWatchCountText(currentViewHolder.adTipWatchView);
        }
        VideoItemModel finalModel = model;
        boolean finalAutoNext1 = autoNext;
        endAdLayout.setOnCountdownListener(new CountdownTextView.OnCountdownListener() {
            @Override
            public void onStart() {
                AdManager2.getInstance().clearAdListeners();
            }

            @Override
            public void onCountdown(int leftTime) {

            }

            @Override
            public void onFinish() {
                SLog.d("EndAd", "Countdown onFinish");
                AdManager2.getInstance().clearAdListeners();
                if (endAdLayout != null) {
                    endAdLayout.removeCountdownListener();
                }
                if (currentViewHolder != null) {
                    currentViewHolder.setBottomAdVisible(false);
                }
                resetEndAd();
                removeEndAdViews();
                showEndPanel(success, viewGroup, position, finalModel, finalAutoNext1);
            }
        });
        endAdLayout.getBack().setOnClickListener(v -> presenter.isPlaying());
        endAdLayout.setBackVisibility(success);
        // A share started before this ad appeared leaves the new countdown paused until
        // onShareSuccess(2) or onResume resumes it.
        if (endAdPaused) {
            endAdLayout.countdownPause();
        }
    }

    /**
     * Clears any previous panel and end ad views first. On favorites with continuePlay and a next
     * video, the next video plays instead of the panel. Otherwise the panel is bound for this
     * model and added on top of viewGroup.
     */
    public void showEndPanel(boolean success, ViewGroup viewGroup, int position, VideoItemModel model, boolean continuePlay) {
        ensureSharePanel();
        if (endSharePanel == null) {
            return;
        }
        if (viewGroup.getChildAt(viewGroup.getChildCount()) instanceof VideoEndSharePanel) {
            return;
        }
        removeSharePanel();
        if (pageType == SocialPageType.VIDEO_FAVORITE) {
            VideoItemModel next = resolveNextVideo();
            if (continuePlay && next != null) {
                playVideoInGroup(next, viewGroup, position, success);
                return;
            }
        }
        String pvId = presenter != null ? presenter.getPvId() : null;
        if (endSharePanel == null) {
            return;
        }
        endSharePanel.bindData(success, model, pvId, new VideoEndSharePanel.VideoShareCallback() {

            @Override
            public void onBackClick() {
                presenter.isPlaying();
            }

            @Override
            public void onInviteDetailClick() {
                shareVideo(position, 0, SocialUtils.getDefaultShareChannels(), "3");
            }

            @Override
            public void onInviteClick() {
                Router.build("qkan://app/web_activity").with("extra_web_url", H5PathUtil.getH5UrlBody(getContext()).getActInvite() + "?channel=4").go(getContext());
            }

            // Replay drops the panel and asks the presenter to load the same position again.
            @Override
            public void onReplayClick() {
                viewGroup.removeView(endSharePanel);
                presenter.setLoadState(scrolled, position);
                playbackPending = false;
            }

            @Override
            public void onCollectChanged(boolean needFavorite) {

            }

            @Override
            public void onNextClick(boolean result, VideoItemModel model) {

            }

            @Override
            public void onContinueFinished() {

            }

            @Override
            public void onShareWayClick(int shareChannel, String shareWord, int shareId) {
                requestPermission(new PermissionManager.OnPermissionListener() {
                    @Override
                    public void onGranted() {
                        shareEventPresenter.share(getActivity(), "video", shareChannel, model.getShareUrl(), model.getTitle(),
                                "", model.getCoverImgUrl(), new BusinessBody().nickName(AccountUtil.getInstance().getUser().getNickname())
                                        .avatar(AccountUtil.getInstance().getUser().getAvatar()).pvId(presenter.getPvId())
                                        .videoPosition(shareId)
                                        .id(model.getItemType() == 3 ? model.getId() : "")
                                        .extra(new String[]{String.valueOf(9527), "4", model.getSocialId(), model.getAuthor() != null ? model.getAuthor().getId() : ""}));
                    }

                    @Override
                    public void onDenied() {
                        PermissionManager.showStoragePermissionDialog(getContext());
                    }
                });
            }

            @Override
            public void onContinueShown() {

            }

        });
        // The panel is bound with no next video.
        endSharePanel.bindNextVideo(null, false);
        viewGroup.addView(endSharePanel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Creation waits until a context exists, so endSharePanel can stay null while the fragment is
     * detached, and callers check for that.
     */
    private void ensureSharePanel() {
        if (endSharePanel == null && getContext() != null) {
            endSharePanel = new VideoEndSharePanel(getContext());
        }
    }

    /**
     * Has a side effect: playbackPending is set when Wi-Fi continue is on and a next video exists.
     */
    private VideoItemModel resolveNextVideo() {
        VideoItemModel next = presenter.getNextVideo();
        if (PlayerUtils.isWifiContinueEnabled() && next != null) {
            playbackPending = true;
        }
        return next;
    }

    /**
     * Swaps the next video into the same list position and shows its cover unless music is
     * playing. It removes the overlays and records the video in history only when playback
     * succeeded and there is no forward history, then attaches the player to viewGroup.
     */
    private void playVideoInGroup(VideoItemModel model, ViewGroup viewGroup, int position, boolean success) {
        readyToPlay = false;
        if (presenter == null || model == null) {
            return;
        }
        presenter.setVideoItem(position, model, false, !model.isHotInsert());
        if (currentViewHolder != null && currentViewHolder.coverImageView != null && !PlayerViewManager.getInstance().isMusicPlayingState()) {
            String cover = LoadImageUtil.buildWebpUrl(model.getCoverImgUrl());
            LoadImageUtil.loadImageBySize(currentViewHolder.coverImageView, cover, ScreenUtil.dp2px(0));
            currentViewHolder.coverImageView.setVisibility(View.VISIBLE);
        }
        removeSharePanel();
        playbackPending = false;
        if (success && CacheVideoListUtil.nextHistory() == null) {
            CacheVideoListUtil.pushHistory(model);
        }
        presenter.attachView(getActivity(), scrolled, position, viewGroup, true, false, false);
        new Handler().postDelayed(() -> readyToPlay = true, 500);
    }

    @Override
    public void showVideoItem(int position, VideoItemModel model, boolean playAd, boolean showCountdown) {
        if (currentViewHolder != null && getContext() != null) {
            SocialVideoUtil.bindVideoItem(getContext(), currentViewHolder, model, playAd, showCountdown);
            currentVideo = model;
        }
    }

    /**
     * Detaches the panel from whatever parent holds it, then clears the end ad views as well.
     */
    void removeSharePanel() {
        if (endSharePanel != null) {
            ViewGroup viewGroup = (ViewGroup) endSharePanel.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(endSharePanel);
            }
        }
        SLog.d("EndAd", "removeSharePanel removeEndAdView");
        removeEndAdViews();
    }

    /**
     * Both child indexes are read before anything is removed, so secondLastView is the view
     * originally under the top one. For example, [player, ad, panel] loses both the panel and the
     * ad. With fewer children, the out-of-range lookups give null and are skipped.
     */
    private void removeEndAdViews() {
        if (currentViewHolder != null) {
            RelativeLayout relativeLayout = currentViewHolder.topLayout;
            View lastView = relativeLayout.getChildAt(relativeLayout.getChildCount() - 1);
            View secondLastView = relativeLayout.getChildAt(relativeLayout.getChildCount() - 2);
            if (lastView instanceof VideoEndSharePanel || lastView instanceof AdVideoLayout) {
                if (lastView instanceof AdVideoLayout) {
                    ((AdVideoLayout) lastView).removeCountdownListener();
                }
                relativeLayout.removeView(lastView);
            }
            if (secondLastView != null && secondLastView instanceof AdVideoLayout) {
                ((AdVideoLayout) secondLastView).removeCountdownListener();
                relativeLayout.removeView(secondLastView);
            }
            currentViewHolder.setBottomAdVisible(false);
        }
        if (endAdLayout != null) {
            ViewGroup viewGroup = (ViewGroup) endAdLayout.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(endAdLayout);
            }
        }
    }

    /**
     * Drops the ad click listener and resets the ad video state so the next ad starts fresh.
     */
    private void resetEndAd() {
        SLog.d("EndAd", "removeEndAdListener resetVideo~~");
        if (endAdLayout != null) {
            endAdLayout.removeAdClickListener();
        }
        ICpcAdManager.INSTANCE.resetAdVideo();
    }

    /**
     * Shares the item at position and does nothing if the presenter has no item there. The
     * BusinessBody carries the like and favorite state, the copy link, the user's nickname and
     * avatar, and an extra array with the source code.
     */
    private void shareVideo(int position, int shareType, ArrayList<Integer> shareChannels, String from) {
        VideoItemModel videoItem = presenter.getVideoItem(position);
        if (videoItem == null) {
            return;
        }
        // type 0 shares directly, other types need the storage permission first
        if (shareType != 0) {
            requestPermission(new PermissionManager.OnPermissionListener() {
                @Override
                public void onGranted() {
                    shareEventPresenter.shareWithChannels(getActivity(), "video", shareType, videoItem.getShareUrl(), videoItem.getTitle(),
                            "", null, videoItem.getCoverImgUrl(),
                            shareChannels, new BusinessBody().like(videoItem.isLike()).favorite(videoItem.isFavorite()).id(videoItem.getItemType() == 3 ? videoItem.getId() : "")
                                    .copy(videoItem.getShareUrl()).from("video")
                                    .nickName(AccountUtil.getInstance().getUser().getNickname()).avatar(AccountUtil.getInstance().getUser().getAvatar()).pvId(presenter.getPvId()).albumId(videoItem.getAlbumId())
                                    .videoPosition(position).extra(new String[]{String.valueOf(9527), from, videoItem.getSocialId(), videoItem.getAuthor() != null ? videoItem.getAuthor().getId() : ""}));
                }

                @Override
                public void onDenied() {
                    PermissionManager.showStoragePermissionDialog(getContext());
                }
            });
        } else {
            shareEventPresenter.shareWithChannels(getActivity(), "video", shareType, videoItem.getShareUrl(), videoItem.getTitle(),
                    "", null, videoItem.getCoverImgUrl(),
                    shareChannels, new BusinessBody().like(videoItem.isLike()).favorite(videoItem.isFavorite()).id(videoItem.getItemType() == 3 ? videoItem.getId() : "")
                            .copy(videoItem.getShareUrl()).from("video")
                            .nickName(AccountUtil.getInstance().getUser().getNickname()).avatar(AccountUtil.getInstance().getUser().getAvatar()).pvId(presenter.getPvId()).albumId(videoItem.getAlbumId())
                            .videoPosition(position).extra(new String[]{String.valueOf(9527), from, videoItem.getSocialId(), videoItem.getAuthor() != null ? videoItem.getAuthor().getId() : ""}));
        }
    }

    /**
     * Returns false when this fragment handled back, for full-screen continue or an open comment
     * dialog, and true to let the host go on.
     */
    public boolean handleBackPress() {
        if (fullScreenContinue) {
            presenter.isPlaying();
            return false;
        }
        if (commentInputDialog != null && commentInputDialog.isShowing()) {
            commentInputDialog.dismiss();
            return false;
        }
        return true;
    }

    @Override
    public boolean isActive() {
        return scrolled;
    }

    @Override
    public void setFollowState(boolean result, Author author) {

    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void setContinueFullScreen(boolean enabled) {
        if (getActivity() == null) {
            return;
        }
        if (endSharePanel != null) {
            endSharePanel.setContinueFullScreenUi(enabled);
        }
        fullScreenContinue = enabled;
        if (!enabled && endSharePanel != null) {
            endSharePanel.setPlayBackViewVisibility(false);
        }
    }

    @Override
    public void finishRefresh() {
        if (mSrlRefresh != null) {
            lastRefreshTime = System.currentTimeMillis();
            if (forceRefresh.get()) {
                BaseAdapterUtil.showLoadingState(adapter, BaseAdapterUtil.LoadingStatus.STATUS_LOADING, "", -1, false, null);
            }
        }
    }

    /**
     * The flag is set around the call, so a call made from within finishRefresh returns without
     * acting.
     */
    private void finishRefreshSafely() {
        if (!refreshing.get()) {
            refreshing.set(true);
            if (mSrlRefresh != null) {
                mSrlRefresh.finishRefresh();
            }
            refreshing.set(false);
        }
    }

    /**
     * Reports the refresh style and scrolls to the top. LoadFinishEvent is posted only when the
     * layout is not already refreshing; no reload is started here.
     */
    public void refreshWithStyle(String style) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        ReportUtil.reportRefresh(new ReportInfo().setStyle(style).setFrom("1").setChannel(String.valueOf(9527)));
        mRecyclerView.scrollToPosition(0);
        forceRefresh.set(false);
        if (!mSrlRefresh.isRefreshing()) {
            EventBus.getDefault().post(new LoadFinishEvent());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        forceRefresh.set(false);
        hasScrolled = false;
    }

    /**
     * onSend uses commentPresenter, which the inline comment click creates before the dialog can
     * open. Mute changes go straight to the player presenter.
     */
    private CommentDialog.OnSendClickListener sendClickListener = new CommentDialog.OnSendClickListener() {
        @Override
        public void onSend(String text, int timeOffset, int type, String photo) {
            commentPresenter.sendComment(text, timeOffset, type, photo);
        }

        @Override
        public void onMuteChanged(boolean mute) {
            if (presenter != null) {
                presenter.setMute(mute);
            }
        }
    };

    SendCommentView sendCommentView = new SendCommentView() {
        @Override
        public void onCommentSent(CommentItemModel comment) {
            super.onCommentSent(comment);
            VideoItemModel item = getVideo();
            if (item != null) {
                ReportInfo reportInfo = new ReportInfo().setPublisherId(item.getAuthor() != null ? item.getAuthor().getId() : "")
                        .setProfileId(item.getSocialId()).setFrom("2").setResult("2");
                if (item.getItemType() == 3) {
                    reportInfo.setVideoId(item.getId());
                }
                ReportUtil.reportCommentResult(reportInfo);
            }
            ToastUtil.show("评论成功");
            if (commentPresenter != null && commentPresenter.getVideo() != null) {
                commentPresenter.getVideo();
                CommentCacheUtil.getInstance().addCachedComment(CommentCacheUtil.CacheFrom.SOCIAL, comment);
            }
            final TextView commentTextView = commentCountView;
            if (commentTextView == null) {
                return;
            }
            String str = commentTextView.getText().toString();
            if (str == null || str.contains("万")) {
                return;
            }
            try {
                int likeCount = NumberUtil.parseInt(str, 0);
                likeCount++;
                commentTextView.setText(String.valueOf(likeCount));
                if (presenter != null && presenter.getVideoList() != null) {
                    VideoItemModel model = (VideoItemModel) presenter.getVideoList().get(commentItemPosition);
                    model.setCommentNum(String.valueOf(NumberUtil.parseInt(model.getCommentNum(), 0) + 1));
                }
            } catch (Throwable ignored) {

            } finally {
                commentCountView = null;
                commentItemPosition = -1;
            }
        }

        @Override
        public void onSendFailed(String error, String comment) {
            super.onSendFailed(error, comment);
            VideoItemModel item = getVideo();
            if (item == null) {
                return;
            }
            ReportInfo reportInfo = new ReportInfo().setPublisherId(item.getAuthor() != null ? item.getAuthor().getId() : "")
                    .setProfileId(item.getSocialId()).setFrom("2").setResult("1");
            if (item.getItemType() == 3) {
                reportInfo.setVideoId(item.getId());
            }
            ReportUtil.reportCommentResult(reportInfo);
        }
    };

    @Override
    public void shareBusinessContent(String type, int position, int channel, String text, BusinessBody body, String extra) {
        if (presenter != null && body != null && !TextUtils.isEmpty(type)) {
            // channel 5 copies the link
            if (channel == 5 && !TextUtils.isEmpty(body.copyStr)) {
                PhoneUtils.copyToClipboard(activityContext, body.copyStr);
                ToastUtil.showRes(R.string.copy_success);
            }
        }
    }

    @Override
    public void onShareSuccess(int shareType) {
        switch (shareType) {
            case 1:
                endAdPaused = true;
                break;
            case 2:
                endAdPaused = false;
                if (endAdLayout != null) {
                    endAdLayout.countdownResume();
                }
                break;
        }
    }

    @Override
    public void onShareFailed(int shareType) {

    }

    /**
     * Reports the click, then opens a new comment dialog for the item. The parent's dimmed
     * background stays on until the dialog is dismissed.
     */
    private void showCommentDialog(int position, VideoItemModel model) {
        ReportInfo reportInfo = new ReportInfo().setPublisherId(model.getAuthor() != null ? model.getAuthor().getId() : "")
                .setProfileId(model.getSocialId()).setFrom("2");
        if (model.getItemType() == 3) {
            reportInfo.setVideoId(model.getId());
        }
        ReportUtil.reportCommentClick(reportInfo);
        socialCommentDialog = new SocialCommentDialog(activityRef.get(), model, presenter.getPvId(), null, position, SocialPageType.AUTHOR_HOME, this, false);
        socialCommentDialog.setActionVideoListener(new SocialCommentDialog.OnActionVideoListener() {

            @Override
            public void onDialogDismissed(DialogInterface dialog) {
                setParentDialogBgVisible(false);
            }

            @Override
            public void onSpeechPermissionChanged(boolean granted) {
                if (presenter != null) {
                    presenter.setMute(granted);
                }
            }
        });
        socialCommentDialog.show();
        setParentDialogBgVisible(true);
    }

    /**
     * Has effect only when this fragment sits inside a SocialAuthorMenuFragment.
     */
    private void setParentDialogBgVisible(boolean visible) {
        Fragment parent = getParentFragment();
        if (parent instanceof SocialAuthorMenuFragment) {
            ((SocialAuthorMenuFragment) parent).setDialogBgVisible(visible);
        }
    }

    /**
     * A comment click is reported even when the call hides the dialog. Showing it goes through the
     * dialog's own permission check for speech input.
     */
    public void toggleCommentDialog(boolean visible, boolean speechPermission, VideoItemModel item) {
        if (commentInputDialog == null) {
            return;
        }
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        ReportInfo reportInfo = new ReportInfo().setPublisherId(item.getAuthor() != null ? item.getAuthor().getId() : "")
                .setProfileId(item.getSocialId()).setFrom("2");
        if (item.getItemType() == 3) {
            reportInfo.setVideoId(item.getId());
        }
        ReportUtil.reportCommentClick(reportInfo);
        if (visible) {
            commentInputDialog.showDialogOrRequestPermission(speechPermission);
        } else {
            commentInputDialog.dismiss();
        }

    }

    @Override
    public void onPermissionRequest(PermissionManager.OnPermissionListener onPermissionListener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            if (onPermissionListener != null) {
                onPermissionListener.onGranted();
            }
            return;
        }
        String[] permissions = new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO"
        };
        permissionManager = new PermissionManager(this);
        permissionManager.requestPermissions2(permissions, 1004, onPermissionListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(1004, permissions, grantResults, false, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DialogManager.getInstance().isCardListEmpty()) {
            presenter.resumePlay(pageSourceId);
            ICpcAdManager.INSTANCE.onPageResume();
            ICpcAdManager.INSTANCE.resumeAdVideo();
            if (endAdLayout != null) {
                endAdLayout.countdownResume();
            }
        }
        if (stayTimeHelper != null) {
            stayTimeHelper.markEnterTime();
        }
    }

    @Override
    public void onStop() {
        if (presenter != null) {
            presenter.updatePlayState(true, pageSourceId);
        }
        if (endAdLayout != null) {
            endAdLayout.countdownPause();
        }
        if (stayTimeHelper != null) {
            stayTimeHelper.reportCurrent();
        }
        ICpcAdManager.INSTANCE.pauseAdVideo(true);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (currentViewHolder != null) {
            tearDownPlayback(currentViewHolder.topLayout);
        }
        if (shareEventPresenter != null) {
            shareEventPresenter.onDestroy();
        }
        if (socialCommentDialog != null) {
            if (socialCommentDialog.isShowing()) {
                socialCommentDialog.dismiss();
            }
            socialCommentDialog = null;
        }
        ICpcAdManager.INSTANCE.destroy();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogShowStateEvent(DialogShowStateEvent event) {
        switch (event.getShowState()) {
            case 1:
                if (presenter != null) {
                    presenter.updatePlayState(false, pageSourceId);
                }
                break;
            case 2:
                if (presenter != null) {
                    presenter.resumePlay(pageSourceId);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPlayerRemovedEvent(PlayerRemovedEvent event) {
        if (event.type != pageSourceId) {
            return;
        }
        if (currentViewHolder != null) {
            tearDownPlayback(currentViewHolder.topLayout);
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
        List<VideoItemModel> models = adapter.getData();
        if (models == null) {
            return;
        }
        int position = event.getVideoPosition();
        if (!ListUtils.isValidIndex(position, models)) {
            return;
        }
        VideoItemModel model = models.get(position);
        if (TextUtils.isEmpty(model.getId())) {
            return;
        }
        String commentNum = model.getCommentNum();
        if (TextUtils.isEmpty(commentNum)) {
            commentNum = "0";
        }
        int oldCommentCount = NumberUtil.parseInt(commentNum, 0);
        int newCommentCount = oldCommentCount + 1;
        model.setCommentNum(String.valueOf(newCommentCount));
        adapter.notifyDataSetChanged();
    }
}
