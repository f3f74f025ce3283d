/*
 * Shows a pull-to-refresh, paged list of videos for either a label or a sub-channel, chosen by the
 * Bundle that one of the two factory methods builds, and plays a video inline inside the row the
 * user taps. A VideoPresenter loads pages, drives the player and sends reports, then calls back
 * into the IVideoView methods here to fill the adapter, show errors, and decide what follows a
 * finished video: an end-of-video feed ad, the end share panel, or the next video. The playing row
 * is tracked in currentHolder, currentPosition and currentVideo, and addHeaderView is the single
 * teardown path that removes the player and end views and clears currentHolder. EventBus handlers
 * keep like, collect, thumbs and comment state in step with other screens. The listeners attached
 * in initView use the adapter built in initData, and the recycler is wired and the first refresh
 * started only once per created view, through onViewCreated and tryLoadData.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.PlayerRemovedEvent;
import com.selvirel.sdk.video.model.AlbumBannerModel;
import com.selvirel.sdk.video.model.AlbumHotModel;
import com.selvirel.sdk.video.model.AlbumHotResponse;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.SubChannelModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.share.SocialUtils;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DeviceUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.util.widget.smartrefreshlayout.CustomRefreshLayoutHeaderNew;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.cpc.ICpcAdManager;
import com.selvirel.video.qkdbase.ad.listener.OnAdVideoPlayListener;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.ad.widget.FeedStripeAdView;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.base.BaseLoadMoreView;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.common.utils.PhoneUtils;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.event.AdClickEvent;
import com.selvirel.video.qkdbase.event.CollectEvent;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.event.DialogShowStateEvent;
import com.selvirel.video.qkdbase.event.DislikeEvent;
import com.selvirel.video.qkdbase.event.LoadFinishEvent;
import com.selvirel.video.qkdbase.event.PlayerRestEvent;
import com.selvirel.video.qkdbase.event.RadRedWalletStatusEvent;
import com.selvirel.video.qkdbase.event.SmallVideoCollectEvent;
import com.selvirel.video.qkdbase.event.SmallVideoThumbsEvent;
import com.selvirel.video.qkdbase.event.ThumbsEvent;
import com.selvirel.video.qkdbase.presenter.IShareEventPresenter;
import com.selvirel.video.qkdbase.presenter.impl.ShareEventPresenter;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.util.OperationNotifyManager;
import com.selvirel.video.qkdbase.video.PlayerViewManager;
import com.selvirel.video.qkdbase.video.VideoEndSharePanel;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.VideoPlayerLayout;
import com.selvirel.video.qkdbase.view.ISocialShareView;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;
import com.selvirel.video.qkdbase.widget.CountdownTextView;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.qkdbase.widget.VideoItemAnimator;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdbase.widget.shimmer.ShimmerFrameLayout;
import com.selvirel.video.qkdbase.widget.sweetdialog.SweetAlertDialog;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.R2;
import com.selvirel.video.qkdcontent.common.VideoUtil;
import com.selvirel.video.qkdcontent.model.ViewAttr;
import com.selvirel.video.qkdcontent.presenter.impl.VideoPresenter;
import com.selvirel.video.qkdcontent.util.AutoRefreshHelper;
import com.selvirel.video.qkdcontent.util.ContinuePlayUtil;
import com.selvirel.video.qkdcontent.view.IVideoView;
import com.selvirel.video.qkdcontent.view.activity.LabelVideoListActivity;
import com.selvirel.video.qkdcontent.view.adapter.VideoAdapter;
import com.selvirel.video.qkdcontent.weight.AlbumVideoHeader;
import com.selvirel.video.qkdcontent.weight.dialog.ADDislikeDialog;
import com.selvirel.video.qkdcontent.weight.dialog.DislikeAlgorithmDialog;
import com.weiqi.slog.SLog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * Implements both the share-view and the video-view callbacks, so one object receives results from
 * the share presenter and from the video presenter, and both act on the same playing-row state.
 */
@Route("qkan://app/fragment/fragment_label_video")
public class LabelVideoFragment extends BaseFragment implements ISocialShareView, IVideoView {

    /**
     * Builds a label list (type 0). The label is stored with putSerializable, but initData reads
     * it back with getString, which works because the stored value is a String.
     */
    public static LabelVideoFragment newInstanceByLabel(String label) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_video_list_type", 0);
        bundle.putSerializable("extra_label_id", label);

        LabelVideoFragment fragment = new LabelVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a sub-channel list (type 1). initData takes the channel id from the model's id and
     * the parent channel from its parent id.
     */
    public static LabelVideoFragment newInstanceBySubChannel(SubChannelModel subChannelModel) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_video_list_type", 1);
        bundle.putSerializable("extra_video_list_sub_channel", subChannelModel);

        LabelVideoFragment fragment = new LabelVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns the current host activity; this is null while the fragment is not attached.
     */
    @Nullable
    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    protected int getLayoutId() {
        // The layout supplies the refresh layout, the recycler, the loading overlay and the
        // shimmer container that are bound just below.
        return R.layout.fragment_video_tab;
    }

    @BindView(R2.id.srlRefresh)
    SmartRefreshLayout mSrlRefresh;

    @BindView(R2.id.recyclerView)
    FrescoRecyclerView mRecyclerView;

    @BindView(R2.id.iLoadingView)
    View mILoadingView;

    @BindView(R2.id.sflContainer)
    ShimmerFrameLayout msflContainer;

    //0 表示标签列表 1 表示二级子频道列表
    private int listType = 0;

    /**
     * Created once in initData and set to null in onDestroyView, so code that can run after the
     * view is destroyed checks it for null first.
     */
    private VideoAdapter adapter;
    private VideoPresenter presenter;
    private IShareEventPresenter sharePresenter;

    /**
     * The row whose player container currently hosts the player. It is null when nothing plays,
     * and addHeaderView always sets it back to null.
     */
    private VideoAdapter.VideoViewHolder currentHolder;
    /**
     * Adapter position of the last row started; -1 until the first play. showEndShare searches for
     * the next row from currentPosition + 1, and prepareTransition compares it with the tapped
     * row.
     */
    private int currentPosition = -1;
    /**
     * Screen position and size of the tapped player container, handed to the detail screen for its
     * opening transition.
     */
    private ViewAttr viewAttr;

    /**
     * Container of the most recently started playback. It outlives currentHolder, so showFullData
     * after a refresh and onPlayerRestEvent can still tear the player out of it.
     */
    private RelativeLayout lastPlayerLayout;

    /**
     * Set true by getNextModel when a next video is prepared, passed to the detail screen as
     * extra_is_play_complete, and cleared whenever a new play starts.
     */
    private boolean playComplete;

    private LinearLayoutManager layoutManager;

    /**
     * Both visible positions are refreshed only from onScrollStateChanged, so before the first
     * scroll they stay 0.
     */
    private int firstVisiblePos;
    private int lastVisiblePos;

    /**
     * tryLoadData proceeds only when viewCreated and pageReady are both true, then clears them, so
     * the recycler setup and the first load run once per created view.
     */
    private boolean pageReady;
    private boolean viewCreated;
    private boolean resumed;

    /**
     * One reusable report builder. The style is set to "5" for the first load, "1" for
     * pull-to-refresh or the error retry, and "3" for load more before each reportEvent121 call.
     */
    private ReportInfo reportInfo;

    /**
     * Holds the fragment through a SoftReference, so a pending message does not keep a collected
     * fragment alive. When the referent is gone it clears its own queue. playModel posts
     * Runnables, which run without reaching handleMessage.
     */
    private static class MyHandler extends Handler {
        private SoftReference<LabelVideoFragment> fragmentRef;

        private MyHandler(LabelVideoFragment fragment) {
            fragmentRef = new SoftReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LabelVideoFragment fragment = fragmentRef.get();
            if (fragment == null) {
                removeCallbacksAndMessages(null);
                return;
            }
        }
    }

    /**
     * Created lazily in initData and used by playModel to re-enable actions after 500 ms;
     * onDestroy drops everything still queued on it.
     */
    private MyHandler handler;

    /**
     * The label string for type 0, or the sub-channel id as a string for type 1. It is also sent
     * in share extras, report calls and the share presenter key.
     */
    private String channelId;
    private SubChannelModel subChannel;
    /**
     * Stays null for label lists, because only a sub-channel model has a parent id.
     */
    private String parentChannelId = null;

    /**
     * The thumbs TextView of the row tapped last, kept so onThumbsCancelled and setCategory can
     * update the right count when the presenter answers later.
     */
    private TextView likeCountView;

    /**
     * Model of the playing row. onThumbsEvent compares against it to decide between editing the
     * holder directly and rebinding the row.
     */
    private VideoItemModel currentVideo;

    /**
     * Copied from the presenter on every scroll and cleared when playback starts. While it is
     * true, showEndShare does not hand off to continue play.
     */
    private boolean autoPlayBlocked;

    /**
     * True only after the error view's retry tap, so setLoadingState swaps in the loading state
     * only for that retry and not for the first load or pull-to-refresh.
     */
    private AtomicBoolean reloading = new AtomicBoolean(false);

    /**
     * Set by setListVisible. onResume resumes playback and ads only while it is true.
     */
    private boolean listVisible = true;

    /**
     * Posts the delayed show reports from onItemBind. It is created on first use and dropped in
     * onDestroyView, which also cancels reports still waiting.
     */
    private WeakHandler weakHandler;
    /**
     * Set on the first scroll state change and not cleared until onDestroyView. It is passed to
     * every presenter.play call and returned by isRefreshing.
     */
    private boolean scrolled;
    /**
     * After any scroll state change, onItemBind stops posting delayed show reports and the
     * idle-scroll handler reports instead. showFullData for from == 2 and onRefreshStart clear it
     * again.
     */
    private boolean isScrollActive;

    /**
     * Created lazily by ensureSharePanel and reused for every finished video; removeSharePanel
     * detaches it from whatever parent it has.
     */
    private VideoEndSharePanel endSharePanel;
    /**
     * A new layout is built each time showFeedAd shows an ad; the previous one is removed from its
     * parent first.
     */
    private AdVideoLayout endAdLayout;

    /**
     * Every use checks this for null before calling it.
     */
    private AlbumVideoHeader albumHeader;

    /**
     * Cleared by playModel while a next video is swapped into the row and restored 500 ms later.
     * Thumbs up and thumbs cancel taps are ignored in that window.
     */
    private boolean actionEnabled = true;

    /**
     * Guard used by finishRefreshOnce so a finishRefresh call does not re-enter itself.
     */
    private AtomicBoolean refreshGuard = new AtomicBoolean(false);
    /**
     * Set by refreshData. The first showFullData after it tears down the player in
     * lastPlayerLayout and clears the flag.
     */
    private boolean needsRefresh;
    /**
     * Set by refreshData so the next idle scroll state skips its bulk show reporting once and
     * clears the flag instead.
     */
    private boolean reloadFlag;
    /**
     * Counts non-refresh page loads delivered with from == 2 and is sent in each HighLightEvent;
     * onDestroyView resets it.
     */
    private int highLightCount;
    /**
     * Set while the end-of-video feed ad path is active. onResume does not resume the player while
     * it is true.
     */
    private boolean endAdShowing;
    /**
     * True for 600 ms after hideAdViewTemporarily, which keeps onScrolled from hiding the end
     * share panel during that window.
     */
    private boolean adViewHiding;

    /**
     * Cached so a later initData reuses the same Bundle instead of reading getArguments again.
     */
    private Bundle arguments;

    @Override
    protected void initData() {
        // A fresh report builder on every initData call, so report fields from an earlier run do
        // not carry over.
        reportInfo = new ReportInfo();
        if (arguments == null) {
            arguments = getArguments();
        }
        // The null checks here and below keep an existing handler, presenter, share presenter and
        // adapter if initData runs again on the same instance.
        if (handler == null) {
            handler = new MyHandler(this);
        }
        // listType decides which key is read. Type 1 requires the sub-channel model to be present,
        // because its id is read straight away.
        listType = arguments.getInt("extra_video_list_type");
        if (listType == 0) {
            channelId = arguments.getString("extra_label_id");
        } else {
            subChannel = (SubChannelModel) arguments.getSerializable("extra_video_list_sub_channel");
            channelId = String.valueOf(subChannel.getId());
        }
        if (presenter == null) {
            presenter = new VideoPresenter(this);
        }
        // Label lists get the fixed id from getChannelId and use the label text as the title.
        // Sub-channel lists use the model's own id and name, plus its parent id for reports.
        ChannelModel channelModel = new ChannelModel();
        channelModel.setId(getChannelId());
        channelModel.setTitle(getChannelTitle());
        if (subChannel != null) {
            channelModel.setParentChannelId(subChannel.getParentId());
            parentChannelId = channelModel.getReportParentChannelId();
        }

        presenter.setChannel(channelModel);
        // Paging starts at index 0. The request source is 2 for label lists and 4 for sub-channel
        // lists.
        presenter.setPageIndex(0);
        if (listType == 0) {
            presenter.setRequestSource(2);
        } else {
            presenter.setRequestSource(4);
        }
        if (sharePresenter == null) {
            // The share presenter is keyed by "page_video_list" plus the channel id, so each list
            // has its own key.
            sharePresenter = new ShareEventPresenter("page_video_list" + channelId, this);
        }
        if (adapter == null) {
            // Starts with an empty list; rows arrive only through showFullData.
            adapter = new VideoAdapter(getActivity(), new ArrayList<>());
        }
    }

    @Override
    protected void initView(View inflateView) {
        // The empty view and loading shimmer go in first, so the page shows loading rather than a
        // blank list until the first response arrives.
        showEmptyState();
        setupListeners();
    }

    /**
     * Adds load more. Label lists page by the id of the last loaded row, or an empty string when
     * nothing is loaded. Sub-channel lists leave paging to the presenter. Each trigger is reported
     * with style "3".
     */
    private void setupLoadMore() {
        adapter.setLoadMoreView(new BaseLoadMoreView().attach(adapter));
        adapter.setOnLoadMoreListener(() -> {
            String lastId = "";
            if (adapter != null && !ListUtils.isEmpty(adapter.getData())) {
                lastId = adapter.getData().get(adapter.getData().size() - 1).getId();
            }
            if (listType == 0) {
                presenter.loadMoreLabel(lastId);
            } else {
                presenter.loadMoreSubChannel();
            }
            if (reportInfo == null) {
                reportInfo = new ReportInfo();
            }
            reportInfo.setStyle("3").setFrom(getReportFrom()).setChannel(String.valueOf(channelId)).setId(parentChannelId);
            ReportUtil.reportEvent121(reportInfo);
        }, mRecyclerView);
        // Paging settings and the item animator (1000 ms add duration) are applied before the
        // adapter is attached to the recycler at the end of this method.
        adapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        adapter.setPreLoadNumber(4);
        VideoItemAnimator videoItemAnimator = new VideoItemAnimator();
        videoItemAnimator.setAddDuration(1000);
        mRecyclerView.setItemAnimator(videoItemAnimator);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * For a label list the label string is both the id used in reports and the title.
     */
    private String getChannelTitle() {
        if (listType == 0) {
            return channelId;
        } else {
            return subChannel.getName();
        }
    }

    /**
     * Label lists always use the fixed channel id; sub-channel lists use the model's id.
     */
    private int getChannelId() {
        if (listType == 0) {
            return 255;
        } else {
            return subChannel.getId();
        }
    }

    /**
     * The empty view is inflated against the recycler's parent without being attached, then handed
     * to the adapter. The shimmer overlay stays until showFullData or setRefreshEnabled stops it.
     */
    private void showEmptyState() {
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) mRecyclerView.getParent(), false);
        mILoadingView.setVisibility(View.VISIBLE);
        msflContainer.startShimmer();
        adapter.setEmptyView(emptyView);
    }

    /**
     * Sets all three readiness flags, then tryLoadData consumes viewCreated and pageReady to wire
     * the recycler and load the first page.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        pageReady = true;
        resumed = true;
        tryLoadData();
    }

    /**
     * Clears the view-bound state so a recreated view starts from scratch. The handler and
     * presenters are kept until onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        pageReady = false;
        resumed = false;
        refreshGuard.set(false);
        // The list is emptied before the adapter reference is dropped, so rows stop pointing at
        // old models.
        adapter.getData().clear();
        adapter = null;
        albumHeader = null;
        rootView = null;
        reloading.set(false);
        scrolled = false;
        isScrollActive = false;
        highLightCount = 0;
        refreshGuard.set(false);
        if (msflContainer != null) {
            msflContainer.stopShimmer();
        }
        if (mILoadingView != null) {
            mILoadingView.setVisibility(View.GONE);
        }
        // Removing the callbacks cancels delayed show reports that would otherwise fire after the
        // view is gone.
        if (null != weakHandler) {
            weakHandler.removeCallbacksAndMessages(null);
            weakHandler = null;
        }
    }

    /**
     * Releases the share presenter, runnables still queued on the handler, ad download listeners
     * (only if the adapter still exists) and the shared CPC ad manager state, then reports a user
     * action to the auto-refresh helper.
     */
    @Override
    public void onDestroy() {
        if (sharePresenter != null) {
            sharePresenter.onDestroy();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (adapter != null) {
            adapter.clearAdDownloadListeners();
        }
        ICpcAdManager.INSTANCE.release();
        notifyAutoRefresh("1");
        super.onDestroy();
    }

    /**
     * Wiring order: refresh header, then setupLoadMore (which installs the VideoItemAnimator and
     * the adapter), then the layout manager. The cast on the last line holds only because
     * setupLoadMore has already installed that animator.
     */
    private void setupRecycler() {
        mSrlRefresh.setRefreshHeader(new CustomRefreshLayoutHeaderNew(activityRef.get()));
        setupLoadMore();

        mRecyclerView.setLayoutManager(new CrashCatchLinearManager(getContext()));
        ((VideoItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Needs a context, so the panel stays null while detached; callers check for null afterwards.
     */
    private void ensureSharePanel() {
        if (endSharePanel == null && getContext() != null) {
            endSharePanel = new VideoEndSharePanel(getContext());
        }
    }

    /**
     * The first branch treats an existing view with an empty adapter as created, but loading still
     * needs pageReady. Both flags are then cleared, so after onViewCreated sets them, the first
     * call wires the recycler and refreshes, and any later call returns at the guard.
     */
    private void tryLoadData() {
        if (!viewCreated && mSrlRefresh != null && adapter != null
                && (adapter.getData() == null || adapter.getData().isEmpty())) {
            viewCreated = true;
        }
        if (!viewCreated || !pageReady) {
            return;
        }
        // Clears the retry flag so setLoadingState does not show the retry loading state during
        // the first load.
        reloading.set(false);
        setupRecycler();

        viewCreated = false;
        pageReady = false;
        if (reportInfo == null) {
            reportInfo = new ReportInfo();
        }
        reportInfo.setStyle("5").setFrom(getReportFrom()).setChannel(String.valueOf(channelId)).setId(parentChannelId);
        ReportUtil.reportEvent121(reportInfo);
        refreshData();
    }

    /**
     * Attaches pull-to-refresh, the scroll listener, the adapter's bind callbacks and the
     * item-click dispatcher. Every listener uses the adapter, presenter and views set up before
     * this runs.
     */
    public void setupListeners() {
        // A pull clears the retry flag, notifies auto refresh, reports style "1" and reloads
        // through refreshData, which also tears down any playing video.
        mSrlRefresh.setOnRefreshListener(refreshLayout -> {
            reloading.set(false);
            notifyAutoRefresh("1");
            if (reportInfo == null) {
                reportInfo = new ReportInfo();
            }
            reportInfo.setStyle("1").setFrom(getReportFrom()).setChannel(String.valueOf(channelId)).setId(parentChannelId);
            ReportUtil.reportEvent121(reportInfo);
            refreshData();
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change counts as a user action and marks the list as scrolled,
                // which stops delayed show reports from onItemBind.
                notifyAutoRefresh("1");
                scrolled = true;
                isScrollActive = true;
                // Caches the layout manager on the first call, and only when it is a
                // LinearLayoutManager; otherwise the method returns without tracking positions.
                if (layoutManager == null) {
                    if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                        return;
                    }
                    layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                }
                if (layoutManager == null) {
                    return;
                }
                firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                if (firstVisiblePos == RecyclerView.NO_POSITION) {
                    return;
                }

                // Once the first visible position passes 0, the first row is off screen and the
                // header's history data is hidden.
                if (firstVisiblePos > 0 && albumHeader != null) {
                    albumHeader.setHistoryDataVisibility(false);
                }

                lastVisiblePos = layoutManager.findLastVisibleItemPosition();
                if (lastVisiblePos == RecyclerView.NO_POSITION) {
                    return;
                }
                // When scrolling settles, visible CPC ads are refreshed, videos around the visible
                // range are pre-cached, and each visible position is reported as shown. For
                // example, first 3 and last 6 reports 3, 4, 5 and 6. The first idle after a
                // refresh skips the reports and only clears reloadFlag.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null) {
                    if (albumHeader != null) {
                        albumHeader.onScrollIdle();
                    }
                    ICpcAdManager.INSTANCE.refreshVisibleAds();
                    presenter.preCacheVideos(getContext(), adapter.getData().size(), firstVisiblePos, lastVisiblePos);
                    if (!reloadFlag) {
                        for (int cursorPos = 0; cursorPos < lastVisiblePos - firstVisiblePos + 1; cursorPos++) {
                            presenter.reportItemShow(cursorPos + firstVisiblePos);
                        }
                    } else {
                        reloadFlag = false;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (presenter != null) {
                    autoPlayBlocked = presenter.isAutoPlayBlocked();
                }

                if (endSharePanel != null && !adViewHiding) {
                    endSharePanel.hide();
                }

                if (currentHolder != null) {
                    RelativeLayout currLayout = currentHolder.playerContainer;
                    if (currLayout == null) {
                        return;
                    }
                    // Compares the bottom of the container's global visible rect with the
                    // container's own height. Scrolling up with the bottom equal to the height,
                    // scrolling down with the bottom below 0 or equal to the height, or a
                    // container not visible at all, tears the player down through addHeaderView.
                    Rect rect = new Rect();
                    boolean visible = currLayout.getGlobalVisibleRect(rect);
                    if (dy < 0 && rect.bottom == currLayout.getHeight()
                            || dy > 0 && (rect.bottom < 0 || rect.bottom == currLayout.getHeight())
                            || !visible) {
                        addHeaderView(currLayout);
                    }
                }
            }
        });

        adapter.setCallback(new VideoAdapter.VideoCallback() {
            @Override
            public void onItemBind(VideoAdapter.VideoViewHolder viewHolder, int position) {
                int targetPosition = position + 0;
                presenter.onItemVisible(targetPosition);
                if (isScrollActive) {
                    return;
                }
                if (weakHandler == null) {
                    weakHandler = new WeakHandler();
                }
                weakHandler.postDelayed(() -> {
                    if (presenter == null) {
                        return;
                    }
                    presenter.reportItemShow(targetPosition);
                }, 600);
                ICpcAdManager.INSTANCE.refreshVisibleAds();
            }

            @Override
            public void onViewRecycled(VideoAdapter.VideoViewHolder viewHolder) {
                if (viewHolder != null) {
                    viewHolder.setPlayingState(false);
                    viewHolder.setRepeatVisible(false);
                }
            }

            @Override
            public void onItemBound(VideoItemModel itemModel) {
                if (presenter == null) {
                    return;
                }
                if (itemModel == null) {
                    return;
                }
                presenter.onItemBound(itemModel);
            }
        });

        // Returns early when ClickUtil flags a repeat within the 400 window. Every other click
        // counts as a user action ("0") before the switch dispatches on the action code.
        adapter.setItemClickListener((action, position, viewHolder) -> {
            if (ClickUtil.isFastDoubleClick(-1, 400)) {
                return;
            }
            notifyAutoRefresh("0");
            switch (action) {
                // Actions 20 and 1 both report a play click, with source "1" and "2", and start
                // inline play in the tapped row with isStranger false.
                case 20: {
                    if (presenter != null) {
                        presenter.reportPlayClick(position, "1");
                    }
                    bindViewHolder(position, viewHolder, false);
                    break;
                }
                // Opens the dislike dialog with source "3", but only for an item that has a
                // non-empty id.
                case 22: {
                    VideoItemModel itemModel = presenter.getItem(position);
                    if (itemModel != null && !TextUtils.isEmpty(itemModel.getId())) {
                        showDislikeDialog(itemModel.getId(), "3");
                    }
                    break;
                }
                case 1: {
                    if (presenter != null) {
                        presenter.reportPlayClick(position, "2");
                    }
                    bindViewHolder(position, viewHolder, false);
                    break;
                }
                // Actions 2, 3 and 4 open the detail screen from the tapped row; only action 4
                // asks it to open at the comments.
                case 2:
                case 3:
                case 4: {
                    prepareTransition(viewHolder, action, position);
                    presenter.reportDetailOpen(position);
                    break;
                }
                // When the item's isWhite is "1", a dialog lists the item's id, title, category,
                // algorithm fields, author, user id, device code and AB group. Otherwise a share
                // sheet opens: collection menu ids for action 16, share menu ids for action 5.
                // Share position 0 skips the permission request.
                case 5:
                case 16: {
                    VideoItemModel itemModel = presenter != null ? presenter.getItem(position) : null;
                    if (itemModel != null && !TextUtils.isEmpty(itemModel.getIsWhite()) && itemModel.getIsWhite().equals("1")) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(itemModel.getTitle())
                                .setContentText("id:  " + itemModel.getId() + "\n" +
                                        "title:  " + itemModel.getTitle() + "\n" +
                                        "categoryId:  " + itemModel.getCategory() + "\n" +
                                        "is_original_desc:  " + itemModel.getIsOriginalDesc() + "\n" +
                                        "author_id:  " + (itemModel.getAuthor() != null ? itemModel.getAuthor().getId() : "") + "\n" +
                                        "algorithm_id:  " + itemModel.getAlgorithmId() + "\n" +
                                        "algorithm_desc:  " + itemModel.getAlgorithmDesc() + "\n" +
                                        "uid:  " + AccountUtil.getInstance().getUser().getMemberId() + "\n" +
                                        "devicecode:  " + DeviceUtil.getDeviceId2(activityContext) + "\n" +
                                        "ab_group:  " + ColdStartCacheManager.getInstance().getAbGroup())
                                .show();
                    } else {
                        ArrayList<Integer> menuIds = action == 16
                                ? SocialUtils.getCollectionMenuIds(presenter != null && presenter.hasExtraMenu(position))
                                : SocialUtils.getShareMenuIds(presenter != null && presenter.hasExtraMenu(position));
                        shareVideo(position, 0, menuIds, "1");
                    }
                    break;
                }
                // Thumbs up and cancel (action 7) run only while actionEnabled is true. The row's
                // thumbs view is remembered for the presenter's reply, and a ThumbsEvent is posted
                // so onThumbsEvent updates the model count.
                case 6: {
                    if (actionEnabled) {
                        likeCountView = viewHolder.thumbsView;
                        presenter.thumbsUpAt(activityRef.get(), position);
                        VideoItemModel itemModel = presenter.getItem(position);
                        if (itemModel != null) {
                            EventBus.getDefault().post(new ThumbsEvent(position, true));
                            presenter.reportThumbs(itemModel.getId(), "1", "1");
                        }
                    }
                    break;
                }
                case 7: {
                    if (actionEnabled) {
                        likeCountView = viewHolder.thumbsView;
                        presenter.cancelThumbsAt(position);
                        VideoItemModel itemModel = presenter.getItem(position);
                        if (itemModel != null) {
                            EventBus.getDefault().post(new ThumbsEvent(position, false));
                            presenter.reportThumbs(itemModel.getId(), "1", "2");
                        }
                    }
                    break;
                }

                // Needs a live activity. The end-ad countdown pauses while the ad dislike dialog
                // is open and resumes on dismiss; confirming the dislike asks the presenter to
                // drop the ad at this position.
                case 8: {
                    if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
                        break;
                    }
                    ADDislikeDialog dislikeDialog = new ADDislikeDialog(activityRef.get());
                    dislikeDialog.show();
                    dislikeDialog.setOnDislikeClickListener(v -> presenter.dislikeAd(position));
                    if (endAdLayout != null) {
                        endAdLayout.countdownPause();
                    }
                    dislikeDialog.setOnDismissListener(dialogInterface -> {
                        if (endAdLayout != null) {
                            endAdLayout.countdownResume();
                        }
                    });
                    break;
                }
                // Actions 9 and 10 share with share position 1 and 2, so shareVideo asks for a
                // permission first.
                case 9: {
                    shareVideo(position, 1, SocialUtils.getShareMenuIds(false), "9");
                    break;
                }
                case 10: {
                    shareVideo(position, 2, SocialUtils.getShareMenuIds(false), "9");
                    break;
                }
                // Does nothing while sharing is switched off; otherwise it shares with the default
                // channels.
                case 11: {
                    if (!ShareEnableManager.getInstance().isShareEnabled()) {
                        break;
                    }
                    shareVideo(position, 0, SocialUtils.getDefaultShareChannels(), "10");
                    break;
                }
                // Tears down the player in the current row, stops the player and hides the mask.
                case 12: {
                    if (currentHolder != null) {
                        addHeaderView(currentHolder.playerContainer);
                    }
                    if (presenter != null) {
                        presenter.stopPlayer();
                    }
                    setEmptyVisible(false);
                    break;
                }
                // Needs an item with a nid. The device code falls back to OSUtil.loadInnoInfo when
                // DeviceUtil returns an empty string, and it goes into the web page address with
                // the item, page and channel fields before the click is reported.
                case 13: {
                    VideoItemModel itemModel = presenter.getItem(position);
                    if (itemModel != null && !TextUtils.isEmpty(itemModel.getNid())) {
                        String deviceCode = DeviceUtil.getDeviceId2(ContextUtil.getContext()).equals("") ? OSUtil.loadInnoInfo(ContextUtil.getContext()) : DeviceUtil.getDeviceId2(ContextUtil.getContext());
                        String url = "https://m.novel.example/novel_reader/novelDetails.html?dc=" + deviceCode +
                                "&book_id=" + itemModel.getNid() + "&v= " + AppUtil.getVersionCode() * 3 + "&from=1" + "&pv_id=" + (presenter == null ? "" : presenter.getPvId()) + "&chanel=" + channelId + "&dtu=laotieapp";
                        Router.build("qkan://app/web_activity").with("extra_web_url", url).with("is_novel", true).go(getActivity());
                        presenter.reportNovelClick(itemModel);
                    }
                    break;
                }
                // Opens the detail screen like actions 2 to 4, but reports an item-open with the
                // item's id instead of a detail-open.
                case 14: {
                    prepareTransition(viewHolder, action, position);
                    VideoItemModel itemModel = presenter != null ? presenter.getItem(position) : null;
                    if (itemModel != null) {
                        presenter.reportItemOpen(itemModel.getId());
                    }
                    break;
                }
                // Opens the author's home page only when the item has an author.
                case 15: {
                    VideoItemModel itemModel = presenter != null ? presenter.getItem(position) : null;
                    if (itemModel != null && itemModel.getAuthor() != null) {
                        Router.build("qkan://app/author_home_page")
                                .with("extra_author_id", itemModel.getAuthor().getId())
                                .go(activityRef.get());
                    }
                    break;
                }
                // Opens the small-video detail screen. Its position is the item's index in the
                // shared cache list, and page index 0 is sent as 1, so the page extra is never 0.
                case 17: {
                    VideoItemModel itemModel = presenter.getItem(position - 0);
                    if (itemModel == null) {
                        break;
                    }
                    Bundle param = new Bundle();
                    param.putInt("extra_news_item_position", indexInCache(itemModel));
                    param.putSerializable("extra_news_item_model", itemModel);
                    param.putInt("extra_pager_index", presenter.getPageIndex() == 0 ? 1 : presenter.getPageIndex());
                    param.putInt("extra_news_from", 20);
                    param.putSerializable("extra_pager_model", presenter.getPagerModel());
                    param.putString("extra_author_id", itemModel.getAuthor() != null ? itemModel.getAuthor().getId() : null);
                    // The id of the last loaded row is passed on so the detail screen can continue
                    // loading after it; this assumes the list is not empty.
                    param.putString("extra_last_video_id", adapter.getData().get(adapter.getData().size() - 1).getId());
                    Router.build("qkan://app/small_video_detail")
                            .with(param)
                            .go(activityRef.get());
                    break;
                }
                default:
                    break;
            }
        });
    }

    /**
     * Linear search by id through the shared cached list. It returns 0 both when the list is empty
     * and when the id is absent, so a missing item looks like the first one.
     */
    private int indexInCache(VideoItemModel model) {
        if (!ListUtils.isEmpty(CacheVideoListUtil.getVideoList())) {
            for (int i = 0, size = CacheVideoListUtil.getVideoList().size(); i < size; i++) {
                if (CacheVideoListUtil.getVideoList().get(i).getId().equals(model.getId())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Order matters: the old player is torn down and stopped before the network check, so with no
     * network the method returns with no row playing. Only after the check does the tapped row
     * become current and start playing.
     */
    @Override
    public void bindViewHolder(int position, VideoAdapter.VideoViewHolder viewHolder, boolean isStranger) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        notifyAutoRefresh("0");
        if (currentHolder != null) {
            addHeaderView(currentHolder.playerContainer);
        }
        VideoUtil.toggleBadgeVisibility(currentHolder, false);
        if (presenter != null) {
            presenter.stopPlayer();
        }
        setEmptyVisible(false);
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            MsgUtilsWrapper.showToast(getContext(), "当前无网络，请检查网络后重试！");
            return;
        }
        viewHolder.setInfoVisible(false);
        currentHolder = viewHolder;
        currentPosition = position;
        currentVideo = presenter != null ? presenter.getItem(position) : null;
        startPlayback(position, viewHolder, isStranger);

        // The repeat badge is shown, and a repeat play is reported, only when the presenter marks
        // this position as a repeat.
        boolean shouldRepeat = presenter != null && presenter.isRepeatPlay(position);
        viewHolder.setPlayingState(true);
        viewHolder.setRepeatVisible(shouldRepeat);
        if (shouldRepeat) {
            VideoItemModel itemModel = presenter != null ? presenter.getItem(position) : null;
            if (itemModel != null) {
                presenter.reportRepeatPlay(itemModel.getId());
            }
        }
    }

    /**
     * Keeps playComplete only when the row being opened is the one last played. It clears
     * endAdShowing, records the player container's screen position and size, and action 4 opens
     * the detail at the comments.
     */
    private void prepareTransition(VideoAdapter.VideoViewHolder viewHolder, int action, int position) {
        if (this.currentPosition != position) {
            playComplete = false;
        }
        endAdShowing = false;
        int[] location = new int[2];
        viewHolder.playerContainer.getLocationOnScreen(location);
        viewHolder.setRepeatVisible(false);
        viewAttr = new ViewAttr();
        viewAttr.setX(location[0]);
        viewAttr.setY(location[1]);
        viewAttr.setWidth(viewHolder.playerContainer.getWidth());
        viewAttr.setHeight(viewHolder.playerContainer.getHeight());
        openDetail(position, action == 4, viewAttr);
    }

    /**
     * Share position 0 shares immediately. Any other position first asks for a permission and
     * opens the app settings if it is denied. The favorite flag uses the album's favorite state
     * when the album id is a non-zero number, and the item's own state otherwise.
     */
    private void shareVideo(int position, int sharePosition, ArrayList<Integer> shareMenuIds, String innerType) {
        VideoItemModel itemModel = presenter.getItem(position);
        if (itemModel == null) {
            return;
        }

        if (sharePosition == 0) {
            sharePresenter.share(getActivity(), "video", sharePosition, itemModel.getShareUrl(),
                    itemModel.getTitle(), "", null, itemModel.getCoverImgUrl(), shareMenuIds, new BusinessBody()
                            .like(itemModel.isLike())
                            .favorite(VideoUtil.isNonZeroNumber(itemModel.getAlbumId()) ? itemModel.isAlbumFavorite() : itemModel.isFavorite())
                            .id(itemModel.getId()).copy(itemModel.getShareUrl())
                            .from("video").nickName(AccountUtil.getInstance().getUser().getNickname())
                            .avatar(AccountUtil.getInstance().getUser().getAvatar())
                            .pvId(presenter.getPvId()).albumId(itemModel.getAlbumId())
                            .videoPosition(position).download(presenter.toOfflineEntityAt(position))
                            .extra(new String[]{channelId, innerType}));
        } else {
            requestPermission(new PermissionManager.OnPermissionListener() {
                @Override
                public void onGranted() {
                    sharePresenter.share(getActivity(), "video", sharePosition, itemModel.getShareUrl(),
                            itemModel.getTitle(), "", null, itemModel.getCoverImgUrl(), shareMenuIds, new BusinessBody()
                                    .like(itemModel.isLike())
                                    .favorite(VideoUtil.isNonZeroNumber(itemModel.getAlbumId()) ? itemModel.isAlbumFavorite() : itemModel.isFavorite())
                                    .id(itemModel.getId()).copy(itemModel.getShareUrl())
                                    .from("video").nickName(AccountUtil.getInstance().getUser().getNickname())
                                    .avatar(AccountUtil.getInstance().getUser().getAvatar())
                                    .pvId(presenter.getPvId()).albumId(itemModel.getAlbumId())
                                    .videoPosition(position).download(presenter.toOfflineEntityAt(position))
                                    .extra(new String[]{channelId, innerType}));
                }

                @Override
                public void onDenied() {
                    PermissionManager.openSettings(getContext());
                }
            });
        }
    }

    /**
     * Stops playback in a container: resets the player, detaches end-ad listeners and the shared
     * end ad, removes end views and the player view, restores the row's cover and info, and
     * finally sets currentHolder to null.
     */
    @Override
    public void addHeaderView(RelativeLayout currLayout) {
        currentVideo = null;
        if (presenter != null) {
            presenter.resetPlayer();
        }

        if (endAdLayout != null) {
            endAdLayout.removeCountdownListener();
        }
        AdManager2.getInstance().clearEndAd();
        ICpcAdManager.INSTANCE.onVideoRemoved();

        if (currLayout != null) {
            // Only the top child is inspected. For children [cover, VideoPlayerLayout,
            // AdVideoLayout] the ad is removed first, and because the new top is the player, the
            // player view is removed as well.
            View lastView = currLayout.getChildAt(currLayout.getChildCount() - 1);
            if (lastView instanceof VideoEndSharePanel || lastView instanceof AdVideoLayout) {
                currLayout.removeView(lastView);
                if (currLayout.getChildAt(currLayout.getChildCount() - 1) instanceof VideoPlayerLayout && presenter != null) {
                    presenter.removePlayerView();
                }
            } else if (lastView instanceof VideoPlayerLayout) {
                if (presenter != null) {
                    presenter.removePlayerView();
                }
            }
        }

        // Called while currentHolder still points at the old row, so that row gets its cover and
        // info back before it is forgotten.
        setRefreshing(false);
        setEmptyVisible(false);

        if (currentHolder != null) {
            currentHolder.setEndAdState(false);
            hideAdViewTemporarily();
        }
        currentHolder = null;
    }

    /**
     * reloadFlag skips the next bulk show report, and needsRefresh makes the next showFullData
     * tear down the player in lastPlayerLayout. Continue play is cancelled before the presenter
     * reloads the label or sub-channel list.
     */
    private void refreshData() {
        reloadFlag = true;
        needsRefresh = true;
        ContinuePlayUtil.getInstance().cancel();
        if (listType == 0) {
            presenter.refreshLabel();
        } else {
            presenter.refreshSubChannel();
        }
        if (currentHolder != null) {
            addHeaderView(currentHolder.playerContainer);
        }
    }

    /**
     * Every start cancels a pending continue play and clears the blocked, complete and end-ad
     * flags. The container is recorded as lastPlayerLayout before the presenter plays into it.
     */
    private void startPlayback(int position, VideoAdapter.VideoViewHolder viewHolder, boolean isStranger) {
        ContinuePlayUtil.getInstance().cancel();
        autoPlayBlocked = false;
        ICpcAdManager.INSTANCE.onVideoStart();
        playComplete = false;
        endAdShowing = false;
        lastPlayerLayout = viewHolder.playerContainer;
        presenter.play(getActivity(), scrolled, position, viewHolder.playerContainer, false, isStranger, false, false);
    }

    @Override
    public void setEmptyVisible(boolean isVisible) {
        if (currentHolder != null && currentHolder.maskView != null) {
            currentHolder.maskView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onShareFailedNoop() {
        if (endSharePanel != null) {
            endSharePanel.hide();
        }
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        if (isRefreshing && endSharePanel != null) {
            endSharePanel.hide();
        }

        if (currentHolder != null && currentHolder.coverView != null) {
            currentHolder.setInfoVisible(!isRefreshing);
            currentHolder.coverView.setVisibility(isRefreshing ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setLoadingVisible(boolean isVisible) {
        if (isVisible && endSharePanel != null) {
            endSharePanel.hide();
        }
        if (currentHolder != null && currentHolder.coverView != null) {
            currentHolder.coverView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Called when a video finishes. In the music playing state it goes to showEndShare with isAd
     * and isFromMusic true, which plays the next video without a panel. Otherwise canPlayEndAd
     * picks between the share panel and showFeedAd.
     */
    @Override
    public void showAdItem(boolean hasBack, ViewGroup container, int position, VideoItemModel itemModel) {
        SLog.d("EndAd", "onPlayComplete");
        //视频结束时处于音频播放状态， 直接进入默认状态
        if (PlayerViewManager.getInstance().isMusicPlayingState()) {
            showEndShare(hasBack, container, position, itemModel, true, true);
            return;
        }
        if (canPlayEndAd()) {
            showEndShare(hasBack, container, position, itemModel, false, false);
        } else {
            showFeedAd(hasBack, false, container, position, itemModel);
        }
    }

    /**
     * With no end-ad model there is no ad: with autoPlay the presenter plays again into the same
     * container, otherwise the share panel is shown. endAdShowing stays true either way.
     */
    @Override
    public void showFeedAd(boolean hasBack, boolean autoPlay, ViewGroup container, int position, VideoItemModel itemModel) {
        if (presenter == null) {
            return;
        }
        endAdShowing = true;
        VideoItemModel adItemModel = presenter.getEndAdModel();
        if (adItemModel == null) {
            if (autoPlay) {
                setLoadingVisible(false);
                presenter.play(getActivity(), scrolled, position, container, true, false, true, false);
            } else {
                showEndShare(hasBack, container, position, itemModel, false, false);
            }
            return;
        }

        // The continue-play setting decides whether the new ad layout checks its size, and it also
        // feeds shouldSkip.
        boolean continuePlay = VideoUtil.isWifiContinueEnabled();

        // Earlier end-ad views are removed before the new layout is created, so a container never
        // holds two ad layouts.
        removeEndAdViews();
        endAdLayout = new AdVideoLayout(getContext());
        if (continuePlay) {
            endAdLayout.checkWidthAndHeight();
        }

        TextView adBottom = null;
        LinearLayout adTipsLayout = null;
        LinearLayout adGdtTipLayout = null;
        TextView adGdtTagView = null;

        // The current row's tip and tag views are passed to the ad manager so it can fill them for
        // this ad; with no current row they are passed as null.
        if (currentHolder != null) {
            adBottom = currentHolder.adBottomView;
            adTipsLayout = currentHolder.adTipsLayout;
            adGdtTipLayout = currentHolder.adGdtTipLayout;
            adGdtTagView = currentHolder.adGdtTagView;
        }

        // When both the AB flag and continue play are on, stopping or finishing the ad calls
        // showEndShare with isAd true, which skips the panel and plays the next video.
        final boolean shouldSkip = AbTestManager.getInstance().isContinueSkipShare() && continuePlay;
        if (!AdManager2.getInstance().showVideoEndFeedAd(adItemModel, position, endAdLayout, !hasBack, adTipsLayout, adBottom, adGdtTipLayout, adGdtTagView, new OnAdVideoPlayListener() {
            @Override
            public void onAdStartPlay() {

            }

            @Override
            public void onAdPausePlay() {

            }

            // Clears the shared ad, its countdown listener, the row's end-ad state and the ad
            // views before moving on, so the next step starts with a bare container.
            @Override
            public void onAdStopPlay() {
                SLog.d("EndAd", "onAdStopPlay");
                AdManager2.getInstance().clearEndAd();
                if (endAdLayout != null) {
                    endAdLayout.removeCountdownListener();
                }
                if (currentHolder != null) {
                    currentHolder.setEndAdState(false);
                }
                removeEndAdViews();
                resetEndAd();
                if (autoPlay) {
                    setLoadingVisible(false);
                    presenter.play(getActivity(), scrolled, position, container, true, false, true, false);
                } else {
                    showEndShare(hasBack, container, position, itemModel, shouldSkip, false);
                }
            }
        })) {
            // The ad manager declined to show the ad, so this falls back to the same path as
            // having no ad model.
            if (autoPlay) {
                setLoadingVisible(false);
                presenter.play(getActivity(), scrolled, position, container, true, false, true, false);
            } else {
                showEndShare(hasBack, container, position, itemModel, false, false);
            }
        } else {
            // The ad is shown: the strip ad is hidden for a moment, the row is marked as showing
            // an end ad, and the ad layout is added filling the container (-1 is MATCH_PARENT for
            // both sizes).
            hideAdViewTemporarily();
            if (currentHolder != null) {
                currentHolder.setEndAdState(true);
            }
            container.addView(endAdLayout, -1, -1);
            if (currentHolder != null) {
                AdUtil.setWatchCountText(currentHolder.watchCountView);
            }
            // The countdown's start only clears the shared ad. Its finish runs the same cleanup
            // and next step as onAdStopPlay.
            endAdLayout.setOnCountdownListener(new CountdownTextView.OnCountdownListener() {
                @Override
                public void onStart() {
                    AdManager2.getInstance().clearEndAd();
                }

                @Override
                public void onFinish() {
                    SLog.d("EndAd", "Countdown onFinish");
                    AdManager2.getInstance().clearEndAd();
                    if (endAdLayout != null) {
                        endAdLayout.removeCountdownListener();
                    }
                    if (currentHolder != null) {
                        currentHolder.setEndAdState(false);
                    }
                    removeEndAdViews();
                    resetEndAd();
                    if (autoPlay) {
                        setLoadingVisible(false);
                        presenter.play(getActivity(), scrolled, position, container, true, false, true, false);
                    } else {
                        showEndShare(hasBack, container, position, itemModel, shouldSkip, false);
                    }
                }

                @Override
                public void onCountdown(int count) {

                }
            });
            // The ad's back button leaves full screen and is visible only when hasBack is true.
            endAdLayout.getBack().setOnClickListener(v -> {
                presenter.exitFullScreen();
            });
            endAdLayout.setBackVisibility(hasBack);
        }
    }

    /**
     * Three outcomes. Continue play takes over without a panel. In music or ad mode the next video
     * is played directly. Otherwise the share panel is bound and added filling the container.
     */
    public void showEndShare(boolean hasBack, ViewGroup container, int position, VideoItemModel itemModel, boolean isAd, boolean isFromMusic) {
        ContinuePlayUtil continuePlayUtil = ContinuePlayUtil.getInstance();
        final boolean isEnable = continuePlayUtil.isEnabled();
        ensureSharePanel();
        if (endSharePanel == null) {
            return;
        }
        endSharePanel.setFeedContinuePlay(!hasBack && isEnable);

        // Continue play needs no block, no back button and the setting on. It starts searching
        // from currentPosition + 1 (for example, after row 4 it begins at 5) and returns without
        // adding a panel.
        if (!autoPlayBlocked && !hasBack && isEnable) {
            continuePlayUtil.continuePlay(mRecyclerView, adapter, currentPosition + 1 , new ContinuePlayUtil.OnFeedContinuePlayListener() {
                @Override
                public void onContinuePlay(VideoAdapter.VideoViewHolder viewHolder, int pos, VideoItemModel itemModel) {
                    VideoUtil.toggleBadgeVisibility(currentHolder, false);
                    if (presenter != null) {
                        presenter.stopPlayer();
                    }
                    setEmptyVisible(false);
                    if (!NetworkUtil.isNetworkConnected(getContext())) {
                        MsgUtilsWrapper.showToast(getContext(), "当前无网络，请检查网络后重试！");
                        return;
                    }
                    viewHolder.setInfoVisible(false);
                    currentHolder = viewHolder;
                    currentPosition = pos;
                    currentVideo = presenter != null ? presenter.getItem(currentPosition) : null;
                    startPlayback(pos, viewHolder, false);
                    boolean shouldRepeat = presenter != null && presenter.isRepeatPlay(currentPosition);
                    viewHolder.setPlayingState(true);
                    viewHolder.setRepeatVisible(shouldRepeat);
                    if (shouldRepeat) {
                        VideoItemModel repeatModel = presenter != null ? presenter.getItem(position) : null;
                        if (repeatModel != null) {
                            presenter.reportRepeatPlay(repeatModel.getId());
                        }
                    }
                }

                @Override
                public void onContinueEnd() {
                    if (currentHolder != null) {
                        addHeaderView(currentHolder.playerContainer);
                    }
                }
            });
            return;
        }

        if (container.getChildAt(container.getChildCount() - 0) instanceof VideoEndSharePanel) {
            return;
        }

        // Old panel and end-ad views are removed before the next video is looked up, so no stale
        // view stays on top.
        removeSharePanel();
        VideoItemModel nextItemModel = getNextModel();
        // In music or ad mode no panel is shown: the next video is played in the same container,
        // or nothing happens when there is no next video.
        if (isFromMusic || isAd) {
            if (nextItemModel != null) {
                hideAdViewTemporarily();
                playModel(nextItemModel, container, position, hasBack);
            }
            return;
        }
        String headUrl = presenter != null ? presenter.getPvId() : null;
        if (endSharePanel == null) {
            return;
        }
        hideAdViewTemporarily();
        // The panel's callbacks act on the same container and position that finished playing.
        endSharePanel.bind(hasBack, itemModel, headUrl, new VideoEndSharePanel.VideoShareCallback() {
            @Override
            public void onReplayClick() {
                container.removeView(endSharePanel);
                autoPlayBlocked = false;
                presenter.replay(scrolled, position);
                playComplete = false;
                endAdShowing = false;
            }

            @Override
            public void onShareWayClick(int platformType, String shareId, int videoPos) {
                if (platformType == 0) {
                    sharePresenter.share(getActivity(), "video", platformType, itemModel.getShareUrl(),
                            itemModel.getTitle(), "", itemModel.getCoverImgUrl(), new BusinessBody()
                                    .nickName(AccountUtil.getInstance().getUser().getNickname()).avatar(AccountUtil.getInstance().getUser().getAvatar())
                                    .pvId(presenter.getPvId()).videoPosition(videoPos).id(itemModel.getId())
                                    .extra(new String[]{channelId, "2"}));
                } else {
                    requestPermission(new PermissionManager.OnPermissionListener() {
                        @Override
                        public void onGranted() {
                            sharePresenter.share(getActivity(), "video", platformType, itemModel.getShareUrl(),
                                    itemModel.getTitle(), "", itemModel.getCoverImgUrl(), new BusinessBody()
                                            .nickName(AccountUtil.getInstance().getUser().getNickname()).avatar(AccountUtil.getInstance().getUser().getAvatar())
                                            .pvId(presenter.getPvId()).videoPosition(videoPos).id(itemModel.getId())
                                            .extra(new String[]{channelId, "2"}));
                        }

                        @Override
                        public void onDenied() {
                            PermissionManager.openSettings(getContext());
                        }
                    });
                }
            }

            @Override
            public void onContinueShown() {
                if (presenter != null && nextItemModel != null) {
                    presenter.reportNextShow(nextItemModel);
                }
            }

            @Override
            public void onContinueFinished() {
                playModel(nextItemModel, container, position, hasBack);
            }

            @Override
            public void onInviteDetailClick() {
                Router.build("qkan://app/web_activity")
                        .with("extra_web_url", H5PathUtil.getH5UrlBody(getContext()).getActInvite() + "?channel=4")
                        .go(getContext());
            }

            @Override
            public void onInviteClick() {
                shareVideo(position, 0,
                        SocialUtils.getShareMenuIds(presenter != null && presenter.hasExtraMenu(position)), "11");
            }

            @Override
            public void onNextClick(boolean isCollect, VideoItemModel nextItemModel) {
                if (presenter == null || nextItemModel == null) {
                    return;
                }
                presenter.replaceItem(position, nextItemModel, false, true);
                if (currentHolder != null && currentHolder.coverView != null) {
                    LoadImageUtil.loadImageBySize(currentHolder.coverView, LoadImageUtil.buildWebpUrl(nextItemModel.getCoverImgUrl()),
                            ScreenUtil.dp2px(0));
                    currentHolder.coverView.setVisibility(View.VISIBLE);
                }
                removeSharePanel();
                playComplete = false;
                if (hasBack && CacheVideoListUtil.nextHistory() == null) {
                    CacheVideoListUtil.pushHistory(nextItemModel);
                }
                boolean shouldRepeat = presenter != null && presenter.isRepeatPlay(position);
                if (currentHolder != null) {
                    currentHolder.setRepeatVisible(shouldRepeat);
                }
                playWithGroup(position, container);
            }

            @Override
            public void onCollectChanged(boolean isCollect) {
                if (presenter == null) {
                    return;
                }

                if (isCollect) {
                    presenter.reportCollect(itemModel.getId(), "6");
                    presenter.addFavorite(itemModel.getId(), itemModel.getAlbumId());
                    ToastUtil.showToast("收藏成功");
                } else {
                    presenter.removeFavorite(itemModel.getId(), itemModel.getAlbumId());
                    ToastUtil.showToast("已取消收藏");
                }
                EventBus.getDefault().post(new CollectEvent(position, isCollect, true));
            }

            @Override
            public void onBackClick() {
                presenter.exitFullScreen();
            }
        });
        // The next video is set to run on its own only while the fragment is resumed and the
        // presenter is not blocking it.
        endSharePanel.bindNextVideo(nextItemModel, resumed && !presenter.isNextBlocked());
        container.addView(endSharePanel, -1, -1);
    }

    /**
     * Prepares the next video and marks the current one complete only when the Wi-Fi continue
     * setting is on and a next video exists.
     */
    private VideoItemModel getNextModel() {
        VideoItemModel itemModel = presenter.getNextVideo();
        if (VideoUtil.isWifiContinueEnabled() && itemModel != null) {
            presenter.prepareNextVideo(itemModel);
            playComplete = true;
        }
        return itemModel;
    }

    /**
     * Actions are locked for the swap. The next model replaces the one at the same position, the
     * cover and repeat badge are refreshed, history is pushed for cached plays when it has no next
     * entry, and playback starts. The lock is lifted on the handler 500 ms later.
     */
    private void playModel(VideoItemModel itemModel, ViewGroup container, int position, boolean cached) {
        actionEnabled = false;
        if (presenter == null || itemModel == null) {
            return;
        }
        itemModel.setVideoGapStyle(VideoItemModel.VIDEO_GAP_STYLE_NORMAL);
        presenter.replaceItem(position, itemModel, false, true);
        if (currentHolder != null && currentHolder.coverView != null) {
            LoadImageUtil.loadImageBySize(currentHolder.coverView, LoadImageUtil.buildWebpUrl(itemModel.getCoverImgUrl()),
                    ScreenUtil.dp2px(0));
            currentHolder.coverView.setVisibility(View.VISIBLE);
        }
        removeSharePanel();
        playComplete = false;
        if (cached && CacheVideoListUtil.nextHistory() == null) {
            CacheVideoListUtil.pushHistory(itemModel);
        }
        if (currentHolder != null) {
            boolean shouldRepeat = presenter != null && presenter.isRepeatPlay(position);
            currentHolder.setRepeatVisible(shouldRepeat);
        }
        playWithGroup(position, container);
        handler.postDelayed(() -> actionEnabled = true, 500);
    }

    @Override
    public void showFullScreenShare(int position) {
        if (presenter == null) {
            return;
        }
        VideoItemModel itemModel = presenter.getItem(position);
        sharePresenter.share(getActivity(), "video", 0, itemModel.getShareUrl(), itemModel.getTitle(),
                "", null, itemModel.getCoverImgUrl(), SocialUtils.getEnabledShareChannels(),
                new BusinessBody().like(itemModel.isLike())
                        .favorite(VideoUtil.isNonZeroNumber(itemModel.getAlbumId()) ? itemModel.isAlbumFavorite() : itemModel.isFavorite())
                        .id(itemModel.getId()).copy(itemModel.getShareUrl())
                        .from("video_full_screen").nickName(AccountUtil.getInstance().getUser().getNickname())
                        .avatar(AccountUtil.getInstance().getUser().getAvatar())
                        .pvId(presenter.getPvId()).albumId(itemModel.getAlbumId())
                        .videoPosition(position).download(presenter.toOfflineEntityAt(position))
                        .extra(new String[]{channelId, "15"}));
    }

    /**
     * Clears the completion and end-ad flags, plays into the given container, then removes any
     * panel or ad view still on top.
     */
    private void playWithGroup(int position, ViewGroup container) {
        playComplete = false;
        endAdShowing = false;
        presenter.play(getActivity(), scrolled, position, container, true, false, false, false);
        removeSharePanel();
    }

    /**
     * Shows the message, unselects the thumbs view and lowers the shown count by one, so "12"
     * becomes "11". A count containing 万 (ten thousand) is abbreviated and is left unchanged.
     */
    @Override
    public void onThumbsCancelled(String content) {
        if (getContext() == null || likeCountView == null) {
            return;
        }

        MsgUtilsWrapper.showToast(getContext(), content);
        likeCountView.setSelected(false);

        String countText = likeCountView.getText().toString();
        if (TextUtils.isEmpty(countText) || countText.contains("万")) {
            return;
        }

        try {
            int count = NumberUtil.parseInt(countText, 0) - 1;
            likeCountView.setText(String.valueOf(count));
        } catch (Throwable ignore) {
        }
    }

    /**
     * The thumbs-up result: shows the message, selects the view and raises a plain count by one,
     * so "12" becomes "13".
     */
    @Override
    public void setCategory(String content) {
        if (getContext() == null || likeCountView == null) {
            return;
        }

        MsgUtilsWrapper.showToast(getContext(), content);
        likeCountView.setSelected(true);
        String countText = likeCountView.getText().toString();
        if (TextUtils.isEmpty(countText) || countText.contains("万")) {
            return;
        }
        try {
            int count = NumberUtil.parseInt(countText, 0) + 1;
            likeCountView.setText(String.valueOf(count));
        } catch (Throwable e) {

        }
    }

    @Override
    public void setSubtitle(String content) {
        if (getContext() == null) {
            return;
        }

        MsgUtilsWrapper.showToast(getContext(), content);
    }

    @Override
    public void setTabTitle(String content) {
        if (getContext() == null) {
            return;
        }

        MsgUtilsWrapper.showToast(getContext(), content);
    }

    /**
     * Detaches the panel from whatever parent it has, then removes the end-ad views of the current
     * row.
     */
    void removeSharePanel() {
        if (endSharePanel != null) {
            ViewGroup parent = (ViewGroup) endSharePanel.getParent();
            if (parent != null) {
                parent.removeView(endSharePanel);
            }
        }
        SLog.d("EndAd", "removeSharePanel removeEndAdView");
        removeEndAdViews();
    }

    /**
     * Checks the top two children of the playing container. For [player, ad, panel] both the panel
     * and the ad are removed, and the ad's countdown listener is detached. endAdLayout is also
     * removed from any parent, even without a current row.
     */
    private void removeEndAdViews() {
        if (currentHolder != null) {
            final RelativeLayout currLayout = currentHolder.playerContainer;
            View lastView = currLayout.getChildAt(currLayout.getChildCount() - 1);
            View lastBottomView = currLayout.getChildAt(currLayout.getChildCount() - 2);
            if (lastView instanceof VideoEndSharePanel || lastView instanceof AdVideoLayout) {
                if (lastView instanceof AdVideoLayout) {
                    ((AdVideoLayout) lastView).removeCountdownListener();
                }

                currLayout.removeView(lastView);
            }

            if (lastBottomView != null && lastBottomView instanceof AdVideoLayout) {
                ((AdVideoLayout) lastBottomView).removeCountdownListener();
                currLayout.removeView(lastBottomView);
            }
            currentHolder.setEndAdState(false);
        }
        if (endAdLayout != null) {
            ViewGroup parent = (ViewGroup) endAdLayout.getParent();
            if (parent != null) {
                parent.removeView(endAdLayout);
            }
        }
    }

    /**
     * Drops the ad's click listener and tells the CPC ad manager that video playback starts again.
     */
    private void resetEndAd() {
        SLog.d("EndAd", "removeEndAdListener resetVideo~~");
        if (endAdLayout != null) {
            endAdLayout.removeAdClickListener();
        }
        ICpcAdManager.INSTANCE.onVideoStart();
    }

    /**
     * The player resumes only when the list is visible, the dialog manager reports an empty card
     * list, no end ad is showing and a row is current; ad playback and the countdown resume under
     * the same visibility check.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (listVisible && DialogManager.getInstance().isCardListEmpty()) {
            if (!endAdShowing && currentHolder != null) {
                presenter.resumePlayer(1001);
            }
            ICpcAdManager.INSTANCE.resume();
            ICpcAdManager.INSTANCE.resumeAdVideo();
            if (endAdLayout != null) {
                endAdLayout.countdownResume();
            }
        }
        if (albumHeader != null) {
            albumHeader.resume();
        }
    }

    /**
     * Clearing resumed stops the next end panel from starting the next video on its own.
     */
    @Override
    public void onPause() {
        if (endSharePanel != null) {
            endSharePanel.hide();
        }
        resumed = false;
        if (albumHeader != null) {
            albumHeader.pause();
        }
        super.onPause();
    }

    /**
     * Showing or hiding the fragment toggles resumed, hides the panel and cancels any pending
     * continue play.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        resumed = !hidden;
        if (endSharePanel != null) {
            endSharePanel.hide();
        }
        ContinuePlayUtil.getInstance().cancel();
    }

    /**
     * Pauses the player, the end-ad countdown and the CPC ads before the fragment stops.
     */
    @Override
    public void onStop() {
        if (presenter != null) {
            presenter.pausePlayer(true, 1001);
        }

        if (endAdLayout != null) {
            endAdLayout.countdownPause();
        }
        ICpcAdManager.INSTANCE.pause(true);
        super.onStop();
    }

    /**
     * A dialog state of 1 pauses the player and 2 resumes it; any other state is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogShowStateEvent(DialogShowStateEvent event) {
        switch (event.getShowState()) {
            case 1: {
                if (presenter != null) {
                    presenter.pausePlayer(false, 1001);
                }
                break;
            }
            case 2: {
                if (presenter != null) {
                    presenter.resumePlayer(1001);
                }
                break;
            }
        }
    }

    /**
     * Showing the list only resumes the header. Hiding it pauses the header, forgets the current
     * video and tears the player down when there is a presenter.
     */
    public void setListVisible(boolean visible) {
        listVisible = visible;
        if (listVisible) {
            if (albumHeader != null) {
                albumHeader.resume();
            }
            return;
        }

        if (albumHeader != null) {
            albumHeader.pause();
        }
        VideoUtil.toggleBadgeVisibility(currentHolder, false);
        currentVideo = null;

        if (presenter == null) {
            return;
        }


        if (currentHolder != null) {
            addHeaderView(currentHolder.playerContainer);
        }

    }

    /**
     * The playing position and state are read before stopPlayer, so extra_video_is_playing is true
     * only when the tapped row was the one playing. The current container is torn down only when a
     * different item is playing.
     */
    private void openDetail(int position, boolean comment, ViewAttr viewAttr) {
        removeSharePanel();
        int cachePos = presenter.getPlayingPosition();
        boolean isPlaying = presenter.isPlaying();
        // setRefreshing(false) runs after the tab animation duration, once the detail screen has
        // started opening.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshing(false);
            }
        }, MainActivity.tabAnimDuration);

        if (presenter != null) {
            presenter.stopPlayer();
        }
        setEmptyVisible(false);
        if (endSharePanel != null) {
            endSharePanel.hide();
        }
        ContinuePlayUtil.getInstance().cancel();
        VideoItemModel itemModel = presenter.getItem(position + 0);
        VideoItemModel cacheItemModel = presenter.getPlayingModel();
        if (currentHolder != null && cacheItemModel != null && itemModel != null && !TextUtils.equals(cacheItemModel.getId(), itemModel.getId())) {
            addHeaderView(currentHolder.playerContainer);
        }
        Bundle bundle = new Bundle();
        if (itemModel != null) {
            bundle.putSerializable("extra_news_item_model", itemModel);
        }
        bundle.putSerializable("extra_news_channel", presenter.getChannel());
        bundle.putString("extra_news_pv_id", presenter.getPvId());
        bundle.putBoolean("extra_news_detail_comment", comment);
        bundle.putBoolean("extra_is_play_complete", playComplete);
        bundle.putInt("extra_news_item_position", position);
        bundle.putBoolean("extra_video_is_playing", cachePos == position && isPlaying);

        // Inserted items are sent with source 18; other items with 26 for label lists or 32 for
        // sub-channel lists.
        if (itemModel != null && itemModel.isInsert()) {
            bundle.putInt("extra_news_from", 18);
        } else {
            bundle.putInt("extra_news_from", listType == 0 ? 26 : 32);
        }
        bundle.putParcelable("extra_attr", viewAttr);

        // The host must be a LabelVideoListActivity, which shows the detail using the container's
        // y position.
        if (getActivity() != null) {
            ((LabelVideoListActivity) getActivity()).showDetail(bundle, viewAttr.getY());
        }
        playComplete = false;
    }

    /**
     * Ignored once the activity is finishing. For from == 2 it pre-caches positions 0 to 3 of the
     * new data. After a refresh it tears down the old player, stops the loading UI, hands the page
     * to the adapter with has-more taken from the presenter, and syncs the pv id to the share
     * presenter.
     */
    @Override
    public void showFullData(boolean isRefresh, int from, List<VideoItemModel> data, String nextPageUrl,
                             boolean hasInsert, int insertPos, List<VideoItemModel> historyDataList,
                             AlbumHotModel albumHotModel, AlbumBannerModel albumBannerModel) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        if (from == 2) {
            isScrollActive = false;
            presenter.preCacheVideos(getContext(), data.size(), 0, 3);
        }
        if (needsRefresh) {
            needsRefresh = false;
            addHeaderView(lastPlayerLayout);
        }
        if (msflContainer != null) {
            msflContainer.stopShimmer();
        }
        if (mILoadingView != null) {
            mILoadingView.setVisibility(View.GONE);
        }
        finishRefreshOnce();
        BaseAdapterUtil.setData(isRefresh, !presenter.isNoMore(), data, hasInsert, adapter, nextPageUrl, R.drawable.img_no_data, false,
                null, null);
        sharePresenter.setPvId(presenter.getPvId());
        if (from == 2) {
            EventBus.getDefault().post(new LoadFinishEvent());
        }
        setupHotInsert();
        if (from == 2) {
            postHighLight(isRefresh, insertPos);
        }
    }

    /**
     * Only non-refresh loads are counted. Each one posts a HighLightEvent of type 2 carrying the
     * incremented count, for example the third load-more posts 3.
     */
    private void postHighLight(boolean isRefresh, int insertPos) {
        if (isRefresh) {
            return;
        }
        EventBus.getDefault().post(new HighLightEvent().type(2).data(++highLightCount));
        int showFloatWithRefresh = AbTestManager.getInstance().getShowFloatWithRefresh();
        if (showFloatWithRefresh > 0 && highLightCount == showFloatWithRefresh && getActivity() != null
                && (getActivity() == null || getActivity().isFinishing())) {
            return;
        }
    }

    /**
     * The error path posts LoadFinishEvent, stops the loading UI, shows a toast for network errors
     * and puts an error view in the list. Tapping that view sets reloading, reports style "1" and
     * reloads.
     */
    @Override
    public void setRefreshEnabled(boolean isNetworkError) {
        EventBus.getDefault().post(new LoadFinishEvent());
        if (msflContainer != null) {
            msflContainer.stopShimmer();
        }
        if (mILoadingView != null) {
            mILoadingView.setVisibility(View.GONE);
        }
        if (isNetworkError) {
            MsgUtilsWrapper.showToast(activityContext, activityContext.getString(R.string.str_network_error_common));
        }
        finishRefreshOnce();
        adapter.loadMoreComplete();
        BaseAdapterUtil.showError(adapter, getActivity(), !presenter.isNoMore(), null, activityContext.getString(R.string.network_error),
                R.drawable.img_network_err, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reloading.set(true);
                        if (reportInfo == null) {
                            reportInfo = new ReportInfo();
                        }
                        reportInfo.setStyle("1").setFrom(getReportFrom()).setChannel(String.valueOf(channelId)).setId(parentChannelId);
                        ReportUtil.reportEvent121(reportInfo);
                        refreshData();
                    }
                });
    }

    /**
     * The guard only blocks a nested call made while finishRefresh is running; it is reset right
     * after, so every later call goes through.
     */
    private void finishRefreshOnce() {
        if (refreshGuard.get()) {
            return;
        }
        refreshGuard.set(true);
        if (mSrlRefresh != null) {
            mSrlRefresh.finishRefresh();
        }
        refreshGuard.set(false);
    }

    /**
     * Finishes the refresh without checking the guard and clears it.
     */
    private void finishRefreshNow() {
        if (mSrlRefresh != null) {
            mSrlRefresh.finishRefresh();
        }
        refreshGuard.set(false);
    }

    @Override
    public void showEmpty() {
        adapter.loadMoreEnd();
    }

    /**
     * Runs when continue play enters or leaves full screen. It posts the wallet status (1
     * entering, 2 leaving) and, unless the AB flag keeps it, clears history. While in full screen,
     * back presses go to presenter.exitFullScreen.
     */
    @Override
    public void setLoadMoreEnabled(boolean isContinuePlaying) {
        if (getActivity() == null) {
            return;
        }

        if (endSharePanel != null) {
            endSharePanel.setContinueFullScreenUi(isContinuePlaying);
        }

        EventBus.getDefault().post(new RadRedWalletStatusEvent(isContinuePlaying ? 1 : 2));

        boolean isFeedNextLastPlay = AbTestManager.getInstance().isFeedNextLastPlay();
        if (isContinuePlaying) {
            if (!isFeedNextLastPlay) {
                CacheVideoListUtil.clearHistory();
            }
            ((LabelVideoListActivity) getActivity()).setBackPressedCallback(() -> {
                return presenter.exitFullScreen();
            });
        } else {
            if (!isFeedNextLastPlay) {
                CacheVideoListUtil.clearHistory();
            }
            ((LabelVideoListActivity) getActivity()).setBackPressedCallback((MainActivity.BackPressedCallback) null);
            // On leaving full screen the ad's detail text moves to the row's bottom view: text
            // containing the downloading or download-paused phrase is cut to that phrase, and the
            // ad layout leaves full screen and shows its tips again.
            if (endAdLayout != null && currentHolder != null) {
                String tip = endAdLayout.getDetail().getText().toString();
                String trueTip;
                if (tip.contains("下载中")) {
                    trueTip = "下载中";
                } else if (tip.contains("下载暂停")) {
                    trueTip = "下载暂停";
                } else {
                    trueTip = tip;
                }
                currentHolder.adBottomView.setText(trueTip);
                endAdLayout.setDetailText("");

                endAdLayout.exitFullScreen();
                endAdLayout.setTipsLayoutVisibility(true);
            }
            if (currentHolder != null) {
                boolean shouldRepeat = presenter != null && presenter.isRepeatPlay(currentPosition);
                currentHolder.setPlayingState(true);
                currentHolder.setRepeatVisible(shouldRepeat);
            }
            if (endSharePanel != null) {
                endSharePanel.setPlayBackViewVisibility(false);
            }
        }

        if (endAdLayout != null) {
            endAdLayout.setBackVisibility(isContinuePlaying);
        }
    }

    /**
     * Rebinds the playing row's model only when resetCover is set; the share animation starts in
     * either case.
     */
    @Override
    public void setPlayerInfoNoop(VideoPlayerInfo playerInfo, VideoItemModel itemModel, boolean resetCover) {
        if (currentHolder == null) {
            return;
        }
        if (resetCover) {
            currentHolder.bindModel(itemModel);
        }
        currentHolder.startShareAnim();
    }

    /**
     * Tells the adapter about rows added after position, with the header count offset. For
     * position 2, 10 items and 1 header: start 3, length 10 - (3 + 1) = 6, so rows 4 to 9 are
     * inserted.
     */
    @Override
    public void updateItemRange(int position, List<VideoItemModel> data, VideoPlayerInfo playerInfo, VideoItemModel itemModel) {
        final int start = position + 1;
        final int length = data.size() - (start + adapter.getHeaderLayoutCount());
        adapter.notifyItemRangeInserted(start + adapter.getHeaderLayoutCount(), length);
    }

    @Override
    protected void initEvents() {
        //No events
    }

    /**
     * Dispatches share-sheet actions by menu position: 7 opens the dislike dialog, 9 toggles
     * favorite, 10 toggles thumbs, 11 and 12 report or open an appeal, 8 reports and removes the
     * item, and 5 copies text.
     */
    @Override
    public void shareBusinessContent(String action, int id, int position, String label, BusinessBody body, String reason) {
        if (presenter == null || body == null || TextUtils.isEmpty(action)) {
            return;
        }
        switch (position) {
            case 7:
                showDislikeDialog(body.id, "1");
                break;
            case 9:
                // The body carries the state before the tap, so an already-favorited item is
                // removed; the CollectEvent carries the new state.
                if (body.isAddFavorite) {
                    presenter.removeFavorite(body.id, body.albumId);
                    ToastUtil.showToast("已取消收藏");
                } else {
                    presenter.addFavorite(body.id, body.albumId);
                    ToastUtil.showToast("收藏成功");
                }
                EventBus.getDefault().post(new CollectEvent(body.videoPosition, !body.isAddFavorite, VideoUtil.isNonZeroNumber(body.albumId)));
                presenter.reportCollect(body.id, "1");
                break;
            case 10:
                if (body.isAddLike) {
                    presenter.cancelThumbs(body.id);
                    presenter.reportThumbs(body.id, "2", "2");
                } else {
                    presenter.thumbsUp(activityRef.get(), body.id);
                    presenter.reportThumbs(body.id, "2", "1");
                }
                EventBus.getDefault().post(new ThumbsEvent(body.videoPosition, !body.isAddLike));
                break;
            case 11:
                presenter.reportChannelAction(channelId, body.id);
                break;
            case 12:
                if (getActivity() != null) {
                    Router.build("qkan://app/web_activity")
                            .with("extra_web_url", H5PathUtil.getH5UrlBody(getActivity()).getVideoAppealWithId(body.id)).go(this);
                    presenter.reportAppeal(body.id);
                }
                break;
            case 8:
                ToastUtil.showToastRes(R.string.report_action_success);
                presenter.removeItem(body.id);
                presenter.reportVideo(body.id);
                break;
            case 5:
                if (!TextUtils.isEmpty(body.copyStr)) {
                    PhoneUtils.copyToClipboard(activityContext, body.copyStr);
                    ToastUtil.showToastRes(R.string.copy_success);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The dislike is reported when the dialog opens. The item is removed only when the user
     * confirms, and the dialog closes afterwards.
     */
    private void showDislikeDialog(String id, String from) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        presenter.reportDislike(id, from);
        DislikeAlgorithmDialog dislikePopWindow = new DislikeAlgorithmDialog(activityRef.get(), 1,
                presenter.getPvId(), id);
        dislikePopWindow.show();
        dislikePopWindow.setOnDislikeClickListener(v -> {
            if (presenter != null) {
                presenter.removeItem(id);
            }
            dislikePopWindow.dismiss();
        });
    }

    /**
     * Skips the event when the model already has the requested state, so repeated events change
     * nothing. An album event marks every row sharing that album id and updates the panel's album
     * state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEvent(CollectEvent event) {
        if (presenter == null) {
            return;
        }

        List<VideoItemModel> data = presenter.getData();
        if (data == null) {
            return;
        }

        boolean isCollect = event.isCollect();
        int position = event.getVideoPosition();

        if (!ListUtils.isValidIndex(position, data)) {
            return;
        }

        VideoItemModel itemModel = data.get(position);
        if (TextUtils.isEmpty(itemModel.getId())) {
            return;
        }
        if (event.isAlbum() && TextUtils.isEmpty(itemModel.getAlbumId())) {
            return;
        }

        int hasLike = event.isAlbum() ? itemModel.getAlbumHasFavorite() : itemModel.getHasLike();
        if (hasLike == 1 && isCollect) {
            return;
        }

        if (hasLike == 0 && !isCollect) {
            return;
        }

        if (event.isAlbum()) {
            for (VideoItemModel item : data) {
                if (!TextUtils.isEmpty(itemModel.getId()) && TextUtils.equals(item.getAlbumId(), itemModel.getAlbumId())) {
                    item.setAlbumHasFavorite(isCollect ? 1 : 0);
                }
            }
            if (endSharePanel != null) {
                endSharePanel.setAlbumCollectState(isCollect);
            }
        } else {
            itemModel.setHasLike(isCollect ? 1 : 0);
        }
    }

    /**
     * Updates the model's thumbs state and count, never going below 0, so cancelling at "0" stays
     * "0". The playing row's view is edited directly; other rows are rebound at position plus the
     * header count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThumbsEvent(ThumbsEvent event) {
        if (presenter == null) {
            return;
        }

        List<VideoItemModel> data = presenter.getData();
        if (data == null) {
            return;
        }

        int position = event.getVideoPosition();
        boolean isThumbs = event.isThumbs();
        if (!ListUtils.isValidIndex(position, data)) {
            return;
        }
        VideoItemModel itemModel = data.get(position);
        if (TextUtils.isEmpty(itemModel.getId())) {
            return;
        }
        int hasThumbs = itemModel.getHasThumbs();
        if (hasThumbs == 1 && isThumbs) {
            return;
        }
        if (hasThumbs == 0 && !isThumbs) {
            return;
        }

        itemModel.setHasThumbs(isThumbs ? 1 : 0);
        String stringNum = itemModel.getThumbsNum();
        int newCount = NumberUtil.parseInt(TextUtils.isEmpty(stringNum) ? "0" : stringNum, 0);
        newCount = isThumbs ? newCount + 1 : newCount - 1;
        if (newCount < 0) {
            newCount = 0;
        }
        itemModel.setThumbsNum(String.valueOf(newCount));
        if (currentVideo != null && currentVideo.getId().endsWith(itemModel.getId())) {
            if (currentHolder != null) {
                currentHolder.thumbsView.setText(TextUtil.formatCount(newCount));
                currentHolder.thumbsView.setSelected(isThumbs);
            }
        } else {
            adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
        }
    }

    /**
     * Same update as for ThumbsEvent, but the position is looked up within the list by the event
     * itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThumbsEvent(SmallVideoThumbsEvent event) {
        if (presenter == null) {
            return;
        }

        List<VideoItemModel> data = presenter.getData();
        if (data == null) {
            return;
        }

        int position = event.getVideoPositionInArray(data);
        boolean isThumbs = event.isThumbs();
        if (!ListUtils.isValidIndex(position, data)) {
            return;
        }
        VideoItemModel itemModel = data.get(position);
        if (TextUtils.isEmpty(itemModel.getId())) {
            return;
        }
        int hasThumbs = itemModel.getHasThumbs();
        if (hasThumbs == 1 && isThumbs) {
            return;
        }
        if (hasThumbs == 0 && !isThumbs) {
            return;
        }

        itemModel.setHasThumbs(isThumbs ? 1 : 0);
        String stringNum = itemModel.getThumbsNum();
        int newCount = NumberUtil.parseInt(TextUtils.isEmpty(stringNum) ? "0" : stringNum, 0);
        newCount = isThumbs ? newCount + 1 : newCount - 1;
        if (newCount < 0) {
            newCount = 0;
        }
        itemModel.setThumbsNum(String.valueOf(newCount));
        if (currentVideo != null && currentVideo.getId().endsWith(itemModel.getId())) {
            if (currentHolder != null) {
                currentHolder.thumbsView.setText(TextUtil.formatCount(newCount));
                currentHolder.thumbsView.setSelected(isThumbs);
            }
        } else {
            adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
        }
    }

    /**
     * Looks up the position through the event and then updates only the model's collect flag, with
     * the same repeat check as onCollectEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEvent(SmallVideoCollectEvent event) {
        if (presenter == null) {
            return;
        }

        List<VideoItemModel> data = presenter.getData();
        if (data == null) {
            return;
        }

        boolean isCollect = event.isCollect();
        int position = event.getVideoPositionInArray(data);

        if (!ListUtils.isValidIndex(position, data)) {
            return;
        }

        VideoItemModel itemModel = data.get(position);
        if (TextUtils.isEmpty(itemModel.getId())) {
            return;
        }

        int hasLike = itemModel.getHasLike();
        if (hasLike == 1 && isCollect) {
            return;
        }

        if (hasLike == 0 && !isCollect) {
            return;
        }

        itemModel.setHasLike(isCollect ? 1 : 0);
    }

    /**
     * Acts only on events from 1001. It adds one to the item's comment count, treating an empty
     * count as 0, and rebinds all rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComentEvent(CommentAddEvent event) {
        if (event.getFrom() != 1001) {
            return;
        }
        if (presenter == null) {
            return;
        }

        List<VideoItemModel> data = presenter.getData();
        if (data == null) {
            return;
        }

        int position = event.getVideoPosition();
        if (!ListUtils.isValidIndex(position, data)) {
            return;
        }

        VideoItemModel itemModel = data.get(position);
        if (TextUtils.isEmpty(itemModel.getId())) {
            return;
        }

        String stringNum = itemModel.getCommentNum();
        int newCount = NumberUtil.parseInt(TextUtils.isEmpty(stringNum) ? "0" : stringNum, 0);
        newCount++;
        itemModel.setCommentNum(String.valueOf(newCount));
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDislikeEvent(DislikeEvent event) {
        if (presenter == null) {
            return;
        }

        if (event.getFrom() == 2) {
            scrollToPosition(event.getVideoPosition());
        }
    }

    /**
     * POSTING delivery runs this on the thread that posted the event, not necessarily the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPlayerRemovedEvent(PlayerRemovedEvent event) {
        if (event.type != 1001) {
            return;
        }

        if (currentHolder != null) {
            addHeaderView(currentHolder.playerContainer);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAdClickEvent(AdClickEvent event) {
        notifyAutoRefresh("4");
    }

    @Override
    public void setLoadingState() {
        if (mSrlRefresh == null || !reloading.get()) {
            return;
        }
        BaseAdapterUtil.setStatus(adapter, BaseAdapterUtil.LoadingStatus.STATUS_LOADING, "", -1, false, null);
    }

    /**
     * Tears down the player, removes the row at position from the adapter's data and rebinds every
     * row.
     */
    @Override
    public void scrollToPosition(int position) {
        if (currentHolder != null) {
            addHeaderView(currentHolder.playerContainer);
        }
        if (adapter != null) {
            adapter.getData().remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateItemState(int position, VideoItemModel itemModel, boolean needAutoPlay, boolean needReset) {
        if (currentHolder == null || getContext() == null) {
            return;
        }
        VideoUtil.bindVideoItem(getContext(), currentHolder, itemModel, needAutoPlay, true);
        currentVideo = itemModel;
    }

    @Override
    public void updateItemAt(int position, VideoItemModel newItemModel) {
        if (albumHeader == null) {
            return;
        }
        if (albumHeader.isHistoryVisible() && firstVisiblePos <= 0) {
            albumHeader.updateItem(true, position, newItemModel);
        } else {
            albumHeader.updateItem(false, position, newItemModel);
        }
    }

    @Override
    public void showAlbumHot(AlbumHotResponse albumHotResponse) {
        if (albumHeader != null) {
            albumHeader.setHotData(false, albumHotResponse != null ? albumHotResponse.getData() : null);
        }
    }

    @Override
    public void addVideo(VideoItemModel itemModel) {
        if (albumHeader == null || itemModel == null) {
            return;
        }
        albumHeader.addVideo(itemModel);
    }

    @Override
    public void addVideoNoop(VideoItemModel itemModel) {

    }

    @Override
    public boolean isRefreshing() {
        return scrolled;
    }

    /**
     * False without a presenter; otherwise the presenter decides.
     */
    public boolean canPlayEndAd() {
        if (presenter == null) {
            return false;
        }
        return presenter.canPlayEndAd();
    }

    @Override
    public void onRefreshStart() {
        isScrollActive = false;
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onShareFailed(int position) {

    }

    @Override
    public void updateItem(int position, VideoItemModel itemModel) {

    }

    @Override
    public void showError(int position, String tip) {

    }

    @Override
    public void showTip(VideoItemModel itemModel) {

    }

    @Override
    public void playVideoList(VideoPlayerInfo playerInfo, List<VideoItemModel> videoList, int position) {

    }

    @Override
    public void onShareSuccess(int position) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerRestEvent(PlayerRestEvent playerRestEvent) {
        SLog.d("PlayerRestEvent", "onPlayerRestEvent from push/history");
        if (presenter != null) {
            presenter.stopPlayer();
            presenter.resetPlayState();
        }
        if (lastPlayerLayout != null) {
            addHeaderView(lastPlayerLayout);
        }
    }

    /**
     * True only when the parent is a VideoSimpleMenuFragment whose channels are ready, and it
     * resets that flag, so consecutive calls return true at most once until the parent sets it
     * again.
     */
    @Override
    public boolean isAttached() {
        Fragment parent = getParentFragment();
        if (parent == null) {
            return false;
        }
        if (parent instanceof VideoSimpleMenuFragment) {
            VideoSimpleMenuFragment fragment = (VideoSimpleMenuFragment) parent;
            if (fragment.isChannelsReady()) {
                fragment.resetChannelsReady();
                return true;
            }
        }
        return false;
    }

    @Override
    public void scrollToTop() {
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Every user action goes to the auto-refresh helper with its source code ("0" clicks, "1"
     * scrolls, refreshes and destroy, "4" ad clicks) and triggers an operation-notify check.
     */
    private void notifyAutoRefresh(String from) {
        AutoRefreshHelper.getInstance().onUserAction(from);
        OperationNotifyManager.getInstance().checkNotify();
    }

    @Override
    public FeedStripeAdView getFeedAdView() {
        return currentHolder == null ? null : currentHolder.feedAdView;
    }

    /**
     * Hides the row's strip ad and raises adViewHiding for 600 ms, during which onScrolled leaves
     * the end share panel alone.
     */
    private void hideAdViewTemporarily() {
        if (currentHolder != null && currentHolder.feedAdView != null) {
            adViewHiding = true;
            currentHolder.feedAdView.hiddenAdView();
            currentHolder.feedAdView.postDelayed(() -> {
                adViewHiding = false;
            }, 600);

        }
    }

    /**
     * Report source "5" for label lists and "6" for sub-channel lists.
     */
    private String getReportFrom() {
        return listType == 0 ? "5" : "6";
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public void setSelectedPosition(int pos) {

    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public void notifyAdapter() {

    }

    @Override
    public void hideAd() {

    }

    /** Rebinds the hot-insert strip of the playing row once new data is in. */
    private void setupHotInsert() {
        // Needs both a playing row and its model, so nothing is rebound once addHeaderView has
        // cleared currentHolder.
        if (currentHolder != null && currentVideo != null) {
            currentHolder.bindHotInsertList(currentVideo.getHotInsertList());
        }
    }
}
