/*
 * Runs a lock-screen video feed. A collapsing header shows the clock, date, lunar date and battery
 * state, and sits above a pull-to-refresh RecyclerView whose data comes from a VideoPresenter. The
 * presenter calls back into this fragment through the IVideoView and ISocialShareView methods.
 * initData creates the presenter, adapter and battery receiver, and initListeners relies on that
 * adapter. The first refresh starts in tryLoadData, and only once the view is both created and
 * visible. One item at a time hosts the player, tracked by currentHolder and currentPosition, and
 * resetPlayerLayout must tear it down before another item plays. When a video ends, control goes
 * from showAdItem to a feed ad or the end share panel, and from there to the next video, while
 * EventBus subscribers keep like and collect flags in the presenter's list in step with other
 * screens.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.video.HighLightEvent;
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
import com.selvirel.util.ResourcesUtils;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.util.widget.smartrefreshlayout.CustomRefreshLayoutHeaderNew;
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
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.event.CollectEvent;
import com.selvirel.video.qkdbase.event.DialogShowStateEvent;
import com.selvirel.video.qkdbase.event.DislikeEvent;
import com.selvirel.video.qkdbase.event.LoadFinishEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.PlayerRestEvent;
import com.selvirel.video.qkdbase.event.RadRedWalletStatusEvent;
import com.selvirel.video.qkdbase.event.SmallVideoCollectEvent;
import com.selvirel.video.qkdbase.event.SmallVideoThumbsEvent;
import com.selvirel.video.qkdbase.event.ThumbsEvent;
import com.selvirel.video.qkdbase.presenter.IShareEventPresenter;
import com.selvirel.video.qkdbase.presenter.impl.ShareEventPresenter;
import com.selvirel.video.qkdbase.util.AppBarStateChangeListener;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.util.MainTabIntroManager;
import com.selvirel.video.qkdbase.util.TimeStampUtils;
import com.selvirel.video.qkdbase.video.PlayerViewManager;
import com.selvirel.video.qkdbase.video.VideoEndSharePanel;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.VideoPlayerLayout;
import com.selvirel.video.qkdbase.view.ISocialShareView;
import com.selvirel.video.qkdbase.widget.AdParentLayout;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;
import com.selvirel.video.qkdbase.widget.CountdownTextView;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.qkdbase.widget.VideoItemAnimator;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdbase.widget.shimmer.ShimmerFrameLayout;
import com.selvirel.video.qkdbase.widget.sweetdialog.SweetAlertDialog;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.common.VideoUtil;
import com.selvirel.video.qkdcontent.manager.VideoAutoPlayHelper;
import com.selvirel.video.qkdcontent.model.ViewAttr;
import com.selvirel.video.qkdcontent.presenter.impl.VideoPresenter;
import com.selvirel.video.qkdcontent.util.ContinuePlayUtil;
import com.selvirel.video.qkdcontent.view.IVideoView;
import com.selvirel.video.qkdcontent.view.adapter.VideoAdapter;
import com.selvirel.video.qkdcontent.weight.AlbumVideoHeader;
import com.selvirel.video.qkdcontent.weight.dialog.ADDislikeDialog;
import com.selvirel.video.qkdcontent.weight.dialog.DislikeAlgorithmDialog;
import com.tencent.bugly.crashreport.CrashReport;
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
 * 锁屏视频列表页
 */
public class LockScreenVideoFragment extends BaseFragment implements ISocialShareView, IVideoView {

    /**
     * Message codes that MyHandler dispatches: MSG_FINISH_REFRESH calls finishRefreshNow and
     * MSG_HIDE_REFRESH_TIP calls hideRefreshTip.
     */
    private static final int MSG_HIDE_REFRESH_TIP = 1;
    private static final int MSG_FINISH_REFRESH = 2;
    /**
     * Created lazily in initData and holding the fragment through a SoftReference. It also runs
     * the delayed canInteract reset in playNextVideo, and onDestroy clears its queue.
     */
    private MyHandler handler;
    /**
     * Cached from getArguments on the first initData call so later calls reuse the same bundle.
     */
    private Bundle arguments;

    /**
     * Views marked with BindView are injected by ButterKnife from the inflated layout, and these
     * fields stay null until that happens, which is why callbacks below null-check them.
     */
    @BindView(2131493673)
    SmartRefreshLayout mSrlRefresh;
    @BindView(2131494035)
    FrescoRecyclerView mRecyclerView;
    /**
     * Shimmer skeleton placed inside the adapter's empty view by initPlaceHolder. It stops when
     * data or a load failure arrives, or when the view is destroyed.
     */
    private ShimmerFrameLayout placeHolderLayout;

    /**
     * Read from the "extra_tab_menu" argument written by newInstance. Report calls are skipped
     * when it is null, but initData dereferences it for the share presenter tag, so it must be
     * present there.
     */
    private ChannelModel channel;

    /**
     * isViewCreated and isVisibleToUser together gate tryLoadData. tryLoadData clears both after
     * starting a load, so a later visibility change alone does not reload the list.
     */
    private boolean isViewCreated;
    private boolean isVisibleToUser;
    /**
     * Copied from presenter.hasPendingPlay() on every scroll. While it is true, showEndSharePanel
     * skips feed continue-play and shows the panel instead.
     */
    private boolean hasPendingPlayback;
    /**
     * Adapter data index of the item that last started playing, or -1 before any. Feed
     * continue-play asks for currentPosition + 1.
     */
    private int currentPosition = -1;
    /**
     * When true, onLoadStart shows the adapter's loading status. Only the retry button in
     * setRefreshEnabled sets it true, and every other refresh path resets it to false.
     */
    private AtomicBoolean refreshRequested = new AtomicBoolean(false);
    /**
     * Top layout of the item last passed to startPlayback. It outlives currentHolder, which
     * resetPlayerLayout nulls, so showFullData and onPlayerRestEvent can still tear down the
     * player in that view.
     */
    private RelativeLayout currentItemView;

    /**
     * Set when openDetail hands the item to the detail screen, and cleared by resetPlayerLayout.
     */
    private boolean isDetailOpen;
    /**
     * Passed to the detail screen as extra_is_play_complete. checkNextVideo is the only place that
     * sets it true, when an auto-next video is prepared; every new playback clears it.
     */
    private boolean isPlayComplete;
    /**
     * True once showFeedAd starts the end-of-video ad flow. While it is set, onResume does not
     * resume the player underneath the ad.
     */
    private boolean isEndAdShown;
    /**
     * Screen position and size of the tapped item's top layout, captured for the detail screen
     * transition.
     */
    private ViewAttr itemAttr;
    /**
     * Set on the first scroll state change and reset only in onDestroyView. It is passed to every
     * presenter.playVideo call, and isRefreshing returns it.
     */
    private boolean hasScrolled;
    private boolean isPrepared;
    private boolean isInitialized = true;
    /**
     * Cleared for 500 ms by playNextVideo. While it is false, the like and unlike click actions (6
     * and 7) are ignored so they cannot hit the item being swapped in.
     */
    private boolean canInteract = true;
    /**
     * Set by setPagerVisible. onResume resumes playback and ads only while it is true.
     */
    private boolean isPagerVisible = true;
    /**
     * Updated by the scroll listener on each state change. updateItemAt also reads
     * firstVisiblePosition to decide whether the album header is at the top.
     */
    private int firstVisiblePosition, lastVisiblePosition;
    /**
     * True for 600 ms after hideStripeAd. During that window scroll callbacks leave the share
     * panel up instead of hiding it.
     */
    private boolean isAdHidden;
    /**
     * Cached from the RecyclerView on the first scroll state change. Scroll handling returns early
     * when the layout manager is not a LinearLayoutManager.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * Set by every scroll state change and cleared when page-2 data arrives, when a refresh
     * starts, or when the view is destroyed. While it is set, onItemBind skips its delayed
     * preload.
     */
    private boolean isLoadingMore;
    /**
     * Auto-play driver built in initListeners on the RecyclerView. It receives scroll deltas in
     * onScrolled and is asked to autoPlayFirst when page-2 data arrives.
     */
    private VideoAutoPlayHelper autoPlayHelper;
    private View topView;

    @BindView(2131493267)
    ImageView mIvTopBg;
    @BindView(2131493236)
    ImageView mIvHome;
    @BindView(2131493215)
    ImageView mIvBatteryStatus;
    @BindView(2131493948)
    TextView mTvTime;
    @BindView(2131493871)
    TextView mTvDate;
    @BindView(2131493914)
    TextView mTvLunar;
    @BindView(2131493933)
    TextView mTvRefreshTip;
    @BindView(2131493902)
    TextView mTvHome;
    @BindView(2131493850)
    TextView mTvBatteryStatus;
    @BindView(2131492971)
    CollapsingToolbarLayout mCoordinatorlayout;
    @BindView(2131492912)
    AppBarLayout mAppbarlayout;
    @BindView(2131493579)
    RelativeLayout mRlTop;

    /**
     * WeakHandler shared by the one-second clock tick and the delayed preloads from onItemBind.
     * onDestroyView clears and nulls it, and both users recreate it lazily.
     */
    private WeakHandler delayHandler;
    /**
     * Tracks on-screen state through resume, pause, stop, hidden and user-visible-hint changes.
     * bindNextVideo on the end panel receives it, combined with not being in full screen.
     */
    private boolean isUserVisible;

    /**
     * Set by loadData and consumed by the next showFullData, which resets the player once so the
     * refreshed list does not keep a stale player attached.
     */
    private boolean isPendingInit;
    /**
     * One ReportInfo is reused by every list-refresh report. Each report overwrites style, from
     * and channel before sending.
     */
    private ReportInfo reportInfo;

    /**
     * Header LayoutParams cached by ensureLayoutParams and mutated on every collapse step in
     * updateHeaderProgress.
     */
    private RelativeLayout.LayoutParams rlTopParams;
    private RelativeLayout.LayoutParams tvTimeParams;
    private RelativeLayout.LayoutParams tvDateParams;
    private RelativeLayout.LayoutParams tvLunarParams;
    private RelativeLayout.LayoutParams tvBatteryParams;
    /**
     * Set by loadData so that the first idle scroll after a refresh skips the per-item preload
     * loop; that scroll clears it again.
     */
    private boolean skipPreload;

    @Override
    @Nullable
    public Activity getHostActivity() {
        return super.getActivity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lock_screen_video;
    }

    /**
     * Stores the channel under "extra_tab_menu", the key that initData reads back.
     */
    public static LockScreenVideoFragment newInstance(ChannelModel channelModel) {
        Bundle args = new Bundle();
        args.putSerializable("extra_tab_menu", channelModel);
        LockScreenVideoFragment fragment = new LockScreenVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Idempotent setup: each collaborator is created only when null, so a repeat call after
     * onDestroyView reuses the presenter but builds a fresh adapter, since onDestroyView nulls
     * videoAdapter. The presenter is reconfigured with the channel, list type 1 and hide layout 1
     * on every call.
     */
    @Override
    protected void initData() {
        if (arguments == null) {
            arguments = getArguments();
        }
        if (handler == null) {
            handler = new MyHandler(this);
        }
        if (channel == null) {
            channel = (ChannelModel) arguments.getSerializable("extra_tab_menu");
        }
        if (presenter == null) {
            presenter = new VideoPresenter(this);
        }
        presenter.setChannel(channel);
        presenter.setListType(1);
        presenter.setHideLayout(1);
        if (sharePresenter == null) {
            sharePresenter = new ShareEventPresenter("page_video_list" + channel.getId(), this);
        }
        if (videoAdapter == null) {
            videoAdapter = new VideoAdapter(getActivity(), new ArrayList<>());
        }
        // Makes sure the app-wide initializer has run, with argument 3, before the presenter or
        // ads are used.
        if (!AppInitializeHelper.getInstance().isInitialized()) {
            AppInitializeHelper.getInstance().init(3);
        }

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current state
        // right after registering. The flag is set only on success, so a failed registration is
        // retried on the next initData; the failure goes to the crash reporter.
        if (!batteryReceiverRegistered.get()) {
            try {
                activityRef.get().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                batteryReceiverRegistered.compareAndSet(false, true);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
    }

    /**
     * 是否使用折叠模式
     */
    private boolean useTitleMode = false;

    /**
     * In title mode the header is driven by AppBar offset changes through updateHeaderProgress.
     */
    private void enableTitleMode() {
        useTitleMode = true;
    }

    /**
     * Fixes the top background at 50 dp and draws the header once in its fully collapsed form
     * (progress 1.0). This gives a compact static header with no offset listener.
     */
    private void disableTitleMode() {
        useTitleMode = false;
        mIvTopBg.getLayoutParams().height = ScreenUtil.dp2px(50.0F);
        updateHeaderProgress(1.0F);
    }

    /**
     * The AB-test flag forces the collapsing header. Without it, the header collapses only on API
     * 24 and above, and older devices get the static compact header.
     */
    private void applyTitleMode() {
        if (AbTestManager.getInstance().isLockScreenCollapseEnabled()) {
            enableTitleMode();
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {//7.0
                disableTitleMode();
            } else {
                enableTitleMode();
            }
        }
    }

    /**
     * applyTitleMode must run first because useTitleMode decides whether the offset listener is
     * added below. initListeners needs the adapter that initData created.
     */
    @Override
    protected void initView(View rootView) {
        applyTitleMode();

        initListeners();
        mCoordinatorlayout.setCollapsedTitleTextColor(ResourcesUtils.getColor(R.color.color_fefffb));
        mCoordinatorlayout.setExpandedTitleColor(ResourcesUtils.getColor(R.color.color_fefffb));

        startTimeUpdate();
        updateBatteryStatus();
        mTvDate.setText(TimeStampUtils.getInstance().getDate());
        mTvLunar.setText(TimeStampUtils.getInstance().getLunarDate());
        // The offset listener is registered only in title mode. Its state callback only logs, and
        // all layout work happens in onOffsetPercentChanged.
        if (useTitleMode) {
            mAppbarlayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {

                @Override
                public void onStateChanged(AppBarLayout appBarLayout, State state) {
                    Log.d("STATE", state.name());
                    if (state != State.EXPANDED) {

                    }
                    if (state == State.COLLAPSED) {

                    }
                }

                @Override
                public void onOffsetPercentChanged(float offsetPercent) {
                    // The offset callback can arrive when bound views are gone, so it returns
                    // instead of dereferencing null views.
                    if (mRlTop == null || mTvTime == null || mTvDate == null || mTvLunar == null || mTvBatteryStatus == null) {
                        return;
                    }
                    if (useTitleMode) {
                        updateHeaderProgress(offsetPercent);
                    }
                }
            });
        }
    }

    /**
     * Caches the views' own LayoutParams once. Later edits change the same objects, and
     * setLayoutParams pushes them back to trigger a relayout.
     */
    private void ensureLayoutParams() {
        if (rlTopParams == null || tvTimeParams == null || tvDateParams == null || tvLunarParams == null || tvBatteryParams == null) {
            rlTopParams = (RelativeLayout.LayoutParams) mRlTop.getLayoutParams();
            tvTimeParams = (RelativeLayout.LayoutParams) mTvTime.getLayoutParams();
            tvDateParams = (RelativeLayout.LayoutParams) mTvDate.getLayoutParams();
            tvLunarParams = (RelativeLayout.LayoutParams) mTvLunar.getLayoutParams();
            tvBatteryParams = (RelativeLayout.LayoutParams) mTvBatteryStatus.getLayoutParams();
        }
    }

    /**
     * Interpolates the header between expanded (progress 0) and collapsed (progress 1). At 0 the
     * block is 145 dp high with a 56 dp clock; at 1 it is 50 dp with a 30 dp clock and the lunar
     * and battery lines fully transparent. At 0.5 the height is 97.5 dp and the clock 43 dp.
     */
    private void updateHeaderProgress(float offsetPercent) {
        ensureLayoutParams();
        // 145 - 95 * p: 145 dp at p = 0, 50 dp at p = 1.
        rlTopParams.height = ScreenUtil.dp2px(145f - 95f * offsetPercent);

        tvTimeParams.setMargins(0, 0, 0, 0);
        mTvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dp2px(56f - 26f * offsetPercent));//56->30
        mTvTime.setLayoutParams(tvTimeParams);

        // The date slides right by 85 dp * p while its top margin falls from 75 dp (65 + 10) to 10
        // dp, so it ends beside the shrunken clock.
        tvDateParams.setMargins(ScreenUtil.dp2px(85f * offsetPercent), ScreenUtil.dp2px(65f * (1 - offsetPercent) + 10f), 0, 0);
        mTvDate.setLayoutParams(tvDateParams);

        // The lunar line follows the same left shift with its top margin going from 95 dp to 0,
        // fading as it moves.
        tvLunarParams.setMargins(ScreenUtil.dp2px(85f * offsetPercent), ScreenUtil.dp2px(95f * (1 - offsetPercent)), 0, 0);
        mTvLunar.setAlpha((1 - offsetPercent));
        mTvLunar.setLayoutParams(tvLunarParams);

        // The battery label stays right-aligned. Its top margin shrinks from 90 dp to 0 and it
        // fades with the lunar line.
        tvBatteryParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tvBatteryParams.setMargins(0, ScreenUtil.dp2px(90f * (1 - offsetPercent)), 0, 0);
        mTvBatteryStatus.setAlpha((1 - offsetPercent));
        mTvBatteryStatus.setLayoutParams(tvBatteryParams);
    }


    /**
     * Self-rescheduling clock: it shows the time, then posts itself again one second later.
     */
    private void startTimeUpdate() {
        mTvTime.setText(TimeStampUtils.getInstance().getTime());
        if (delayHandler == null) {
            delayHandler = new WeakHandler();
        }
        // Clearing the queue first keeps repeated calls from stacking several one-second loops.
        // This also drops any other pending runnables on the shared handler.
        delayHandler.removeCallbacksAndMessages(null);
        // refresh the clock every second
        delayHandler.postDelayed(() -> startTimeUpdate(), 1000L);
    }

    /**
     * Last battery values applied to the UI, shared by the receiver and updateBatteryStatus so
     * that a reading equal to the previous one is skipped.
     */
    private int lastBatteryStatus, lastBatteryLevel;
    /**
     * Receives battery changes while registered, from initData until onDestroy. Icon and label
     * update only when status or level differs from the last applied pair.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            // 当前剩余电量
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

            // Example: moving from level 40 to 41 while unplugged updates the stored values, but
            // the icon resource stays bat_electricity_40.
            if (status != lastBatteryStatus || level != lastBatteryLevel) {
                boolean charging = isChargingStatus(status);
                if (mIvBatteryStatus != null) {
                    mIvBatteryStatus.setImageResource(getBatteryIcon(charging, level));
                    mTvBatteryStatus.setText(charging ? "充电中" : "电池养护中");
                }
                lastBatteryStatus = status;
                lastBatteryLevel = level;
            }
        }
    };

    /**
     * A full battery counts as charging, so a plugged-in device at 100 % shows the charging icon
     * and label.
     */
    private boolean isChargingStatus(int status) {
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    /**
     * Reads the current battery state synchronously when the view is built, so the header is
     * filled before the first broadcast arrives.
     */
    private void updateBatteryStatus() {
        try {
            // Registering a null receiver only returns the last sticky battery intent without
            // subscribing. Any exception, including a missing intent, is caught and reported to
            // the crash reporter.
            Intent batteryStatusIntent = activityContext.getApplicationContext()
                    .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int status = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            // 当前剩余电量
            int level = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

            if (status != lastBatteryStatus || level != lastBatteryLevel) {
                boolean charging = isChargingStatus(status);
                if (mIvBatteryStatus != null) {
                    mIvBatteryStatus.setImageResource(getBatteryIcon(charging, level));
                    mTvBatteryStatus.setText(charging ? "充电中" : "电池养护中");
                }
                lastBatteryStatus = status;
                lastBatteryLevel = level;
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Maps the raw EXTRA_LEVEL value to one of six icons in the charging or normal family. The
     * first assignment is always replaced by the branch chain below.
     */
    private int getBatteryIcon(boolean charging, int level) {
        Log.e("--show--", "battery status--" + charging + "--" + level);

        int res = charging ? R.drawable.bat_charging_60 : R.drawable.bat_electricity_60;

        // Buckets: 0–20 → 0, 21–39 → 20, 40–59 → 40, 60–79 → 60, 80–94 → 80, 95 and above → 100.
        // For example, level 85 while charging gives bat_charging_80.
        if (level <= 20) {
            res = charging ? R.drawable.bat_charging_0 : R.drawable.bat_electricity_0;
        } else if (level > 20 && level < 40) {
            res = charging ? R.drawable.bat_charging_20 : R.drawable.bat_electricity_20;
        } else if (level >= 40 && level < 60) {
            res = charging ? R.drawable.bat_charging_40 : R.drawable.bat_electricity_40;
        } else if (level >= 60 && level < 80) {
            res = charging ? R.drawable.bat_charging_60 : R.drawable.bat_electricity_60;
        } else if (level >= 80 && level < 95) {
            res = charging ? R.drawable.bat_charging_80 : R.drawable.bat_electricity_80;
        } else {
            res = charging ? R.drawable.bat_charging_100 : R.drawable.bat_electricity_100;
        }

        return res;
    }

    /**
     * Wires load-more: when the adapter asks for more, the id of the last loaded item is passed to
     * presenter.loadMore as a cursor, or an empty string when the list is empty. Each request also
     * sends a refresh report with style "3".
     */
    private void initRecyclerView() {
        videoAdapter.setLoadMoreView(new BaseLoadMoreView().setLoadMoreCallback(videoAdapter));
        videoAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                String lastVideoID = "";
                if (videoAdapter != null && !ListUtils.isEmpty(videoAdapter.getData())) {
                    lastVideoID = videoAdapter.getData().get(videoAdapter.getData().size() - 1).getId();
                }
                presenter.loadMore(lastVideoID);
                if (channel != null) {
                    if (reportInfo == null) {
                        reportInfo = new ReportInfo();
                    }
                    reportInfo.setStyle("3").setFrom("4").setChannel(String.valueOf(channel.getId()));
                    ReportUtil.reportVideoListRefresh(reportInfo);
                }
            }
        }, mRecyclerView);
        // Load-more stays off until the list fills the screen. With a preload number of 4, the
        // next page is requested while 4 items are still left below.
        videoAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        videoAdapter.setPreLoadNumber(4);

        initPlaceHolder();

        // The VideoItemAnimator installed here is what setupRefreshLayout later casts, so this
        // method must run before that cast.
        VideoItemAnimator itemAnimator = new VideoItemAnimator();
        itemAnimator.setAddDuration(1000L);
        mRecyclerView.setItemAnimator(itemAnimator);
        mRecyclerView.setAdapter(videoAdapter);
    }

    /**
     * Builds the adapter's empty view with a shimmering placeholder inside loading_empty_view. The
     * adapter shows it until data arrives, and showFullData or setRefreshEnabled stop the shimmer.
     */
    private void initPlaceHolder() {
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) mRecyclerView.getParent(), false);
        RelativeLayout loadingEmptyView = emptyView.findViewById(R.id.loading_empty_view);
        View placeHolderLayoutView = LayoutInflater.from(getContext()).inflate(R.layout.view_video_list_place_holder, loadingEmptyView, true);
        this.placeHolderLayout = placeHolderLayoutView.findViewById(R.id.sfl_container);
        placeHolderLayout.startShimmer();
        videoAdapter.setEmptyView(emptyView);
    }

    /**
     * A newly created view counts as visible, so the first load starts immediately when the view
     * exists.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.isViewCreated = true;
        this.isVisibleToUser = true;
        this.isUserVisible = true;
        tryLoadData();
    }

    /**
     * Becoming visible retries the first load. Becoming hidden tears down the current player,
     * hides the end panel and stops feed continue-play, so nothing keeps playing off screen.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            tryLoadData();
        } else {
            this.isVisibleToUser = false;

            // resetPlayerLayout nulls currentHolder, so this check also keeps a second teardown
            // from running.
            if (currentHolder != null) {
                resetPlayerLayout(currentHolder.topLayout);
            }
            if (sharePanel != null) {
                sharePanel.hide();
            }
            ContinuePlayUtil.getInstance().stop();
        }

        this.isUserVisible = isVisibleToUser;
    }

    /**
     * Resets list and loading state so a recreated view starts from scratch. The adapter is
     * dropped, and initData builds a new one, and the clock handler is stopped and discarded.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.isViewCreated = false;
        this.isVisibleToUser = false;
        this.isUserVisible = false;
        this.loadInProgress.set(false);
        this.videoAdapter.getData().clear();
        this.videoAdapter = null;
        this.albumHeader = null;
        this.rootView = null;
        this.refreshRequested.set(false);
        this.hasScrolled = false;
        this.isLoadingMore = false;
        this.highlightCount = 0;
        this.isLoadingFinished = false;
        this.loadInProgress.set(false);
        if (placeHolderLayout != null) {
            placeHolderLayout.stopShimmer();
        }
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }
    }

    /**
     * Releases the share presenter, pending handler messages, CPC ads and adapter download
     * listeners, then unregisters the battery receiver through the activity it was registered on.
     */
    @Override
    public void onDestroy() {
        if (sharePresenter != null) {
            sharePresenter.onDestroy();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        ICpcAdManager.INSTANCE.destroy();
        if (videoAdapter != null) {
            videoAdapter.clearAdDownloadListeners();
        }

        // The flag is cleared only after a successful unregister; a failure is reported to the
        // crash reporter.
        try {
            if (batteryReceiverRegistered.get()) {
                if (batteryReceiver != null) {
                    activityRef.get().unregisterReceiver(batteryReceiver);
                }
                batteryReceiverRegistered.compareAndSet(true, false);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        super.onDestroy();
    }

    /**
     * Runs once per initial load from tryLoadData: header, adapter and animator first, then the
     * layout manager.
     */
    private void setupRefreshLayout() {
        mSrlRefresh.setRefreshHeader(new CustomRefreshLayoutHeaderNew(activityRef.get()));

        initRecyclerView();

        CrashCatchLinearManager mLinearLayoutManager = new CrashCatchLinearManager(getContext());

        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Change animations are turned off so notifyItemChanged calls, such as like-count updates,
        // redraw the row in place without a cross-fade.
        VideoItemAnimator itemAnimator = (VideoItemAnimator) mRecyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
    }

    /**
     * Creates the end-of-video panel on first use. It stays null while the fragment has no
     * context.
     */
    private void ensureSharePanel() {
        if (sharePanel == null && getContext() != null) {
            sharePanel = new VideoEndSharePanel(getContext());
        }
    }

    /**
     * Starts the first load once the view exists and is visible, then clears both gates so it runs
     * once. If the view gate is already cleared but the refresh layout and an empty adapter exist,
     * the gate is reopened, so becoming visible again reloads only an empty list.
     */
    private void tryLoadData() {
        if (!isViewCreated && mSrlRefresh != null && videoAdapter != null && (videoAdapter.getData() == null || videoAdapter.getData().isEmpty())) {
            this.isViewCreated = true;
        }
        // Marks loading finished, builds the list, sends a style "5" refresh report and calls
        // loadData.
        if (isViewCreated && isVisibleToUser) {
            refreshRequested.set(false);
            isLoadingFinished = true;
            setupRefreshLayout();
            this.isViewCreated = false;
            this.isVisibleToUser = false;
            if (channel != null) {
                if (reportInfo == null) {
                    reportInfo = new ReportInfo();
                }
                reportInfo.setStyle("5").setFrom("4").setChannel(String.valueOf(channel.getId()));
                ReportUtil.reportVideoListRefresh(reportInfo);
            }
            loadData();
        }
    }

    /**
     * Registers the auto-play helper, pull-to-refresh, scroll handling and the adapter's bind and
     * click callbacks. It needs mRecyclerView bound and videoAdapter created.
     */
    public void initListeners() {
        autoPlayHelper = new VideoAutoPlayHelper(mRecyclerView, this, 3);
        // A manual pull sends a style "1" report and reloads without showing the adapter's loading
        // status.
        mSrlRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                if (channel != null) {
                    if (reportInfo == null) {
                        reportInfo = new ReportInfo();
                    }
                    reportInfo.setStyle("1").setFrom("4").setChannel(String.valueOf(channel.getId()));
                    ReportUtil.reportVideoListRefresh(reportInfo);
                }
                refreshRequested.set(false);
                loadData();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Every scroll state change records the visible range. When the list comes to rest
                // it reports the album header, checks CPC ads, pre-caches around the visible range
                // and preloads each visible item unless a refresh asked to skip once.
                super.onScrollStateChanged(recyclerView, newState);
                hasScrolled = true;
                isLoadingMore = true;

                // The layout manager is fetched once and reused for every later scroll event.
                if (linearLayoutManager == null) {
                    if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                        return;
                    }
                    linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                }
                if (linearLayoutManager == null) {
                    return;
                }
                firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                if (firstVisiblePosition == RecyclerView.NO_POSITION) {
                    return;
                }

                // Once the first visible row is past index 0, the album header's history section
                // is hidden.
                if (firstVisiblePosition > 0 && albumHeader != null) {
                    albumHeader.setHistoryDataVisibility(false);
                }

                lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                if (lastVisiblePosition == RecyclerView.NO_POSITION) {
                    return;
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE && videoAdapter != null) {
                    if (albumHeader != null) {
                        albumHeader.reportShow();
                    }
                    ICpcAdManager.INSTANCE.checkAdShow();
                    presenter.preCacheVideos(getContext(), videoAdapter.getData().size(), firstVisiblePosition, lastVisiblePosition);
                    // Example: first visible 3 and last visible 5 gives three preload calls, for
                    // positions 3, 4 and 5.
                    if (!skipPreload) {
                        for (int i = 0; i < lastVisiblePosition - firstVisiblePosition + 1; i++) {
                            presenter.preload(firstVisiblePosition + i);
                        }
                    } else {
                        skipPreload = false;
                    }
                }
            }

            // On every scroll the pending-play flag is refreshed, the end panel is hidden (except
            // in the 600 ms after a stripe ad was hidden), and the delta is passed to the
            // auto-play helper with the current holder.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (presenter != null) {
                    hasPendingPlayback = presenter.hasPendingPlay();
                }
                if (sharePanel != null && !isAdHidden) {
                    sharePanel.hide();
                }
                if (autoPlayHelper != null) {
                    autoPlayHelper.onScrolled(dy, currentHolder);
                }
            }
        });

        videoAdapter.setCallback(new VideoAdapter.VideoCallback() {
            @Override
            public void onItemBind(VideoAdapter.VideoViewHolder holder, int position) {
                // Every bind is reported. The delayed preload that follows is skipped while
                // isLoadingMore is set, which happens after any scroll state change.
                presenter.reportItemBind(position + 0);
                if (isLoadingMore) {
                    return;
                }
                if (delayHandler == null) {
                    delayHandler = new WeakHandler();
                }
                delayHandler.postDelayed(() -> {
                    if (presenter == null) {
                        return;
                    }
                    presenter.preload(position + 0);
                }, 600L);
                ICpcAdManager.INSTANCE.checkAdShow();
            }

            // Recycled holders get their bottom bar and footer collapsed, so a reused row does not
            // show the playing item's expanded state.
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

            // Forwards each bound item's model to the presenter for reporting, ignoring null
            // models or a missing presenter.
            @Override
            public void onItemBound(VideoItemModel itemModel) {
                if (presenter == null) {
                    return;
                }
                if (itemModel == null) {
                    return;
                }
                presenter.reportItemModel(itemModel);
            }
        });

        // Dispatches item actions from the adapter by action code. Clicks within 400 ms of the
        // previous one are dropped, so a double tap cannot start two playbacks or open two
        // dialogs.
        videoAdapter.setItemClickListener(new VideoAdapter.OnVideoItemClickListener() {
            @Override
            public void onClick(int action, int position, VideoAdapter.VideoViewHolder holder) {
                if (ClickUtil.isFastDoubleClick(-1, 400L)) {
                    return;
                }
                switch (action) {
                    // Actions 20 and 1 both start playback on the tapped item and differ only in
                    // the click source passed to the presenter ("1" or "2").
                    case 20:
                        if (presenter != null) {
                            presenter.onItemClick(position, "1");
                        }
                        bindViewHolder(position, holder, false);
                        break;
                    // Action 22 opens the algorithm dislike dialog for the item, with source "3",
                    // only when the item has an id.
                    case 22:
                        VideoItemModel dislikeModel = presenter.getItem(position);
                        if (dislikeModel != null && !TextUtils.isEmpty(dislikeModel.getId())) {
                            showDislikeDialog(dislikeModel.getId(), "3");
                        }
                        break;
                    case 1:
                        if (presenter != null) {
                            presenter.onItemClick(position, "2");
                        }
                        bindViewHolder(position, holder, false);
                        break;
                    // Actions 2, 3 and 4 record the item's screen rect and open the detail screen;
                    // only action 4 asks it to focus the comment box.
                    case 2:
                    case 3:
                    case 4:
                        captureItemAttr(holder, action, position);
                        presenter.onDetailClick(position);
                        break;
                    // Actions 5 and 16 share the item, with action 16 using the secondary share
                    // types. An item whose isWhite equals "1" instead gets a dialog listing its
                    // ids, algorithm fields, user id, device code and AB group, and no share.
                    case 5:
                    case 16:
                        VideoItemModel clickedModel = null;
                        if (presenter != null) {
                            clickedModel = presenter.getItem(position);
                        }
                        if (clickedModel != null && !TextUtils.isEmpty(clickedModel.getIsWhite()) && clickedModel.getIsWhite().equals("1")) {
                            new SweetAlertDialog(getActivity())
                                    .setTitleText(clickedModel.getTitle())
                                    .setContentText("id:  " + clickedModel.getId()
                                            + "\ntitle:  " + clickedModel.getTitle()
                                            + "\ncategoryId:  " + clickedModel.getCategory()
                                            + "\nis_original_desc:  " + clickedModel.getIsOriginalDesc()
                                            + "\nauthor_id:  " + (clickedModel.getAuthor() != null ? clickedModel.getAuthor().getId() : "")
                                            + "\nalgorithm_id:  " + clickedModel.getAlgorithmId()
                                            + "\nalgorithm_desc:  " + clickedModel.getAlgorithmDesc()
                                            + "\nuid:  " + AccountUtil.getInstance().getUser().getMemberId()
                                            + "\ndevicecode:  " + DeviceUtil.getDeviceCode(activityContext)
                                            + "\nab_group:  " + ColdStartCacheManager.getInstance().getAbGroup())
                                    .show();
                            break;
                        }
                        shareVideo(position, 0, action == 16 ?
                                SocialUtils.getSecondaryShareTypes(presenter.isShareWithDownload(position))
                                : SocialUtils.getShareTypes(presenter.isShareWithDownload(position)), "1");
                        break;
                    // Actions 6 and 7 like or unlike optimistically: the presenter call, a
                    // ThumbsEvent for the list model and a report all go out before the server
                    // answers.
                    case 6:
                        if (!canInteract) {
                            break;
                        }
                        // The like-count view is remembered so that showTip or setCategory can
                        // later correct the count and selection.
                        thumbsCountView = holder.likeCount;
                        presenter.thumbsUp(activityRef.get(), position);
                        VideoItemModel videoItemLike = presenter.getItem(position);
                        if (videoItemLike != null) {
                            EventBus.getDefault().post(new ThumbsEvent(position, true));
                            presenter.reportThumbs(videoItemLike.getId(), "1", "1");
                        }
                        break;
                    case 7:
                        if (!canInteract) {
                            break;
                        }
                        thumbsCountView = holder.likeCount;
                        presenter.cancelThumbs(position);
                        VideoItemModel videoItemCancelLike = presenter.getItem(position);
                        if (videoItemCancelLike != null) {
                            EventBus.getDefault().post(new ThumbsEvent(position, false));
                            presenter.reportThumbs(videoItemCancelLike.getId(), "1", "2");
                        }
                        break;
                    // Action 8 shows the ad dislike dialog. The ad countdown is paused while it is
                    // open and resumed on dismiss, whether or not the user confirms.
                    case 8:
                        if (activityRef == null || activityRef.get() == null
                                || activityRef.get().isFinishing()) {
                            break;
                        }
                        ADDislikeDialog adDislikeDialog = new ADDislikeDialog(activityRef.get());
                        adDislikeDialog.show();
                        adDislikeDialog.setOnConfirmClickListener(view -> presenter.dislikeAd(position));
                        if (adLayout != null) {
                            adLayout.countdownPause();
                        }
                        adDislikeDialog.setOnDismissListener(dialog -> {
                            if (adLayout != null) {
                                adLayout.countdownResume();
                            }
                        });
                        break;
                    // Actions 9 and 10 share with share types 1 and 2, which go through the
                    // storage-permission request in shareVideo.
                    case 9:
                        shareVideo(position, 1, SocialUtils.getShareTypes(false), "9");
                        break;
                    case 10:
                        shareVideo(position, 2, SocialUtils.getShareTypes(false), "9");
                        break;
                    // Action 11 is a link share and does nothing when sharing is disabled.
                    case 11:
                        if (!ShareEnableManager.getInstance().isShareEnabled()) {
                            return;
                        }
                        shareVideo(position, 0, SocialUtils.getLinkShareTypes(), "10");
                        break;
                    // Action 12 stops playback and restores the item without starting anything
                    // else.
                    case 12:
                        if (currentHolder != null) {
                            resetPlayerLayout(currentHolder.topLayout);
                        }
                        if (presenter != null) {
                            presenter.stopVideo();
                        }
                        setLoadingVisibility(false);
                        break;
                    // Action 13 opens a novel page in the web activity when the item has a novel
                    // id, passing the device code, book id, version, pv id and channel in the URL.
                    case 13:
                        VideoItemModel itemModel = presenter.getItem(position);
                        if (itemModel != null && !TextUtils.isEmpty(itemModel.getNid())) {
                            // Falls back to the OS device id when the device-code utility returns
                            // an empty string.
                            String deviceCode = DeviceUtil.getDeviceCode(ContextUtil.getContext()).equals("")
                                    ? OSUtil.getDeviceId(ContextUtil.getContext()) : DeviceUtil.getDeviceCode(ContextUtil.getContext());
                            String detailUrl = "https://novel.example/novel_reader/novelDetails.html?dc="
                                    + deviceCode + "&book_id=" + itemModel.getNid() + "&v= " + (AppUtil.getVersionCode() * 3)
                                    + "&from=1&pv_id=" + (presenter == null ? "" : presenter.getPvId())
                                    + "&chanel=" + channel.getId() + "&dtu=laotieapp";
                            Router.build("qkan://app/web_activity").with("extra_web_url", detailUrl).with("is_novel", true).go(getActivity());
                            presenter.reportNovelClick(itemModel);
                        }
                        break;
                    // Action 14 opens the detail screen like action 2 and additionally reports a
                    // default video open.
                    case 14:
                        captureItemAttr(holder, action, position);
                        VideoItemModel smallVideo = null;
                        if (presenter != null) {
                            smallVideo = presenter.getItem(position);
                        }
                        if (smallVideo != null) {
                            presenter.reportVideoOpenDefault(smallVideo.getId());
                        }
                        break;
                    // Action 15 routes to the author's home page when the item has an author.
                    case 15:
                        VideoItemModel videoItemModel = null;
                        if (presenter != null) {
                            videoItemModel = presenter.getItem(position);
                        }
                        if (videoItemModel != null && videoItemModel.getAuthor() != null) {
                            Router.build("qkan://app/author_home_page").with("extra_author_id", videoItemModel.getAuthor().getId()).go(activityRef.get());
                        }
                        break;
                    // Action 17 opens the small-video detail screen with the item, its index in
                    // the secondary cache, the pager index (0 replaced by 1) and the id of the
                    // last loaded item.
                    case 17:
                        VideoItemModel smallVideoModel = presenter.getItem(position - 0);
                        Bundle arguments = new Bundle();
                        arguments.putInt("extra_news_item_position", indexInCache(smallVideoModel));
                        arguments.putSerializable("extra_news_item_model", smallVideoModel);
                        arguments.putInt("extra_pager_index", presenter.getPagerIndex() == 0 ? 1 : presenter.getPagerIndex());
                        arguments.putInt("extra_news_from", 20);
                        arguments.putSerializable("extra_pager_model", presenter.getPagerModel());
                        arguments.putString("extra_author_id", smallVideoModel.getAuthor() != null ? smallVideoModel.getAuthor().getId() : "");
                        // The data list cannot be empty here, because an item of it was just
                        // clicked.
                        arguments.putString("extra_last_video_id", videoAdapter.getData().get(videoAdapter.getData().size() - 1).getId());

                        Router.build("qkan://app/small_video_detail").with(arguments).go(activityRef.get());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Linear search of the secondary video cache by id. It returns 0 when the cache is empty or
     * the item is not in it. Example: cached ids [a, b, c] and model c gives 2; model d gives 0.
     */
    private int indexInCache(VideoItemModel videoItemModel) {
        int index = 0;
        if (!ListUtils.isEmpty(CacheVideoListUtil.getSecondaryVideoList())) {
            for (int i = 0, size = CacheVideoListUtil.getSecondaryVideoList().size(); i < size; i++) {
                if (CacheVideoListUtil.getSecondaryVideoList().get(i).getId().equals(videoItemModel.getId())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Switches playback to the given item. The previous player is torn down and stopped before the
     * network check, so with no network the toast shows and nothing is left playing. Position -1
     * is ignored.
     */
    @Override
    public void bindViewHolder(int position, VideoAdapter.VideoViewHolder holder, boolean isAutoPlay) {
        if (position == -1) {
            return;
        }
        if (currentHolder != null) {
            resetPlayerLayout(currentHolder.topLayout);
        }
        // Restores the previous holder's idle look. resetPlayerLayout above has already nulled
        // currentHolder, so what this call receives depends on that order.
        VideoUtil.resetHolder(currentHolder, false);
        if (presenter != null) {
            presenter.stopVideo();
        }
        setLoadingVisibility(false);
        // The network check happens after the old video is stopped, so no network leaves the list
        // idle with a toast.
        if (!NetworkUtil.isConnected(getContext())) {
            MsgUtilsWrapper.showToast(getContext(), "当前无网络，请检查网络后重试！");
            return;
        }
        holder.updateTitleVisibility(false);
        currentHolder = holder;
        currentPosition = position;
        currentVideo = presenter != null ? presenter.getItem(position) : null;
        startPlayback(position, holder, isAutoPlay);
        // The new badge shown in the footer is reported once per start of playback.
        boolean shouldShowNewBadge = presenter != null && presenter.isShowNewBadge(position);
        holder.updateBottomLayout(true);
        holder.updateFooterVisibility(shouldShowNewBadge);
        if (shouldShowNewBadge) {
            VideoItemModel itemModel = null;
            if (presenter != null) {
                itemModel = presenter.getItem(position);
            }
            if (itemModel != null) {
                presenter.reportBadgeShow(itemModel.getId());
            }
        }
    }

    private VideoItemModel currentVideo;

    /**
     * Captures the top layout's on-screen rect for the detail transition and opens the detail
     * screen; action 4 requests comment focus.
     */
    private void captureItemAttr(VideoAdapter.VideoViewHolder holder, int action, int position) {
        // The completed flag carries over only when the detail is for the item that last played;
        // any other item starts with false.
        isPlayComplete = currentPosition != position ? false : isPlayComplete;
        int[] itemCoordinate = new int[2];
        holder.topLayout.getLocationOnScreen(itemCoordinate);
        holder.updateFooterVisibility(false);
        itemAttr = new ViewAttr();
        itemAttr.setX(itemCoordinate[0]);
        itemAttr.setY(itemCoordinate[1]);
        itemAttr.setWidth(holder.topLayout.getWidth());
        itemAttr.setHeight(holder.topLayout.getHeight());
        openDetail(position, action == 4, itemAttr);
    }

    /**
     * Share type 0 opens the share sheet at once. Other types first request storage permission,
     * and a denial sends the user to the app's permission settings. The extra array carries the
     * channel id (null without a channel) and the caller's source code.
     */
    private void shareVideo(int position, int shareType, ArrayList<Integer> imgResIds, String extra) {
        VideoItemModel videoItemModel = presenter.getItem(position);
        if (videoItemModel == null) {
            return;
        }
        // The business body carries like and favorite state, where album items use their album
        // favorite flag, together with user info, pv id, position and download flag for the share
        // sheet's actions.
        if (shareType == 0) {
            sharePresenter.share(getActivity(),
                    "video", shareType,
                    videoItemModel.getShareUrl(), videoItemModel.getTitle(), "", null,
                    videoItemModel.getCoverImgUrl(), imgResIds,
                    new BusinessBody().like(videoItemModel.isLike())
                            .favorite(VideoUtil.isAlbum(videoItemModel.getAlbumId()) ?
                                    videoItemModel.isAlbumFavorite() : videoItemModel.isFavorite())
                            .id(videoItemModel.getId()).copy(videoItemModel.getShareUrl())
                            .from("video")
                            .nickName(AccountUtil.getInstance().getUser().getNickname()).avatar(AccountUtil.getInstance().getUser().getAvatar())
                            .pvId(presenter.getPvId()).albumId(videoItemModel.getAlbumId()).videoPosition(position)
                            .download(presenter.getDownload(position))
                            .extra(new String[]{channel != null ? String.valueOf(channel.getId()) : null, extra}));
        } else {
            // The item model is captured before the permission request, so the share uses the item
            // as it was when tapped.
            requestStoragePermission(new PermissionManager.OnPermissionListener() {
                @Override
                public void onGranted() {
                    sharePresenter.share(getActivity(),
                            "video", shareType,
                            videoItemModel.getShareUrl(), videoItemModel.getTitle(), "", null,
                            videoItemModel.getCoverImgUrl(), imgResIds,
                            new BusinessBody().like(videoItemModel.isLike())
                                    .favorite(VideoUtil.isAlbum(videoItemModel.getAlbumId()) ?
                                            videoItemModel.isAlbumFavorite() : videoItemModel.isFavorite())
                                    .id(videoItemModel.getId()).copy(videoItemModel.getShareUrl())
                                    .from("video")
                                    .nickName(AccountUtil.getInstance().getUser().getNickname()).avatar(AccountUtil.getInstance().getUser().getAvatar())
                                    .pvId(presenter.getPvId()).albumId(videoItemModel.getAlbumId()).videoPosition(position)
                                    .download(presenter.getDownload(position))
                                    .extra(new String[]{channel != null ? String.valueOf(channel.getId()) : null, extra}));
                }

                @Override
                public void onDenied() {
                    PermissionManager.gotoPermissionSetting(getContext());
                }
            });
        }
    }

    /**
     * Detaches the player from an item. The end share panel or ad overlay sits above the player as
     * the last child, so it is removed first and the child below is then checked. Example:
     * children [cover, player, panel] gives: remove the panel, the last child is now the player,
     * so removePlayerView runs. currentHolder is null afterwards.
     */
    @Override
    public void resetPlayerLayout(RelativeLayout itemView) {
        currentVideo = null;
        if (presenter != null) {
            presenter.resetPlayingState();
        }
        if (adLayout != null) {
            adLayout.removeCountdownListener();
        }
        if (itemView != null) {
            // Only the topmost child is inspected. If an overlay sits on top, the player beneath
            // is removed only when it is the very next child.
            View childView = itemView.getChildAt(itemView.getChildCount() - 1);
            if (childView instanceof VideoEndSharePanel || childView instanceof AdVideoLayout) {
                itemView.removeView(childView);
                childView = itemView.getChildAt(itemView.getChildCount() - 1);
                if (childView instanceof VideoPlayerLayout && presenter != null) {
                    presenter.removePlayerView();
                }
            } else if (childView instanceof VideoPlayerLayout && presenter != null) {
                presenter.removePlayerView();
            }
        }
        // UI flags are reset before currentHolder is dropped, because these helpers act on
        // currentHolder.
        setPlayingUi(false);
        setLoadingVisibility(false);
        isDetailOpen = false;
        if (currentHolder != null) {
            currentHolder.updateAdFooter(false);
            hideStripeAd();
        }
        currentHolder = null;
    }

    /**
     * Scrolls to the top and triggers the refresh animation, which leads to onRefresh and
     * loadData. Nothing happens when the activity is gone or finishing.
     */
    public void scrollToTopAndRefresh(String style) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        if (channel != null) {
            if (reportInfo == null) {
                reportInfo = new ReportInfo();
            }
            reportInfo.setStyle(style).setFrom("4").setChannel(String.valueOf(channel.getId()));
            ReportUtil.reportVideoListRefresh(reportInfo);
        }
        mRecyclerView.scrollToPosition(0);
        refreshRequested.set(false);
        isLoadingFinished = true;
        // When autoRefresh does not start a refresh, a LoadFinishEvent is posted so subscribers
        // still get a finish signal.
        if (!mSrlRefresh.autoRefresh()) {
            EventBus.getDefault().post(new LoadFinishEvent());
        }
    }

    /**
     * Starts a full reload: the first idle scroll afterwards skips preloading, the next
     * showFullData resets the player, feed continue-play stops, and the current item is detached.
     */
    private void loadData() {
        skipPreload = true;
        isPendingInit = true;
        ContinuePlayUtil.getInstance().stop();
        presenter.refresh();

        if (currentHolder != null) {
            resetPlayerLayout(currentHolder.topLayout);
        }
    }

    /**
     * Clears end-of-video and ad state left from the previous video, then asks the presenter to
     * play into the holder's top layout.
     */
    private void startPlayback(int position, VideoAdapter.VideoViewHolder holder, boolean isAutoPlay) {
        ContinuePlayUtil continuePlayUtil = ContinuePlayUtil.getInstance();
        continuePlayUtil.stop();
        hasPendingPlayback = false;
        ICpcAdManager.INSTANCE.resetAd();
        isPlayComplete = false;
        isEndAdShown = false;
        currentItemView = holder.topLayout;
        // Passes hasScrolled and isAutoPlay; the remaining flags are false for a normal start.
        presenter.playVideo(getActivity(), hasScrolled, position, holder.topLayout, false, isAutoPlay, false, false);
    }

    @Override
    public void setLoadingVisibility(boolean visible) {
        if (currentHolder != null && currentHolder.loadingWheel != null) {
            currentHolder.loadingWheel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDataChanged() {
        if (sharePanel != null) {
            sharePanel.hide();
        }
    }

    /**
     * While playing, the title and second cover are hidden and the end panel is closed. Nothing
     * happens without a current holder.
     */
    @Override
    public void setPlayingUi(boolean isPlaying) {
        if (isPlaying && sharePanel != null) {
            sharePanel.hide();
        }
        if (currentHolder == null || currentHolder.coverImage2 == null) {
            return;
        }
        currentHolder.updateTitleVisibility(!isPlaying);
        currentHolder.coverImage2.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
    }

    /**
     * Like setPlayingUi but only toggles the cover, leaving the title as it is.
     */
    @Override
    public void setCoverHidden(boolean hidden) {
        if (hidden && sharePanel != null) {
            sharePanel.hide();
        }
        if (currentHolder == null || currentHolder.coverImage2 == null) {
            return;
        }
        currentHolder.coverImage2.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * Called when a video ends. In music-playing state the end panel is asked to load the next
     * video; with auto-play-next on it shows the panel; otherwise it tries a feed ad first.
     */
    @Override
    public void showAdItem(boolean isFullScreen, ViewGroup adItem, int position, VideoItemModel itemModel) {
        SLog.d("EndAd", "onPlayComplete");
        if (PlayerViewManager.getInstance().isMusicPlayingState()) {
            showEndSharePanel(isFullScreen, adItem, position, itemModel, true);
        } else if (isAutoPlayEnabled()) {
            showEndSharePanel(isFullScreen, adItem, position, itemModel, false);
        } else {
            showFeedAd(isFullScreen, false, adItem, position, itemModel);
        }
    }

    /**
     * Shows an end-of-video ad over the item. With no ad model, or when the ad manager refuses, it
     * falls back at once to the next video (shouldLoadNextVideo) or the end panel. When the ad
     * stops or its countdown finishes, the same fallback runs after cleanup.
     */
    @Override
    public void showFeedAd(boolean isFullScreen, boolean shouldLoadNextVideo, ViewGroup adItem, int position, VideoItemModel itemModel) {
        if (presenter == null) {
            return;
        }
        isEndAdShown = true;
        VideoItemModel adItemModel = presenter.getEndAdModel();
        // No end ad is ready: skip straight to the fallback.
        if (adItemModel == null) {
            if (shouldLoadNextVideo) {
                presenter.playVideo(getActivity(), hasScrolled, position, adItem, true, false, true, false);
            } else {
                showEndSharePanel(isFullScreen, adItem, position, itemModel, false);
            }
            return;
        }
        // A new AdVideoLayout is created per ad. The holder's detail text, bottom ad layout, label
        // layout and like text are lent to the ad manager so it can fill the item's footer.
        adLayout = new AdVideoLayout(getContext());
        TextView detailView = null;
        LinearLayout adContainer = null, adLabelLayout = null;
        TextView labelView = null;
        if (currentHolder != null) {
            detailView = currentHolder.detailText;
            adContainer = currentHolder.bottomAdLayout;
            adLabelLayout = currentHolder.gdtAdLayout;
            labelView = currentHolder.adLikeText;
        }
        // Read once here. After the ad ends, this AB flag decides whether the end panel it falls
        // back to plays the next video directly.
        boolean fullScreenStatus = AbTestManager.getInstance().isEndAdAutoNext();
        boolean result = AdManager2.getInstance().showVideoEndFeedAd(adItemModel, position, adLayout, !isFullScreen, adContainer, detailView, adLabelLayout, labelView, new OnAdVideoPlayListener() {
            @Override
            public void onAdStartPlay() {
            }

            @Override
            public void onAdPausePlay() {

            }

            // Ad playback stopped: the end ad is cleared, the overlay and footer removed,
            // listeners dropped, and the flow continues to the next video or the end panel.
            @Override
            public void onAdStopPlay() {
                SLog.d("EndAd", "onAdStopPlay");
                AdManager2.getInstance().clearEndAd();
                if (adLayout != null) {
                    adLayout.removeCountdownListener();
                }
                if (currentHolder != null) {
                    currentHolder.updateAdFooter(false);
                }
                removeEndAdViews();
                removeAdListener();
                if (shouldLoadNextVideo) {
                    presenter.playVideo(getActivity(), hasScrolled, position, adItem, true, false, true, false);
                } else {
                    showEndSharePanel(isFullScreen, adItem, position, itemModel, fullScreenStatus);
                }
            }
        });
        // A false result means nothing was shown; the overlay was never added, so only the
        // fallback runs.
        if (!result) {
            if (shouldLoadNextVideo) {
                presenter.playVideo(getActivity(), hasScrolled, position, adItem, true, false, true, false);
            } else {
                showEndSharePanel(isFullScreen, adItem, position, itemModel, false);
            }
            return;
        }
        // Clears the stripe ad and any earlier overlay before the new ad view is added, so at most
        // one overlay sits on the item.
        hideStripeAd();
        removeEndAdViews();
        if (currentHolder != null) {
            currentHolder.updateAdFooter(true);
        }
        // Added with width and height -1, which is MATCH_PARENT, so the ad covers the whole item
        // container.
        adItem.addView(adLayout, -1, -1);
        if (currentHolder != null) {
            AdUtil.updateAdTip(currentHolder.adTipWatch);
        }
        // The countdown start clears the pending end ad so it is not shown twice. The countdown
        // end runs the same cleanup and continuation as onAdStopPlay.
        adLayout.setOnCountdownListener(new CountdownTextView.OnCountdownListener() {
            @Override
            public void onStart() {
                AdManager2.getInstance().clearEndAd();
            }

            @Override
            public void onFinish() {
                SLog.d("EndAd", "Countdown onFinish");
                AdManager2.getInstance().clearEndAd();
                if (adLayout != null) {
                    adLayout.removeCountdownListener();
                }
                if (currentHolder != null) {
                    currentHolder.updateAdFooter(false);
                }
                removeEndAdViews();
                removeAdListener();
                if (shouldLoadNextVideo) {
                    presenter.playVideo(getActivity(), hasScrolled, position, adItem, true, false, true, false);
                } else {
                    showEndSharePanel(isFullScreen, adItem, position, itemModel, fullScreenStatus);
                }
            }

            @Override
            public void onCountdown(int second) {

            }
        });
        // The back button leaves full screen, and it is visible only when the ad appeared in full
        // screen.
        adLayout.getBack().setOnClickListener(view -> presenter.exitFullScreen());
        adLayout.setBackVisibility(isFullScreen);
    }

    /**
     * Continues after a video ends. Outside full screen, with continue-play enabled and no pending
     * play, the list scrolls to the next item and plays it. Otherwise the end share panel is
     * overlaid on adItem, or the next video plays straight away when shouldLoadNextVideo is set
     * and one exists.
     */
    public void showEndSharePanel(boolean isFullScreen, ViewGroup adItem, int position, VideoItemModel itemModel, boolean shouldLoadNextVideo) {
        ContinuePlayUtil feedItemPlayHelper = ContinuePlayUtil.getInstance();
        boolean feedContinuePlay = feedItemPlayHelper.isContinuePlayEnabled();
        ensureSharePanel();
        if (sharePanel == null) {
            return;
        }
        // The panel learns whether feed continue-play applies, which requires not being in full
        // screen.
        sharePanel.setFeedContinuePlay(!isFullScreen && feedContinuePlay);
        // Example: currentPosition 4 asks ContinuePlayUtil for item 5. onContinuePlay then makes
        // it the current holder the same way bindViewHolder does, and onScrollFinish detaches the
        // old player.
        if (!hasPendingPlayback && !isFullScreen && feedContinuePlay) {
            feedItemPlayHelper.playNext(mRecyclerView, videoAdapter, currentPosition + 1, new ContinuePlayUtil.OnFeedContinuePlayListener() {
                @Override
                public void onContinuePlay(VideoAdapter.VideoViewHolder holder, int newPosition, VideoItemModel nextItemModel) {
                    // The old holder is reset and the video stopped before the network check,
                    // matching bindViewHolder.
                    VideoUtil.resetHolder(currentHolder, false);
                    if (presenter != null) {
                        presenter.stopVideo();
                    }
                    setLoadingVisibility(false);
                    if (!NetworkUtil.isConnected(getContext())) {
                        MsgUtilsWrapper.showToast(getContext(), "当前无网络，请检查网络后重试！");
                        return;
                    }
                    holder.updateTitleVisibility(false);
                    currentHolder = holder;
                    currentPosition = newPosition;
                    currentVideo = presenter != null ? presenter.getItem(currentPosition) : null;
                    startPlayback(newPosition, holder, false);
                    boolean shouldShowNewBadge = presenter != null && presenter.isShowNewBadge(currentPosition);
                    holder.updateBottomLayout(true);
                    holder.updateFooterVisibility(shouldShowNewBadge);
                    if (shouldShowNewBadge) {
                        VideoItemModel badgeItemModel = null;
                        if (presenter != null) {
                            badgeItemModel = presenter.getItem(currentPosition);
                        }
                        if (badgeItemModel != null) {
                            presenter.reportBadgeShow(badgeItemModel.getId());
                        }
                    }
                }

                // Called when the continue-play scroll finishes; it detaches whatever player is
                // still on the current holder.
                @Override
                public void onScrollFinish() {
                    if (currentHolder != null) {
                        resetPlayerLayout(currentHolder.topLayout);
                    }
                }
            });
        } else {
            View currentView = adItem.getChildAt(adItem.getChildCount() - 0);
            if (currentView instanceof VideoEndSharePanel) {
                return;
            }
            removeSharePanel();
            // checkNextVideo also prepares the next video and marks play complete when auto-next
            // is on.
            VideoItemModel nextVideoItemModel = checkNextVideo();
            // Direct continuation: the stripe ad is hidden and the next video replaces the
            // finished one in the same slot.
            if (shouldLoadNextVideo && nextVideoItemModel != null) {
                hideStripeAd();
                playNextVideo(nextVideoItemModel, adItem, position, isFullScreen);
            } else {
                if (nextVideoItemModel != null) {
                    hideStripeAd();
                }
                // The pv id is read once and handed to the panel for its reports.
                String currentPvId = presenter != null ? presenter.getPvId() : null;
                if (sharePanel == null) {
                    return;
                }
                // The callbacks bound here drive replay, sharing, collecting, the next-video
                // countdown and full-screen exit from the panel.
                sharePanel.bindData(isFullScreen, itemModel, currentPvId, new VideoEndSharePanel.VideoShareCallback() {
                    @Override
                    public void onReplayClick() {
                        // Replay removes the panel and restarts the same position, clearing the
                        // completion and ad flags.
                        adItem.removeView(sharePanel);
                        hasPendingPlayback = false;
                        presenter.replay(hasScrolled, position);
                        isPlayComplete = false;
                        isEndAdShown = false;
                    }

                    @Override
                    public void onShareWayClick(int shareType, String content, int videoPosition) {
                        if (shareType == 0) {
                            sharePresenter.share(getActivity(), "video",
                                    shareType, itemModel.getShareUrl(), itemModel.getTitle(), "",
                                    itemModel.getCoverImgUrl(), new BusinessBody().nickName(AccountUtil.getInstance().getUser().getNickname())
                                            .avatar(AccountUtil.getInstance().getUser().getAvatar()).pvId(presenter.getPvId())
                                            .videoPosition(videoPosition).id(itemModel.getId())
                                            .extra(new String[]{channel != null ? String.valueOf(channel.getId()) : null, "2"}));
                        } else {
                            requestStoragePermission(new PermissionManager.OnPermissionListener() {
                                @Override
                                public void onGranted() {
                                    sharePresenter.share(getActivity(), "video",
                                            shareType, itemModel.getShareUrl(), itemModel.getTitle(), "",
                                            itemModel.getCoverImgUrl(), new BusinessBody().nickName(AccountUtil.getInstance().getUser().getNickname())
                                                    .avatar(AccountUtil.getInstance().getUser().getAvatar()).pvId(presenter.getPvId())
                                                    .videoPosition(videoPosition).id(itemModel.getId())
                                                    .extra(new String[]{channel != null ? String.valueOf(channel.getId()) : null, "2"}));
                                }

                                @Override
                                public void onDenied() {
                                    PermissionManager.gotoPermissionSetting(getContext());
                                }
                            });
                        }
                    }

                    @Override
                    public void onContinueShown() {
                        if (presenter != null && nextVideoItemModel != null) {
                            presenter.reportNextShow(nextVideoItemModel);
                        }
                    }

                    // When the panel's countdown ends, the prepared next video replaces the
                    // current item and plays.
                    @Override
                    public void onContinueFinished() {
                        playNextVideo(nextVideoItemModel, adItem, position, isFullScreen);
                    }

                    @Override
                    public void onInviteDetailClick() {
                        Router.build("qkan://app/web_activity").with("extra_web_url", H5PathUtil.from(getContext()).getActInvite() + "?channel=4").go(getContext());
                    }

                    @Override
                    public void onInviteClick() {
                        shareVideo(position, 0, SocialUtils.getShareTypes(presenter != null
                                && presenter.isShareWithDownload(position)), "11");
                    }

                    // Same swap as playNextVideo but using the model chosen on the panel, and
                    // without the 500 ms interaction lock.
                    @Override
                    public void onNextClick(boolean isFullScreen, VideoItemModel videoItemModel) {
                        if (presenter == null || videoItemModel == null) {
                            return;
                        }
                        presenter.replaceItem(position, videoItemModel, false, true);
                        if (currentHolder != null && currentHolder.coverImage2 != null) {
                            LoadImageUtil.loadImageBySize(currentHolder.coverImage2, LoadImageUtil.buildWebpUrl(videoItemModel.getCoverImgUrl()),
                                    ScreenUtil.dp2px(0));
                            currentHolder.coverImage2.setVisibility(View.VISIBLE);
                        }
                        removeSharePanel();
                        isPlayComplete = false;
                        playVideoAt(position, adItem);
                    }

                    // Collect toggles go through the presenter, and a CollectEvent with the album
                    // flag set lets onCollectEvent update every item of the same album.
                    @Override
                    public void onCollectChanged(boolean collect) {
                        if (presenter != null) {
                            if (collect) {
                                presenter.reportCollect(itemModel.getId(), "6");
                                presenter.collect(itemModel.getId(), itemModel.getAlbumId());
                                ToastUtil.showToast("收藏成功");
                            } else {
                                presenter.uncollect(itemModel.getId(), itemModel.getAlbumId());
                                ToastUtil.showToast("已取消收藏");
                            }
                            EventBus.getDefault().post(new CollectEvent(position, collect, true));
                        }
                    }

                    @Override
                    public void onBackClick() {
                        presenter.exitFullScreen();
                    }
                });
                // The next-video section is enabled only while the fragment is user-visible and
                // the player is not in full screen.
                sharePanel.bindNextVideo(nextVideoItemModel, isUserVisible && !presenter.isInFullScreen());
                adItem.addView(sharePanel, -1, -1);
            }
        }
    }

    /**
     * Returns the presenter's next video either way. Only when auto-play-next is enabled and one
     * exists is it prepared and the item marked play complete.
     */
    private VideoItemModel checkNextVideo() {
        VideoItemModel nextVideModel = presenter.getNextVideo();
        if (VideoUtil.isAutoPlayNextEnabled() && nextVideModel != null) {
            presenter.prepareNextVideo(nextVideModel);
            isPlayComplete = true;
        }
        return nextVideModel;
    }

    /**
     * Replaces the item at position with the next video, shows its cover at once, clears overlays
     * and plays it in the same container. Like and unlike are locked for 500 ms around the swap.
     */
    private void playNextVideo(VideoItemModel videoItemModel, ViewGroup adItem, int position, boolean isFullScreen) {
        canInteract = false;
        if (presenter == null || videoItemModel == null) {
            return;
        }
        presenter.replaceItem(position, videoItemModel, false, true);
        if (currentHolder != null && currentHolder.coverImage2 != null) {
            LoadImageUtil.loadImageBySize(currentHolder.coverImage2, LoadImageUtil.buildWebpUrl(videoItemModel.getCoverImgUrl()),
                    ScreenUtil.dp2px(0));
            currentHolder.coverImage2.setVisibility(View.VISIBLE);
        }
        removeSharePanel();
        isPlayComplete = false;
        playVideoAt(position, adItem);
        // Posted on the fragment's own handler, so onDestroy clearing that handler also cancels
        // the unlock.
        handler.postDelayed(() -> canInteract = true, 500L);
    }

    /**
     * Resets completion and ad flags, plays the item at position in adItem with the replace flag
     * on, and removes any panel left over.
     */
    private void playVideoAt(int position, ViewGroup adItem) {
        isPlayComplete = false;
        isEndAdShown = false;
        presenter.playVideo(getActivity(), hasScrolled, position, adItem, true, false, false, false);
        removeSharePanel();
    }

    /**
     * Turns the remembered like-count view off and subtracts one from a plain numeric count.
     * Abbreviated counts containing 万 are left alone. Example: "12" becomes "11"; unparsable text
     * parses as 1 and shows "0".
     */
    @Override
    public void showTip(String message) {
        if (getContext() == null) {
            return;
        }
        if (this.thumbsCountView == null) {
            return;
        }
        MsgUtilsWrapper.showToast(getContext(), message);
        this.thumbsCountView.setSelected(false);
        String countStr = this.thumbsCountView.getText().toString();
        // Abbreviated counts cannot be adjusted by one, so only plain numbers are rewritten.
        if (!TextUtils.isEmpty(countStr) && !countStr.contains("万")) {
            try {
                int count = NumberUtil.parseInt(countStr, 1);
                --count;
                this.thumbsCountView.setText(String.valueOf(count));
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Mirror of showTip: the count view is selected and incremented. Unparsable text parses as 0
     * and shows "1".
     */
    @Override
    public void setCategory(String message) {
        if (getContext() == null) {
            return;
        }
        if (this.thumbsCountView == null) {
            return;
        }
        MsgUtilsWrapper.showToast(getContext(), message);
        this.thumbsCountView.setSelected(true);
        String countStr = this.thumbsCountView.getText().toString();
        if (!TextUtils.isEmpty(countStr) && !countStr.contains("万")) {
            try {
                int count = NumberUtil.parseInt(countStr, 0);
                ++count;
                this.thumbsCountView.setText(String.valueOf(count));
            } catch (Throwable t) {
            }
        }
    }

    @Override
    public void setSubtitle(String message) {
        if (getContext() == null) {
            return;
        }
        MsgUtilsWrapper.showToast(getContext(), message);
    }

    @Override
    public void setTabTitle(String message) {
        if (getContext() == null) {
            return;
        }
        MsgUtilsWrapper.showToast(getContext(), message);
    }

    /**
     * Detaches the share panel from whatever parent holds it, then removes any end-ad overlay and
     * the ad layout.
     */
    void removeSharePanel() {
        if (sharePanel != null) {
            ViewGroup parent = (ViewGroup) sharePanel.getParent();
            if (parent != null) {
                parent.removeView(sharePanel);
            }
        }
        SLog.d("EndAd", "removeSharePanel removeEndAdView");
        removeEndAdViews();
    }

    /**
     * Removes an end panel or ad overlay from the current item, stopping an ad's countdown first,
     * and then detaches adLayout from wherever it still sits.
     */
    private void removeEndAdViews() {
        if (currentHolder != null) {
            RelativeLayout topLayout = currentHolder.topLayout;
            // Only the topmost child of the top layout is checked, the slot where overlays are
            // added.
            View childView = topLayout.getChildAt(topLayout.getChildCount() - 1);
            if (childView instanceof VideoEndSharePanel || childView instanceof AdVideoLayout) {
                if (childView instanceof AdVideoLayout) {
                    ((AdVideoLayout) childView).removeCountdownListener();
                }
                topLayout.removeView(childView);
            }
            currentHolder.updateAdFooter(false);
        }
        // adLayout may already be outside the current holder, for example after the holder
        // changed, so it is removed from its own parent.
        if (adLayout != null) {
            ViewGroup parent = (ViewGroup) adLayout.getParent();
            if (parent != null) {
                parent.removeView(adLayout);
            }
        }
    }

    /**
     * Removes the ad's click listener and resets the CPC ad state after an end ad finishes.
     */
    private void removeAdListener() {
        SLog.d("EndAd", "removeEndAdListener resetVideo~~");
        if (adLayout != null) {
            adLayout.removeAdClickListener();
        }
        ICpcAdManager.INSTANCE.resetAd();
    }

    @Override
    public void onShareSuccess(int shareType) {

    }

    @Override
    public void onShareFailed(int shareType) {

    }

    @Override
    public void playVideoList(VideoPlayerInfo playerInfo, List<VideoItemModel> videoItems, int position) {
    }

    /**
     * Called when the presenter starts a video. When the pager is requested, the play list is
     * bound to the holder before play start is signalled.
     */
    @Override
    public void playVideo(VideoPlayerInfo videoInfo, VideoItemModel itemModel, boolean shouldShowPager) {
        if (currentHolder == null) {
            return;
        }
        if (shouldShowPager) {
            currentHolder.bindPlayList(itemModel);
        }
        currentHolder.onPlayStart();
    }

    /**
     * Notifies the adapter of items inserted after position. Example: list size 10, position 3 and
     * 1 header give start 4, count 10 - (1 + 4) = 5, and notifyItemRangeInserted(5, 5).
     */
    @Override
    public void onItemsInserted(int position, List<VideoItemModel> list, VideoPlayerInfo playerInfo, VideoItemModel itemModel) {
        int size = list.size();
        int start = position + 1;
        int count = size - (videoAdapter.getHeaderLayoutCount() + start);
        videoAdapter.notifyItemRangeInserted(start + videoAdapter.getHeaderLayoutCount(), count);
    }

    @Override
    public void showVideo(VideoItemModel itemModel) {

    }

    /**
     * Applies the presenter's state for the playing item to the current holder and records it as
     * currentVideo, which the thumbs events compare against.
     */
    @Override
    public void updateItemState(int position, VideoItemModel itemModel, boolean fullScreenState, boolean isPlaying) {
        if (currentHolder == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        VideoUtil.updateHolder(getContext(), currentHolder, itemModel, fullScreenState, isPlaying);
        currentVideo = itemModel;
    }

    @Override
    public void updateItem(int position, VideoItemModel itemModel) {

    }

    @Override
    public void showError(int errorCode, String errorMsg) {

    }

    @Override
    public void setSelectedPosition(int position) {

    }

    @Override
    public int getPageType() {
        return 0;
    }

    /**
     * Receives a loaded page. The pageIndex 2 path also pre-caches items 0–3, can create the album
     * header, may auto-play the first item, loads album history and posts LoadFinishEvent. Every
     * call stops the shimmer, finishes the refresh and dispatches the items to the adapter.
     */
    @Override
    public void showFullData(boolean scrollToTop, int pageIndex, List<VideoItemModel> items, String extra,
                             boolean refreshEnabled, int from, List<VideoItemModel> historyModels, AlbumHotModel albumHotModel,
                             AlbumBannerModel albumBannerModel) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        // Clears isLoadingMore so the bind callback resumes its delayed preloads.
        if (pageIndex == 2) {
            isLoadingMore = false;
            presenter.preCacheVideos(getContext(), items.size(), 0, 3);
        }

        // Attention channels rebuild the secondary video cache from items whose content type is
        // "3"; indexInCache and the small-video detail read that cache.
        boolean isAttention = channel != null && channel.isAttention();
        if (isAttention) {
            CacheVideoListUtil.clearSecondaryVideoList();
            if (!ListUtils.isEmpty(items)) {
                for (VideoItemModel item : items) {
                    if ("3".equals(item.getContentType())) {
                        CacheVideoListUtil.addSecondaryVideo(item, true);
                    }
                }
            }
        }

        // First data after loadData: the player left in the last played view is detached.
        if (isPendingInit) {
            isPendingInit = false;
            resetPlayerLayout(currentItemView);
        }
        if (placeHolderLayout != null) {
            placeHolderLayout.stopShimmer();
        }
        finishRefresh();
        boolean isAlbumChannel = channel != null && channel.isAlbumChannel2001();
        // The album header is created once per view, on the first pageIndex 2 load of an album
        // channel. Opening it loads hot albums; closing it stops playback and refreshes from the
        // channel.
        if (pageIndex == 2 && getContext() != null && isAlbumChannel && albumHeader == null) {
            albumHeader = new AlbumVideoHeader(getContext());
            videoAdapter.addHeaderView(albumHeader);
            videoAdapter.setHeaderAndEmpty(true);
            albumHeader.setOnAlbumHeaderClickListener(new AlbumVideoHeader.OnAlbumHeaderClickListener() {
                @Override
                public void onClick(boolean isOpen) {
                    if (isOpen) {
                        if (presenter != null) {
                            presenter.loadAlbumHot();
                        } else {
                            showAlbumHot(null);
                        }
                    } else {
                        if (currentHolder != null) {
                            resetPlayerLayout(currentHolder.topLayout);
                        }
                        if (presenter != null) {
                            presenter.stopVideo();
                        }
                        setLoadingVisibility(false);
                        if (presenter != null) {
                            presenter.refreshFromChannel();
                        }
                    }
                }
            });
        }

        Activity activity = activityRef != null ? activityRef.get() : null;
        // Auto-play of the first item is skipped in intro debug mode and when the user has left
        // the home tab.
        if (pageIndex == 2 && !MainTabIntroManager.introDebugMode && !BottomTabManager.getInstance().isLeaveHome()) {
            autoPlayHelper.autoPlayFirst();
        }
        // Load-more stays enabled until the presenter reports no more data.
        BaseAdapterUtil.dispatchWithLoadMoreView(scrollToTop, !presenter.isNoMore(), items,
                refreshEnabled, videoAdapter, extra, R.drawable.img_no_data, false, null, null);
        sharePresenter.setPvId(presenter.getPvId());

        // Album history is read from the local database and shown with the hot and banner models.
        if (pageIndex == 2) {
            if (albumHeader != null && isAlbumChannel) {
                List<VideoItemModel> historyModelsWrapper = QkdDBApi.getInstance().getAlbumHistory();
                albumHeader.setData(historyModelsWrapper, albumHotModel, albumBannerModel);
            }
            EventBus.getDefault().post(new LoadFinishEvent());
        }
        highlightIfNeeded(scrollToTop, from);
    }

    private int highlightCount;

    /**
     * Posts a type 2 HighLightEvent carrying a running counter for each load that does not scroll
     * to the top. The counter restarts at 0 when the view is destroyed, so the first such load
     * sends 1.
     */
    private void highlightIfNeeded(boolean isRefresh, int from) {
        if (!isRefresh) {
            HighLightEvent highLightEvent = new HighLightEvent()
                    .type(2)
                    .data(++highlightCount);
            EventBus.getDefault().post(highLightEvent);
        }
    }

    private void hideRefreshTip() {
        if (mTvRefreshTip != null) {
            mTvRefreshTip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Handles a failed load despite its name: it signals load finish, stops the shimmer, toasts on
     * network errors and shows an error view. The retry button reloads with refreshRequested set,
     * so onLoadStart shows the loading status.
     */
    @Override
    public void setRefreshEnabled(boolean isNetworkError) {
        EventBus.getDefault().post(new LoadFinishEvent());
        if (placeHolderLayout != null) {
            placeHolderLayout.stopShimmer();
        }
        if (isNetworkError) {
            MsgUtilsWrapper.showToast(activityContext, activityContext.getString(R.string.str_network_error_common));
        }
        finishRefresh();
        videoAdapter.loadMoreComplete();
        // Load-more stays possible after the failure unless the presenter already reports no more
        // data.
        BaseAdapterUtil.dispatchLoadFailWithListener(videoAdapter, getActivity(),
                !presenter.isNoMore(), null, activityContext.getString(R.string.network_error), R.drawable.img_network_err,
                true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshRequested.set(true);
                        loadData();
                        if (channel != null) {
                            if (reportInfo == null) {
                                reportInfo = new ReportInfo();
                            }
                            reportInfo.setStyle("1").setFrom("4").setChannel(String.valueOf(channel.getId()));
                            ReportUtil.reportVideoListRefresh(reportInfo);
                        }
                    }
                });
    }

    /**
     * Marks the end of the list so the adapter stops asking for more.
     */
    @Override
    public void showEmpty() {
        videoAdapter.loadMoreEnd();
    }

    /**
     * Posts a RadRedWalletStatusEvent (1 when the flag is true, 2 when false) and updates the
     * panel's full-screen continue UI. When the flag is false, the ad's detail text moves to the
     * holder, where a download-in-progress or download-paused text is cut down to that label
     * alone, and the ad leaves full screen.
     */
    @Override
    public void setLoadMoreEnabled(boolean isSingleLoop) {
        if (getActivity() == null) {
            return;
        }
        if (sharePanel != null) {
            sharePanel.setContinueFullScreenUi(isSingleLoop);
        }
        EventBus.getDefault().post(new RadRedWalletStatusEvent(isSingleLoop ? 1 : 2));
        // The holder's detail text takes over from the ad layout, whose own text is cleared.
        if (!isSingleLoop) {
            if (adLayout != null && currentHolder != null) {
                String detail = adLayout.getDetail().getText().toString();
                if (detail.contains("下载中")) {
                    detail = "下载中";
                } else if (detail.contains("下载暂停")) {
                    detail = "下载暂停";
                }
                currentHolder.detailText.setText(detail);
                adLayout.setDetailText("");
                adLayout.exitFullScreen();
                adLayout.setTipsLayoutVisibility(true);
            }
            if (sharePanel != null) {
                sharePanel.setPlayBackViewVisibility(false);
            }
        }
        if (adLayout != null) {
            adLayout.setBackVisibility(isSingleLoop);
        }
    }

    /**
     * Runs business actions picked in the share sheet: 5 copies the link, 7 opens the dislike
     * dialog, 8 reports and dislikes, 9 and 10 toggle favorite or like against the body's current
     * state, 11 reports a channel action, 12 opens the appeal page. It does nothing without a
     * presenter, body or business name.
     */
    @Override
    public void shareBusinessContent(String business, int type, int action, String shareId, BusinessBody body, String extra) {
        if (presenter != null && body != null && !TextUtils.isEmpty(business)) {
            switch (action) {
                case 5:
                    if (!TextUtils.isEmpty(body.copyStr)) {
                        PhoneUtils.copyToClipboard(activityContext, body.copyStr);
                        ToastUtil.showToastRes(R.string.copy_success);
                    }
                    break;
                case 7:
                    showDislikeDialog(body.id, "1");
                    break;
                case 8:
                    ToastUtil.showToastRes(R.string.report_action_success);
                    presenter.dislike(body.id);
                    presenter.reportVideo(body.id);
                    break;
                case 9:
                    // The body holds the state before the tap, so an item already favorited is
                    // uncollected. The CollectEvent carries the inverted state.
                    if (body.isAddFavorite) {
                        presenter.uncollect(body.id, body.albumId);
                        ToastUtil.showToast("已取消收藏");
                    } else {
                        presenter.collect(body.id, body.albumId);
                        ToastUtil.showToast("收藏成功");
                    }
                    EventBus.getDefault()
                            .post(new CollectEvent(body.videoPosition, !body.isAddFavorite, VideoUtil.isAlbum(body.albumId)));
                    presenter.reportCollect(body.id, "1");
                    break;
                case 10:
                    // Likes toggle against the body's current state and then post the matching
                    // ThumbsEvent, which updates the list model and count.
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
                    if (channel != null) {
                        presenter.reportChannelAction(String.valueOf(channel.getId()), body.id);
                    }
                    break;
                case 12:
                    if (getActivity() != null) {
                        Router.build("qkan://app/web_activity")
                                .with("extra_web_url", H5PathUtil.from(getActivity()).getVideoAppealWithId(body.id))
                                .go(this);
                        presenter.reportAppeal(body.id);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reports that the dialog was shown, then opens it for the video; confirming dislikes the
     * video and closes the dialog. Nothing happens when the activity is gone or finishing.
     */
    private void showDislikeDialog(String videoId, String from) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        presenter.reportDislikeShow(videoId, from);
        DislikeAlgorithmDialog dislikeDialog = new DislikeAlgorithmDialog(activityRef.get(), 1, presenter.getPvId(), videoId);
        dislikeDialog.show();
        dislikeDialog.setOnDislikeClickListener(new DislikeAlgorithmDialog.OnDislikeClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    presenter.dislike(videoId);
                }
                dislikeDialog.dismiss();
            }
        });
    }

    /**
     * Syncs a collect change into the presenter's list. Invalid positions, items without an id,
     * and album events for items without an album id are ignored. Non-album events write the flag
     * through setHasLike.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEvent(CollectEvent event) {
        if (presenter == null) {
            return;
        }
        List<VideoItemModel> list = presenter.getVideoList();
        if (list == null) {
            return;
        }
        int collect = event.isCollect() ? 1 : 0;
        int videoPosition = event.getVideoPosition();
        if (!ListUtils.isValidIndex(videoPosition, list)) {
            return;
        }
        VideoItemModel model = list.get(videoPosition);
        if (TextUtils.isEmpty(model.getId())) {
            return;
        }
        if (event.isAlbum() && TextUtils.isEmpty(model.getAlbumId())) {
            return;
        }
        int hasFavorite;
        if (event.isAlbum()) {
            hasFavorite = model.getAlbumHasFavorite();
        } else {
            hasFavorite = model.getHasLike();
        }
        // No-op when the stored flag already matches: stored 1 with collect 1, or stored 0 with
        // collect 0.
        if (hasFavorite == 1 && collect != 0) {
            return;
        }
        if (hasFavorite == 0 && collect == 0) {
            return;
        }
        // Album events set the favorite flag on every item that shares the model's album id, and
        // update the panel's album state.
        if (event.isAlbum()) {
            for (VideoItemModel item : list) {
                if (TextUtils.isEmpty(model.getId()) || !TextUtils.equals(item.getAlbumId(), model.getAlbumId())) {
                    continue;
                }
                item.setAlbumHasFavorite(collect);
            }
            if (sharePanel != null) {
                sharePanel.setAlbumCollectState(collect != 0);
            }
        } else {
            model.setHasLike(collect);
        }
    }

    /**
     * Syncs a like change into the list model: sets the flag, moves the count by one (never below
     * 0) and redraws. The playing item is updated in its holder so the row is not rebound under
     * the player. Other rows are notified at position plus the header count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThumbsEvent(ThumbsEvent event) {
        if (presenter == null) {
            return;
        }
        List<VideoItemModel> list = presenter.getVideoList();
        if (list == null) {
            return;
        }
        int videoPosition = event.getVideoPosition();
        int thumbs = event.isThumbs() ? 1 : 0;
        if (!ListUtils.isValidIndex(videoPosition, list)) {
            return;
        }
        VideoItemModel model = list.get(videoPosition);
        if (TextUtils.isEmpty(model.getId())) {
            return;
        }
        // Skipped when the stored state already matches, so a repeated event does not count twice.
        int hasThumbs = model.getHasThumbs();
        if (hasThumbs == 1 && thumbs != 0) {
            return;
        }
        if (hasThumbs == 0 && thumbs == 0) {
            return;
        }
        model.setHasThumbs(thumbs);
        String thumbsNum = model.getThumbsNum();
        // An empty count is treated as 0. Example: "12" liked becomes "13"; "0" unliked stays "0"
        // through the clamp.
        int count = NumberUtil.parseInt(TextUtils.isEmpty(thumbsNum) ? "0" : thumbsNum, 0);
        if (thumbs != 0) {
            count++;
        } else {
            count--;
        }
        if (count < 0) {
            count = 0;
        }
        model.setThumbsNum(String.valueOf(count));
        // The playing video is matched when its id ends with the model's id.
        if (currentVideo != null && currentVideo.getId().endsWith(model.getId())) {
            if (currentHolder != null) {
                currentHolder.likeCount.setText(TextUtil.formatCount(count));
                currentHolder.likeCount.setSelected(thumbs != 0);
            }
        } else {
            videoAdapter.notifyItemChanged(videoPosition + videoAdapter.getHeaderLayoutCount());
        }
    }

    /**
     * Same as the ThumbsEvent handler, except the event resolves its own index in the list from
     * the small-video screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThumbsEvent(SmallVideoThumbsEvent event) {
        if (presenter == null) {
            return;
        }
        List<VideoItemModel> list = presenter.getVideoList();
        if (list == null) {
            return;
        }
        int videoPositionInArray = event.getVideoPositionInArray(list);
        int thumbs = event.isThumbs() ? 1 : 0;
        if (!ListUtils.isValidIndex(videoPositionInArray, list)) {
            return;
        }
        VideoItemModel model = list.get(videoPositionInArray);
        if (TextUtils.isEmpty(model.getId())) {
            return;
        }
        int hasThumbs = model.getHasThumbs();
        if (hasThumbs == 1 && thumbs != 0) {
            return;
        }
        if (hasThumbs == 0 && thumbs == 0) {
            return;
        }
        model.setHasThumbs(thumbs);
        String thumbsNum = model.getThumbsNum();
        int count = NumberUtil.parseInt(TextUtils.isEmpty(thumbsNum) ? "0" : thumbsNum, 0);
        if (thumbs != 0) {
            count++;
        } else {
            count--;
        }
        if (count < 0) {
            count = 0;
        }
        model.setThumbsNum(String.valueOf(count));
        if (currentVideo != null && currentVideo.getId().endsWith(model.getId())) {
            if (currentHolder != null) {
                currentHolder.likeCount.setText(TextUtil.formatCount(count));
                currentHolder.likeCount.setSelected(thumbs != 0);
            }
        } else {
            videoAdapter.notifyItemChanged(videoPositionInArray + videoAdapter.getHeaderLayoutCount());
        }
    }

    /**
     * Applies a small-video collect change to the list model through setHasLike, skipping invalid
     * positions and unchanged states.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEvent(SmallVideoCollectEvent event) {
        if (presenter == null) {
            return;
        }
        List<VideoItemModel> list = presenter.getVideoList();
        if (list == null) {
            return;
        }
        int collect = event.isCollect() ? 1 : 0;
        int videoPositionInArray = event.getVideoPositionInArray(list);
        if (!ListUtils.isValidIndex(videoPositionInArray, list)) {
            return;
        }
        VideoItemModel model = list.get(videoPositionInArray);
        if (TextUtils.isEmpty(model.getId())) {
            return;
        }
        int hasLike = model.getHasLike();
        if (hasLike == 1 && collect != 0) {
            return;
        }
        if (hasLike == 0 && collect == 0) {
            return;
        }
        model.setHasLike(collect);
    }

    /**
     * Only dislikes with source 2 remove the item from this list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDislikeEvent(DislikeEvent event) {
        if (presenter == null) {
            return;
        }
        if (event.getFrom() == 2) {
            removeItem(event.getVideoPosition());
        }
    }

    /**
     * Login and logout (types 0 and 1) refresh album channels.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        switch (event.type) {
            case 0:
            case 1:
                if (channel != null && channel.isAlbumChannel2001()) {
                    mSrlRefresh.autoRefresh();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Records when the load started, and shows the adapter's loading status only for loads started
     * by the retry button.
     */
    @Override
    public void onLoadStart() {
        if (mSrlRefresh != null) {
            lastRefreshTime = System.currentTimeMillis();
            if (refreshRequested.get()) {
                BaseAdapterUtil.dispatchLoadingStatus(videoAdapter, BaseAdapterUtil.LoadingStatus.STATUS_LOADING, "", -1, false, null);
            }
        }
    }

    /**
     * Detaches the player first because removing a row shifts positions, then removes the entry
     * from the adapter data and redraws everything.
     */
    @Override
    public void removeItem(int position) {
        if (currentHolder != null) {
            resetPlayerLayout(currentHolder.topLayout);
        }
        if (videoAdapter != null) {
            videoAdapter.getData().remove(position);
            videoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Updates an album header item; the expanded form is used only while the header is open and
     * the list is at its first row.
     */
    @Override
    public void updateItemAt(int position, VideoItemModel videoItemModel) {
        if (albumHeader == null) {
            return;
        }
        if (albumHeader.isExpanded() && firstVisiblePosition <= 0) {
            albumHeader.updateItem(true, position, videoItemModel);
        } else {
            albumHeader.updateItem(false, position, videoItemModel);
        }
    }

    @Override
    public void showAlbumHot(AlbumHotResponse albumHotResponse) {
        if (albumHeader == null) {
            return;
        }
        albumHeader.setHotData(false, albumHotResponse != null ? albumHotResponse.getData() : null);
    }

    @Override
    public void addVideo(VideoItemModel videoItem) {

    }

    @Override
    public void removeVideo(VideoItemModel videoItem) {
        if (albumHeader == null || videoItem == null) {
            return;
        }
        albumHeader.removeItem(videoItem);
    }

    @Override
    public void notifyAdapter() {

    }

    @Override
    public void clearVideos() {

    }

    /**
     * Returns hasScrolled, which becomes true on the first scroll state change after the view is
     * created.
     */
    @Override
    public boolean isRefreshing() {
        return hasScrolled;
    }

    /**
     * False without a presenter; otherwise the presenter's auto-play-next setting, which
     * showAdItem uses to choose the end panel over a feed ad.
     */
    public boolean isAutoPlayEnabled() {
        if (presenter == null) {
            return false;
        }
        return presenter.isAutoPlayNext();
    }

    /**
     * A new refresh clears isLoadingMore so binds preload again.
     */
    @Override
    public void onRefreshStart() {
        isLoadingMore = false;
    }

    @Override
    public void hideAd() {

    }

    @Override
    public void showNoMoreDataUI() {

    }

    @Override
    public void showHasMoreDataUI() {

    }

    /**
     * Stops and resets the player, then detaches it from the last played view even when
     * currentHolder is already null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerRestEvent(PlayerRestEvent event) {
        SLog.d("PlayerRestEvent", "onPlayerRestEvent from push/history");
        if (presenter != null) {
            presenter.stopVideo();
            presenter.resetPlayer();
        }
        if (currentItemView != null) {
            resetPlayerLayout(currentItemView);
        }
    }

    /**
     * True only under a VideoSimpleMenuFragment whose channels-ready flag is set. The flag is
     * reset here, so each ready signal yields true once.
     */
    @Override
    public boolean isAttached() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment == null) {
            return false;
        }
        if (parentFragment instanceof VideoSimpleMenuFragment) {
            VideoSimpleMenuFragment menuFragment = (VideoSimpleMenuFragment) parentFragment;
            if (menuFragment.isChannelsReady()) {
                menuFragment.resetChannelsReady();
                return true;
            }
        }
        return false;
    }

    /**
     * Each header shortcut opens its target and finishes the lock-screen activity.
     */
    @OnClick(R.id.tv_phone)
    public void onPhoneClick(View view) {
        PhoneUtils.openDialer(activityRef.get());
        activityRef.get().finish();
    }

    /**
     * The home icon and the home text both just finish the activity.
     */
    @OnClick({R.id.iv_home, R.id.tv_home})
    public void onHomeClick(View view) {
        activityRef.get().finish();
    }

    /**
     * On Android 6.0 and above, a missing camera or storage permission requests all three at once
     * and stops. The camera then opens from onRequestPermissionsResult.
     */
    @OnClick(R.id.iv_camera)
    public void onCameraClick(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((ContextCompat.checkSelfPermission(activityRef.get(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) ||
                    (ContextCompat.checkSelfPermission(activityRef.get(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                    (ContextCompat.checkSelfPermission(activityRef.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                requestPermissions(new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCodeCamera);
                return;
            }
        }
        PhoneUtils.openCamera(activityRef.get());
        activityRef.get().finish();
    }

    /**
     * Request code matched in onRequestPermissionsResult; other codes go to the superclass.
     */
    private final int requestCodeCamera = 9998;

    /**
     * True for an empty array, which is why the caller also checks the length.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * After a granted camera request the camera opens, and this path leaves the activity running.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != requestCodeCamera) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        if (grantResults.length > 0 && allPermissionsGranted(grantResults)) {
            PhoneUtils.openCamera(activityRef.get());
        } else {
            MsgUtilsWrapper.showTypedToast(ContextUtil.getContext(), "拍照或存储权限被拒绝！", MsgUtilsWrapper.Type.ERROR);
        }
    }

    /**
     * Opens the share sheet with full-screen share types for the item at position, using source
     * "15" and the from tag video_full_screen.
     */
    @Override
    public void onPageChanged(int position) {
        if (presenter == null) {
            return;
        }
        VideoItemModel itemModel = presenter.getItem(position);
        sharePresenter.share(getActivity(), "video", 0,
                itemModel.getShareUrl(), itemModel.getTitle(), "", null,
                itemModel.getCoverImgUrl(), SocialUtils.getFullScreenShareTypes(),
                new BusinessBody().like(itemModel.isLike())
                        .favorite(VideoUtil.isAlbum(itemModel.getAlbumId()) ?
                                itemModel.isAlbumFavorite() : itemModel.isFavorite())
                        .id(itemModel.getId()).copy(itemModel.getShareUrl())
                        .from("video_full_screen")
                        .nickName(AccountUtil.getInstance().getUser().getNickname()).avatar(AccountUtil.getInstance().getUser().getAvatar())
                        .pvId(presenter.getPvId()).albumId(itemModel.getAlbumId()).videoPosition(position)
                        .download(presenter.getDownload(position))
                        .extra(new String[]{channel != null ? String.valueOf(channel.getId()) : null, "15"}));
    }

    @Override
    protected void initEvents() {

    }

    /**
     * Null when nothing is playing; otherwise the stripe ad view of the current holder.
     */
    @Override
    public FeedStripeAdView getFeedAdView() {
        if (currentHolder == null) {
            return null;
        }
        return currentHolder.stripeAdView;
    }

    /**
     * Hides the current holder's stripe ad and holds isAdHidden for 600 ms, so scroll events
     * during that time leave the share panel up.
     */
    private void hideStripeAd() {
        if (currentHolder != null && currentHolder.stripeAdView != null) {
            isAdHidden = true;
            currentHolder.stripeAdView.hiddenAdView();
            currentHolder.stripeAdView.postDelayed(() -> isAdHidden = false, 600L);
        }
    }

    /**
     * Holds the fragment through a SoftReference so queued messages do not keep it alive. When the
     * reference is cleared, the rest of the queue is dropped.
     */
    private static class MyHandler extends Handler {

        private SoftReference<LockScreenVideoFragment> fragmentRef;

        private MyHandler(LockScreenVideoFragment fragment) {
            this.fragmentRef = new SoftReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The fragment may already be collected when a message arrives.
            LockScreenVideoFragment fragment = fragmentRef.get();
            if (fragment == null) {
                removeCallbacksAndMessages(null);
                return;
            }

            switch (msg.what) {
                case MSG_FINISH_REFRESH:
                    fragment.finishRefreshNow();
                    break;
                case MSG_HIDE_REFRESH_TIP:
                    fragment.hideRefreshTip();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Guards the battery receiver against double registration and double unregistration.
     */
    private AtomicBoolean batteryReceiverRegistered = new AtomicBoolean(false);


    /**
     * Adapter for the video list, nulled in onDestroyView and recreated by initData.
     */
    private VideoAdapter videoAdapter;
    private VideoEndSharePanel sharePanel;
    private AdVideoLayout adLayout;
    private AlbumVideoHeader albumHeader;
    private VideoPresenter presenter;
    private IShareEventPresenter sharePresenter;
    /**
     * Holder whose top layout hosts the player. It is null when nothing plays, and
     * resetPlayerLayout clears it.
     */
    private VideoAdapter.VideoViewHolder currentHolder;
    /**
     * Like-count view from the last like or unlike tap, adjusted later by showTip or setCategory.
     */
    private TextView thumbsCountView;
    private boolean isLoadingFinished;

    private View touchDecorView = null;
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownY = event.getY();
                    touchDecorView = activityRef.get().getWindow().getDecorView();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchDeltaY = Math.abs(event.getY() - touchDownY);
                    touchAlpha = 1f - Math.abs(event.getY() - touchDownY) / (ScreenUtil.getScreenHeight() / 3);
                    if (touchAlpha <= 0) {
                        touchAlpha = 0;
                    }
                    if (touchAlpha >= 1) {
                        touchAlpha = 1;
                    }
                    touchDecorView.setTranslationY(-touchDeltaY);
                    touchDecorView.setAlpha(touchAlpha);

                    Log.e("--show--", "MotionEvent.ACTION_MOVE--" + touchDeltaY + "--" + touchAlpha);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (touchDeltaY < ScreenUtil.getScreenHeight() / 4) {
                        touchDecorView.setAlpha(1f);
                        touchDecorView.setTranslationY(0);
                    } else {
                        activityRef.get().finish();
                    }
                    touchDecorView = null;
                    break;
                default:
                    break;
            }
            return true;
        }
    };
    private float touchDownY = 0, touchDeltaY = 0, touchAlpha = 0;

    /**
     * Keeps finishRefresh from re-entering while it is finishing the refresh layout.
     */
    private AtomicBoolean loadInProgress = new AtomicBoolean(false);
    private long lastRefreshTime = 0;

    /**
     * Stops the refresh animation once per call and clears isLoadingFinished.
     */
    private void finishRefresh() {
        if (!loadInProgress.get()) {
            loadInProgress.set(true);
            long now = System.currentTimeMillis();
            long lastTime = lastRefreshTime;
            if (mSrlRefresh != null) {
                mSrlRefresh.finishRefresh();
            }
            loadInProgress.set(false);
            isLoadingFinished = false;
        }
    }

    /**
     * Stops the refresh animation and clears the in-progress flag; MyHandler calls it for
     * MSG_FINISH_REFRESH.
     */
    private void finishRefreshNow() {
        if (mSrlRefresh != null) {
            mSrlRefresh.finishRefresh();
        }
        loadInProgress.set(false);
    }

    /**
     * Playback and ads resume only while the pager is visible and no dialog card is queued. The
     * player is skipped while an end ad is showing or no item is playing.
     */
    @Override
    public void onResume() {
        super.onResume();
        isUserVisible = true;
        // The ad countdown resumes together with the page's CPC ads.
        if (isPagerVisible && DialogManager.getInstance().isCardListEmpty()) {
            if (!isEndAdShown && currentHolder != null) {
                presenter.resumePlay(1005);
            }
            ICpcAdManager.INSTANCE.onPageResume();
            ICpcAdManager.INSTANCE.resumeAd();
            if (adLayout != null) {
                adLayout.countdownResume();
            }
        }
        if (albumHeader != null) {
            albumHeader.resume();
        }
    }

    /**
     * Hides the end panel and pauses the album header; playback itself is paused in onStop.
     */
    @Override
    public void onPause() {
        if (sharePanel != null) {
            sharePanel.hide();
        }
        isUserVisible = false;
        if (albumHeader != null) {
            albumHeader.pause();
        }
        super.onPause();
    }

    /**
     * Hidden or shown, the end panel is hidden and feed continue-play stops.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isUserVisible = !hidden;
        if (sharePanel != null) {
            sharePanel.hide();
        }
        ContinuePlayUtil.getInstance().stop();
    }

    /**
     * Tears down the current player, closes panels, pauses playback, the ad countdown and CPC ads.
     * Clearing isVisibleToUser means tryLoadData needs a fresh visibility signal.
     */
    @Override
    public void onStop() {
        isVisibleToUser = false;
        if (currentHolder != null) {
            resetPlayerLayout(currentHolder.topLayout);
        }
        if (sharePanel != null) {
            sharePanel.hide();
        }
        ContinuePlayUtil.getInstance().stop();
        isUserVisible = false;
        if (presenter != null) {
            presenter.pausePlay(true, 1005);
        }
        if (adLayout != null) {
            adLayout.countdownPause();
        }
        ICpcAdManager.INSTANCE.pauseAd(true);
        super.onStop();
    }

    /**
     * Dialog state 1 pauses playback and state 2 resumes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogShowStateEvent(DialogShowStateEvent event) {
        switch (event.getShowState()) {
            case 1:
                if (presenter != null) {
                    presenter.pausePlay(false, 1005);
                }
                break;
            case 2:
                if (presenter != null) {
                    presenter.resumePlay(1005);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Going hidden pauses the album header, resets the current holder's look and detaches the
     * player. Going visible only resumes the header.
     */
    public void setPagerVisible(boolean isPagerVisible) {
        this.isPagerVisible = isPagerVisible;
        if (isPagerVisible) {
            if (albumHeader != null) {
                albumHeader.resume();
            }
        } else {
            if (albumHeader != null) {
                albumHeader.pause();
            }
            VideoUtil.resetHolder(currentHolder, false);
            currentVideo = null;
            if (presenter == null) {
                return;
            }
            if (currentHolder != null) {
                resetPlayerLayout(currentHolder.topLayout);
            }
        }
    }

    /**
     * Hands the item to MainActivity's detail screen. Playing state and position are read before
     * stopping the video, because stopping would change them. The host activity must be a
     * MainActivity, as the cast requires.
     */
    private void openDetail(final int position, boolean requestFocus, ViewAttr viewAttr) {
        removeSharePanel();
        // Example: the tapped item 3 is the one playing, so extra_video_is_playing is true; any
        // other item gets false.
        int currentPlayIndex = presenter.getPlayingPosition();
        boolean isPlaying = presenter.isPlaying();
        // The cover comes back only after the tab animation time, so the item does not flash
        // before the detail screen covers it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setPlayingUi(false);
            }
        }, MainActivity.tabAnimDuration);
        if (presenter != null) {
            presenter.stopVideo();
        }
        setLoadingVisibility(false);
        if (sharePanel != null) {
            sharePanel.hide();
        }
        ContinuePlayUtil.getInstance().stop();
        VideoItemModel itemModel = presenter.getItem(position + 0);
        Bundle arguments = new Bundle();
        if (itemModel != null) {
            arguments.putSerializable("extra_news_item_model", itemModel);
        }
        arguments.putSerializable("extra_news_channel", presenter.getChannel());
        arguments.putString("extra_news_pv_id", presenter.getPvId());
        arguments.putBoolean("extra_news_detail_comment", requestFocus);
        arguments.putBoolean("extra_is_play_complete", isPlayComplete);
        arguments.putInt("extra_news_item_position", position);
        arguments.putBoolean("extra_video_is_playing", currentPlayIndex == position && isPlaying);
        // Inserted items use source 18 and all others 23.
        if (itemModel != null && itemModel.isInsert()) {
            arguments.putInt("extra_news_from", 18);
        } else {
            arguments.putInt("extra_news_from", 23);
        }
        arguments.putParcelable("extra_attr", viewAttr);
        // Marks the detail as open and clears the completion flag, since the state has been handed
        // over.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).showVideoDetail(arguments, viewAttr.getY(), false);
        }
        isDetailOpen = true;
        isPlayComplete = false;
    }

    /**
     * Slides the refresh layout to the given offset over the tab animation time, linearly.
     */
    public void translateRefresh(int elevation) {
        if (mSrlRefresh != null) {
            mSrlRefresh.animate().translationY(elevation).setDuration(
                    MainActivity.tabAnimDuration).setInterpolator(new LinearInterpolator());
        }
    }
}
