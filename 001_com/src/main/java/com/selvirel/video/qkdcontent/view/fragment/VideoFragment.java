/*
 * Drives one channel tab of a video feed. It fills a RecyclerView from VideoPresenter and plays
 * videos inline in a row's top layout, with end-of-video ads, a share or next-video panel,
 * hot-insert strips, likes, favorites and a lock-screen tip. Loading starts only once the view
 * exists and the tab is visible, either from a cached list string or from presenter.refresh, and
 * results come back through IVideoView callbacks such as showAlbumHot and setRefreshEnabled.
 * Playback state is shared through currentHolder, currentPosition and playingModel; addHeaderView
 * is the common teardown that stops the player and clears them. EventBus subscribers keep like,
 * favorite and comment counts in the presenter's list in step with other screens.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.norvarel.framework.router.RouterUtil;
import com.selvirel.cache.SimpleCache;
import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.ColdStartEvent;
import com.selvirel.sdk.config.model.HobbyItemModel;
import com.selvirel.sdk.config.model.TopToolTip;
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
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.share.SocialUtils;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DeviceUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.StringUtils;
import com.selvirel.util.TextUtil;
import com.selvirel.util.TimeConsumingHelper;
import com.selvirel.util.WeakHandler;
import com.selvirel.util.widget.smartrefreshlayout.CustomRefreshLayoutHeaderNew;
import com.selvirel.util.widget.smartrefreshlayout.CustomRefreshLayoutHeaderWithTip;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;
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
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.config.InnoManager;
import com.selvirel.video.qkdbase.event.AdClickEvent;
import com.selvirel.video.qkdbase.event.CollectEvent;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.event.DialogShowStateEvent;
import com.selvirel.video.qkdbase.event.DislikeEvent;
import com.selvirel.video.qkdbase.event.HideLayoutEvent;
import com.selvirel.video.qkdbase.event.LoadFinishEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.PlayerRestEvent;
import com.selvirel.video.qkdbase.event.RadRedWalletStatusEvent;
import com.selvirel.video.qkdbase.event.ShowLockScreenTipEvent;
import com.selvirel.video.qkdbase.event.SmallVideoCollectEvent;
import com.selvirel.video.qkdbase.event.SmallVideoThumbsEvent;
import com.selvirel.video.qkdbase.event.SplashAdEvent;
import com.selvirel.video.qkdbase.event.ThumbsEvent;
import com.selvirel.video.qkdbase.event.ThumbsForFullScreenEvent;
import com.selvirel.video.qkdbase.model.DailyLimitModel;
import com.selvirel.video.qkdbase.model.LockScreenAlertConfigModel;
import com.selvirel.video.qkdbase.presenter.IShareEventPresenter;
import com.selvirel.video.qkdbase.presenter.impl.ShareEventPresenter;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.util.MainTabIntroManager;
import com.selvirel.video.qkdbase.util.OpenPermissionPageUtils;
import com.selvirel.video.qkdbase.util.OperationNotifyManager;
import com.selvirel.video.qkdbase.util.RedDotManager;
import com.selvirel.video.qkdbase.util.TimeStampUtils;
import com.selvirel.video.qkdbase.video.PlayerViewManager;
import com.selvirel.video.qkdbase.video.VideoEndSharePanel;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.VideoPlayerLayout;
import com.selvirel.video.qkdbase.video.music.MusicFloatManager;
import com.selvirel.video.qkdbase.view.ISocialShareView;
import com.selvirel.video.qkdbase.widget.AdParentLayout;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;
import com.selvirel.video.qkdbase.widget.CountdownTextView;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.qkdbase.widget.VideoItemAnimator;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdbase.widget.dialog.base.LockScreenAlertDialog;
import com.selvirel.video.qkdbase.widget.shimmer.ShimmerFrameLayout;
import com.selvirel.video.qkdbase.widget.sweetdialog.SweetAlertDialog;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.common.VideoUtil;
import com.selvirel.video.qkdcontent.manager.AutoCenterPlayHelper;
import com.selvirel.video.qkdcontent.manager.VideoAutoPlayHelper;
import com.selvirel.video.qkdcontent.model.ReloadChannelListEvent;
import com.selvirel.video.qkdcontent.model.ViewAttr;
import com.selvirel.video.qkdcontent.presenter.impl.VideoPresenter;
import com.selvirel.video.qkdcontent.util.AutoRefreshHelper;
import com.selvirel.video.qkdcontent.util.ContinuePlayUtil;
import com.selvirel.video.qkdcontent.util.HobbyGatherHelper;
import com.selvirel.video.qkdcontent.view.IVideoView;
import com.selvirel.video.qkdcontent.view.adapter.InsertVideoAdapter;
import com.selvirel.video.qkdcontent.view.adapter.SubChannelAdapter;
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

public class VideoFragment extends BaseFragment implements ISocialShareView, IVideoView
{
    /**
     * Message codes handled by MyHandler: the first hides the refresh tip text, and the second
     * ends the pull-to-refresh header without the re-entry guard that finishRefresh uses.
     */
    private static final int MSG_REFRESH_TIP = 1;
    private static final int MSG_FINISH_REFRESH = 2;

    @BindView(R.id.msfl_container)
    ShimmerFrameLayout msflContainer;
    @BindView(R.id.rv_content)
    FrescoRecyclerView mRecyclerView;
    @BindView(R.id.srf_content)
    SmartRefreshLayout mSrlRefresh;
    @BindView(R.id.tv_tip)
    TextView mTvRefreshTip;
    /**
     * Shimmer placeholder made visible in initEmptyView; showAlbumHot, setRefreshEnabled and
     * onDestroyView hide it again once a result or a failure arrives.
     */
    @BindView(R.id.v_loading)
    View mILoadingView;
    @BindView(R.id.ll_tip)
    LinearLayout mLlTip;
    @BindView(R.id.iv_close)
    ImageView mIvTipClose;

    /**
     * Set to null in onDestroyView and rebuilt by initData when missing, so several callbacks that
     * can run after the view is gone check it for null before use.
     */
    private VideoAdapter videoAdapter;
    /**
     * Created lazily by ensureEndSharePanel and reused for every finished video; removeSharePanel
     * detaches it from its old parent before it is added to another row.
     */
    private VideoEndSharePanel endSharePanel;
    /**
     * Overlay for the end-of-video ad. showFeedAd builds a fresh one for each ad, and
     * removeEndAdViews detaches it and sets the field back to null.
     */
    private AdVideoLayout adVideoLayout;
    /**
     * Header built only for results on album channel 2001. Clearing it in updateChannel or
     * onDestroyView lets the next type 2 showAlbumHot build a new one.
     */
    private AlbumVideoHeader albumHeader;

    private VideoPresenter presenter;
    private IShareEventPresenter shareEventPresenter;
    private VideoAutoPlayHelper autoPlayHelper;
    /**
     * Row whose topLayout holds the player now, or null when nothing plays. addHeaderView resets
     * the row's state and sets this back to null.
     */
    private VideoAdapter.VideoViewHolder currentHolder;

    /**
     * Created lazily in onItemBind to post the 600 ms exposure reports; onDestroyView drops it
     * together with all its pending posts.
     */
    private WeakHandler weakHandler;
    /**
     * Runs the two message codes and the 500 ms delays that turn interactionEnabled back on;
     * onDestroy removes all of its pending work.
     */
    private MyHandler handler = null;
    /**
     * Feed index of the row last started by bindViewHolder or by feed continuation, -1 before any
     * play. Continuation asks for the row after it, and closing full screen reads its footer
     * state.
     */
    private int currentPosition = -1;

    private ChannelModel channelModel;
    /**
     * True only after the retry button of the load-failure view is pressed; onLoadStart then shows
     * the in-list loading state. Pull-to-refresh, first load and scroll-to-top all clear it.
     */
    private AtomicBoolean isRetrying = new AtomicBoolean(false);
    /**
     * Set once the detail page is opened and cleared again by addHeaderView.
     */
    private boolean openingDetail;
    /**
     * Turns true on the first scroll-state change and stays so until onDestroyView. It is passed
     * to every presenter.play call, picks extra_news_from 12 rather than 1 when a detail page
     * opens, and is what isRefreshing returns.
     */
    private boolean scrolled;
    /**
     * Set by getNextVideo when a next video is found with wifi continuation on, forwarded to the
     * detail page as extra_is_play_complete, and cleared whenever a new video starts or the detail
     * page opens.
     */
    private boolean playComplete;
    /**
     * Set by reloadData so the first idle scroll after a reload skips the per-row show reports
     * once; that idle scroll clears it.
     */
    private boolean skipPreloadOnScroll;
    /**
     * Turned off while the playing item is swapped in a row and back on 500 ms later through
     * handler; like and unlike clicks are ignored while it is false.
     */
    private boolean interactionEnabled = true;
    private VideoItemModel playingModel;
    /**
     * Set by reloadData; the next showAlbumHot call tears down the current player once and clears
     * it, so a stale video doesn't keep playing over new data.
     */
    private boolean pendingReload;
    /**
     * Toggled by setPlayerActive; onResume resumes the feed video and CPC ads only while it is
     * true.
     */
    private boolean isVisibleForPlay = true;
    /**
     * True from showFeedAd until a new video starts or replays; onResume leaves the feed video
     * paused while an end ad owns the row.
     */
    private boolean endAdShowing;
    /**
     * True for 600 ms after hideAdViewTemporarily; during that window onScrolled doesn't reset the
     * end panel's countdown.
     */
    private boolean adHiding;
    /**
     * Set on every scroll-state change and cleared by onRefreshStart or a type 2 showAlbumHot;
     * while true, onItemBind skips the delayed exposure report.
     */
    private boolean refreshing;
    /**
     * Mirrors presenter.isPlayerOutOfScreen after each scroll delta; while true, showEndSharePanel
     * doesn't hand off to feed continuation. startPlayback and replay clear it.
     */
    private boolean canAutoPlayOnScroll;
    private View topTipView;
    private HobbyGatherHelper hobbyGatherHelper;
    private AutoCenterPlayHelper autoCenterPlayHelper;
    protected boolean userVisible;
    private boolean visibleToUser;
    private int firstVisiblePosition;
    private int lastVisiblePosition;
    private LinearLayoutManager layoutManager;
    private Bundle arguments;
    private ReportInfo reportInfo;
    /**
     * Set by onLiveStateChanged state 1 and cleared by state 2; while set, a newly shown end ad
     * starts with its countdown paused.
     */
    private boolean countdownPaused;
    private boolean videoGapHidden;
    private boolean useRecommendGap;
    /**
     * Gap style handed to the presenter and stamped on items: 4 when the recommend gap applies,
     * else 2 when gaps are hidden, else 0.
     */
    private int videoGapStyle;
    /**
     * Index inside the hot-insert strip that is playing, -1 when none. A second tap on the same
     * index is ignored, addHeaderView resets it, and getCurrentPosition returns it.
     */
    private int hotInsertPosition = -1;
    /**
     * Like-count view of the row last liked or unliked from the list; onThumbsSuccess and
     * onCancelThumbsSuccess update its text when the server answers.
     */
    private TextView thumbsCountView;
    /**
     * Id of the video last liked or unliked from the list, sent with every
     * ThumbsForFullScreenEvent.
     */
    private String thumbsVideoId;
    private ViewAttr itemAttr;
    /**
     * Together with userVisible gates tryLoadData; both are cleared when a load starts, so each
     * pair of view-ready and tab-shown signals loads once.
     */
    private boolean viewCreated;
    /**
     * onColdStartEvent returns at once while this is set.
     */
    private AtomicBoolean coldStartRunning = new AtomicBoolean(false);

    /**
     * Counts non-refresh result pages for the data of the HighLightEvent; onDestroyView sets it
     * back to 0.
     */
    private int highLightCount;

    /**
     * Dispatches the two message codes to the fragment. The SoftReference lets the fragment be
     * collected; once it is gone, the next message drops every pending message and callback of
     * this handler.
     */
    private static class MyHandler extends Handler {

        private SoftReference<VideoFragment> fragmentRef;

        private MyHandler(VideoFragment fragment) {
            fragmentRef = new SoftReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoFragment fragment = fragmentRef.get();
            if (fragment == null) {
                // Passing null removes every callback and message, including any delayed
                // interactionEnabled reset still queued.
                removeCallbacksAndMessages(null);
                return;
            }
            switch (msg.what) {
                case MSG_REFRESH_TIP:
                    fragment.hideRefreshTip();
                    break;
                case MSG_FINISH_REFRESH:
                    fragment.finishRefreshNow();
                    break;
                default:
                    break;
            }
        }
    }

    @Nullable
    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_tab;
    }

    /**
     * The channel travels in the arguments under extra_tab_menu, where initData reads it back when
     * no channel was set directly.
     */
    public static VideoFragment newInstance(ChannelModel channelModel) {
        Bundle args = new Bundle();
        args.putSerializable("extra_tab_menu", channelModel);
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Switches the tab to another channel in place: the presenter and share page name follow the
     * new id, all headers are dropped and albumHeader is forgotten so the next result can rebuild
     * it, then a refresh scrolls to the top. Null input is ignored, and before the view exists
     * only the fields change.
     */
    public void updateChannel(ChannelModel channelModel) {
        if (channelModel == null) {
            return;
        }
        this.channelModel = channelModel;
        if (presenter != null) {
            presenter.setChannel(channelModel);
        }
        if (shareEventPresenter != null) {
            shareEventPresenter.setPageName("page_video_list" + channelModel.getId());
        }
        // Removing every header also drops the sub-channel row, the top tip and the album header.
        if (videoAdapter != null) {
            videoAdapter.removeAllHeaderView();
            videoAdapter.setHeaderAndEmpty(false);
        }
        if (albumHeader != null) {
            albumHeader = null;
        }
        if (mRecyclerView != null) {
            refreshAndScrollTop("5");
        }
    }

    /**
     * Reads the channel from the arguments unless updateChannel already set one, falls back to
     * channel 255 when none is given, and builds the presenter, share presenter and adapter only
     * when missing, so a rebuilt view reuses them. It also sets up the sub-channel header and the
     * gap style.
     */
    @Override
    protected void initData() {
        // Opens two timing spans; initEvents closes the first and onResume the second.
        TimeConsumingHelper.getInstance().begin("VideoFragment--onCreate");
        TimeConsumingHelper.getInstance().begin("VideoFragment--onResume");
        reportInfo = new ReportInfo();
        if (arguments == null) {
            arguments = getArguments();
        }
        if (handler == null)
            handler = new MyHandler(this);
        if (channelModel == null) {
            channelModel = (ChannelModel) arguments.getSerializable("extra_tab_menu");
        }
        videoGapHidden = AbTestManager.getInstance().isVideoGapHidden();
        useRecommendGap = AbTestManager.getInstance().isRecommendGapEnabled();

        Log.e("--showme", "mIsVideoGapHide =" + videoGapHidden);

        // Album channels always show gaps, whatever the A/B value says.
        if (channelModel != null && channelModel.isAlbumChannel()) {
            videoGapHidden = false;
        }

        if (presenter == null) {
            presenter = new VideoPresenter(this);
        }
        if (channelModel == null) {
            channelModel = new ChannelModel();
            channelModel.setId(255);
            channelModel.setTitle("推荐");
        }

        // The recommend gap applies only on channel 255; on any other channel it is forced off.
        useRecommendGap = useRecommendGap && channelModel.isRecommendChannel255();
        presenter.setChannel(channelModel);
        presenter.setStartPage(0);
        // Example: recommend gap on channel 255 gives 4; another channel with gaps hidden gives 2;
        // otherwise 0. Later code stamps this value on items, not videoGapHidden itself.
        videoGapStyle = useRecommendGap ? 4 : videoGapHidden ? 2 : 0;
        presenter.setVideoGapStyle(videoGapStyle);
        if (shareEventPresenter == null) {
            shareEventPresenter = new ShareEventPresenter("page_video_list" + channelModel.getId(), this);
        }
        if (videoAdapter == null) {
            videoAdapter = new VideoAdapter(getActivity(), new ArrayList<>());
        }

        // With sub channels the horizontal sub-channel list becomes an adapter header and headers
        // stay visible over the empty view; without them any earlier sub-channel row is taken out
        // again.
        if (channelModel != null && !ListUtils.isEmpty(channelModel.getSubChannels())) {
            hasSubChannels = true;
            if (subChannelView == null) {
                subChannelView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.layout_sub_channels, null);
                LinearLayoutManager mainChannelLinearLayoutManager = new LinearLayoutManager(getContext());
                mainChannelLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                subChannelView.setLayoutManager(mainChannelLinearLayoutManager);
            }
            if (subChannelAdapter == null) {
                subChannelAdapter = new SubChannelAdapter(channelModel.getSubChannels());
                // A tap stops the current player first, then opens the label list page for that
                // sub channel and reports the click with both the sub channel's and the channel's
                // ids.
                subChannelAdapter.setOnItemClickListener(subChannelModel -> {
                    if (currentHolder != null) {
                        addHeaderView(currentHolder.topLayout);
                    }
                    Router.build("qkan://app/label_video_list")
                            .with("extra_video_list_type", 1)
                            .with("extra_video_list_sub_channel", subChannelModel)
                            .go(getActivity());
                    ReportUtil.reportSubChannelClick(new ReportInfo().setChannel(String.valueOf(subChannelModel.getId())).setName(subChannelModel.getName()).setId(String.valueOf(channelModel.getId())));
                });
                subChannelView.setAdapter(subChannelAdapter);
            }
            subChannelAdapter.notifyDataSetChanged();
            videoAdapter.addHeaderView(subChannelView);
            videoAdapter.setHeaderAndEmpty(true);
            ReportUtil.reportSubChannelShow(new ReportInfo().setId(String.valueOf(channelModel.getId())));
        } else {
            hasSubChannels = false;
            if (subChannelView != null) {
                videoAdapter.removeHeaderView(subChannelView);
            }
        }

        // Runs the app's deferred initialisation when it hasn't run yet, passing 3 as it stands.
        if (!AppInitializeHelper.getInstance().isInitialized()) {
            AppInitializeHelper.getInstance().initialize(3);
        }

        // Deep-night channels show their intro each time this runs.
        if (channelModel != null && channelModel.isDeepNight()) {
            MainTabIntroManager.getInstance().showDeepNightIntro();
        }
    }

    /**
     * Order matters: initRefreshLayout attaches the adapter and item animator, initEmptyView needs
     * the adapter and the list's parent, and initListeners hangs the helpers on the ready list.
     */
    @Override
    protected void initView(View view) {
        initRefreshLayout();
        initEmptyView();
        initListeners();
    }

    /**
     * Reads the stored tip stamp, where the value is a wall-clock millisecond time plus an
     * interval in days times 10^15. Below 10^15 the interval is 3 days, and a raw -1 stores a
     * first stamp and answers false. Example: 6·10^15 + t gives times 6, so the tip is due once
     * 518,400,000 ms have passed since t.
     */
    private boolean shouldShowLockTip() {
        boolean result = false;
        LockScreenAlertConfigModel lockScreenAlertConfigModel = LockScreenAlertConfigModel.getModelFromSp();
        long timeStamp = lockScreenAlertConfigModel.getShowTipsTimeStamp();
        if (timeStamp < 1000000000000000L) {
            timeStamp = timeStamp % 1000000000000000L;
            if (timeStamp == -1) {
                saveLockScreenTipTime();
            } else if ((System.currentTimeMillis() - timeStamp) >= 3 * 24 * 60 * 60 * 1000) {
                result = true;
            }
        } else {
            int times = (int) (timeStamp / 1000000000000000L);
            timeStamp = timeStamp % 1000000000000000L;
            if ((System.currentTimeMillis() - timeStamp) >= times * 24 * 60 * 60 * 1000) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Stores now plus the next interval in days times 10^15, stepping 1, 3, 6, then 11. A raw -1
     * starts at 1 day, any other plain stamp goes to 3, an encoded 1 goes to 3, 3 to 6, and any
     * other count to 11. Example: a stored 3·10^15 + t becomes now + 6·10^15.
     */
    private void saveLockScreenTipTime() {
        LockScreenAlertConfigModel lockScreenAlertConfigModel = LockScreenAlertConfigModel.getModelFromSp();
        long timeStamp = lockScreenAlertConfigModel.getShowTipsTimeStamp();
        if (timeStamp < 1000000000000000L) {
            if (timeStamp == -1) {
                lockScreenAlertConfigModel.saveShowTipsTimeStamp(System.currentTimeMillis() + 1000000000000000L);
            } else {
                lockScreenAlertConfigModel.saveShowTipsTimeStamp(System.currentTimeMillis() + 3000000000000000L);
            }
        } else {
            int times = (int) (timeStamp / 1000000000000000L);
            switch (times) {
                case 1:
                    lockScreenAlertConfigModel.saveShowTipsTimeStamp(System.currentTimeMillis() + 3000000000000000L);
                    break;
                case 3:
                    lockScreenAlertConfigModel.saveShowTipsTimeStamp(System.currentTimeMillis() + 6000000000000000L);
                    break;
                default:
                    lockScreenAlertConfigModel.saveShowTipsTimeStamp(System.currentTimeMillis() + 11000000000000000L);
                    break;
            }
        }
    }

    /**
     * Decides whether the lock-screen tip row shows. It is hidden when the daily limit is 0 or
     * less, when the A/B switch is off, or outside the recommend channel; otherwise the
     * lock_screen_tip preference decides, and each time the row is shown a show report with action
     * "0" is sent.
     */
    private void updateLockScreenTip() {
        int lockScreenDaily = DailyLimitModel.getModelFromSp("key_lock_screen_limit").getDailyLimit();
        if (lockScreenDaily <= 0) {
            if (mLlTip != null) {
                mLlTip.setVisibility(View.GONE);
            }
            return;
        }
        if (!AbTestManager.getInstance().isLockScreenTipEnabled()) {
            if (mLlTip != null) {
                mLlTip.setVisibility(View.GONE);
            }
            return;
        }
        // 仅推荐频道展示锁屏引导
        if (channelModel != null && channelModel.isRecommendChannel255()) {
            try {
                // Stored values: empty means first visit; plain "1" shows; plain "0" from
                // hideTipPermanently leaves the row as it is; a dashed value is judged by its
                // second part and then collapsed to plain "1" or "0".
                String storedTip = SpUtil.get("lock_screen_tip", "");
                if (!TextUtils.isEmpty(storedTip)) {
                    if (storedTip.contains("-")) {
                        // Example: "x-1" shows the tip and stores "1"; "x-0" stores "0". A value
                        // like "x-" splits into one part, so values[1] throws and the catch below
                        // leaves visibility unchanged.
                        String[] values = storedTip.split("-");
                        String showable = values[1];
                        if (TextUtils.equals(showable, "1")) {
                            if (mLlTip != null) {
                                mLlTip.setVisibility(View.VISIBLE);
                            }
                            SpUtil.put("lock_screen_tip", "1");
                            ReportUtil.reportLockScreenTip(new ReportInfo().setAction("0"));
                        } else {
                            SpUtil.put("lock_screen_tip", "0");
                        }
                    } else {
                        if (TextUtils.equals(storedTip, "1")) {
                            if (mLlTip != null) {
                                mLlTip.setVisibility(View.VISIBLE);
                            }
                            ReportUtil.reportLockScreenTip(new ReportInfo().setAction("0"));
                        }
                    }
                } else {
                    // First visit shows the row and stores "1", so later calls keep showing it
                    // until the user closes it.
                    if (mLlTip != null) {
                        mLlTip.setVisibility(View.VISIBLE);
                    }
                    ReportUtil.reportLockScreenTip(new ReportInfo().setAction("0"));

                    SpUtil.put("lock_screen_tip", "1");
                }
            } catch (Exception e) {
            }
        } else {
            if (mLlTip != null) {
                mLlTip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets up paging: near the end of the list the last item's id goes to presenter.loadMore, or
     * an empty string when the list is empty. Load-more fires 4 items before the end, and
     * VideoItemAnimator runs add animations of 1000 ms.
     */
    private void initRecyclerView() {
        videoAdapter.setLoadMoreView(new BaseLoadMoreView().attachAdapter(videoAdapter));
        videoAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                String lastId = "";
                if (videoAdapter != null && !ListUtils.isEmpty(videoAdapter.getData())) {
                    VideoItemModel lastItem = videoAdapter.getData().get(videoAdapter.getData().size() - 1);
                    lastId = lastItem.getId();
                }
                presenter.loadMore(lastId);
                if (channelModel != null) {
                    if (reportInfo == null) {
                        reportInfo = new ReportInfo();
                    }
                    // Style "3" is what this load-more path reports; pull-to-refresh and retry
                    // send "1", the first load "5", and refreshAndScrollTop the caller's value.
                    reportInfo.setStyle("3").setFrom("1").setChannel(String.valueOf(channelModel.getId()));
                    ReportUtil.reportRefresh(reportInfo);
                }
                ColdStartManager.getInstance().markRefresh(null);
            }
        }, mRecyclerView);
        // Keeps load-more off while the first page doesn't fill the screen.
        videoAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        videoAdapter.setPreLoadNumber(4);
        VideoItemAnimator videoItemAnimator = new VideoItemAnimator();
        videoItemAnimator.setAddDuration(1000);
        mRecyclerView.setItemAnimator(videoItemAnimator);
        mRecyclerView.setAdapter(videoAdapter);
    }

    /**
     * Horizontal header list of sub channels, built once in initData and reused while the channel
     * still has sub channels.
     */
    private RecyclerView subChannelView;
    /**
     * Read by initEmptyView to decide whether the empty view must be sized to fit under the
     * sub-channel row.
     */
    private boolean hasSubChannels = false;
    private SubChannelAdapter subChannelAdapter;

    /**
     * Shows the shimmer loading view and installs the empty layout. With sub channels it waits for
     * the list's layout pass and then the header's before sizing the empty view, because both
     * heights are zero until laid out.
     */
    private void initEmptyView() {
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) mRecyclerView.getParent(), false);
        mILoadingView.setVisibility(View.VISIBLE);
        msflContainer.startShimmer();
        videoAdapter.setEmptyView(emptyView);

        if (hasSubChannels) {
            mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mRecyclerView == null) {
                        return;
                    }
                    // Removed after the first pass so the outer listener runs once.
                    mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    if (subChannelView == null) {
                        return;
                    }

                    subChannelView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                        if (subChannelView == null || mRecyclerView == null) {
                            return;
                        }
                        subChannelView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        if (videoAdapter == null) {
                            return;
                        }

                        View adapterEmptyView = videoAdapter.getEmptyView();
                        if (adapterEmptyView == null) {
                            return;
                        }

                        // 子频道头部之下的剩余高度留给空布局
                        ViewGroup.LayoutParams layoutParams = adapterEmptyView.getLayoutParams();
                        // Example: an 1800 px list under a 200 px sub-channel row leaves 1600 px
                        // for the empty view.
                        layoutParams.height = mRecyclerView.getHeight() - subChannelView.getHeight();
                        adapterEmptyView.setLayoutParams(layoutParams);
                    });
                }
            });
            videoAdapter.setHeaderAndEmpty(true);
        }
    }

    /**
     * Marks the view as ready; data loads now if the tab is already visible, else when
     * setUserVisibleHint(true) arrives.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        tryLoadData();
    }

    /**
     * Showing the tab tries the first load. Hiding it re-stamps every item's gap style, tears down
     * the player, stops the end panel countdown, cancels feed continuation and resets
     * auto-refresh.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            userVisible = true;
            tryLoadData();
        } else {
            userVisible = false;
            if (videoAdapter != null && !ListUtils.isEmpty(videoAdapter.getData())) {
                for (VideoItemModel model : videoAdapter.getData()) {
                    model.setVideoGapStyle(videoGapStyle);
                }
                videoAdapter.notifyDataSetChanged();
            }
            if (currentHolder != null) {
                addHeaderView(currentHolder.topLayout);
            }
            if (endSharePanel != null) {
                endSharePanel.resetCountdown();
            }
            ContinuePlayUtil.getInstance().cancel();

            resetAutoRefresh("1");
        }
        visibleToUser = isVisibleToUser;
    }

    /**
     * Drops the adapter and album header and clears load, scroll and refresh flags so a new view
     * starts from an empty list; the exposure handler's pending posts go with it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        userVisible = false;
        visibleToUser = false;
        isHeaderRefreshing.set(false);
        videoAdapter.getData().clear();
        videoAdapter = null;
        albumHeader = null;
        rootView = null;
        isRetrying.set(false);
        scrolled = false;
        refreshing = false;
        highLightCount = 0;
        refreshDone = false;
        if (msflContainer != null) {
            msflContainer.stopShimmer();
        }
        if (mILoadingView != null) {
            mILoadingView.setVisibility(View.GONE);
        }
        if (weakHandler != null) {
            weakHandler.removeCallbacksAndMessages(null);
            weakHandler = null;
        }
    }

    /**
     * Releases share, handler and ad resources. MyHandler's pending work is dropped here, so no
     * queued interactionEnabled reset runs after this.
     */
    @Override
    public void onDestroy() {
        if (shareEventPresenter != null) {
            shareEventPresenter.onDestroy();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (videoAdapter != null) {
            videoAdapter.clearAdDownloadListeners();
        }
        ICpcAdManager.INSTANCE.release();
        resetAutoRefresh("1");
        super.onDestroy();
    }

    /**
     * Picks the header with a tip text when the refresh-tip A/B flag is on, else the plain header.
     */
    private void initRefreshLayout() {
        mSrlRefresh.setRefreshHeader(AbTestManager.getInstance().isRefreshTipEnabled() ? new CustomRefreshLayoutHeaderWithTip(activityRef.get()) : new CustomRefreshLayoutHeaderNew(activityRef.get()));

        // initRecyclerView must run before the cast below: it installs the VideoItemAnimator, and
        // the RecyclerView's default animator would make the cast throw ClassCastException.
        initRecyclerView();

        mRecyclerView.setLayoutManager(new CrashCatchLinearManager(getContext()));
        VideoItemAnimator itemAnimator = (VideoItemAnimator) mRecyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
    }

    /**
     * Needs a context, so before attach or after detach the panel stays null and showEndSharePanel
     * returns early.
     */
    private void ensureEndSharePanel() {
        if (endSharePanel == null && getContext() != null) {
            endSharePanel = new VideoEndSharePanel(getContext());
        }
    }

    /**
     * Starts the first load once the view exists and the tab is visible, whichever comes last. A
     * cached list string for this channel is used when valid; otherwise reloadData asks the
     * presenter.
     */
    private void tryLoadData() {
        // Treats the view as created when the refresh layout and adapter exist and the adapter
        // holds no data.
        if (!viewCreated && mSrlRefresh != null && videoAdapter != null && (videoAdapter.getData() == null || videoAdapter.getData().isEmpty())) {
            viewCreated = true;
        }
        if (viewCreated && userVisible) {
            isRetrying.set(false);
            refreshDone = true;
            // Both flags are cleared so this load runs once; another needs both set again, and the
            // check above can set viewCreated on its own while the list is empty.
            viewCreated = false;
            userVisible = false;
            if (channelModel != null) {
                if (reportInfo == null) {
                    reportInfo = new ReportInfo();
                }
                reportInfo.setStyle("5").setFrom("1").setChannel(String.valueOf(channelModel.getId()));
                ReportUtil.reportRefresh(reportInfo);
            }
            if (isChannelCacheable()) {
                String singleVideoList = SimpleCache.get(ContextUtil.getContext()).getAsString("key_cache_video_list_content");
                if (!TextUtils.isEmpty(singleVideoList)) {
                    // 缓存格式: 频道id!@#列表内容[!@#版本号]
                    String[] values = singleVideoList.split("!@#");
                    try {
                        // Example: "255!@#[...]" is used on channel 255, and "255!@#[...]!@#57"
                        // only if the version code is 57. A non-numeric first part throws
                        // NumberFormatException, which is caught, and the code falls through to
                        // reloadData.
                        if (channelModel.getId() == Integer.valueOf(values[0]) && (values.length == 2 || (values.length > 2 && TextUtils.equals(values[2], "" + AppUtil.getVersionCode()))) && !TextUtils.isEmpty(values[1])) {
                            presenter.loadFromCache(values[1]);
                            return;
                        }
                    } catch (Throwable ignored) {

                    }
                }
            }
            reloadData();
        }
    }

    /**
     * True only when the channel allows caching and the A/B cache switch is on; channelModel must
     * be non-null here.
     */
    public boolean isChannelCacheable() {
        return channelModel.isChannelCanBeCached() ? AbTestManager.getInstance().isVideoListCacheEnabled() : false;
    }

    /**
     * Closes the create timer, applies the lock-screen tip and, during a cold start, runs the
     * status 0 cold-start handling right away.
     */
    @Override
    protected void initEvents() {
        TimeConsumingHelper.getInstance().end("VideoFragment--onCreate");
        updateLockScreenTip();
        if (ColdStartManager.getInstance().isColdStart()) {
            onColdStartEvent(ColdStartEvent.create(0));
        }
    }

    private boolean hasCachedMenu() {
        return !TextUtils.isEmpty(SpUtil.get("key_menu_list_videos_v2", ""));
    }

    private void postReloadChannelEvent() {
        EventBus.getDefault().post(ReloadChannelListEvent.newInstance());
    }

    /**
     * Creates the three scroll helpers on the RecyclerView, then installs the refresh, scroll,
     * bind, click and hot-insert listeners; it relies on videoAdapter and mRecyclerView being
     * ready.
     */
    public void initListeners() {
        autoPlayHelper = new VideoAutoPlayHelper(mRecyclerView, this, 1);
        hobbyGatherHelper = new HobbyGatherHelper(mRecyclerView, this);
        autoCenterPlayHelper = new AutoCenterPlayHelper(mRecyclerView);
        hobbyGatherHelper.setChannel(channelModel);
        // Pull-to-refresh reports, leaves retry mode so no in-list loading view appears, resets
        // auto-refresh and reloads from the first page.
        mSrlRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (channelModel != null) {
                    if (reportInfo == null) {
                        reportInfo = new ReportInfo();
                    }
                    reportInfo.setStyle("1").setFrom("1").setChannel(String.valueOf(channelModel.getId()));
                    ReportUtil.reportRefresh(reportInfo);
                }
                isRetrying.set(false);
                resetAutoRefresh("1");
                reloadData();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll-state change counts as activity: auto-refresh is reset, scrolled is
                // set, and refreshing is set, which stops onItemBind's delayed exposure reports
                // until a result arrives.
                resetAutoRefresh("1");
                scrolled = true;
                refreshing = true;
                // The layout manager is cached on first use; a non-linear one skips all further
                // work.
                if (layoutManager == null) {
                    if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                        return;
                    }
                    layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                }
                if (layoutManager == null) {
                    return;
                }
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                if (firstVisiblePosition == -1) return;
                // Leaving the top row hides the album header's history strip.
                if (firstVisiblePosition > 0) {
                    if (albumHeader != null) {
                        albumHeader.setHistoryDataVisibility(false);
                    }
                }
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                if (lastVisiblePosition == -1) return;
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (videoAdapter == null) {
                            return;
                        }
                        // On idle: check which row should auto-play, refresh the album and hobby
                        // helpers, check ad visibility, pre-cache around the visible range and
                        // report each visible row.
                        updateAutoPlay(false);

                        if (albumHeader != null) {
                            albumHeader.refreshHeader();
                        }

                        if (hobbyGatherHelper != null) {
                            hobbyGatherHelper.onScrollIdle();
                        }
                        ICpcAdManager.INSTANCE.checkAdVisible();

                        presenter.preCacheVideos(getContext(), videoAdapter.getData().size(), firstVisiblePosition, lastVisiblePosition);
                        if (!skipPreloadOnScroll) {
                            // Example: first 3 and last 5 report positions 3, 4 and 5. The first
                            // idle after reloadData skips the loop once and clears
                            // skipPreloadOnScroll.
                            for (int i = 0; i < lastVisiblePosition - firstVisiblePosition + 1; i++) {
                                presenter.reportItemShow(firstVisiblePosition + i);
                            }
                        } else {
                            skipPreloadOnScroll = false;
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (presenter != null) {
                    // Recomputed on every scroll delta and read by showEndSharePanel before
                    // continuing the feed.
                    canAutoPlayOnScroll = presenter.isPlayerOutOfScreen();
                }
                if (endSharePanel != null) {
                    // A scroll restarts the end panel countdown, except during the short window
                    // after hideAdViewTemporarily.
                    if (!adHiding) {
                        endSharePanel.resetCountdown();
                    }
                }

                if (autoPlayHelper != null) {
                    autoPlayHelper.onScrolled(dy, currentHolder);
                }
            }
        });
        // Each bind preloads that position and, unless a scroll happened since the last result,
        // reports the row as shown after 600 ms.
        videoAdapter.setCallback(new VideoAdapter.VideoCallback() {
            @Override
            public void onItemBind(VideoAdapter.VideoViewHolder holder, int position) {
                if (hobbyGatherHelper != null) {
                    hobbyGatherHelper.onItemShow();
                }
                presenter.preloadItem(position + 0);
                if (refreshing) {
                    return;
                }
                if (weakHandler == null) {
                    weakHandler = new WeakHandler();
                }
                // The position is captured at bind time, so the report names the bound index even
                // if rows shift before it runs.
                weakHandler.postDelayed(() -> {
                    if (presenter == null) {
                        return;
                    }
                    presenter.reportItemShow(position + 0);
                }, 600);

                ICpcAdManager.INSTANCE.checkAdVisible();
            }

            @Override
            public void onViewRecycled(VideoAdapter.VideoViewHolder holder) {
                if (holder != null) {
                    RelativeLayout topLayout = holder.topLayout;
                    holder.updateBottomLayout(false);
                    holder.updateFooterVisibility(false);
                    if (holder.topLayout == null) {
                        AdParentLayout adParentLayout = holder.adParentLayout;
                    }
                }
            }

            // One exposure report per bound model; a null model or missing presenter is skipped.
            @Override
            public void onItemBound(VideoItemModel model) {
                if (presenter == null) {
                    return;
                }
                if (model == null) {
                    return;
                }
                presenter.reportItemExposure(model);
            }
        });
        videoAdapter.setItemClickListener(new VideoAdapter.OnVideoItemClickListener() {
            @Override
            public void onClick(int eventType, int position, VideoAdapter.VideoViewHolder holder) {
                // A click within 400 ms of the previous one is dropped, whatever its event type.
                if (ClickUtil.isFastDoubleClick(-1, 400)) {
                    return;
                }
                // Every click resets auto-refresh with "0" before acting.
                resetAutoRefresh("0");
                switch (eventType) {
                    // Type 1 plays the row in place after centring it; types 2 to 4 open the
                    // detail page, and type 4 sets the detailBottom flag passed on as
                    // extra_news_detail_comment.
                    case 1:
                        playWithAutoCenter(position, holder, false);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        onItemPlayClick(holder, eventType, position);
                        presenter.reportItemClick(position);
                        break;
                    // An item whose isWhite is "1" shows a dialog listing its ids and algorithm
                    // fields with account and device values instead of sharing; otherwise type 16
                    // shares with watermark types and type 5 with the normal list, both honouring
                    // the item's download permission.
                    case 5:
                    case 16:
                        VideoItemModel videoItemModel = null;
                        if (presenter != null) {
                            videoItemModel = presenter.getItem(position);
                        }
                        if (videoItemModel != null && !TextUtils.isEmpty(videoItemModel.getIsWhite()) && videoItemModel.getIsWhite().equals("1")) {
                            new SweetAlertDialog(getActivity())
                                    .setTitleText(videoItemModel.getTitle())
                                    .setContentText("id:  " + videoItemModel.getId()
                                            + "\ntitle:  " + videoItemModel.getTitle()
                                            + "\ncategoryId:  " + videoItemModel.getCategory()
                                            + "\nis_original_desc:  " + videoItemModel.getIsOriginalDesc()
                                            + "\nauthor_id:  " + (videoItemModel.getAuthor() != null ? videoItemModel.getAuthor().getId() : "")
                                            + "\nalgorithm_id:  " + videoItemModel.getAlgorithmId()
                                            + "\nalgorithm_desc:  " + videoItemModel.getAlgorithmDesc()
                                            + "\nuid:  " + AccountUtil.getInstance().getUserModel().getMemberId()
                                            + "\ndevicecode:  " + DeviceUtil.getDeviceId2(activityContext)
                                            + "\nab_group:  " + ColdStartCacheManager.getInstance().getAbGroup())
                                    .show();
                        } else {
                            shareVideo(position, 0, eventType == 16 ? SocialUtils.getWatermarkShareTypes(presenter.canDownload(position)) : SocialUtils.getShareTypes(presenter.canDownload(position)), "1");

                        }
                        break;
                    // Like and unlike act only while interactionEnabled. The count view is
                    // remembered for the server answer, and a ThumbsEvent updates the list model
                    // at once.
                    case 6:
                        if (!interactionEnabled) {
                            break;
                        }
                        thumbsCountView = holder.likeCount;
                        presenter.thumbsUpAt(activityRef.get(), position);
                        VideoItemModel model = presenter.getItem(position);
                        if (model != null) {
                            thumbsVideoId = model.getId();
                            EventBus.getDefault().post(new ThumbsEvent(position, true));
                            presenter.reportThumbs(model.getId(), "1", "1");
                        }
                        break;
                    case 7:
                        if (!interactionEnabled) {
                            break;
                        }
                        thumbsCountView = holder.likeCount;
                        presenter.cancelThumbsAt(position);
                        VideoItemModel modelFeed = presenter.getItem(position);
                        if (modelFeed != null) {
                            thumbsVideoId = modelFeed.getId();
                            EventBus.getDefault().post(new ThumbsEvent(position, false));
                            presenter.reportThumbs(modelFeed.getId(), "1", "2");
                        }
                        break;
                    // Ad dislike: the end ad countdown pauses while the dialog is open and resumes
                    // on dismiss; confirming removes the item through the presenter.
                    case 8:
                        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                            ADDislikeDialog dislikeDialog = new ADDislikeDialog(activityRef.get());
                            dislikeDialog.show();
                            dislikeDialog.setOnDislikeClickListener(view -> presenter.dislikeAt(position));
                            if (adVideoLayout != null) {
                                adVideoLayout.countdownPause();
                            }
                            dislikeDialog.setOnDismissListener(dialog -> {
                                if (adVideoLayout != null) {
                                    adVideoLayout.countdownResume();
                                }
                            });
                        }
                        break;
                    // Share types 1 and 2 pass through the storage permission request in
                    // shareVideo.
                    case 9:
                        shareVideo(position, 1, SocialUtils.getShareTypes(false), "9");
                        break;
                    case 10:
                        shareVideo(position, 2, SocialUtils.getShareTypes(false), "9");
                        break;
                    // Picture share returns early when sharing is switched off globally.
                    case 11:
                        if (!ShareEnableManager.getInstance().isEnabled()) {
                            return;
                        }
                        shareVideo(position, 0, SocialUtils.getPicShareTypes(), "10");
                        break;
                    // Stops the player and leaves the row idle.
                    case 12:
                        if (currentHolder != null) {
                            addHeaderView(currentHolder.topLayout);
                        }
                        if (presenter != null) {
                            presenter.stopPlayback();
                        }
                        setLoadMoreEnabled(false);
                        break;
                    // Opens the book page in the web activity when the item has an nid. The device
                    // id falls back to OSUtil.loadInnoInfo when getDeviceId2 returns an empty
                    // string.
                    case 13:
                        VideoItemModel novelModel = presenter.getItem(position);
                        if (novelModel != null && !TextUtils.isEmpty(novelModel.getNid())) {
                            String deviceId = DeviceUtil.getDeviceId2(ContextUtil.getContext()).equals("") ? OSUtil.loadInnoInfo(ContextUtil.getContext()) : DeviceUtil.getDeviceId2(ContextUtil.getContext());
                            String url = "https://novel.example/novel_reader/novelDetails.html?dc=" + deviceId
                                    + "&book_id=" + novelModel.getNid() + "&v= " + AppUtil.getVersionCode() * 3 + "&from=1&pv_id=" +
                                    (presenter == null ? "" : presenter.getPvId()) + "&chanel=" + channelModel.getId() + "&dtu=laotieapp";

                            Router.build("qkan://app/web_activity")
                                    .with("extra_web_url", url)
                                    .with("is_novel", true)
                                    .go(getActivity());

                            presenter.reportNovelClick(novelModel);
                        }
                        break;
                    // Opens the detail page like types 2 to 4, then reports a list play for the
                    // item's id.
                    case 14:
                        onItemPlayClick(holder, eventType, position);
                        VideoItemModel playedModel = null;
                        if (presenter != null) {
                            playedModel = presenter.getItem(position);
                        }
                        if (playedModel != null) {
                            presenter.reportListPlay(playedModel.getId());
                        }
                        break;
                    // Opens the author's home page only when the item has an author.
                    case 15:
                        VideoItemModel authorModel = null;
                        if (presenter != null) {
                            authorModel = presenter.getItem(position);
                        }
                        if (authorModel != null && authorModel.getAuthor() != null) {
                            Router.build("qkan://app/author_home_page").with("extra_author_id", authorModel.getAuthor().getId()).go(activityRef.get());
                        }
                        break;
                    // Opens the small-video detail with the item's index in CacheVideoListUtil's
                    // list (0 when absent), the pager state and the id of the adapter's last item.
                    case 17:
                        VideoItemModel smallVideoModel = presenter.getItem(position - 0);
                        Bundle bundle = new Bundle();
                        bundle.putInt("extra_news_item_position", findModelIndex(smallVideoModel));
                        bundle.putSerializable("extra_news_item_model", smallVideoModel);
                        // A pager index of 0 is sent as 1.
                        bundle.putInt("extra_pager_index", presenter.getPagerIndex() == 0 ? 1 : presenter.getPagerIndex());
                        bundle.putInt("extra_news_from", 20);
                        bundle.putSerializable("extra_pager_model", presenter.getPagerModel());
                        // The last list item is read without a null check. An empty list or a null
                        // model would throw here.
                        if (smallVideoModel.getAuthor() != null) {
                            bundle.putString("extra_author_id", smallVideoModel.getAuthor().getId());
                        }
                        VideoItemModel lastModel = videoAdapter.getData().get(videoAdapter.getData().size() - 1);
                        bundle.putString("extra_last_video_id", lastModel.getId());
                        Router.build("qkan://app/small_video_detail").with(bundle).go(activityRef.get());
                        break;
                    // Hobby pick: tears down the player, shows a progress message and submits the
                    // chosen hobby id with its type; it returns early when the helper, hobby model
                    // or position is missing or invalid.
                    case 18:
                        if (hobbyGatherHelper == null) {
                            return;
                        }
                        if (currentHolder != null) {
                            addHeaderView(currentHolder.topLayout);
                        }
                        showProgressWithMessage("正在根据您的喜好\n推荐精彩内容");
                        HobbyItemModel hobbyItemModel = hobbyGatherHelper.getHobbyModel();
                        if (hobbyItemModel == null) {
                            return;
                        }
                        List<HobbyItemModel.HobbyListContent> hobbyList = hobbyItemModel.getHobbyList();
                        if (!ListUtils.isValidIndex(position, hobbyList)) {
                            return;
                        }
                        presenter.submitHobby(String.valueOf(hobbyList.get(position).getId()), hobbyItemModel.getTypeStr());
                        if (currentHolder != null) {
                            addHeaderView(currentHolder.topLayout);
                        }
                        SLog.d("HobbyGatherHelper", "click position = " + position);

                        // The report's from field is "0" for the "sex" hobby type and "1"
                        // otherwise.
                        ReportUtil.reportHobby(new ReportInfo().setFrom(TextUtils.equals(hobbyGatherHelper.getHobbyType(), "sex") ? "0" : "1").setAction("1").setId(String.valueOf(hobbyList.get(position).getId())).setValue(hobbyList.get(position).getName()));
                        break;
                    case 19:
                        if (currentHolder != null) {
                            addHeaderView(currentHolder.topLayout);
                        }
                        break;
                    // Same as type 1 but reports the play with "1" instead of "2".
                    case 20:
                        playWithAutoCenter(position, holder, true);
                        break;
                    // Album dislike opens the algorithm dislike dialog with from "3".
                    case 22:
                        VideoItemModel albumModel = presenter.getItem(position);
                        if (albumModel != null && !TextUtils.isEmpty(albumModel.getId())) {
                            showDislikeDialog(albumModel.getId(), "3");
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // Hot-insert strip taps swap the row's video for the chosen insert video and play it in
        // the same row.
        videoAdapter.setHostInsertClickListener(new VideoAdapter.OnHostInsertClickListener() {
            @Override
            public void onClick(int position, int hotInsertIndex, VideoAdapter.VideoViewHolder currentHolder, InsertVideoAdapter insertVideoAdapter, VideoItemModel currentVideo, VideoItemModel newVideoItem) {
                // Tapping the insert that is already playing does nothing.
                if (hotInsertPosition == hotInsertIndex) {
                    return;
                }

                if (insertVideoAdapter != null) {
                    List<VideoItemModel> dataList = insertVideoAdapter.getData();
                    if (dataList != null && dataList.size() > 0) {
                        // Tapping the last insert asks for more inserts after one second.
                        if (hotInsertIndex == dataList.size() - 1) {
                            new Handler().postDelayed(() -> {
                                if (presenter == null) {
                                    return;
                                }
                                presenter.loadMoreHotInsert(newVideoItem, AbTestManager.getInstance().isHotInsertLoadMoreEnabled());
                            }, 1000);
                        }
                    }
                    // The old selection is cleared only if its index still exists in the strip.
                    if (ListUtils.isValidIndex(hotInsertPosition, dataList)) {
                        dataList.get(hotInsertPosition).setSelected(false);
                        insertVideoAdapter.notifyItemChanged(hotInsertPosition);
                    }
                }

                if (presenter != null) {
                    // The new item inherits the strip so the row keeps showing it after the swap;
                    // the feed list entry is replaced and rebound only when it differs.
                    newVideoItem.setHotInsertList(currentVideo.getHotInsertList());
                    if (ListUtils.isValidIndex(position, presenter.getVideoList()) && !presenter.getVideoList().get(position).equals(newVideoItem)) {
                        presenter.getVideoList().set(position, newVideoItem);
                        VideoUtil.bindHolder(getContext(), currentHolder, newVideoItem, false, false);
                    }
                }
                // Interaction stays off for 500 ms, and the new cover is shown over the row unless
                // music playback is active.
                interactionEnabled = false;
                if (currentHolder.coverImage2 != null && !PlayerViewManager.getInstance().isMusicPlayingState()) {
                    LoadImageUtil.loadImageBySize(currentHolder.coverImage2, LoadImageUtil.buildWebpUrl(newVideoItem.getCoverImgUrl()), ScreenUtil.dp2px(0));
                    currentHolder.coverImage2.setVisibility(View.VISIBLE);
                }
                playWithAutoCenter(position, currentHolder, false);
                hotInsertPosition = hotInsertIndex;
                playComplete = false;
                handler.postDelayed(() -> interactionEnabled = true, 500);
            }

            @Override
            public void onHostInsertScrolled(List<VideoItemModel> list, RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (videoAdapter == null) {
                        return;
                    }

                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisiblePosition = manager.findFirstVisibleItemPosition();
                    int lastVisiblePosition = manager.findLastVisibleItemPosition();
                    for (int i = 0; i < lastVisiblePosition - firstVisiblePosition + 1; i++) {
                        int index = (firstVisiblePosition + i);
                        if (ListUtils.isValidIndex(index, list)) {
                            presenter.reportInsertShow(list.get(index));
                        }
                    }
                }
            }

            @Override
            public void onHostInsertShown(VideoItemModel model) {
                presenter.reportInsertShow(model);
            }
        });
    }


    /**
     * Scrolls the row to the centre; the play report, hobby notice and bindViewHolder run in the
     * callback after scrolling. Does nothing while the helper is missing.
     */
    private void playWithAutoCenter(int position, VideoAdapter.VideoViewHolder holder, boolean detail) {
        if (autoCenterPlayHelper != null) {
            autoCenterPlayHelper.scrollToCenter(holder, 1, () -> {
                if (presenter != null) {
                    presenter.reportPlay(position, detail ? "1" : "2");
                }
                hobbyGatherHelper.onVideoPlay();
                bindViewHolder(position, holder, false);
            });
        }
    }


    /**
     * Linear search by id in CacheVideoListUtil's list; returns 0 both when the list is empty and
     * when the id isn't found. Example: ids [a, b, c] and model b give 1.
     */
    private int findModelIndex(VideoItemModel model) {
        if (ListUtils.isEmpty(CacheVideoListUtil.getVideoList())) {
            return 0;
        }
        int size = CacheVideoListUtil.getVideoList().size();
        int index = 0;
        for (int i = 0; i < size; i++) {
            VideoItemModel item = CacheVideoListUtil.getVideoList().get(i);
            if (item.getId().equals(model.getId())) {
                index = i;
                return index;
            }
        }
        return index;
    }


    /**
     * Lets the auto-play helper decide from the current holder which row plays; hasAnimation is
     * passed through.
     */
    public void updateAutoPlay(boolean hasAnimation) {
        if (autoPlayHelper != null) {
            autoPlayHelper.checkAutoPlay(currentHolder, hasAnimation);
        }
    }

    public void updateAutoPlayForHolder(VideoAdapter.VideoViewHolder holder, boolean hasAnimation) {
        if (autoPlayHelper != null) {
            autoPlayHelper.checkAutoPlay(holder, hasAnimation);
        }
    }

    /**
     * Switches playback to the given row: tears down the current player, stops playback, checks
     * the network, records the row as current and starts it, then shows the footer when the
     * presenter allows. Position -1 is ignored, and a detail call stops after the teardown when
     * the tab isn't visible.
     */
    @Override
    public void bindViewHolder(int position, VideoAdapter.VideoViewHolder holder, boolean detail) {
        if (position == -1) {
            return;
        }
        resetAutoRefresh("0");
        if (currentHolder != null) {
            addHeaderView(currentHolder.topLayout);
        }
        if (detail && !visibleToUser) {
            return;
        }
        // The cover is made non-clickable for the switch and clickable again once playback has
        // started.
        holder.setCoverClickable(false);
        VideoUtil.resetHolder(this.currentHolder, false);
        if (this.presenter != null) {
            this.presenter.stopPlayback();
        }
        setLoadMoreEnabled(false);
        // Without a connection a message is shown and nothing plays; the old player is already
        // gone by then.
        if (!NetworkUtil.isConnected(getContext())) {
            MsgUtilsWrapper.show(getContext(), "当前无网络，请检查网络后重试！");
            return;
        }

        holder.updateTitleVisibility(false);
        this.currentHolder = holder;
        this.currentPosition = position;
        this.playingModel = this.presenter != null ? this.presenter.getItem(position) : null;
        startPlayback(position, holder, detail);
        boolean footerVisible = this.presenter != null && this.presenter.isFooterVisible(position);
        holder.updateBottomLayout(true);
        holder.updateFooterVisibility(footerVisible);
        if (footerVisible) {
            VideoItemModel videoItemModel = null;
            if (presenter != null) {
                videoItemModel = presenter.getItem(position);
            }
            if (videoItemModel != null) {
                presenter.reportFooterShow(videoItemModel.getId());
            }
        }
        holder.setCoverClickable(true);
    }

    /**
     * Captures the row's on-screen position and size in a ViewAttr for the detail page; a position
     * other than the last played one clears playComplete first.
     */
    private void onItemPlayClick(VideoAdapter.VideoViewHolder holder, int clickItem, int position) {
        if (currentPosition != position) {
            playComplete = false;
        }
        endAdShowing = false;
        int[] location = new int[2];
        holder.topLayout.getLocationOnScreen(location);
        holder.updateFooterVisibility(false);
        itemAttr = new ViewAttr();
        itemAttr.setX(location[0]);
        itemAttr.setY(location[1]);
        itemAttr.setWidth(holder.topLayout.getWidth());
        itemAttr.setHeight(holder.topLayout.getHeight());
        openDetailPage(position, clickItem == 4, itemAttr);
    }

    /**
     * Builds the share body from the item and the account. Type 0 shares at once; any other type
     * first asks for storage permission and shows the permission dialog when denied. A missing
     * item is ignored.
     */
    private void shareVideo(int position, int type, ArrayList<Integer> list, String fromPV) {
        final VideoItemModel model = presenter.getItem(position);
        if (model == null) {
            return;
        }

        if (type == 0) {
            // extra carries the channel id, or null without a channel, and the caller's from
            // value.
            shareEventPresenter.share(getActivity(), "video", type, model.getShareUrl(), model.getTitle(), "", null, model.getCoverImgUrl(), list, new BusinessBody()
                    .like(model.isLike())
                    .favorite(VideoUtil.isAlbum(model.getAlbumId()) ? model.isAlbumFavorite() : model.isFavorite())
                    .id(model.getId())
                    .copy(model.getShareUrl())
                    .from("video")
                    .nickName(AccountUtil.getInstance().getUserModel().getNickname())
                    .avatar(AccountUtil.getInstance().getUserModel().getAvatar())
                    .pvId(presenter.getPvId())
                    .albumId(model.getAlbumId())
                    .videoPosition(position)
                    .download(presenter.toOfflineEntityAt(position))
                    .extra(new String[]{channelModel != null ? String.valueOf(channelModel.getId()) : null, fromPV}));
        } else {
            requestStoragePermission(new PermissionManager.OnPermissionListener() {

                @Override
                public void onGranted() {
                    shareEventPresenter.share(getActivity(), "video", type, model.getShareUrl(), model.getTitle(), "", null, model.getCoverImgUrl(), list, new BusinessBody()
                            .like(model.isLike())
                            .favorite(VideoUtil.isAlbum(model.getAlbumId()) ? model.isAlbumFavorite() : model.isFavorite())
                            .id(model.getId())
                            .copy(model.getShareUrl())
                            .from("video")
                            .nickName(AccountUtil.getInstance().getUserModel().getNickname())
                            .avatar(AccountUtil.getInstance().getUserModel().getAvatar())
                            .pvId(presenter.getPvId())
                            .albumId(model.getAlbumId())
                            .videoPosition(position)
                            .download(presenter.toOfflineEntityAt(position))
                            .extra(new String[]{channelModel != null ? String.valueOf(channelModel.getId()) : null, fromPV}));
                }

                @Override
                public void onDenied() {
                    PermissionManager.showStoragePermissionDialog(getContext());
                }
            });
        }
    }



    /**
     * Common teardown: clears hot-insert and playing state, stops end and CPC ad video, removes an
     * end panel or ad overlay from the row's top, removes the player beneath it, and returns the
     * holder to idle before dropping it. A null layout skips the view removal but still clears
     * state.
     */
    @Override
    public void addHeaderView(RelativeLayout topLayout) {
        hotInsertPosition = -1;
        playingModel = null;
        if (presenter != null) {
            presenter.clearPlayingState();
        }
        if (adVideoLayout != null) {
            adVideoLayout.removeCountdownListener();
        }

        AdManager2.getInstance().stopAdVideo();

        ICpcAdManager.INSTANCE.stopVideo();

        if (topLayout != null) {
            // Only the top child is examined: an overlay on top is removed first, and then the
            // child under it is checked for the player.
            View view = topLayout.getChildAt(topLayout.getChildCount() - 1);
            if (view instanceof VideoEndSharePanel || view instanceof AdVideoLayout) {
                topLayout.removeView(view);
                view = topLayout.getChildAt(topLayout.getChildCount() - 1);
                if (view instanceof VideoPlayerLayout) {
                    if (presenter != null) {
                        presenter.removePlayer();
                    }
                }
            } else if (view instanceof VideoPlayerLayout) {
                if (presenter != null) {
                    presenter.removePlayer();
                }
            }
        }

        setRefreshing(false);
        setLoadMoreEnabled(false);
        openingDetail = false;

        if (currentHolder != null) {
            currentHolder.setCoverClickable(true);
            currentHolder.updateAdFooter(false);

            hideAdViewTemporarily();
        }

        currentHolder = null;
    }

    /**
     * Reports a refresh with the caller's style, scrolls to the top and starts the header refresh.
     * When autoRefresh declines to start, LoadFinishEvent is still posted so subscribers get a
     * finish signal. Nothing happens while the activity is missing or finishing.
     */
    public void refreshAndScrollTop(String from) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        if (channelModel != null) {
            if (reportInfo == null) {
                reportInfo = new ReportInfo();
            }
            reportInfo.setStyle(from).setFrom("1").setChannel(String.valueOf(channelModel.getId()));
            ReportUtil.reportRefresh(reportInfo);
        }
        mRecyclerView.scrollToPosition(0);
        isRetrying.set(false);
        refreshDone = true;
        if (!mSrlRefresh.autoRefresh()) {
            EventBus.getDefault().post(new LoadFinishEvent());
        }
    }

    /**
     * Same flow as refreshAndScrollTop without the report; with dataChange the presenter's list
     * and load state are cleared first.
     */
    public void resetAndScrollTop(boolean dataChange) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }

        if (dataChange) {
            presenter.clearVideoList();
            presenter.resetLoadState();
        }

        mRecyclerView.scrollToPosition(0);
        isRetrying.set(false);
        refreshDone = true;
        if (!mSrlRefresh.autoRefresh()) {
            EventBus.getDefault().post(new LoadFinishEvent());
        }
    }

    /**
     * Refreshes from the first page: posts a channel-list reload when no menu list is saved, skips
     * the next idle show reports, marks pendingReload, cancels continuation and tears down the
     * player.
     */
    private void reloadData() {
        if (!hasCachedMenu()) {
            postReloadChannelEvent();
        }
        skipPreloadOnScroll = true;
        pendingReload = true;
        ContinuePlayUtil.getInstance().cancel();
        presenter.refresh();
        if (currentHolder != null) {
            addHeaderView(currentHolder.topLayout);
        }

        ColdStartManager.getInstance().markRefresh(null);
    }

    /**
     * Resets per-video flags before presenter.play so a previous end ad, completion or
     * out-of-screen state doesn't carry over to the new video.
     */
    private void startPlayback(int position, VideoAdapter.VideoViewHolder holder, boolean detail) {
        ContinuePlayUtil.getInstance().cancel();
        this.canAutoPlayOnScroll = false;

        ICpcAdManager.INSTANCE.resetVideo();

        this.playComplete = false;
        this.endAdShowing = false;
        this.presenter.play(getActivity(), this.scrolled, position, holder.topLayout, false, detail, false, false);
    }

    /**
     * Shows or hides the current row's like view; nothing happens without a current row.
     */
    @Override
    public void setLoadMoreEnabled(boolean show) {
        if (currentHolder == null || currentHolder.getLikeView() == null) {
            return;
        }
        currentHolder.getLikeView().setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Only stops the end panel countdown; the list's own empty view comes from the adapter.
     */
    @Override
    public void showEmpty() {
        if (endSharePanel != null) {
            endSharePanel.resetCountdown();
        }
    }

    /**
     * Refreshing hides the playing row's title and cover image and stops the end panel countdown;
     * false shows them again.
     */
    @Override
    public void setRefreshing(boolean isRefreshing) {
        if (isRefreshing && (endSharePanel != null)) {
            endSharePanel.resetCountdown();
        }
        if (currentHolder == null || currentHolder.coverImage2 == null) {
            return;
        }
        currentHolder.updateTitleVisibility(!isRefreshing);
        currentHolder.coverImage2.setVisibility(isRefreshing ? View.GONE : View.VISIBLE);
    }

    /**
     * Loading hides the playing row's cover image and stops the end panel countdown; false shows
     * the cover again.
     */
    @Override
    public void setLoadingVisible(boolean visible) {
        if (visible && (endSharePanel != null)) {
            endSharePanel.resetCountdown();
        }
        if (currentHolder == null || currentHolder.coverImage2 == null) {
            return;
        }
        currentHolder.coverImage2.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Called when a video completes. In music mode the share panel auto-plays the next video with
     * manual set; while an ad plays the panel shows without auto-play; otherwise an end feed ad is
     * tried.
     */
    @Override
    public void showAdItem(boolean isPlayEnd, ViewGroup topLayout, int position, VideoItemModel itemModel) {
        SLog.d("EndAd", "onPlayComplete");
        if (PlayerViewManager.getInstance().isMusicPlayingState()) {
            showEndSharePanel(isPlayEnd, topLayout, position, itemModel, true, true);
            return;
        }
        if (isAdPlaying()) {
            showEndSharePanel(isPlayEnd, topLayout, position, itemModel, false, false);
            return;
        }
        showFeedAd(isPlayEnd, false, topLayout, position, itemModel);
    }

    /**
     * Tries to place an end ad over the row. With no ad model, or when AdManager2 has no ad to
     * show, it falls back at once: with passFirst it resumes presenter.play, else it shows the end
     * share panel. With an ad, the same fallback runs when the ad stops or its countdown ends,
     * auto-playing only on wifi with the A/B switch on.
     */
    @Override
    public void showFeedAd(boolean isPlayEnd, boolean passFirst, ViewGroup topLayout, int position, VideoItemModel itemModel) {
        // Set before any check so onResume won't resume the feed video under the ad.
        endAdShowing = true;
        if (presenter == null) {
            return;
        }
        VideoItemModel nextModel = presenter.getEndAdModel();
        if (nextModel == null) {
            if (passFirst) {
                this.setLoadingVisible(false);
                presenter.play(getActivity(), scrolled, position, topLayout, true, false, true, false);
            } else {
                showEndSharePanel(isPlayEnd, topLayout, position, itemModel, false, false);
            }
            return;
        }
        final boolean isWifi = VideoUtil.isWifiContinueEnabled();

        // Any previous overlay is removed before a new one is built.
        removeEndAdViews();
        adVideoLayout = new AdVideoLayout(getContext());
        if (isWifi) {
            adVideoLayout.checkWidthAndHeight();
        }

        TextView detailText = null;
        LinearLayout adLayout = null;
        LinearLayout gdtAdLayout = null;
        TextView feedAdDetailText = null;
        if (currentHolder != null) {
            detailText = currentHolder.detailText;
            adLayout = currentHolder.bottomAdLayout;
            gdtAdLayout = currentHolder.gdtAdLayout;
            feedAdDetailText = currentHolder.adLikeText;
        }
        final boolean autoPlay = (AbTestManager.getInstance().isEndAdAutoPlay() && isWifi);
        boolean hasAd = AdManager2.getInstance().showEndAd(nextModel, position, adVideoLayout, !isPlayEnd, adLayout, detailText, gdtAdLayout, feedAdDetailText, new OnAdVideoPlayListener() {
            @Override
            public void onAdStartPlay() {

            }

            @Override
            public void onAdResumePlay() {

            }

            @Override
            public void onAdStopPlay() {
                SLog.d("EndAd", "onAdStopPlay");
                AdManager2.getInstance().stopAdVideo();
                if (adVideoLayout != null) {
                    adVideoLayout.removeCountdownListener();
                }
                if (currentHolder != null) {
                    currentHolder.updateAdFooter(false);
                }
                resetEndAdListener();
                removeEndAdViews();

                if (passFirst) {
                    setLoadingVisible(false);
                    presenter.play(getActivity(), scrolled, position, topLayout, true, false, true, false);
                } else {
                    showEndSharePanel(isPlayEnd, topLayout, position, itemModel, autoPlay, false);
                }
            }
        });
        if (!hasAd) {
            if (passFirst) {
                setLoadingVisible(false);
                presenter.play(getActivity(), scrolled, position, topLayout, true, false, true, false);
            } else {
                showEndSharePanel(isPlayEnd, topLayout, position, itemModel, false, false);
            }
            return;
        } else {
            hideAdViewTemporarily();

            if (currentHolder != null) {
                currentHolder.updateAdFooter(true);
            }
            // The two -1 values are MATCH_PARENT, so the overlay fills the row.
            topLayout.addView(adVideoLayout, -1, -1);

            if (currentHolder != null) {
                AdUtil.showAdTip(currentHolder.adTipWatch);
            }
            adVideoLayout.setOnCountdownListener(new CountdownTextView.OnCountdownListener() {
                @Override
                public void onCountdown(int countdown) {

                }

                @Override
                public void onStart() {
                    AdManager2.getInstance().stopAdVideo();
                }

                @Override
                public void onFinish() {
                    SLog.d("EndAd", "Countdown onFinish");
                    AdManager2.getInstance().stopAdVideo();
                    if (adVideoLayout != null) {
                        adVideoLayout.removeCountdownListener();
                    }
                    if (currentHolder != null) {
                        currentHolder.updateAdFooter(false);
                    }
                    resetEndAdListener();
                    removeEndAdViews();
                    if (passFirst) {
                        setLoadingVisible(false);
                        presenter.play(getActivity(), scrolled, position, topLayout, true, false, true, false);
                    } else {
                        showEndSharePanel(isPlayEnd, topLayout, position, itemModel, autoPlay, false);
                    }
                }
            });
            adVideoLayout.getBack().setOnClickListener(v -> {
                presenter.exitFullScreen();
            });
            adVideoLayout.setBackVisibility(isPlayEnd);

            // A new ad starts paused when a live state or a hidden tab calls for it; onResume or
            // onLiveStateChanged state 2 resumes it.
            if (countdownPaused || !visibleToUser) {
                adVideoLayout.countdownPause();
            }
        }
    }


    /**
     * Handles what follows a finished video. With feed continuation on and no play-end state, the
     * next list row plays in place. Otherwise the share panel shows, or, when auto-play applies,
     * the next video plays in the same row right away.
     */
    public void showEndSharePanel(boolean isPlayEnd, ViewGroup topLayout, int position, VideoItemModel itemModel,
                                  boolean autoPlay, boolean manual) {
        ContinuePlayUtil instance = ContinuePlayUtil.getInstance();
        boolean feedContinuePlay = instance.isEnabled();
        ensureEndSharePanel();
        if (endSharePanel == null) {
            return;
        }
        endSharePanel.setFeedContinuePlay(!isPlayEnd && feedContinuePlay);
        if (!canAutoPlayOnScroll && !isPlayEnd && feedContinuePlay) {
            // Continuation starts from the row after currentPosition; its onFinish tears down the
            // current player.
            instance.playNext(mRecyclerView, videoAdapter, currentPosition + 1, new ContinuePlayUtil.OnFeedContinuePlayListener() {
                @Override
                public void onPlay(VideoAdapter.VideoViewHolder holder, int nextPosition, VideoItemModel videoItemModel) {
                    VideoUtil.resetHolder(currentHolder, false);
                    if (presenter != null) {
                        presenter.stopPlayback();
                    }
                    setLoadMoreEnabled(false);
                    if (!NetworkUtil.isConnected(getContext())) {
                        MsgUtilsWrapper.show(getContext(), "当前无网络，请检查网络后重试！");
                        return;
                    }
                    holder.updateTitleVisibility(false);
                    currentHolder = holder;
                    currentPosition = nextPosition;
                    playingModel = presenter != null ? presenter.getItem(currentPosition) : null;
                    startPlayback(nextPosition, holder, false);
                    boolean footerVisible = presenter != null && presenter.isFooterVisible(currentPosition);
                    holder.updateBottomLayout(true);
                    holder.updateFooterVisibility(footerVisible);
                    if (footerVisible) {
                        VideoItemModel footerModel = null;
                        if (presenter != null) {
                            footerModel = presenter.getItem(position);
                        }
                        if (footerModel != null) {
                            presenter.reportFooterShow(footerModel.getId());
                        }
                    }
                }

                @Override
                public void onFinish() {
                    if (currentHolder != null) {
                        addHeaderView(currentHolder.topLayout);
                    }
                }
            });
            return;
        }
        if (topLayout.getChildAt(topLayout.getChildCount() - 0) instanceof VideoEndSharePanel) {
            return;
        }
        removeSharePanel();

        VideoItemModel nextModel = getNextVideo();
        boolean autoPlayNext = visibleToUser ? autoPlay : false;
        // && binds tighter than ||: the panel shows when neither manual nor auto-play applies, or
        // when there is no next video. Example: manual false, autoPlay true and the tab visible
        // skip the panel and play the next video at once.
        if (!manual && !autoPlayNext || nextModel == null) {
            String from = presenter != null ? presenter.getPvId() : null;
            if (endSharePanel == null) {
                return;
            }
            if (nextModel != null) {
                hideAdViewTemporarily();
            }
            endSharePanel.show(isPlayEnd, itemModel, from, new VideoEndSharePanel.VideoShareCallback() {
                @Override
                public void onReplayClick() {
                    // Replay removes the panel, clears completion flags and replays the same
                    // position.
                    topLayout.removeView(endSharePanel);
                    canAutoPlayOnScroll = false;
                    presenter.replay(scrolled, position);
                    playComplete = false;
                    endAdShowing = false;
                }

                @Override
                public void onShareWayClick(int type, String shareId, int videoPosition) {
                    if (type == 0) {
                        shareEventPresenter.share(getActivity(), "video", type, itemModel.getShareUrl(), itemModel.getTitle(), "", itemModel.getCoverImgUrl(), new BusinessBody().nickName(AccountUtil.getInstance().getUserModel().getNickname()).avatar(AccountUtil.getInstance().getUserModel().getAvatar()).pvId(presenter.getPvId()).videoPosition(videoPosition).id(itemModel.getId()).extra(new String[]{channelModel != null ? String.valueOf(channelModel.getId()) : null, "2"}));
                    } else {
                        requestStoragePermission(new PermissionManager.OnPermissionListener() {

                            @Override
                            public void onGranted() {
                                shareEventPresenter.share(getActivity(), "video", type, itemModel.getShareUrl(), itemModel.getTitle(), "", itemModel.getCoverImgUrl(), new BusinessBody().nickName(AccountUtil.getInstance().getUserModel().getNickname()).avatar(AccountUtil.getInstance().getUserModel().getAvatar()).pvId(presenter.getPvId()).videoPosition(videoPosition).id(itemModel.getId()).extra(new String[]{channelModel != null ? String.valueOf(channelModel.getId()) : null, "2"}));
                            }

                            @Override
                            public void onDenied() {
                                PermissionManager.showStoragePermissionDialog(getContext());
                            }
                        });
                    }
                }

                @Override
                public void onContinueShown() {
                    if (presenter == null || nextModel == null) {
                        return;
                    }
                    presenter.reportNextVideoClick(nextModel);
                }

                // When continuation finishes, the next video plays in this row.
                @Override
                public void onContinueFinished() {
                    playModelAt(nextModel, topLayout, position, isPlayEnd);
                }

                @Override
                public void onInviteDetailClick() {
                    Router.build("qkan://app/web_activity").with("extra_web_url", H5PathUtil.getH5UrlBody(getContext()).getActInvite() + "?channel=4").go(getContext());
                }

                @Override
                public void onInviteClick() {
                    shareVideo(position, 0, SocialUtils.getShareTypes(presenter != null && presenter.canDownload(position)), "11");
                }

                @Override
                public void onNextClick(boolean isAutoPlay, VideoItemModel model) {
                    if (presenter == null || model == null) {
                        return;
                    }
                    // The chosen model replaces the row's item; with isPlayEnd the cached next
                    // video is polled off before playing.
                    presenter.replaceItem(position, model, false, true);
                    LoadImageUtil.loadImageBySize(currentHolder.coverImage2, LoadImageUtil.buildWebpUrl(model.getCoverImgUrl()), ScreenUtil.dp2px(0));
                    if (currentHolder != null && currentHolder.coverImage2 != null) {
                        currentHolder.coverImage2.setVisibility(View.VISIBLE);
                    }
                    removeSharePanel();
                    playComplete = false;

                    if (isPlayEnd) {
                        CacheVideoListUtil.pollNextVideo();
                    }
                    boolean footerVisible = presenter != null && presenter.isFooterVisible(position);

                    currentHolder.updateFooterVisibility(footerVisible);
                    playAt(position, topLayout);
                }

                @Override
                public void onCollectChanged(boolean addFavorite) {
                    if (presenter == null) {
                        return;
                    }
                    if (addFavorite) {
                        presenter.reportCollect(itemModel.getId(), "6");
                        presenter.addFavorite(itemModel.getId(), itemModel.getAlbumId());
                        ToastUtil.showToast("收藏成功");
                    } else {
                        presenter.removeFavorite(itemModel.getId(), itemModel.getAlbumId());
                        ToastUtil.showToast("已取消收藏");
                    }
                    EventBus.getDefault().post(new CollectEvent(position, addFavorite, true));
                }

                @Override
                public void onBackClick() {
                    presenter.exitFullScreen();
                }
            });
            // The next video is offered only while the tab is visible and the presenter doesn't
            // block it.
            boolean hasNextVideo = visibleToUser && !presenter.isNextPlayBlocked();
            endSharePanel.bindNextVideo(nextModel, hasNextVideo);
            topLayout.addView(endSharePanel, -1, -1);
            return;
        }
        hideAdViewTemporarily();
        playModelAt(nextModel, topLayout, position, isPlayEnd);
    }

    /**
     * Asks the presenter for the next video; with wifi continuation on, that video is pre-cached
     * and playComplete is set for the detail page.
     */
    private VideoItemModel getNextVideo() {
        VideoItemModel nextModel = presenter.findNextVideo();
        if (VideoUtil.isWifiContinueEnabled() && nextModel != null) {
            presenter.preCacheVideo(nextModel);
            playComplete = true;
        }
        return nextModel;
    }

    /**
     * Plays another model in the current row: replaces the list item (the last flag is true unless
     * the model is a hot insert), swaps the cover, removes the panel, queues the model as the next
     * cached video when none is waiting at play end, and plays; interaction is off for 500 ms.
     */
    private void playModelAt(VideoItemModel nextModel, ViewGroup topLayout, int position, boolean isPlayEnd) {
        interactionEnabled = false;
        if (presenter == null || nextModel == null) {
            return;
        }
        nextModel.setVideoGapStyle(videoGapStyle);
        presenter.replaceItem(position, nextModel, false, !nextModel.isHotInsert());
        if (currentHolder != null &&
                currentHolder.coverImage2 != null && !PlayerViewManager.getInstance().isMusicPlayingState()) {
            LoadImageUtil.loadImageBySize(currentHolder.coverImage2, LoadImageUtil.buildWebpUrl(nextModel.getCoverImgUrl()), ScreenUtil.dp2px(0));
            currentHolder.coverImage2.setVisibility(View.VISIBLE);
        }
        removeSharePanel();
        playComplete = false;
        if (isPlayEnd && CacheVideoListUtil.pollNextVideo() == null) {
            CacheVideoListUtil.setNextVideo(nextModel);
        }

        if (currentHolder != null) {
            boolean footerVisible = presenter != null && presenter.isFooterVisible(position);
            currentHolder.updateFooterVisibility(footerVisible);
        }
        playAt(position, topLayout);
        handler.postDelayed(() -> interactionEnabled = true, 500);
        setupHotInsertFor(nextModel);
    }

    @Override
    public void setupHotInsertFor(VideoItemModel model) {
        // A hot-insert model restores its strip index and selection; other models just rebind the
        // strip to the row.
        if (model.isHotInsert()) {
            hotInsertPosition = model.getHotInsertPosition();
            if (currentHolder != null) {
                currentHolder.bindHotInsertPosition(model, model.getHotInsertList());
            }
        } else {
            if (currentHolder != null) {
                currentHolder.bindHotInsertList(model.getHotInsertList());
            }
        }
    }

    /**
     * Restarts the player at a position whose item was just replaced; completion and end-ad flags
     * are cleared first.
     */
    private void playAt(int position, ViewGroup topLayout) {
        playComplete = false;
        endAdShowing = false;
        presenter.play(getActivity(), scrolled, position, topLayout, true, false, false, false);
        removeSharePanel();
    }

    @Override
    public void postFullScreenThumbsUp() {
        EventBus.getDefault().post(ThumbsForFullScreenEvent.newInstance().setThumbs(true).setVideoId(thumbsVideoId));
    }

    /**
     * Runs after the server confirms an unlike: unselects the remembered view and lowers its
     * number. Text containing 万 is left unchanged. Example: "12" becomes "11".
     */
    @Override
    public void onCancelThumbsSuccess(String message) {
        if (getContext() == null) {
            return;
        }
        if (thumbsCountView == null) {
            return;
        }
        EventBus.getDefault().post(ThumbsForFullScreenEvent.newInstance().setThumbs(false).setVideoId(thumbsVideoId));
        MsgUtilsWrapper.show(getContext(), message);
        thumbsCountView.setSelected(false);
        String num = thumbsCountView.getText().toString();
        if (!TextUtils.isEmpty(num) && !num.contains("万")) {
            try {
                int modifyNumInt = NumberUtil.parseInt(num, 0) - 1;
                thumbsCountView.setText(String.valueOf(modifyNumInt));
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void postFullScreenThumbsCancel() {
        EventBus.getDefault().post(ThumbsForFullScreenEvent.newInstance().setThumbs(false).setVideoId(thumbsVideoId));
    }

    /**
     * Runs after the server confirms a like: selects the remembered view and raises its number,
     * leaving text containing 万 unchanged. Example: "12" becomes "13".
     */
    @Override
    public void onThumbsSuccess(String message) {
        if (getContext() == null) {
            return;
        }
        if (thumbsCountView == null) {
            return;
        }
        EventBus.getDefault().post(ThumbsForFullScreenEvent.newInstance().setThumbs(true).setVideoId(thumbsVideoId));
        MsgUtilsWrapper.show(getContext(), message);
        thumbsCountView.setSelected(true);
        String num = thumbsCountView.getText().toString();
        if (!TextUtils.isEmpty(num) && !num.contains("万")) {
            try {
                int modifyNumInt = NumberUtil.parseInt(num, 0) + 1;
                thumbsCountView.setText(String.valueOf(modifyNumInt));
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void showErrorMsg(String errorMsg) {
        if (getContext() == null) {
            return;
        }
        MsgUtilsWrapper.show(getContext(), errorMsg);
    }

    @Override
    public void showMessage(String message) {
        if (getContext() == null) {
            return;
        }
        MsgUtilsWrapper.show(getContext(), message);
    }

    /**
     * Detaches the end panel from whatever parent holds it, then removes the ad overlays.
     */
    void removeSharePanel() {
        if (endSharePanel != null) {
            ViewGroup group = ((ViewGroup) endSharePanel.getParent());
            if (group != null) {
                group.removeView(endSharePanel);
            }
        }
        SLog.d("EndAd", "removeSharePanel removeEndAdView");
        removeEndAdViews();
    }

    /**
     * Checks the row's top two children: an end panel or ad overlay on top is removed, and an ad
     * overlay just below is removed too, with countdown listeners detached first. getChildAt
     * returns null for out-of-range indexes, so a short child list needs no extra checks. The
     * field overlay is then detached and dropped.
     */
    private void removeEndAdViews() {
        if (currentHolder != null) {
            RelativeLayout topLayout = currentHolder.topLayout;
            View lastChild = topLayout.getChildAt(topLayout.getChildCount() - 1);
            View last2Child = topLayout.getChildAt(topLayout.getChildCount() - 2);
            if (lastChild instanceof VideoEndSharePanel || lastChild instanceof AdVideoLayout) {
                if (lastChild instanceof AdVideoLayout) {
                    ((AdVideoLayout) lastChild).removeCountdownListener();
                }
                topLayout.removeView(lastChild);
            }
            if (last2Child != null && last2Child instanceof AdVideoLayout) {
                ((AdVideoLayout) last2Child).removeCountdownListener();
                topLayout.removeView(last2Child);
            }
            currentHolder.updateAdFooter(false);
        }
        if (adVideoLayout != null) {
            ViewGroup group = ((ViewGroup) adVideoLayout.getParent());
            if (group != null) {
                group.removeView(adVideoLayout);
            }
        }
        adVideoLayout = null;
    }


    /**
     * Detaches the ad click listener and resets CPC video state once an end ad is over.
     */
    private void resetEndAdListener() {
        SLog.d("EndAd", "removeEndAdListener resetVideo~~");
        if (adVideoLayout != null) {
            adVideoLayout.removeAdClickListener();
        }
        ICpcAdManager.INSTANCE.resetVideo();
    }

    /**
     * Resumes the feed video only when the player is active, no dialog card is queued, no end ad
     * shows and a row is current; CPC ads and the ad countdown resume under the first two
     * conditions alone.
     */
    @Override
    public void onResume() {
        super.onResume();
        visibleToUser = true;
        if (isVisibleForPlay && DialogManager.getInstance().isCardListEmpty()) {
            if (!endAdShowing && currentHolder != null) {
                presenter.resumePlay(1001);
            }
            ICpcAdManager.INSTANCE.onResume();
            ICpcAdManager.INSTANCE.resumeVideo();

            if (adVideoLayout != null) {
                adVideoLayout.countdownResume();
            }
        }
        if (albumHeader != null) {
            albumHeader.onResume();
        }
        TimeConsumingHelper.getInstance().end("VideoFragment--onResume");

    }

    /**
     * Stops the end panel countdown and pauses the album header before the base pause.
     */
    @Override
    public void onPause() {
        if (endSharePanel != null) {
            endSharePanel.resetCountdown();
        }
        visibleToUser = false;
        if (albumHeader != null) {
            albumHeader.onPause();
        }
        super.onPause();
    }

    /**
     * Hidden state sets visibleToUser, which gates auto-play of the next video and end-ad
     * countdowns.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        visibleToUser = !hidden;
        if (endSharePanel != null) {
            endSharePanel.resetCountdown();
        }
        ContinuePlayUtil.getInstance().cancel();
    }

    /**
     * Pauses the feed video with the same 1001 value used for resume, the ad countdown and CPC
     * ads.
     */
    @Override
    public void onStop() {
        if (presenter != null) {
            presenter.pausePlay(true, 1001);
        }
        if (adVideoLayout != null) {
            adVideoLayout.countdownPause();
        }
        ICpcAdManager.INSTANCE.pause(true);

        super.onStop();
    }

    /**
     * Re-runs the auto-play check with a null holder when a splash ad event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplashAdEvent(SplashAdEvent event) {
        updateAutoPlayForHolder((VideoAdapter.VideoViewHolder) null, true);
    }


    /**
     * State 1 pauses the feed video and state 2 resumes it; other states are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogShowStateEvent(DialogShowStateEvent event) {
        switch (event.getShowState()) {
            case 1:
                if (presenter != null) {
                    presenter.pausePlay(false, 1001);
                }
                break;
            case 2:
                if (presenter != null) {
                    presenter.resumePlay(1001);
                }
                break;
            default:
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowLockScreenTipEvent(ShowLockScreenTipEvent event) {
        updateLockScreenTip();
    }

    /**
     * Turning the player off pauses the album header, resets the row and tears down playback;
     * turning it on only resumes the header.
     */
    protected void setPlayerActive(boolean isActive) {
        this.isVisibleForPlay = isActive;
        if (isActive) {
            if (albumHeader != null) {
                albumHeader.onResume();
            }
        } else {
            if (albumHeader != null) {
                albumHeader.onPause();
            }
            VideoUtil.resetHolder(currentHolder, false);
            playingModel = null;
            if (presenter == null) {
                return;
            }
            if (currentHolder != null) {
                addHeaderView(currentHolder.topLayout);
            }
        }
    }

    /**
     * Opens the detail page for an item. The playing position and state are read before
     * stopPlayback, so the page learns whether this exact item was playing. The player is torn
     * down only when another item was playing, and album videos skip the transition.
     */
    private void openDetailPage(int index, boolean detailBottom, ViewAttr viewAttr) {
        removeSharePanel();
        final int lastPosition = presenter.getPlayingPosition();
        final boolean isPlaying = presenter.isPlaying();
        // After the tab animation, the row's title and cover are shown again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                setRefreshing(false);
            }
        }, MainActivity.tabAnimDuration);
        if (presenter != null) {
            presenter.stopPlayback();
        }
        setLoadMoreEnabled(false);
        if (endSharePanel != null) {
            endSharePanel.resetCountdown();
        }
        ContinuePlayUtil.getInstance().cancel();

        VideoItemModel selectModel = presenter.getItem(index + 0);
        VideoItemModel currentModel = presenter.getPlayingModel();
        if (currentHolder != null && currentModel != null && selectModel != null) {
            if (!TextUtils.equals(currentModel.getId(), selectModel.getId())) {
                addHeaderView(currentHolder.topLayout);
            }
        }
        Bundle bundle = new Bundle();
        // 专辑视频不做转场动画
        boolean needTransition = AbTestManager.getInstance().isDetailTransitionEnabled();
        if (selectModel != null) {
            if (selectModel.isVideoAlbum()) {
                needTransition = false;
            }
            bundle.putSerializable("extra_news_item_model", selectModel);
        }
        bundle.putSerializable("extra_news_channel", presenter.getChannel());
        bundle.putString("extra_news_pv_id", presenter.getPvId());
        bundle.putBoolean("extra_news_detail_comment", detailBottom);
        bundle.putBoolean("extra_is_play_complete", playComplete);
        bundle.putInt("extra_news_item_position", index);
        bundle.putBoolean("extra_video_is_playing", lastPosition == index && isPlaying);
        if (selectModel != null && selectModel.isInsert()) {
            bundle.putInt("extra_news_from", 18);
        } else {
            // Insert items use source 18; others use 12 after any scroll and 1 before.
            bundle.putInt("extra_news_from", scrolled ? 12 : 1);
        }
        bundle.putParcelable("extra_attr", viewAttr);
        if (getActivity() != null) {
            // The host must be MainActivity; any other activity makes the cast throw.
            MusicFloatManager.getInstance().hide();
            ((MainActivity) getActivity()).showVideoDetail(bundle, viewAttr.getY(), needTransition);
        }
        openingDetail = true;
        playComplete = false;
    }

    /**
     * Moves the refresh layout vertically over the tab animation time; a ViewPropertyAnimator
     * starts on its own.
     */
    public void translateRefreshLayout(int translation) {
        if (mSrlRefresh != null) {
            mSrlRefresh.animate()
                    .translationY(translation)
                    .setDuration(MainActivity.tabAnimDuration)
                    .setInterpolator(new LinearInterpolator());
        }
    }

    @Override
    public void onShareSuccess(int shareType) {

    }

    /**
     * Set when a first load or scroll-to-top refresh starts; cleared by finishRefresh and
     * onDestroyView.
     */
    private boolean refreshDone = false;

    /**
     * Records the load start time; the in-list loading state shows only during a retry.
     */
    @Override
    public void onLoadStart() {
        if (mSrlRefresh != null) {
            refreshStartTime = System.currentTimeMillis();
            if (isRetrying.get()) {
                BaseAdapterUtil.showLoadingState(videoAdapter, BaseAdapterUtil.LoadingStatus.STATUS_LOADING, "", -1, false, null);
            }
        }
    }

    @Override
    public void onLoadMoreStart() {

    }

    /**
     * Shows the configured top tip as the only list header, for type 2 results on the recommend
     * channel while no tip is shown. A tip whose id was dismissed is skipped for good with show
     * type 0 and for the rest of that day with type 1; after the close button is used, no tip
     * shows again.
     */
    private void showTopTip(int type) {
        final boolean recommend = channelModel != null && channelModel.isRecommendChannel255();
        if (topTipView == null && type == 2) {
            if (!recommend) {
                return;
            }
            TopToolTip topToolTip = ColdStartCacheManager.getInstance().getTopToolTip();
            if (topToolTip != null && !TextUtils.isEmpty(topToolTip.getmText()) && !TextUtils.isEmpty(topToolTip.getmClick())) {
                String dismissDate = SpUtil.get("key_top_tool_tip_show_date", "");
                String dismissTipId = SpUtil.get("key_top_tool_tip_dismiss_id", "");
                if (topToolTip.getmId().equals(dismissTipId)) {
                    if (topToolTip.getmClickDisappearShowType() == 0) {
                        return;
                    } else if (topToolTip.getmClickDisappearShowType() == 1 && TimeStampUtils.getInstance().getToday().equals(dismissDate)) {
                        return;
                    }
                }
                if (SpUtil.get("key_top_tool_tip_has_close", false)) {
                    return;
                }
                topTipView = LayoutInflater.from(activityRef.get()).inflate(R.layout.item_top_tip, null);

                TextView tvTips = topTipView.findViewById(R.id.tv_top_tips);
                ImageView ivClose = topTipView.findViewById(R.id.iv_tips_close);
                LinearLayout llTopTip = topTipView.findViewById(R.id.ll_top_tips);

                tvTips.setText(topToolTip.getmText());
                ivClose.setOnClickListener(v -> {
                    if (videoAdapter == null) {
                        return;
                    }
                    if (topTipView == null) {
                        return;
                    }
                    videoAdapter.removeHeaderView(topTipView);
                    topTipView = null;
                    SpUtil.put("key_top_tool_tip_show_date", TimeStampUtils.getInstance().getToday());
                    SpUtil.put("key_top_tool_tip_dismiss_id", topToolTip.getmId());
                    SpUtil.put("key_top_tool_tip_has_close", true);
                    ReportUtil.reportTopTipClick(new ReportInfo().setPvId(topToolTip.getmId()).setTitle(topToolTip.getmText()).setAction("2"));
                });
                // Tapping the body opens the configured URI; when the click-disappear value is 1
                // the tip is also removed and remembered as dismissed.
                llTopTip.setOnClickListener(v -> {
                    if (TextUtils.isEmpty(topToolTip.getmClick())) {
                        return;
                    }
                    if (videoAdapter != null && topTipView != null && topToolTip.getmIsClickDisappear() == 1) {
                        videoAdapter.removeHeaderView(topTipView);
                        topTipView = null;
                        SpUtil.put("key_top_tool_tip_has_close", true);
                        SpUtil.put("key_top_tool_tip_dismiss_id", topToolTip.getmId());
                        SpUtil.put("key_top_tool_tip_show_date", TimeStampUtils.getInstance().getToday());
                    }
                    RouterUtil.openSpecifiedPage(activityRef.get(), Uri.parse(topToolTip.getmClick()));
                    ReportUtil.reportTopTipClick(new ReportInfo().setPvId(topToolTip.getmId()).setTitle(topToolTip.getmText()).setAction("1"));
                });
                // removeAllHeaderView also removes any sub-channel row or album header before the
                // tip is added.
                videoAdapter.removeAllHeaderView();
                videoAdapter.addHeaderView(topTipView);
                ReportUtil.reportTopTipShow(new ReportInfo().setPvId(topToolTip.getmId()).setTitle(topToolTip.getmText()));
            }
        }
    }

    /**
     * Main result callback. For type 2 it clears refreshing, pre-caches rows 0 to 3, builds the
     * album header, auto-plays the first row when nothing covers the feed, loads history into the
     * header, and posts LoadFinishEvent and a highlight. Every call stops the shimmer, hands the
     * items to the adapter and finishes the refresh header.
     */
    @Override
    public void showAlbumHot(boolean isRefresh, int type, List<VideoItemModel> albumContent, String emptyText, boolean hasNext, int adSkip, List<VideoItemModel> backAlbumContent,
                             AlbumHotModel albumLatestModel, AlbumBannerModel albumBannerModel) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        if (type == 2) {
            refreshing = false;
            presenter.preCacheVideos(getContext(), albumContent.size(), 0, 3);

            RedDotManager.getInstance().refreshVideoDot();
        }

        boolean isAttention = channelModel != null && channelModel.isAttention();
        // The attention channel rebuilds CacheVideoListUtil's list from items whose content type
        // is "3".
        if (isAttention) {
            CacheVideoListUtil.clearVideoList();
            if (!ListUtils.isEmpty(albumContent)) {
                for (VideoItemModel itemModel : albumContent) {
                    if ("3".equals(itemModel.getContentType())) {
                        CacheVideoListUtil.addVideo(itemModel, true);
                    }
                }
            }
        }

        showTopTip(type);

        // First result after reloadData: stop whatever played before.
        if (pendingReload) {
            pendingReload = false;
            if (currentHolder != null) {
                addHeaderView(currentHolder.topLayout);
            }
        }
        if (msflContainer != null) {
            msflContainer.stopShimmer();
        }
        if (mILoadingView != null) {
            mILoadingView.setVisibility(View.GONE);
        }

        final boolean isAlbum = channelModel != null && channelModel.isAlbumChannel2001();
        if (type == 2 && getContext() != null && isAlbum) {
            if (albumHeader == null) {
                albumHeader = new AlbumVideoHeader(getContext());
                videoAdapter.addHeaderView(albumHeader);
                videoAdapter.setHeaderAndEmpty(true);
                albumHeader.setOnAlbumHeaderClickListener(new AlbumVideoHeader.OnAlbumHeaderClickListener() {
                    @Override
                    public void onClick(boolean isAlbum) {
                        // true loads the hot list into the header, with null data when there is no
                        // presenter; false stops playback and refreshes from the channel.
                        if (isAlbum) {
                            if (presenter != null) {
                                presenter.loadAlbumHot();
                            } else {
                                onAlbumHotLoaded((AlbumHotResponse) null);
                            }
                        } else {
                            if (currentHolder != null) {
                                addHeaderView(currentHolder.topLayout);
                            }
                            if (presenter != null) {
                                presenter.stopPlayback();
                            }
                            setLoadMoreEnabled(false);
                            if (presenter != null) {
                                presenter.refreshFromChannel();
                            }
                        }
                    }
                });
            }
        }

        boolean isShown = false;
        if (activityRef != null && activityRef.get() != null) {
            isShown = ((MainActivity) activityRef.get()).isDetailShown();
        }
        // Auto-play of the first row waits until no tab intro, detail page or left-home state is
        // present.
        if (type == 2 && !MainTabIntroManager.isShowing && !isShown && !BottomTabManager.getInstance().isLeaveHome()) {
            autoPlayHelper.autoPlayFirst();
        }
        BaseAdapterUtil.setData(isRefresh, !presenter.isNoMore(), albumContent, hasNext, videoAdapter, emptyText, R.drawable.img_no_data, false, null, null);
        shareEventPresenter.setPvId(presenter.getPvId());

        if (type == 2) {
            if (albumHeader != null && isAlbum) {
                //获取历史记录
                List<VideoItemModel> histroy = QkdDBApi.getHistoryRepository().getAll();
                albumHeader.setData(histroy, albumLatestModel, albumBannerModel);
            }
            EventBus.getDefault().post(new LoadFinishEvent());
        }

        showDetailFlow();

        // One-time refresh driven by a static flag on VideoSimpleMenuFragment; the flag is cleared
        // first, so it runs once until something sets it again.
        if (presenter != null && InnoManager.isTuidValid && VideoSimpleMenuFragment.sEnabled && AbTestManager.getInstance().isTuidRecommendEnabled()) {
            VideoSimpleMenuFragment.sEnabled = false;
            presenter.refreshFromChannel();
        }
        if (type == 2) {
            postHighLight(isRefresh, adSkip);
        }
        if (AbTestManager.getInstance().isRefreshTipEnabled()) {
            String tips = "";
            if (!ListUtils.isEmpty(albumContent)) {
                // The tip text shows how many items arrived, through str_recommend.
                tips = StringUtils.getString(R.string.str_recommend, Integer.valueOf(albumContent.size()));
            }
            if (mSrlRefresh.getRefreshHeader() instanceof CustomRefreshLayoutHeaderWithTip) {
                ((CustomRefreshLayoutHeaderWithTip) mSrlRefresh.getRefreshHeader()).setmTipString(tips);
            }
        }
        finishRefresh();
    }

    private long refreshStartTime = 0;
    private AtomicBoolean isHeaderRefreshing = new AtomicBoolean(false);

    /**
     * Non-refresh pages raise highLightCount and post it in a type 2 HighLightEvent; refresh pages
     * post nothing.
     */
    private void postHighLight(boolean isRefresh, int adSkip) {
        if (!isRefresh) {
            EventBus.getDefault().post(new HighLightEvent().type(2)
                    .data(++highLightCount));

            int highLightSkip = AbTestManager.getInstance().getHighLightSkip();
            if (highLightSkip > 0
                    && highLightCount == highLightSkip
                    && getActivity() != null && (getActivity() == null || getActivity().isFinishing())) {
                return;
            }
        }
    }

    private void hideRefreshTip() {
        if (mTvRefreshTip != null) {
            mTvRefreshTip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Load-failure path: stops loading visuals, sets the header tip to the network error text,
     * finishes refresh and load-more, and shows a failure view whose tap retries with isRetrying
     * set so the loading state shows in the list.
     */
    @Override
    public void setRefreshEnabled(boolean isVisible) {
        EventBus.getDefault().post(new LoadFinishEvent());
        if (msflContainer != null) {
            msflContainer.stopShimmer();
        }
        if (mILoadingView != null) {
            mILoadingView.setVisibility(View.GONE);
        }
        if (isVisible && AbTestManager.getInstance().isRefreshTipEnabled()
                && mSrlRefresh.getRefreshHeader() instanceof CustomRefreshLayoutHeaderWithTip) {
            ((CustomRefreshLayoutHeaderWithTip) mSrlRefresh.getRefreshHeader()).setmTipString(StringUtils.getString(R.string.str_network_error_common));
        }
        finishRefresh();
        videoAdapter.loadMoreComplete();
        BaseAdapterUtil.showLoadFailWithListener(videoAdapter, getActivity(), !presenter.isNoMore(), null, activityContext.getString(R.string.network_error), R.drawable.img_network_err, true, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isRetrying.set(true);
                reloadData();
                if (channelModel != null) {
                    if (reportInfo == null) {
                        reportInfo = new ReportInfo();
                    }
                    reportInfo.setStyle("1").setFrom("1").setChannel(String.valueOf(channelModel.getId()));
                    ReportUtil.reportRefresh(reportInfo);
                }
            }
        });
    }

    /**
     * isHeaderRefreshing guards against re-entry while the header finishes; refreshDone is cleared
     * afterwards.
     */
    private void finishRefresh() {
        if (isHeaderRefreshing.get()) {
            return;
        }
        isHeaderRefreshing.set(true);
        long currentTime = System.currentTimeMillis();
        long refreshTime = currentTime - refreshStartTime;
        if (mSrlRefresh != null) {
            mSrlRefresh.finishRefresh();
        }
        isHeaderRefreshing.set(false);
        refreshDone = false;
    }

    /**
     * Called through MyHandler; ends the header without the re-entry guard and clears it.
     */
    private void finishRefreshNow() {
        if (mSrlRefresh != null) {
            mSrlRefresh.finishRefresh();
        }
        isHeaderRefreshing.set(false);
    }

    /**
     * Tells the adapter there is nothing more to load.
     */
    @Override
    public void showEmptyMenu() {
        videoAdapter.loadMoreEnd();
    }

    /**
     * Full-screen toggle. Opening installs a back-press hook that exits full screen; closing
     * removes it and moves the ad's detail text back to the row, collapsing text containing 下载中 or
     * 下载暂停 to that phrase, or restores the footer when no ad shows. The full-screen cache is
     * cleared on both edges unless the A/B switch keeps it.
     */
    @Override
    public void setCollectStatusOrFullScreen(boolean isOpen) {
        if (getActivity() == null) {
            return;
        }
        if (endSharePanel != null) {
            endSharePanel.setContinueFullScreenUi(isOpen);
        }
        EventBus.getDefault().post(new RadRedWalletStatusEvent(isOpen ? 1 : 2));

        boolean keepHistory = AbTestManager.getInstance().isFullScreenCacheKept();


        if (isOpen) {
            if (!keepHistory) {
                CacheVideoListUtil.clearFullScreenCache();
            }
            ((MainActivity) getActivity()).setBackPressedCallback(new MainActivity.BackPressedCallback() {
                @Override
                public boolean onBackPressedIntercept() {
                    return presenter.exitFullScreen();
                }
            });
        } else {
            if (!keepHistory) {
                CacheVideoListUtil.clearFullScreenCache();
            }
            ((MainActivity) getActivity()).setBackPressedCallback((MainActivity.BackPressedCallback) null);
            if (adVideoLayout != null && currentHolder != null) {
                String adText = adVideoLayout.getDetail().getText().toString();
                if (adText.contains("下载中")) {
                    adText = "下载中";
                } else if (adText.contains("下载暂停")) {
                    adText = "下载暂停";
                }
                // Ads whose getAdFrom is 1 leave the row's text unchanged.
                if (currentHolder.detailText != null && adVideoLayout.getAdFrom() != 1) {
                    currentHolder.detailText.setText(adText);
                    currentHolder.detailText.setVisibility(View.VISIBLE);
                }
                adVideoLayout.setDetailText("");
                adVideoLayout.exitFullScreen();
                adVideoLayout.setTipsLayoutVisibility(true);
            } else if (currentHolder != null) {
                boolean footerVisible = presenter != null && presenter.isFooterVisible(currentPosition);
                currentHolder.updateBottomLayout(true);
                currentHolder.updateFooterVisibility(footerVisible);
            }
            if (endSharePanel != null) {
                endSharePanel.setPlayBackViewVisibility(false);
            }
        }
        if (adVideoLayout != null) {
            adVideoLayout.setBackVisibility(isOpen);
        }
    }

    /**
     * The next video is bound to the row only for isEnAAd; the share animation runs either way
     * when a row is current.
     */
    @Override
    public void onNextVideoInfo(VideoPlayerInfo info, VideoItemModel nextModel, boolean isEnAAd) {
        if (currentHolder == null) {
            return;
        }
        if (isEnAAd) {
            if (nextModel != null) {
                currentHolder.bindNextVideo(nextModel);
            }
        }
        currentHolder.startShareAnim();
    }

    /**
     * Stores the new strip on the playing model and binds it to the current row. A tap mirrors the
     * adapter's hot-insert listener: the insert with the matching hot-insert position is selected,
     * the feed item at nextHotInsertPosition is replaced, and the row plays again after centring.
     */
    @Override
    public void onHotInsertListUpdated(VideoPlayerInfo info, List<VideoItemModel> hotInsertList, int nextHotInsertPosition) {
        if (hotInsertList != null) {
            VideoItemModel currentVideo = presenter.getPlayingModel();
            currentVideo.setHotInsertList(hotInsertList);
            if (currentHolder == null) {
                return;
            }
            VideoAdapter.VideoViewHolder videoViewHolder = currentHolder;
            videoViewHolder.bindInsertVideos(hotInsertList, false, (insertVideoAdapter, videoItemModel, playListPosition) -> {
                if (hotInsertPosition == playListPosition) {
                    return;
                }
                if (hotInsertList != null && presenter != null) {
                    // Tapping the last insert triggers a delayed load of more inserts.
                    if (playListPosition + 1 == hotInsertList.size()) {
                        new Handler().postDelayed(() -> {
                            if (presenter == null) {
                                return;
                            }
                            presenter.loadMoreHotInsert(videoItemModel, AbTestManager.getInstance().isHotInsertLoadMoreEnabled());
                        }, 1000);
                    }
                }

                if (insertVideoAdapter != null) {
                    List<VideoItemModel> dataList = insertVideoAdapter.getData();
                    if (dataList != null && dataList.size() > 0) {
                        for (VideoItemModel insertVideo : dataList) {
                            if (insertVideo.getHotInsertPosition() == videoItemModel.getHotInsertPosition()) {
                                insertVideo.setSelected(true);
                            } else {
                                insertVideo.setSelected(false);
                            }
                        }
                        insertVideoAdapter.notifyDataSetChanged();
                    }
                }

                if (presenter != null) {
                    videoItemModel.setHotInsertList(hotInsertList);
                    if (ListUtils.isValidIndex(nextHotInsertPosition, presenter.getVideoList()) && !presenter.getVideoList().get(nextHotInsertPosition).equals(videoItemModel)) {
                        presenter.getVideoList().set(nextHotInsertPosition, videoItemModel);
                        VideoUtil.bindHolder(getContext(), videoViewHolder, videoItemModel, false, false);
                    }
                }
                interactionEnabled = false;
                if (videoViewHolder != null && videoViewHolder.coverImage2 != null && !PlayerViewManager.getInstance().isMusicPlayingState()) {
                    LoadImageUtil.loadImageBySize(videoViewHolder.coverImage2, LoadImageUtil.buildWebpUrl(videoItemModel.getCoverImgUrl()), ScreenUtil.dp2px(0));
                    videoViewHolder.coverImage2.setVisibility(View.VISIBLE);
                }
                playComplete = false;
                if (videoViewHolder != null) {
                    boolean footerVisible = presenter != null && presenter.isFooterVisible(nextHotInsertPosition);
                    videoViewHolder.updateFooterVisibility(footerVisible);
                    playWithAutoCenter(nextHotInsertPosition, videoViewHolder, false);
                }
                handler.postDelayed(() -> interactionEnabled = true, 500);
                hotInsertPosition = playListPosition;
            });
        }
    }

    /**
     * Returns the hot-insert index rather than currentPosition; -1 means none.
     */
    @Override
    public int getCurrentPosition() {
        return hotInsertPosition;
    }

    /**
     * Tells the adapter about the one item the presenter inserted after index, shifting by the
     * header count. For example, with 1 header and index 2, the call is notifyItemRangeInserted(4, 1).
     */
    @Override
    public void showPlayList(int index, List<VideoItemModel> videoList, VideoPlayerInfo videoPlayerInfo, VideoItemModel currentPlayItem) {
        int rangeStart = index + 1;
        int rangeEnd = 1;
        videoAdapter.notifyItemRangeInserted(rangeStart + videoAdapter.getHeaderLayoutCount(), rangeEnd);
    }

    /**
     * Handles actions picked from the share panel: copy link, dislike, report and remove, favorite
     * toggle, like toggle, a channel action with a highlight, and an appeal web page. For the
     * toggles, a true isAddFavorite or isAddLike leads to removal. A missing presenter, body or
     * source skips everything.
     */
    @Override
    public void shareBusinessContent(String from, int shareType, int actionType, String type, BusinessBody businessBody, String extra) {
        if (presenter == null || businessBody == null || TextUtils.isEmpty(from)) {
            return;
        }
        switch (actionType) {
            case 5:
                if (!TextUtils.isEmpty(businessBody.copyStr)) {
                    PhoneUtils.copyToClipboard(activityContext, businessBody.copyStr);
                    ToastUtil.showToastRes(R.string.copy_success);
                }
                break;
            case 7:
                showDislikeDialog(businessBody.id, "1");
                break;
            case 8:
                ToastUtil.showToastRes(R.string.report_action_success);
                presenter.removeVideoById(businessBody.id);
                presenter.reportVideo(businessBody.id);
                break;
            case 9:
                if (businessBody.isAddFavorite) {
                    presenter.removeFavorite(businessBody.id, businessBody.albumId);
                    ToastUtil.showToast("已取消收藏");
                } else {
                    presenter.addFavorite(businessBody.id, businessBody.albumId);
                    ToastUtil.showToast("收藏成功");
                }
                // The event carries the new state, the negation of the body's flag.
                EventBus.getDefault().post(new CollectEvent(businessBody.videoPosition, !(businessBody.isAddFavorite), VideoUtil.isAlbum(businessBody.albumId)));
                presenter.reportCollect(businessBody.id, "1");
                break;
            case 10:
                if (businessBody.isAddLike) {
                    presenter.cancelThumbs(businessBody.id);
                    presenter.reportThumbs(businessBody.id, "2", "2");

                } else {
                    presenter.thumbsUp(activityRef.get(), businessBody.id);
                    presenter.reportThumbs(businessBody.id, "2", "1");
                }
                EventBus.getDefault().post(new ThumbsEvent(businessBody.videoPosition, !businessBody.isAddLike));
                break;
            case 11:
                if (channelModel != null) {
                    presenter.reportChannelAction(String.valueOf(channelModel.getId()), businessBody.id);
                    EventBus.getDefault().post(new HighLightEvent().type(8));
                }
                break;
            case 12:
                if (getActivity() != null) {
                    Router.build("qkan://app/web_activity")
                            .with("extra_web_url", H5PathUtil.getH5UrlBody(getActivity()).getVideoAppealWithId(businessBody.id))
                            .go(this);
                    presenter.reportAppeal(businessBody.id);
                }
                break;
            default:
                break;
        }
    }

    /**
     * State 1 only marks the countdown as paused for new ads; state 2 clears the mark and resumes
     * any existing ad countdown.
     */
    @Override
    public void onLiveStateChanged(int state) {
        switch (state) {
            case 1:
                countdownPaused = true;
                break;
            case 2:
                countdownPaused = false;
                if (adVideoLayout != null) {
                    adVideoLayout.countdownResume();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Reports the dislike with its source and opens the algorithm dialog; confirming removes the
     * video by id and closes the dialog.
     */
    private void showDislikeDialog(String id, String from) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }

        presenter.reportDislike(id, from);
        DislikeAlgorithmDialog dislikeAlgorithmDialog = new DislikeAlgorithmDialog(activityRef.get(), 1, presenter.getPvId(), id);
        dislikeAlgorithmDialog.show();
        dislikeAlgorithmDialog.setOnDislikeClickListener(new DislikeAlgorithmDialog.OnDislikeClickListener() {

            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.removeVideoById(id);
                }
                dislikeAlgorithmDialog.dismiss();
            }
        });
    }


    /**
     * Keeps the presenter list's favorite state in step with other screens. The event's position
     * indexes the presenter list, and nothing changes when the item already has the requested
     * state. Album events update every item sharing the album id, others only the one item, and
     * the end panel mirrors the album state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEvent(CollectEvent event) {
        if (presenter == null) {
            return;
        }
        List<VideoItemModel> videoItemModels = presenter.getVideoList();
        if (videoItemModels == null) {
            return;
        }
        boolean isCollect = event.isCollect();
        int int_collect = isCollect ? 1 : 0;//1收藏,0取消收藏
        int videoPosition = event.getVideoPosition();
        if (!ListUtils.isValidIndex(videoPosition, videoItemModels)) {
            return;
        }
        VideoItemModel itemModel = videoItemModels.get(videoPosition);
        if (TextUtils.isEmpty(itemModel.getId())) {
            return;
        }
        boolean isAlbum = event.isAlbum();
        if (event.isAlbum() && TextUtils.isEmpty(itemModel.getAlbumId())) {
            return;
        }
        int hasFavorite = isAlbum ? itemModel.getAlbumHasFavorite() : itemModel.getHasLike();//0取消收藏，1收藏
        // Example: hasFavorite 1 with a collect event is a no-op; hasFavorite 0 with a collect
        // event sets 1. Non-album favorites are read from and written to hasLike.
        if ((hasFavorite == 1 && int_collect == 1) || (hasFavorite == 0 && int_collect == 0)) {
            return;
        }
        if (event.isAlbum()) {
            for (VideoItemModel videoItemModel : videoItemModels) {
                VideoItemModel clickItem = itemModel;
                if (TextUtils.isEmpty(clickItem.getId())) {
                    continue;
                }
                if (TextUtils.equals(videoItemModel.getAlbumId(), clickItem.getAlbumId())) {
                    videoItemModel.setAlbumHasFavorite(int_collect);
                }
            }

        } else {
            itemModel.setHasLike(int_collect);
        }
        if (endSharePanel != null && event.isAlbum()) {
            endSharePanel.setAlbumCollectState(int_collect != 0);
        }
    }

    /**
     * Applies a like change to the list model and its count, kept at zero or above, then refreshes
     * either the playing row directly or the adapter row. Example: "12" with a like gives 13; "0"
     * with an unlike stays 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThumbsEvent(ThumbsEvent event) {
        if (presenter == null) {
            return;
        }
        List<VideoItemModel> videoItemModels = presenter.getVideoList();
        if (videoItemModels == null) {
            return;
        }
        int videoPosition = event.getVideoPosition();
        boolean isThumbs = event.isThumbs();
        int int_thumbs = isThumbs ? 1 : 0;//1点赞
        if (!ListUtils.isValidIndex(videoPosition, videoItemModels)) {
            return;
        }
        VideoItemModel itemModel = videoItemModels.get(videoPosition);
        if (TextUtils.isEmpty(itemModel.getId())) {
            return;
        }
        int hasThumbs = itemModel.getHasThumbs();//0取消点赞，1点赞
        if ((hasThumbs == 1 && int_thumbs == 1) || (hasThumbs == 0 && int_thumbs == 0)) {
            return;
        }
        itemModel.setHasThumbs(int_thumbs);
        String thumbsNum = itemModel.getThumbsNum();
        if (TextUtils.isEmpty(thumbsNum)) {
            thumbsNum = "0";
        }
        int thumbNumInt = NumberUtil.parseInt(thumbsNum, 0);
        if (isThumbs) {
            thumbNumInt++;
        } else {
            thumbNumInt--;
        }
        if (thumbNumInt < 0) {
            thumbNumInt = 0;
        }
        itemModel.setThumbsNum(String.valueOf(thumbNumInt));
        // The playing row is matched with endsWith, so playingModel's id only needs to end with
        // the item's id.
        if (playingModel != null && playingModel.getId().endsWith(itemModel.getId())) {
            if (currentHolder != null) {
                currentHolder.likeCount.setText(TextUtil.formatCount(thumbNumInt));
                currentHolder.likeCount.setSelected(isThumbs);
            }
        } else {
            // Adapter positions include headers, so the header count is added to the list index.
            videoAdapter.notifyItemChanged(videoPosition + videoAdapter.getHeaderLayoutCount());
        }
    }

    /**
     * Same as the ThumbsEvent handler, but the index comes from the event's own lookup in the
     * presenter list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThumbsEvent(SmallVideoThumbsEvent event) {
        if (presenter == null) {
            return;
        }
        List<VideoItemModel> videoItemModels = presenter.getVideoList();
        if (videoItemModels == null) {
            return;
        }
        int videoPosition = event.getVideoPositionInArray(videoItemModels);
        boolean isThumbs = event.isThumbs();
        int int_thumbs = isThumbs ? 1 : 0;//1点赞
        if (!ListUtils.isValidIndex(videoPosition, videoItemModels)) {
            return;
        }
        VideoItemModel itemModel = videoItemModels.get(videoPosition);
        if (TextUtils.isEmpty(itemModel.getId())) {
            return;
        }
        int hasThumbs = itemModel.getHasThumbs();//0取消点赞，1点赞
        if ((hasThumbs == 1 && int_thumbs == 1) || (hasThumbs == 0 && int_thumbs == 0)) {
            return;
        }
        itemModel.setHasThumbs(int_thumbs);
        String thumbsNum = itemModel.getThumbsNum();
        if (TextUtils.isEmpty(thumbsNum)) {
            thumbsNum = "0";
        }
        int thumbNumInt = NumberUtil.parseInt(thumbsNum, 0);
        if (isThumbs) {
            thumbNumInt++;
        } else {
            thumbNumInt--;
        }
        if (thumbNumInt < 0) {
            thumbNumInt = 0;
        }
        itemModel.setThumbsNum(String.valueOf(thumbNumInt));
        if (playingModel != null && playingModel.getId().endsWith(itemModel.getId())) {
            if (currentHolder != null) {
                currentHolder.likeCount.setText(TextUtil.formatCount(thumbNumInt));
                currentHolder.likeCount.setSelected(isThumbs);
            }
        } else {
            videoAdapter.notifyItemChanged(videoPosition + videoAdapter.getHeaderLayoutCount());
        }
    }

    /**
     * Small-video favorites only update hasLike, and nothing is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEvent(SmallVideoCollectEvent event) {
        if (presenter == null) {
            return;
        }
        List<VideoItemModel> videoItemModels = presenter.getVideoList();
        if (videoItemModels == null) {
            return;
        }
        boolean isCollect = event.isCollect();
        int int_collect = isCollect ? 1 : 0;//1收藏,0取消收藏
        int videoPosition = event.getVideoPositionInArray(videoItemModels);
        if (!ListUtils.isValidIndex(videoPosition, videoItemModels)) {
            return;
        }
        VideoItemModel itemModel = videoItemModels.get(videoPosition);
        if (TextUtils.isEmpty(itemModel.getId())) {
            return;
        }
        int hasFavorite = itemModel.getHasLike();
        if ((hasFavorite == 1 && int_collect == 1) || (hasFavorite == 0 && int_collect == 0)) {
            return;
        }
        itemModel.setHasLike(int_collect);
    }

    /**
     * Counts a new comment only for events with from 1001, then redraws the whole list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComentEvent(CommentAddEvent event) {
        if (event.getFrom() != 1001) {
            return;
        }
        if (presenter == null) {
            return;
        }
        List<VideoItemModel> videoItemModels = presenter.getVideoList();
        if (videoItemModels == null) {
            return;
        }
        int videoPosition = event.getVideoPosition();
        if (!ListUtils.isValidIndex(videoPosition, videoItemModels)) {
            return;
        }
        VideoItemModel itemModel = videoItemModels.get(videoPosition);
        if (TextUtils.isEmpty(itemModel.getId())) {
            return;
        }
        String commentNum = itemModel.getCommentNum();
        if (TextUtils.isEmpty(commentNum)) {
            commentNum = "0";
        }
        int commentNumInt = NumberUtil.parseInt(commentNum, 0);
        commentNumInt++;
        itemModel.setCommentNum(String.valueOf(commentNumInt));
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Source 2 removes the item at that index through scrollToPosition.
     */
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
     * Types 0 and 1 refresh only album channel 2001.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        switch (event.type) {
            case 0:
            case 1:
                if (channelModel != null && channelModel.isAlbumChannel2001()) {
                    mSrlRefresh.autoRefresh();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Status 0 tries to show the hobby picker and then clears coldStartRunning.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColdStartEvent(ColdStartEvent event) {
        if (coldStartRunning.get()) {
            return;
        }
        coldStartRunning.set(true);
        if (event.status != 0) {
            return;
        }

        // 兴趣引导
        if (hobbyGatherHelper != null) {
            hobbyGatherHelper.tryShowHobby();
        }
        coldStartRunning.set(false);
    }

    /**
     * Reports the tap and shows the lock-screen dialog through DialogManager. Confirm saves
     * lock_screen, opens the brand permission page, stores the settings time and hides the tip for
     * good; cancel also hides it; backing out only reports.
     */
    @OnClick(R.id.ll_tip)
    public void onTipClick(View v) {
        ReportUtil.reportLockScreenTip(new ReportInfo().setAction("1"));
        LockScreenAlertDialog lockScreenAlertDialog = new LockScreenAlertDialog(activityRef.get());
        lockScreenAlertDialog.setmConfirmListener(v1 -> {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }

            SpUtil.put("lock_screen", true);
            OpenPermissionPageUtils.openBrandPermissionPage(activityRef.get());

            ReportUtil.reportLockScreenDialog(new ReportInfo().setAction("1"));

            LockScreenAlertConfigModel lockScreenAlertConfigModel = LockScreenAlertConfigModel.getModelFromSp();
            lockScreenAlertConfigModel.saveGotoSettingTimeStamp();

            hideTipPermanently();
        });
        lockScreenAlertDialog.setmCancelListener(v12 -> {
            hideTipPermanently();
            ReportUtil.reportLockScreenDialog(new ReportInfo().setAction("2"));
        });
        lockScreenAlertDialog.setmOnCancelListener(dialog ->
                ReportUtil.reportLockScreenDialog(new ReportInfo().setAction("3")));
        DialogManager.showDialog(activityRef.get(), lockScreenAlertDialog);
        ReportUtil.reportLockScreenDialog(new ReportInfo().setAction("0"));
    }


    @OnClick(R.id.iv_close)
    public void onTipCloseClick(View v) {
        ReportUtil.reportLockScreenTip(new ReportInfo().setAction("2"));
        hideTipPermanently();
    }

    /**
     * Stores "0", which updateLockScreenTip never turns back into a visible tip.
     */
    private void hideTipPermanently() {
        SpUtil.put("lock_screen_tip", "0");
        if (mLlTip != null) {
            mLlTip.setVisibility(View.GONE);
        }
    }


    /**
     * POSTING runs on the poster's thread; events whose type isn't 1001 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPlayerRemovedEvent(PlayerRemovedEvent event) {
        if (event.type != 1001) {
            return;
        }
        if (currentHolder != null) {
            addHeaderView(currentHolder.topLayout);
        }
    }

    /**
     * Album channels ignore gap changes. Otherwise the A/B manager decides whether gaps hide, and
     * a change re-stamps every adapter item and the presenter with videoGapStyle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideLayoutEvent(HideLayoutEvent event) {
        if (channelModel != null && channelModel.isAlbumChannel()) {
            return;
        }
        final boolean flag = AbTestManager.getInstance().shouldHideVideoGap(event.getHideLayout());
        if (flag != videoGapHidden) {
            videoGapHidden = flag;
            if (videoAdapter == null || ListUtils.isEmpty(videoAdapter.getData())) {
                return;
            }
            for (VideoItemModel model : videoAdapter.getData()) {
                model.setVideoGapStyle(videoGapStyle);
            }
            if (presenter != null) {
                presenter.setVideoGapStyle(videoGapStyle);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAdClickEvent(AdClickEvent event) {
        resetAutoRefresh("4");
    }

    /**
     * Passes the source code on to AutoRefreshHelper and dismisses any operation notice. Callers
     * pass "0" for clicks and plays, "1" for scroll, refresh, hide and destroy, and "4" for ad
     * clicks.
     */
    private void resetAutoRefresh(String noStop) {
        AutoRefreshHelper.getInstance().reset(noStop);
        OperationNotifyManager.getInstance().dismiss();
    }

    @Override
    public void showTip() {

    }

    @Override
    public void showVideo(VideoItemModel model) {
    }

    /**
     * Opens the full-screen share panel for the item at position with source "15".
     */
    @Override
    public void onPageChanged(int position) {
        if (presenter == null) {
            return;
        }
        VideoItemModel itemModel = presenter.getItem(position);
        shareEventPresenter.share(getActivity(), "video", 0, itemModel.getShareUrl(), itemModel.getTitle(), "", null, itemModel.getCoverImgUrl(), SocialUtils.getFullScreenShareTypes(), new BusinessBody()
                .like(itemModel.isLike())
                .favorite(VideoUtil.isAlbum(itemModel.getAlbumId()) ? itemModel.isAlbumFavorite() : itemModel.isFavorite())
                .id(itemModel.getId())
                .copy(itemModel.getShareUrl())
                .from("video_full_screen")
                .nickName(AccountUtil.getInstance().getUserModel().getNickname())
                .avatar(AccountUtil.getInstance().getUserModel().getAvatar())
                .pvId(presenter.getPvId())
                .albumId(itemModel.getAlbumId())
                .videoPosition(position)
                .download(presenter.toOfflineEntityAt(position))
                .extra(new String[]{channelModel != null ? String.valueOf(channelModel.getId()) : null, "15"}));
    }

    /**
     * Stripe ad view of the playing row, or null when no row is current.
     */
    @Override
    public FeedStripeAdView getFeedAdView() {
        if (currentHolder == null) {
            return null;
        }
        return currentHolder.stripeAdView;
    }

    /**
     * Hides the row's stripe ad and keeps adHiding set for 600 ms.
     */
    private void hideAdViewTemporarily() {
        if (currentHolder != null && currentHolder.stripeAdView != null) {
            adHiding = true;
            currentHolder.stripeAdView.hiddenAdView();
            currentHolder.stripeAdView.postDelayed(() -> adHiding = false, 600);
        }
    }

    /**
     * Replaces the adapter's data entry in place without notifying; items of type TYPE_VIDEO_DATA
     * also refresh the ad part of the current row.
     */
    @Override
    public void updateItem(int currentIndex, VideoItemModel itemModel) {
        if (videoAdapter != null) {
            videoAdapter.getData().set(currentIndex, itemModel);
            if (itemModel.getItemType() == VideoItemModel.TYPE_VIDEO_DATA) {
                videoAdapter.updateAdItem(currentHolder, itemModel);
            }
        }
    }

    public boolean isAdPlaying() {
        if (presenter == null) {
            return false;
        }
        return presenter.isAdPlaying();
    }

    /**
     * Clears refreshing so onItemBind resumes the delayed exposure reports.
     */
    @Override
    public void onRefreshStart() {
        refreshing = false;
    }

    /**
     * Stops and resets the player, then tears down the current row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerRestEvent(PlayerRestEvent event) {
        SLog.d("PlayerRestEvent", "onPlayerRestEvent from push/history");
        if (presenter != null) {
            presenter.stopPlayback();
            presenter.resetPlayer();
        }
        if (currentHolder != null && currentHolder.topLayout != null) {
            addHeaderView(currentHolder.topLayout);
        }
    }

    /**
     * Returns true only when the parent is a VideoSimpleMenuFragment whose menu was showing, and
     * hides that menu as it does so.
     */
    @Override
    public boolean isAttached() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment == null) {
            return false;
        }
        if (parentFragment instanceof VideoSimpleMenuFragment) {
            VideoSimpleMenuFragment simpleMenuFragment = (VideoSimpleMenuFragment) parentFragment;
            if (simpleMenuFragment.isMenuShowing()) {
                simpleMenuFragment.hideMenu();
                return true;
            }
        }
        return false;
    }

    /**
     * Inserts a hobby-gather card into the presenter's list near currentPosition and notifies the
     * adapter. The first valid index among currentPosition+1, currentPosition and
     * currentPosition-1 is assigned inside the condition. Example: list size 5 and currentPosition
     * 4 try 5 (invalid), then 4, so the card goes at 4 and the adapter is told at 4 plus the
     * header count.
     */
    @Override
    public void setSelectedPosition(int currentPosition) {
        List<VideoItemModel> videoItemModels = presenter.getVideoList();
        VideoItemModel videoItemModel = new VideoItemModel();
        if (hobbyGatherHelper == null) {
            return;
        }
        HobbyItemModel hobbyItemModel = hobbyGatherHelper.getHobbyModel();
        if (hobbyItemModel == null) {
            return;
        }
        videoItemModel.setHobbyTitle(hobbyItemModel.getTitle());
        videoItemModel.setHobbyHint(hobbyItemModel.getDesc());
        videoItemModel.setHobbyType(hobbyGatherHelper.getHobbyType());
        videoItemModel.setItemType(VideoItemModel.TYPE_HOBBY_GATHER);
        videoItemModel.setHobbyList(hobbyItemModel.getHobbyList());
        int position;
        if (ListUtils.isValidIndex(position = currentPosition + 1, videoItemModels) ||
                ListUtils.isValidIndex(position = currentPosition, videoItemModels) ||
                ListUtils.isValidIndex(position = currentPosition - 1, videoItemModels)) {
            videoItemModels.add(position, videoItemModel);
            int rangeStart = position;
            int rangeEnd = 1;
            videoAdapter.notifyItemRangeInserted(rangeStart + videoAdapter.getHeaderLayoutCount(), rangeEnd);
            ReportUtil.reportHobby(new ReportInfo().setFrom(TextUtils.equals(hobbyGatherHelper.getHobbyType(), "sex") ? "0" : "1").setAction("0"));
        }
    }

    /**
     * Scrolls back to the top after a load ends.
     */
    @Override
    public void onLoadEnd() {
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void showError(int errorCode, String msg) {

    }

    /**
     * Tears down the player, removes the adapter item at that data index and redraws the whole
     * list.
     */
    @Override
    public void scrollToPosition(int currentPosition) {
        if (currentHolder != null) {
            addHeaderView(currentHolder.topLayout);
        }
        if (videoAdapter != null) {
            videoAdapter.getData().remove(currentPosition);
            videoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebinds the playing row to a new model and makes it the playing model.
     */
    @Override
    public void updateItemState(int position, VideoItemModel model, boolean hasHotInsert, boolean isRecommend) {
        if (currentHolder == null || getContext() == null) {
            return;
        }
        VideoUtil.bindHolder(getContext(), currentHolder, model, hasHotInsert, isRecommend);
        playingModel = model;
    }

    /**
     * The history strip highlights the video only while it is visible and the list sits at its top
     * row.
     */
    @Override
    public void onAlbumVideoChanged(int position, VideoItemModel model) {
        if (albumHeader != null) {
            if (albumHeader.isHistoryVisible() && firstVisiblePosition <= 0) {
                albumHeader.updateCurrentVideo(true, position, model);
            } else {
                albumHeader.updateCurrentVideo(false, position, model);
            }
        }
    }

    @Override
    public void onAlbumHotLoaded(AlbumHotResponse albumHotResponse) {
        if (albumHeader != null) {
            albumHeader.setHotData(false, albumHotResponse != null ? albumHotResponse.getData() : null);
        }
    }

    @Override
    public void onAlbumHistoryAdded(VideoItemModel model) {
        if (albumHeader == null || model == null) {
            return;
        }
        albumHeader.addHistory(model);
    }

    /**
     * Returns scrolled, which is true once the list has had a scroll-state change since the view
     * was created.
     */
    @Override
    public boolean isRefreshing() {
        return scrolled;
    }

    @Override
    public void onShareFailed(int code) {
    }

    /** Nothing in this version tells what the detail flow after a load shows; it shows nothing. */
    private void showDetailFlow() {
    }
}
