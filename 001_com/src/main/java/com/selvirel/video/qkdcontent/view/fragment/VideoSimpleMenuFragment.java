/*
 * Hosts a strip of channel tabs over a ViewPager with one page per channel, and keeps the two in
 * step with the channel list the presenter delivers. The presenter calls showChannels; cached
 * lists go through loadCacheChannels and fresh lists through loadChannels, and both then select a
 * page by channel id. Page selection, pause, hiding and the list/detail switch each measure how
 * long the current channel was on screen from lastSwitchTime and report it. EventBus handlers on
 * the main thread collapse or expand the header, schedule or cancel auto-refresh, show the
 * floating ad and reload channels after login changes. The resumed, hidden and introReady flags
 * together decide when the video-list tip may appear.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import butterknife.BindView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.RouterUtil;
import com.selvirel.sdk.account.AccountInstance;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.ColdStartEvent;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.TimeConsumingHelper;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.config.LoginPopupManager;
import com.selvirel.video.qkdbase.config.PostCardManager;
import com.selvirel.video.qkdbase.download.VideoDownloadManger;
import com.selvirel.video.qkdbase.event.AdManagerEvent;
import com.selvirel.video.qkdbase.event.ChannelEvent;
import com.selvirel.video.qkdbase.event.CheckTabEvent;
import com.selvirel.video.qkdbase.event.HideLayoutEvent;
import com.selvirel.video.qkdbase.event.ListDetailSwitchEvent;
import com.selvirel.video.qkdbase.event.LoadTabEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.NotificationDialogEvent;
import com.selvirel.video.qkdbase.event.ShowLockScreenTipEvent;
import com.selvirel.video.qkdbase.event.SplashAdEvent;
import com.selvirel.video.qkdbase.manager.SpeechPlayManager;
import com.selvirel.video.qkdbase.util.AdFloatManager;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.util.CommentCacheUtil;
import com.selvirel.video.qkdbase.util.MainTabIntroManager;
import com.selvirel.video.qkdbase.util.OperationNotifyManager;
import com.selvirel.video.qkdbase.util.ScreenShotUtil;
import com.selvirel.video.qkdbase.video.PlayerViewManager;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.music.MusicFloatManager;
import com.selvirel.video.qkdbase.video.music.MusicPlayService;
import com.selvirel.video.qkdbase.widget.MainTabViewPager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdbase.widget.indicator.CommonNavigator;
import com.selvirel.video.qkdbase.widget.indicator.CommonNavigatorAdapter;
import com.selvirel.video.qkdbase.widget.indicator.IPagerIndicator;
import com.selvirel.video.qkdbase.widget.indicator.IPagerTitleView;
import com.selvirel.video.qkdbase.widget.indicator.MagicIndicator;
import com.selvirel.video.qkdbase.widget.indicator.ScaleTransitionPagerTitleView;
import com.selvirel.video.qkdbase.widget.indicator.SimplePagerTitleView;
import com.selvirel.video.qkdbase.widget.indicator.ViewPagerHelper;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.R2;
import com.selvirel.video.qkdcontent.model.ReloadChannelListEvent;
import com.selvirel.video.qkdcontent.presenter.impl.VideoMenuPresenter;
import com.selvirel.video.qkdcontent.util.AutoRefreshHelper;
import com.selvirel.video.qkdcontent.view.IVideoMenuView;
import com.selvirel.video.qkdcontent.view.adapter.VideoMenuPagerAdapter;
import com.weiqi.slog.SLog;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * 说明：视频菜单Fragment
 */
@Route("qkan://app/fragment/video_fragment")
public class VideoSimpleMenuFragment extends BaseFragment implements ViewPager.OnPageChangeListener, IVideoMenuView {

    /**
     * Tab strip bound to mViewPager; the scroll flags in its AppBarLayout params decide whether
     * the header collapses or scrolls back in.
     */
    @BindView(R2.id.mag_indicator)
    MagicIndicator mMagicIndicator;

    @BindView(R2.id.view_pager)
    MainTabViewPager mViewPager;

    /**
     * Root view that is slid and faded when the list/detail switch event arrives.
     */
    @BindView(R2.id.fl_root)
    ConstraintLayout mRoot;

    /**
     * Floating ad image. It and mIvClose are shown only when the ad config has both an image and a
     * click URL.
     */
    @BindView(R2.id.sdv_ad_icon)
    SimpleDraweeView mSdvAdImage;

    @BindView(R2.id.iv_close)
    ImageView mIvClose;

    @BindView(R2.id.app_bar_layout)
    AppBarLayout mAppbarlayout;

    /**
     * Holds the channel list; getChannels, getChannel and indexOfChannel turn between pager
     * positions and channel ids.
     */
    private VideoMenuPresenter presenter;
    private VideoMenuPagerAdapter pagerAdapter;
    /**
     * Builds its tabs through createTitleView and reads its count from the presenter's list, so it
     * must be notified whenever that list is replaced.
     */
    private CommonNavigatorAdapter navigatorAdapter;
    /**
     * Reused for each channel-switch report; its channel and action are overwritten on every
     * selection.
     */
    private ReportInfo reportInfo;

    /**
     * Created lazily on the main looper and shared by the deep-night tip posts and the delayed
     * autoplay in setMenuVisible. removeCallbacksAndMessages(null) in the channel loaders
     * therefore also drops a pending autoplay.
     */
    private WeakHandler handler;
    /**
     * Set by setMenuVisible; one of the conditions showIntroIfReady checks.
     */
    private boolean introReady;
    /**
     * Set after a channel list is loaded; the next type-2 highlight event clears it instead of
     * counting.
     */
    private boolean channelsUpdated;
    /**
     * Set only when a cached channel list arrives, and cleared again only through
     * resetChannelsReady.
     */
    private boolean channelsReady;
    private boolean resumed;
    /**
     * Tracks onHiddenChanged, so onPause skips its dwell report while hidden; the hide transition
     * has already reported that stretch.
     */
    private boolean hidden;
    /**
     * Set by selectChannelTab just before the tab click moves the pager; onPageSelected reads it
     * and resets it.
     */
    private boolean userSelected;  // 是否用户主动点击切换的Fragment
    /**
     * Set by a type-1 ChannelEvent; loadCacheChannels clears it and targets channel id 1998 once
     * instead of the delivered id.
     */
    private boolean needsReload;   // 频道变更后，下次加载缓存频道时切换到指定频道

    public static boolean sEnabled = true;

    /**
     * Counts type-2 highlight events with data, apart from the first one after each channel
     * update.
     */
    private int highLightCount;
    /**
     * Reset on resume, un-hide, page selection and the return from detail; dwell time is
     * elapsedRealtime minus this value.
     */
    private long lastSwitchTime;    // 当前频道开始统计停留时长的时间
    /**
     * The comparison is strict, so a stay of exactly 1000 ms is not reported.
     */
    private final long minDurationMs = 1000;  // 统计最小时长间隔

    /**
     * Channel position that was current before the latest page selection; its dwell time is
     * reported against this index.
     */
    private int previousPosition;
    /**
     * -1 means no page has been selected yet; getCurrentPosition treats that as 0.
     */
    private int currentIndex = -1;   // 当前页面位置
    /**
     * Lets a fresh channel list keep the same channel selected even when its position moves.
     */
    private ChannelModel currentChannel = null;

    private final int tabPadding = DensityUtil.dp2px(12);

    /**
     * Tab views keyed by channel id, with -1 for a missing model. Soft references let them be
     * reclaimed, so createTitleView rebuilds them as needed. The cache is cleared whenever the
     * channel list is replaced.
     */
    private SparseArray<SoftReference<SimplePagerTitleView>> titleViewCache = new SparseArray<>();

    /**
     * Whether the tab header scrolls away with content (SCROLL|ENTER_ALWAYS) or stays collapsed
     * (EXIT_UNTIL_COLLAPSED).
     */
    private boolean collapsibleHeader = false;

    /**
     * Guard that stops setMenuVisible from running again while it is already running.
     */
    private AtomicBoolean refreshing = new AtomicBoolean(false);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_menu;
    }

    @Override
    protected void initData() {
        // Starts both timing markers here; the onCreate marker ends in initEvents and the onResume
        // marker in onResume.
        TimeConsumingHelper.getInstance().start("VideoSimpleMenuFragment--onCreate");
        TimeConsumingHelper.getInstance().start("VideoSimpleMenuFragment--onResume");
        super.initData();
        reportInfo = new ReportInfo();
        presenter = new VideoMenuPresenter(this);
        // Restores the shown flags of the intro tips before any code that checks them, such as
        // showIntroIfReady or the deep-night check.
        MainTabIntroManager.getInstance().restoreChannelAlbumShown();
        MainTabIntroManager.getInstance().restoreVideoListShown();
        MainTabIntroManager.getInstance().restoreDeepNightShown();
        MainTabIntroManager.getInstance().restoreOfflineMeShown();
        MainTabIntroManager.getInstance().restoreOfflineRedDotShown();
        VideoDownloadManger.getInstance().init();
        CommentCacheUtil.getInstance().loadAllCaches();
        //预加载语音朗读器
        SpeechPlayManager.getInstance().init();

        // Read once at creation; a later HideLayoutEvent can change it.
        collapsibleHeader = AbTestManager.getInstance().isHideLayoutEnabled();

        MusicPlayService.notifyAppStart();

        // activityRef comes from the base class. Only a MainActivity gets the callback, which
        // shows the music float when a new intent arrives while music is playing.
        if (activityRef != null && activityRef.get() != null && activityRef.get() instanceof MainActivity) {
            ((MainActivity) activityRef.get()).setNewIntentCallback(intent -> {
                if (PlayerViewManager.getInstance().isMusicPlayingState()) {
                    MusicFloatManager.getInstance().show(activityRef.get());
                }
            });
        }
    }

    @Override
    protected void initView(View v) {
        // The default channel id is read before the adapter is built, and changeChannelIndex uses
        // it after loading starts. Both adapters exist before loadChannels because showChannels
        // needs them.
        ChannelModel.sDefaultChannelId = presenter.loadDefaultChannelId();
        pagerAdapter = new VideoMenuPagerAdapter(getChildFragmentManager(), presenter.getChannels());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(this);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);
        navigatorAdapter = new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // A null channel list counts as zero tabs.
                return presenter.getChannels() == null ? 0 : presenter.getChannels().size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                return createTitleView(context, index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No underline indicator is drawn; title views alone show the selection.
                return null;
            }

        };
        commonNavigator.setAdapter(navigatorAdapter);
        mMagicIndicator.setNavigator(commonNavigator);
        // Links the tab strip to the pager's scroll and selection events.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
        presenter.loadChannels(true);
        changeChannelIndex(ChannelModel.sDefaultChannelId);
        applyHeaderScroll();
        // One-shot listener that removes itself first, so it runs on the first layout only. The
        // crop height is the pager's top on screen plus the tab strip height; for example, y=200
        // and a height of 120 give 320.
        mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] childLocation = new int[2];
                mViewPager.getLocationOnScreen(childLocation);
                int y = childLocation[1];
                ScreenShotUtil.getInstance().setCropHeight(y + mMagicIndicator.getHeight());
            }
        });
    }

    /**
     * Forces the non-scrolling flag and collapses the header; onPageSelected calls this before
     * applyHeaderScroll so every page change starts from a collapsed header.
     */
    private void collapseHeader() {
        ((AppBarLayout.LayoutParams) mMagicIndicator.getLayoutParams())
                .setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        mAppbarlayout.setExpanded(false);
    }

    /**
     * Applies the mode chosen by collapsibleHeader: scrollable mode starts expanded, fixed mode
     * starts collapsed.
     */
    private void applyHeaderScroll() {
        if (collapsibleHeader) {
            ((AppBarLayout.LayoutParams) mMagicIndicator.getLayoutParams())
                    .setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                            | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            mAppbarlayout.setExpanded(true);
        } else {
            ((AppBarLayout.LayoutParams) mMagicIndicator.getLayoutParams())
                    .setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            mAppbarlayout.setExpanded(false);
        }
    }

    @Override
    protected void initEvents() {
        // The wifi auto-play preference defaults to true. The cold-start and ad handlers are
        // called directly when their state already exists, so their work is done even if the event
        // was posted earlier.
        AccountInstance.wifiAutoPlay = SpUtil.getBoolean("wifi_auto_play", true);
        if (ColdStartManager.getInstance().isSuccess()) {
            onColdStartEvent(ColdStartEvent.newInstance(0));
        }
        if (AdFloatManager.getInstance().getConfig() != null) {
            onDealwithAdEvent(AdManagerEvent.newInstance(AdFloatManager.getInstance().getConfig()));
        }
        TimeConsumingHelper.getInstance().end("VideoSimpleMenuFragment--onCreate");
    }

    /**
     * A "channel_id" argument overrides the passed id once and is then replaced by it. For
     * example, with arguments holding 7, a call with 3 selects 7 and stores 3; a later call with
     * -1 selects 3 and stores -1. Ids of 0 or less, unknown ids and an empty adapter leave the
     * page unchanged.
     */
    public void changeChannelIndex(int channelId) {
        int channelIdNew = channelId;
        if (getArguments() != null && getArguments().containsKey("channel_id")) {
            channelIdNew = getArguments().getInt("channel_id", channelId);
            getArguments().putInt("channel_id", channelId);
        }
        if (channelIdNew > 0 && pagerAdapter.getCount() > 0) {
            int index = pagerAdapter.getPositionById(channelIdNew);
            if (index >= 0) {
                SLog.d("CydaRex", "onChangeChannelIndex position:" + index);
                mViewPager.setCurrentItem(index);
            }
        }
    }

    public void selectChannelTab(int position) {
        userSelected = true;
        // Tapping the tab that is already selected does not fire onPageSelected, so the page is
        // refreshed here instead, with refresh code "4".
        if (currentIndex == position) {
            refreshCurrentFragment(false);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // A repeated selection of the current page is ignored, so nothing is reported twice.
        if (mViewPager == null || currentIndex == position) {
            return;
        }
        collapseHeader();
        applyHeaderScroll();
        // The first selection has no previous page (currentIndex is -1), so no dwell time is
        // reported.
        if (currentIndex != -1) {
            previousPosition = currentIndex;
            long switchTime = SystemClock.elapsedRealtime();
            long duration = switchTime - lastSwitchTime;
            // Dwell time is reported only above minDurationMs and only while the previous index is
            // still valid in the current list.
            if (presenter != null && presenter.getChannels() != null && duration > minDurationMs
                    && ListUtils.isValidIndex(previousPosition, presenter.getChannels())) {
                ReportUtil.reportChannelDuration(new ReportInfo()
                        .setPvId(null)
                        .setChannel(String.valueOf(presenter.getChannels().get(previousPosition).getId()))
                        .setDuration(String.valueOf(duration))
                        .setTab("1"));
            }
        }
        lastSwitchTime = SystemClock.elapsedRealtime();
        currentIndex = position;
        currentChannel = presenter.getChannel(currentIndex);
        // Clears the selected channel that loadChannels set on pagerAdapter, now that a real page
        // change has happened.
        pagerAdapter.setSelectedChannel(null);
        if (presenter == null || presenter.getChannels() == null) {
            return;
        }
        if (reportInfo == null) {
            reportInfo = new ReportInfo();
        }
        reportInfo.setChannel(String.valueOf(presenter.getChannels().get(position).getId()));
        // Action "1" marks a tab tap from selectChannelTab; "2" marks any other change, such as a
        // swipe or a programmatic setCurrentItem.
        if (userSelected) {
            reportInfo.setAction("1");
            ReportUtil.reportChannelSwitch(reportInfo);
        } else {
            reportInfo.setAction("2");
            ReportUtil.reportChannelSwitch(reportInfo);
        }
        userSelected = false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckTabEvent(CheckTabEvent event) {
        // HOME re-activates the current page's player and allows the login popup. Every other
        // listed tab deactivates the player, suppresses the popup and cancels the auto-refresh for
        // that tab's key.
        switch (event.getType()) {
            case HOME:
                setCurrentFragmentPlayerActive(true);
                LoginPopupManager.getInstance().setSkipShow(false);
                break;
            case CAREFULLY:
                setCurrentFragmentPlayerActive(false);
                LoginPopupManager.getInstance().setSkipShow(true);
                refreshChannelAndNotify("5");
                break;
            case SMALL_VIDEO:
                setCurrentFragmentPlayerActive(false);
                LoginPopupManager.getInstance().setSkipShow(true);
                refreshChannelAndNotify("2");
                break;
            case PERSON:
                setCurrentFragmentPlayerActive(false);
                LoginPopupManager.getInstance().setSkipShow(true);
                refreshChannelAndNotify("3");
                break;
            case SOCIAL:
                setCurrentFragmentPlayerActive(false);
                LoginPopupManager.getInstance().setSkipShow(true);
                refreshChannelAndNotify("6");
                break;
            case LIVE:
                setCurrentFragmentPlayerActive(false);
                LoginPopupManager.getInstance().setSkipShow(true);
                refreshChannelAndNotify("7");
                break;
            default:
                break;
        }
    }

    /**
     * Despite its name this does not reload anything: it removes the pending auto-refresh for the
     * given key and cancels the no-VV notification.
     */
    private void refreshChannelAndNotify(String channel) {
        AutoRefreshHelper.getInstance().removeAutoRefresh(channel);
        OperationNotifyManager.getInstance().cancelNoVvNotify();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColdStartEvent(ColdStartEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideLayoutEvent(HideLayoutEvent event) {
        // Works only when the mode really changes, so repeated events do not re-expand or
        // re-collapse the header; the flags match applyHeaderScroll.
        boolean enabled = AbTestManager.getInstance().isMode1Or3(event.getHideLayout());
        if (collapsibleHeader != enabled) {
            collapsibleHeader = enabled;
            if (collapsibleHeader) {
                ((AppBarLayout.LayoutParams) mMagicIndicator.getLayoutParams())
                        .setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                                | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
                mAppbarlayout.setExpanded(true);
            } else {
                ((AppBarLayout.LayoutParams) mMagicIndicator.getLayoutParams())
                        .setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
                mAppbarlayout.setExpanded(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationDialogEvent(NotificationDialogEvent event) {
        // Type 2 waits one second on a new main-thread Handler before acting; type 1 acts at once.
        // In both cases auto-refresh is scheduled only while AdManager2 reports no ad ready, and
        // the notification is triggered either way.
        if (event.type == 2) {
            SLog.d("AutoRefresh", "NotificationDialog DID_NOT_SHOW ");
            new Handler().postDelayed(() -> {
                if (!AdManager2.getInstance().getAdReady()) {
                    AutoRefreshHelper.getInstance().scheduleAutoRefresh(autoRefreshListener);
                }
                OperationNotifyManager.getInstance().triggerNoVvNotify(activityRef.get());
            }, 1000);
        } else if (event.type == 1) {
            SLog.d("AutoRefresh", "NotificationDialog DIALOG_DISMISS ");
            if (!AdManager2.getInstance().getAdReady()) {
                AutoRefreshHelper.getInstance().scheduleAutoRefresh(autoRefreshListener);
            }
            OperationNotifyManager.getInstance().triggerNoVvNotify(activityRef.get());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplashAdEvent(SplashAdEvent event) {
        // Unlike the dialog events, this schedules auto-refresh without checking whether an ad is
        // ready.
        AutoRefreshHelper.getInstance().scheduleAutoRefresh(autoRefreshListener);
        OperationNotifyManager.getInstance().triggerNoVvNotify(activityRef.get());
    }

    /**
     * Runs when auto-refresh fires. It does nothing once the activity is gone or finishing, and
     * acts only when the current page is a VideoFragment, passing scrollTop on to it.
     */
    AutoRefreshHelper.OnAutoFreshListener autoRefreshListener = (scrollTop) -> {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        if (getCurrentFragment() instanceof VideoFragment) {
            VideoFragment videoFragment = (VideoFragment) getCurrentFragment();
            if (videoFragment == null) {
                return;
            }
            videoFragment.resetAndScrollTop(scrollTop);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDealwithAdEvent(AdManagerEvent event) {
        // When the manager says not to show the ad, a report with action "3" is sent and both
        // views are hidden. The other report actions are "0" for shown, "1" for clicked and "2"
        // for closed.
        if (!AdFloatManager.getInstance().shouldShow()) {
            ReportUtil.reportAdFloat(new ReportInfo().setAction("3").setImg(event.getmAdFloatLayer().getmImg())
                    .setUrl(event.getmAdFloatLayer().getmClick()));
            DebugLoggerHelper.log("onDealwithAdEvent--return");
            mIvClose.setVisibility(View.GONE);
            mSdvAdImage.setVisibility(View.GONE);
            return;
        }

        // Both an image URL and a click URL are required; otherwise the views stay hidden.
        if (!TextUtils.isEmpty(event.getmAdFloatLayer().getmImg())
                && !TextUtils.isEmpty(event.getmAdFloatLayer().getmClick())) {
            mIvClose.setVisibility(View.VISIBLE);
            mSdvAdImage.setVisibility(View.VISIBLE);
            LoadImageUtil.loadImage(mSdvAdImage, event.getmAdFloatLayer().getmImg(), R.color.color_aaaaaa,
                    new ResizeOptions(ScreenUtil.dp2px(0), ScreenUtil.dp2px(0)), ScalingUtils.ScaleType.CENTER_CROP, 0);
            // The listeners capture this event, and a later event replaces them, so clicks always
            // use the latest config.
            mIvClose.setOnClickListener(view -> {
                mIvClose.setVisibility(View.GONE);
                mSdvAdImage.setVisibility(View.GONE);
                AdFloatManager.getInstance().recordClose();
                ReportUtil.reportAdFloat(new ReportInfo().setAction("2").setImg(event.getmAdFloatLayer().getmImg())
                        .setUrl(event.getmAdFloatLayer().getmClick()));
            });
            mSdvAdImage.setOnClickListener(view -> {
                // Opens the click URL through the router with the activity held by activityRef.
                RouterUtil.openSpecifiedPage(activityRef.get(), Uri.parse(event.getmAdFloatLayer().getmClick()), 1);
                ReportUtil.reportAdFloat(new ReportInfo().setAction("1").setImg(event.getmAdFloatLayer().getmImg())
                        .setUrl(event.getmAdFloatLayer().getmClick()));
            });
            // Each time the image is shown, the show is recorded and reported.
            AdFloatManager.getInstance().recordShow();
            ReportUtil.reportAdFloat(new ReportInfo().setAction("0").setImg(event.getmAdFloatLayer().getmImg())
                    .setUrl(event.getmAdFloatLayer().getmClick()));
        } else {
            mIvClose.setVisibility(View.GONE);
            mSdvAdImage.setVisibility(View.GONE);
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHighLightEvent(HighLightEvent event) {
        // For type 2 with data, the first event after a channel update only clears
        // channelsUpdated; later ones increment highLightCount. Type 4 acts like a pause: it
        // clears resumed, records the post card as hidden and dismisses the intro tips.
        if (event.type == 2) {
            if (event.data == null) {
                return;
            }
            if (channelsUpdated) {
                channelsUpdated = false;
            } else {
                highLightCount++;
            }
        } else if (event.type == 4) {
            resumed = false;
            recordPostCardHide();
            MainTabIntroManager.getInstance().removeChannelAlbumView();
            MainTabIntroManager.getInstance().dismissVideoListTip();
        }
    }

    private View getChannelView(int id) {
        // Returns null when the navigator is not set yet; the deep-night tip uses it to find the
        // tab of channel id 1999.
        if(mMagicIndicator != null && mMagicIndicator.getNavigator() != null){
            return mMagicIndicator.getNavigator().getChannelView(id);
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadTabEvent event) {
        // 首页底部Tab事件时刷新当前频道
        if (event.getType() == BottomTabType.HOME) {
            // Nothing is refreshed once the activity is gone or finishing.
            if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }
            refreshCurrentFragment(true);
        }
    }

    /**
     * A VideoFragment page refreshes and scrolls to the top with code "2" when triggered by the
     * bottom HOME tab and "4" when its own tab is tapped again. A NovelWebFragment page checks its
     * web key. Other pages are left alone.
     */
    private void refreshCurrentFragment(boolean isHome) {
        if (getCurrentFragment() instanceof VideoFragment) {
            VideoFragment videoFragment = (VideoFragment) getCurrentFragment();
            if (videoFragment == null) {
                return;
            }
            videoFragment.refreshAndScrollTop(isHome ? "2" : "4");
        } else if (getCurrentFragment() instanceof NovelWebFragment) {
            NovelWebFragment novelWebFragment = (NovelWebFragment) getCurrentFragment();
            if (novelWebFragment == null) {
                return;
            }
            novelWebFragment.checkWebKey();
        }
    }

    private Fragment getCurrentFragment() {
        return getFragmentAt(getCurrentPosition());
    }

    /**
     * Returns null for an out-of-range position and for a fragment that is not currently added, so
     * callers can use an instanceof check alone.
     */
    private Fragment getFragmentAt(int position) {
        if (pagerAdapter == null) {
            return null;
        }
        if (position < 0 || position >= pagerAdapter.getCount()) {
            return null;
        }
        Fragment fragment = null;
        if (getCurrentPosition() < pagerAdapter.getCount()) {
            fragment = pagerAdapter.getFragmentAt(position);
        }
        if (fragment != null && fragment.isAdded()) {
            return fragment;
        }
        return null;
    }

    private IPagerTitleView createTitleView(Context context, final int position) {
        // Tabs are cached by channel id, not position, so a reordered list reuses each channel's
        // view.
        final ChannelModel channelModel = presenter.getChannel(position);
        final int tabId = channelModel == null ? -1 : channelModel.getId();
        SoftReference<SimplePagerTitleView> ref = titleViewCache == null ? null : titleViewCache.get(tabId);
        if (ref == null || ref.get() == null) {
            final SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
            // The tag holds the channel id, or -1 when no model exists at this position.
            simplePagerTitleView.setTag(channelModel == null ? -1 : channelModel.getId());
            simplePagerTitleView.setText(channelModel == null ? "" : channelModel.getTitle());
            simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            simplePagerTitleView.setGravity(Gravity.CENTER);
            simplePagerTitleView.setPadding(tabPadding, 0, tabPadding, 0);
            simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.color_737373));
            simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.app_theme));
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectChannelTab runs first so that userSelected is already set when
                    // setCurrentItem fires onPageSelected.
                    selectChannelTab(position);
                    mViewPager.setCurrentItem(position);
                }
            });
            ref = new SoftReference<>(simplePagerTitleView);
            titleViewCache.put(tabId, ref);
        }
        // A view may have only one parent; a cached tab must be detached from its old container
        // before the navigator adds it again.
        if (ref.get().getParent() != null) {
            ((ViewGroup) ref.get().getParent()).removeView(ref.get());
        }
        return ref.get();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Dwell time for the current channel starts again from now.
        lastSwitchTime = SystemClock.elapsedRealtime();
        showIntroIfReady();
        TimeConsumingHelper.getInstance().end("VideoSimpleMenuFragment--onResume");
        // The music float is shown only while music is playing and the float is not already
        // visible.
        if (PlayerViewManager.getInstance().isMusicPlayingState() && !MusicFloatManager.getInstance().isShowing()) {
            MusicFloatManager.getInstance().show(activityRef.get());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Reports the current channel's dwell time unless the fragment is hidden, because hiding
        // already reported it.
        recordPostCardHide();
        long switchTime = SystemClock.elapsedRealtime();
        long duration = switchTime - lastSwitchTime;
        if (!hidden && presenter != null && presenter.getChannels() != null && duration > minDurationMs
                && ListUtils.isValidIndex(getCurrentPosition(), presenter.getChannels())) {
            ReportUtil.reportChannelDuration(new ReportInfo()
                    .setPvId(null)
                    .setChannel(String.valueOf(presenter.getChannels().get(getCurrentPosition()).getId()))
                    .setDuration(String.valueOf(duration))
                    .setTab("1"));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // The current child page gets the same hidden change, since child fragments would
        // otherwise not see it.
        Fragment current = getCurrentFragment();
        if (current != null) {
            current.onHiddenChanged(hidden);
        }
        resumed = !hidden;
        if (!hidden) {
            lastSwitchTime = SystemClock.elapsedRealtime();
            // Passing -1 applies only a pending "channel_id" argument, as changeChannelIndex
            // ignores ids of 0 or less.
            changeChannelIndex(-1);
            showIntroIfReady();
        } else {
            // On hide, the post card is recorded as hidden, the intro tips are removed and the
            // dwell time so far is reported.
            recordPostCardHide();
            MainTabIntroManager.getInstance().removeChannelAlbumView();
            MainTabIntroManager.getInstance().dismissVideoListTip();
            long switchTime = SystemClock.elapsedRealtime();
            long duration = switchTime - lastSwitchTime;
            if (presenter != null && presenter.getChannels() != null && duration > minDurationMs
                    && ListUtils.isValidIndex(getCurrentPosition(), presenter.getChannels())) {
                ReportUtil.reportChannelDuration(new ReportInfo()
                        .setPvId(null)
                        .setChannel(String.valueOf(presenter.getChannels().get(getCurrentPosition()).getId()))
                        .setDuration(String.valueOf(duration))
                        .setTab("1"));
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment becomes visible, the current child page's onResume is called directly.
        if (isVisibleToUser && mViewPager != null && getCurrentFragment() != null) {
            getCurrentFragment().onResume();
        }
        resumed = isVisibleToUser;
    }

    @Override
    public void showChannels(List<ChannelModel> channels, int channelIndex, boolean isFromCache) {
        // A cached list is applied through loadCacheChannels and marks channelsReady. A fresh list
        // keeps the current channel: for example, if channel 12 moves from position 3 to 5,
        // newPosition is 5. If 12 is gone, the position of channelIndex, used here as a channel
        // id, is tried instead.
        if (isFromCache) {
            channelsReady = true;
            loadCacheChannels(channels, isFromCache, channelIndex);
        } else {
            int newPosition = presenter.indexOfChannel(currentChannel == null ? channelIndex : currentChannel.getId());
            if (newPosition == -1) {
                newPosition = presenter.indexOfChannel(channelIndex);
            }
            // When loadChannels finds no channel to select, the lock-screen tip event is not
            // posted.
            if (!loadChannels(channels, newPosition, channelIndex)) {
                return;
            }
        }
        EventBus.getDefault().post(ShowLockScreenTipEvent.newInstance());
    }

    private void loadCacheChannels(List<ChannelModel> channels, boolean isFromCache, int channelIndex) {
        // An empty or null list leaves the tabs and pages as they are, but the default id and the
        // page selection below still run.
        if (channels != null && !channels.isEmpty()) {
            titleViewCache.clear();
            pagerAdapter.setChannels(channels);
            navigatorAdapter.notifyDataSetChanged();
            pagerAdapter.notifyDataSetChanged();
            channelsUpdated = true;
            if (!MainTabIntroManager.getInstance().isDeepNightShown() && hasDeepNightChannel(channels)) {
                if (handler == null) {
                    handler = new WeakHandler(Looper.getMainLooper());
                }
                // Cancels any earlier deep-night post, and also the pending autoplay from
                // setMenuVisible, before posting the tip 1200 ms later, once the tabs have had
                // time to lay out.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainTabIntroManager.getInstance().showDeepNightTip(getActivity(), getChannelView(1999));
                    }
                }, 1200);
            }
        }
        // The delivered id becomes the new default that initView reads on a later creation.
        ChannelModel.sDefaultChannelId = channelIndex;
        if (needsReload) {
            needsReload = false;
            changeChannelIndex(1998);
        } else {
            changeChannelIndex(channelIndex);
        }
    }

    /**
     * 返回false时没有可切换的频道，不再发送锁屏提示事件
     */
    private boolean loadChannels(List<ChannelModel> channels, int newPosition, int channelIndex) {
        // Replaces the tabs and pages, then restores currentChannel as the adapter's selected
        // channel before notifying it. It returns true whenever the resolved id is above 0 and the
        // adapter has pages, even if newPosition is -1 and no page is selected.
        if (channels != null && !channels.isEmpty()) {
            titleViewCache.clear();
            navigatorAdapter.notifyDataSetChanged();
            pagerAdapter.setChannels(channels);
            pagerAdapter.setSelectedChannel(currentChannel);
            pagerAdapter.notifyDataSetChanged();
            channelsUpdated = true;

            if (!MainTabIntroManager.getInstance().isDeepNightShown() && hasDeepNightChannel(channels)) {
                if (handler == null) {
                    handler = new WeakHandler(Looper.getMainLooper());
                }
                // Same deep-night tip as the cached path, with a shorter 600 ms delay.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainTabIntroManager.getInstance().showDeepNightTip(getActivity(), getChannelView(1999));
                    }
                }, 600);
            }

            loadFallbackChannel(channels);
        }
        ChannelModel.sDefaultChannelId = channelIndex;
        int channelId = channelIndex;
        // Uses the same one-time "channel_id" argument override as changeChannelIndex.
        if (getArguments() != null && getArguments().containsKey("channel_id")) {
            channelId = getArguments().getInt("channel_id", channelIndex);
            getArguments().putInt("channel_id", channelIndex);
        }
        if (channelId > 0 && pagerAdapter.getCount() > 0) {
            if (newPosition >= 0) {
                SLog.d("CydaRex", "onChangeChannelIndex position:" + newPosition);
                mViewPager.setCurrentItem(newPosition);
                // Records the newly selected channel directly, because setCurrentItem fires no
                // onPageSelected when the position is unchanged.
                currentChannel = presenter.getChannel(newPosition);
                collapseHeader();
            }
            return true;
        }
        return false;
    }

    /**
     * 说明：频道列表中没有5000频道时，移除该频道的页面
     */
    private void loadFallbackChannel(List<ChannelModel> channels) {
        if (!hasChannelId5000(channels)) {
            // The adapter removes the page by a string key, while the channel scan compares the id
            // as a number.
            pagerAdapter.removeFragment("5000");
        }
    }

    private boolean hasChannelId5000(List<ChannelModel> channels) {
        // A null or empty list counts as having no channel 5000.
        if (ListUtils.isEmpty(channels)) {
            return false;
        }
        for (ChannelModel channelModel : channels) {
            if (channelModel.getId() == 5000) {
                return true;
            }
        }
        return false;
    }

    private boolean hasDeepNightChannel(List<ChannelModel> channels) {
        // Null entries are skipped; the scan stops at the first deep-night channel.
        if (channels == null || channels.size() == 0) {
            return false;
        }
        for (ChannelModel channel : channels) {
            if (channel != null && channel.isDeepNight()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Clears every static video-list cache and counter in CacheVideoListUtil before the speech
        // cache is saved.
        CacheVideoListUtil.clearListCache();
        CacheVideoListUtil.clearPageCache();
        CacheVideoListUtil.clearPositionCache();
        CacheVideoListUtil.clearDataCache();
        CacheVideoListUtil.resetDetailCount();
        CacheVideoListUtil.releaseHistory();
        CacheVideoListUtil.clearDetailCache();
        CacheVideoListUtil.resetCounters();
        //保存语音播放器的缓存
        SpeechPlayManager.getInstance().saveCache();
        // While music is playing, the player's info and playing state are passed to
        // MusicPlayService.startMusicVideo.
        if (PlayerViewManager.getInstance().isMusicPlayingState()) {
            VideoPlayerInfo playerInfo = PlayerViewManager.getInstance().getPlayerInfo();
            boolean playerMusicIsPlaying = PlayerViewManager.getInstance().isPlaying();
            Log.d("MusicPlayService", "currentPosTime = " + playerInfo.currentPosTime);
            MusicPlayService.startMusicVideo(playerInfo, playerMusicIsPlaying);
        }
        presenter.onDestroy();
        AutoRefreshHelper.getInstance().resetFirstRefresh();
        PlayerViewManager.getInstance().resetTraffic();
        // The child pages are cleared and the handler's pending tip and autoplay runnables are
        // removed, so they cannot run after destruction; super.onDestroy comes last.
        if (pagerAdapter != null) {
            pagerAdapter.clearFragments();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    private void setCurrentFragmentPlayerActive(boolean active) {
        // Only a VideoFragment page has a player to switch; other pages are ignored.
        if (getCurrentFragment() instanceof VideoFragment) {
            VideoFragment videoFragment = (VideoFragment) getCurrentFragment();
            if (videoFragment != null) {
                videoFragment.setPlayerActive(active);
            }
        }
    }

    /**
     * POSTING runs on the posting thread, so presenter.loadChannels may be called off the main
     * thread here.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onReloadChannelList(ReloadChannelListEvent event) {
        presenter.loadChannels(event.ismShouldRefreshList());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        // Type 0 reloads only while LoginPopupManager has not reached its limit; type 1 always
        // reloads.
        switch (event.type) {
            case 0:
                if (!LoginPopupManager.getInstance().reachedLimit()) {
                    presenter.loadChannels(false);
                }
                break;
            case 1:
                presenter.loadChannels(false);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelEvent(ChannelEvent event) {
        // Type 1 marks the next cached load to switch to channel id 1998 before loading.
        if (event.type == 1) {
            needsReload = true;
        }
        presenter.loadChannels(true);
    }

    @Override
    public void showEmptyMenu() {
        // Does nothing until the navigator is set.
        if(mMagicIndicator != null && mMagicIndicator.getNavigator() != null){
            mMagicIndicator.getNavigator().onScrollTips();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDetailSwitchEvent(ListDetailSwitchEvent event) {
        // 列表与详情切换时，通过动画显示或隐藏本页面
        int transLateY = event.getTransLateY();
        switch (event.getSwitchState()) {
            case 1:
                mRoot.setAlpha(1);
                // Returning from detail starts half-way above and slides down to 0. The minus sign
                // applies before the division, which truncates toward zero: 301 gives -150. Dwell
                // timing restarts here.
                mRoot.setTranslationY(-transLateY / 2);
                mRoot.animate().translationY(0).setDuration(MainActivity.tabAnimDuration).withLayer()
                        .setInterpolator(new DecelerateInterpolator());
                lastSwitchTime = SystemClock.elapsedRealtime();
                break;
            case 2:
                // Going to detail slides the root up by the full offset and fades it out only when
                // the offset is positive. Both calls use the same ViewPropertyAnimator, so the
                // slide and the fade run together. The dwell time is reported either way.
                if (transLateY > 0) {
                    mRoot.animate().translationY(-transLateY).setDuration(MainActivity.tabAnimDuration).withLayer()
                            .setInterpolator(new DecelerateInterpolator());
                    mRoot.animate().alpha(0).setDuration(MainActivity.tabAnimDuration).withLayer();
                }
                long switchTime = SystemClock.elapsedRealtime();
                long duration = switchTime - lastSwitchTime;
                if (presenter != null && presenter.getChannels() != null && duration > minDurationMs
                        && ListUtils.isValidIndex(getCurrentPosition(), presenter.getChannels())) {
                    ReportUtil.reportChannelDuration(new ReportInfo()
                            .setPvId(null)
                            .setChannel(String.valueOf(presenter.getChannels().get(getCurrentPosition()).getId()))
                            .setDuration(String.valueOf(duration))
                            .setTab("1"));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setMenuVisible(boolean menuVisible) {
        // refreshing is set and cleared within this one call, so it blocks only calls made while
        // this call is still running.
        if (refreshing.get()) {
            return;
        }
        refreshing.set(true);
        // Any call to setMenuVisible, with true or false, makes the intro tip eligible.
        introReady = true;
        showIntroIfReady();
        if (menuVisible) {
            if (handler == null) {
                handler = new WeakHandler(Looper.getMainLooper());
            }
            // After 300 ms, auto-play is turned on for the current page if it is a VideoFragment.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getCurrentFragment() instanceof VideoFragment) {
                        VideoFragment videoFragment = (VideoFragment) getCurrentFragment();
                        if (videoFragment != null) {
                            videoFragment.updateAutoPlay(true);
                        }
                    }
                }
            }, 300);
        }
        refreshing.set(false);
    }

    private void showIntroIfReady() {
        // The tip shows only when it has not been shown before, setMenuVisible has run, and the
        // fragment is resumed and not hidden. Each of these changes calls this method again.
        // Showing it also enables PostCardManager.
        if (!MainTabIntroManager.getInstance().isVideoListShown() && introReady && resumed && !hidden) {
            MainTabIntroManager.getInstance().showVideoListTip(getActivity());
            PostCardManager.enabled = true;
        }
    }

    private int getCurrentPosition() {
        // Maps the -1 "no selection" value to position 0.
        return currentIndex < 0 ? 0 : currentIndex;
    }

    /** The menu's list tip over the feed is on screen (back press hides it first). */
    public boolean isMenuShowing() {
        // Reads a static flag on MainTabIntroManager, not state kept by this fragment.
        return MainTabIntroManager.videoListGuideShowing;
    }

    public void hideMenu() {
        // Dismisses the same video-list tip that hiding the fragment removes.
        MainTabIntroManager.getInstance().dismissVideoListTip();
    }

    public boolean isChannelsReady() {
        return channelsReady;
    }

    public void resetChannelsReady() {
        // Lets the caller consume the ready signal, so only a later cached channel list sets it
        // again.
        this.channelsReady = false;
    }
}
