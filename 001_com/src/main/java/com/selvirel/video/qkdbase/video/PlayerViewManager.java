/*
 * Drives one shared video player and its control layout for every page that plays video.
 * preparePlay reloads the A/B report settings and either reuses, adopts or rebuilds the layout;
 * attachToView then puts the layout and player into the page's container, and checkNetworkAndPlay
 * gates startPlay behind network and mobile-data checks. Player callbacks wired in initListeners
 * start a once-per-second updateProgress loop that fires one-shot report callbacks, while a watch
 * timer adds up real viewing time for buildReportInfo. Full screen moves the layout between its
 * original parent and the activity content view. EventBus handlers, registered in preparePlay and
 * unregistered in release, react to network, like, comment and cold-start events, and a
 * listen-only music mode keeps the player running across pages.
 */
package com.selvirel.video.qkdbase.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.cydarex.media.player.QkmPlayData;
import com.cydarex.media.player.QkmPlayOption;
import com.cydarex.media.player.QkmPlayerView;
import com.cydarex.media.player.utils.IQkmPlayer;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.ColdStartEvent;
import com.selvirel.sdk.config.model.MultiplePlay;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.video.PlayerRemovedEvent;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.NotchScreenUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.config.OS;
import com.selvirel.video.qkdbase.event.CommentAddForFullScreenEvent;
import com.selvirel.video.qkdbase.event.FullScreenEvent;
import com.selvirel.video.qkdbase.event.NetWorkChangeEvent;
import com.selvirel.video.qkdbase.event.RelationVideoSelectedEvent;
import com.selvirel.video.qkdbase.event.ThumbsForFullScreenEvent;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.util.OperationNotifyManager;
import com.selvirel.video.qkdbase.util.SocialKeyManager;
import com.selvirel.video.qkdbase.video.music.MusicFloatManager;
import com.selvirel.video.qkdbase.video.music.MusicPlayService;
import com.selvirel.video.qkdbase.widget.VideoContainerLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.weiqi.slog.SLog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * 视频播放管理类
 */
public class PlayerViewManager {

    /**
     * The one shared manager. getInstance creates it lazily and nothing here clears it, so every
     * field below outlives pages and videos and must be reset by preparePlay, release or
     * resetReportData.
     */
    private static PlayerViewManager instance;

    // 当前网络类型
    private static final int STATE_WIFI = 1001;
    private static final int STATE_NO_NETWORK = 1002;
    private static final int STATE_MOBILE = 1003;

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both saw null from each building a manager.
     */
    public static PlayerViewManager getInstance() {
        if (instance == null) {
            synchronized (PlayerViewManager.class) {
                if (instance == null) {
                    instance = new PlayerViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * Page listener for play, report and navigation events. preparePlay replaces it and
     * onPageHidden clears it, so every use is null-checked.
     */
    private VideoPlayerCallback callback;
    /**
     * The container attachToView placed the layout in. Its size is kept in parentWidth and
     * parentHeight so switchContainer can put the layout back at the same size when full screen
     * ends.
     */
    private ViewParent layoutParent;
    /**
     * contentView is the activity's android.R.id.content view, which full screen moves the layout
     * into. Both views are captured in attachToView and dropped in onPageHidden.
     */
    private View contentView, decorView;
    private Context context;
    /**
     * The control overlay around the player. It is rebuilt or reused in preparePlay and set to
     * null in onPageHidden, which is why nearly every method checks it first.
     */
    private VideoPlayerLayout playerLayout;
    /**
     * The rendering player. When keepPlayerView is set, preparePlay keeps this instance instead of
     * adopting the one passed in, so the same playback can continue into another page.
     */
    private QkmPlayerView playerView;
    private VideoPlayerInfo playerInfo;
    private OrientationManager orientationManager;
    private WeakHandler progressHandler, orientationHandler;
    /**
     * Set once rendering starts or a running player is adopted. A pause from the layout button and
     * the mobile-network pause in onNetWorkChangeEvent only act while it is set.
     */
    private boolean started;
    /**
     * A/B cold-start mode. Values 1 and 2 show the music buttons for videos whose category the
     * cold-start cache lists, and only value 1 passes true as the second visibility flag.
     */
    private int coldStartMode;
    private boolean isSeeking, isFullScreen, pauseOnStart, useColdStartCache,
            userAllowMobile, completed, resumeOnWifi, isNewPlaying, keepPlayerView, musicWasPaused, musicTimerActive,
            musicReset, isMusicPlaying;
    /**
     * duration is the player's QkmGetDuration cast to int, and every percent threshold multiplies
     * it. For example, duration 60000 with startReportPercent 20 puts the start report at position
     * 12000.
     */
    private int duration, trafficMode, fromType, parentWidth, parentHeight,
            videoWidth, videoHeight, orientation, percentValue;

    /**
     * The report percents stay -1 until preparePlay reads them, and updateProgress skips any
     * percent check whose value is negative.
     */
    private int startReportPercent = -1;
    private int thirdReportPercent = -1;
    private int completeReportPercent = -1;
    /**
     * Position in seconds for the timed report; preparePlay raises a non-positive value to 1.
     */
    private int timeReportSeconds = -1;

    /**
     * Re-entry guard for onColdStartEvent, which runs both from EventBus and directly from
     * preparePlay.
     */
    private AtomicBoolean coldStartHandling = new AtomicBoolean(false);
    /**
     * The need* flags and percentReportPending are one-shot latches. They are re-armed in
     * preparePlay, onRenderStart and release, and cleared when their report fires, so each report
     * goes out at most once per armed period.
     */
    private boolean enableStartReport, enableSecondReport, enableTimeReport, enableEndReport,
            percentReportPending, needStartReport, needFirstPercentReport, needSecondPercentReport,
            needEndingReport, isPlayPaused,
            needTimeReport,
            isFeedNextEnabled;
    /**
     * playDuration is the position reported as played, multipleElapsed is the time at the current
     * speed not yet added to multipleTimes, and firstPlayTime is set once by the first startPlay.
     */
    private long playDuration, multipleElapsed, musicDuration, musicTime, firstPlayTime;
    /**
     * Main-thread handler carrying the pending sleep-timer pause scheduled by startMusicTimer.
     */
    private Handler musicTimerHandler;

    /**
     * Latch for onWatchThresholdReached. It fires when real watch time passes timeThreshold ms or
     * ratioThreshold times the duration; a value of 0 or less turns that condition off.
     */
    private boolean needEndCallback;
    private double ratioThreshold;

    /**
     * Long copy of duration used in reports. It caps watchTime and each speed's time, and
     * resetReportData sets it to zero.
     */
    private long durationTime;

    /**
     * Load and stall figures copied from the player's onReportPlayData, plus restartCount
     * (replays) and seekNum (seek-bar drags), all reported by buildReportInfo.
     */
    private int playErrorCode, dnsUseTime, ipUseTime, firstPackageUseTime, firstRenderArrUseTime, firstRenderComUseTime,
            restartCount, seekNum;
    private long blockTime, seekTime;
    private int blockNum, screenClickNum;

    // 累计观看时长，开始播放时间，切换倍数时间
    private long watchTime, playStartTime, multipleStartTime;

    /**
     * The last state from NetWorkChangeEvent, compared against the STATE_* constants so repeated
     * events for the same state are ignored.
     */
    private int networkState;

    // 是否已经提示过流量使用情况
    private boolean trafficWarned;
    //当前倍速
    private String currentMultiple;
    /**
     * Milliseconds watched per speed, keyed by String.valueOf(float). For example, "1.5" maps to
     * 1.5f and the list entry "1" becomes the key "1.0".
     */
    private HashMap<String, Long> multipleTimes = null;//存储各个倍速播放的时间总数
    /**
     * The A/B speed settings for the current video. preparePlay sets this to null when the page or
     * category does not allow speeds, and getMultipleWatchTime then reports nothing.
     */
    MultiplePlay multiplePlay = null;
    // 视频上一次的错误码
    private int lastErrorCode;
    /**
     * Real watch time in ms, with pauses left out by the watch timer, after which
     * onWatchThresholdReached fires.
     */
    private long timeThreshold;

    /**
     * playerVersion is the player library version saved when a new layout is built. connectIpAddr
     * comes from the player's data report.
     */
    private String playerVersion, connectIpAddr;
    /**
     * One option object reused for every QkmPlay call. p2pType, startTime and pageName are
     * overwritten before each use.
     */
    QkmPlayOption playOption;

    /**
     * Listener used only by the completion handler that switchMusicVideo installs.
     */
    private PlayerCallback playerCallback;

    /**
     * Private so getInstance is the only way to get a manager.
     */
    private PlayerViewManager() {
    }

    public boolean isFullScreenMode() {
        return isFullScreen;
    }

    /**
     * Drops the page listener so a hidden page stops receiving callbacks; every callback use
     * checks for null.
     */
    public void clearCallback() {
        this.callback = null;
    }

    /**
     * 初始化播放器
     *
     * @param pageType        页面类型
     * @param playerInfo      信息封装类
     * @param playerView      执行播放器
     * @param keepPlayerView  是否复用播放控件
     * @param recoverFromMusc 按键盲听模式恢复
     * @param forceReplayer   强制重复播放
     */
    public void preparePlay(Context context, int pageType, VideoPlayerInfo playerInfo, QkmPlayerView playerView,
                            VideoPlayerCallback callback, boolean keepPlayerView,
                            boolean recoverFromMusc, boolean forceReplayer) {

        // A null context returns before any setting is reloaded, leaving the previous video's
        // state as it was.
        if (context == null) {
            return;
        }
        // The report switches and thresholds are reloaded from the A/B config on every call, so a
        // change in config applies from the next video onward.
        enableStartReport = AbTestManager.getInstance().isStartPercentReportEnabled();
        startReportPercent = AbTestManager.getInstance().getStartReportPercent();
        enableSecondReport = AbTestManager.getInstance().isSecondPercentReportEnabled();
        thirdReportPercent = AbTestManager.getInstance().getThirdReportPercent();
        enableEndReport = AbTestManager.getInstance().isEndPercentReportEnabled();
        completeReportPercent = AbTestManager.getInstance().getCompleteReportPercent();
        coldStartMode = AbTestManager.getInstance().getColdStartMode();
        // A stripe-play value of 0 or less falls back to 1, so the timed report then fires at
        // position 1000 ms.
        timeReportSeconds = AdManager2.getInstance().getStripePlaySeconds();
        if (timeReportSeconds <= 0) {
            timeReportSeconds = 1;
        }
        // Music buttons need both a category listed by the cold-start cache and cold-start mode 1
        // or 2.
        boolean inColdStartCategory = playerInfo != null
                && ColdStartCacheManager.getInstance().isInMusicCategory(String.valueOf(playerInfo.category));
        useColdStartCache = inColdStartCategory && (coldStartMode == 1 || coldStartMode == 2);
        trafficMode = AbTestManager.getInstance().getTrafficMode();
        // The next/previous feed controls are off on page types 1005, 1008 and 1009 even when the
        // A/B switch is on.
        isFeedNextEnabled = AbTestManager.getInstance().isFeedNextEnabled()
                && pageType != 1005 && pageType != 1008 && pageType != 1009;
        // A null playerInfo returns after the config fields are refreshed but before any latch or
        // view is touched.
        if (playerInfo == null) {
            return;
        }
        // A saved percent of 100 means the last watch reached the end, so the video starts again
        // from position 0.
        if (playerInfo.percent == 100) {
            playerInfo.percent = 0;
            playerInfo.currentPosTime = 0L;
        }
        videoHeight = playerInfo.mVideoHeight;
        videoWidth = playerInfo.mVideoWidth;
        // Re-arms every one-shot report latch and clears completed, so this video can report once
        // more.
        needStartReport = true;
        needFirstPercentReport = true;
        needSecondPercentReport = true;
        needTimeReport = true;
        percentReportPending = true;
        needEndingReport = true;
        needEndCallback = true;
        completed = false;
        // In traffic mode 0 the mobile-data warning is reset for each new video; other modes keep
        // the earlier warning.
        if (trafficMode == 0) {
            trafficWarned = false;
        }
        //如果启动播放进度大于0，则不使用开始百分比上报
        if (playerInfo.percent > 0 && playerInfo.percent > startReportPercent) {
            // For example, resuming at 40% with startReportPercent 20: the start threshold is
            // already behind the position, so the report is switched off rather than firing at
            // once.
            enableStartReport = false;
        }
        //如果启动播放进度大于0，则不使用播放完成百分比上报
        if (playerInfo.percent > 0 && playerInfo.percent > completeReportPercent) {
            enableEndReport = false;
        }
        // The isRegistered check matters because EventBus rejects a second register of the same
        // subscriber, and preparePlay runs for every video.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The first context is kept here; the third branch below replaces it with the one passed
        // in.
        if (this.context == null) {
            this.context = context;
        }
        this.fromType = pageType;
        // 是否沿用当前的播放控件继续播放
        boolean layoutReused;
        // There are three paths. Returning from music mode keeps the running view and layout. Not
        // keeping the view, or forcing a replay, reuses the current layout and restarts the
        // progress loop. Otherwise a new layout is built. Only the second path sets layoutReused,
        // which later lets the current speed stay.
        if (recoverFromMusc) {
            // The previous button is offered only when the cached list is not at its first item.
            if (isFeedNextEnabled && playerLayout != null) {
                playerLayout.setLastPlayBtnShouldShow(!CacheVideoListUtil.isAtFirst());
            }
            this.callback = callback;
            updateTitle(playerInfo);
            this.playerInfo = playerInfo;
            isNewPlaying = true;
            // Calling setFullScreen with the state the manager already has only re-applies
            // orientation and the full-screen widgets; nothing is moved between containers.
            if (isFullScreen) {
                setFullScreen(true);
            } else {
                setFullScreen(false);
            }
            // While listening, the notification is updated so it shows the newly recovered video.
            if (isMusicPlaying) {
                MusicPlayService.updateNotification(this.playerInfo, true);
            }
            // Sets the title for the page type and resets the layout's play state.
            predealTile();
            layoutReused = false;
        } else if (!keepPlayerView || forceReplayer) {
            started = true;
            // A layout is created only when none exists, and its listeners are wired then. This
            // runs before playerInfo is replaced, so they read whichever video info the manager
            // holds when they fire.
            if (playerLayout == null) {
                playerLayout = new VideoPlayerLayout(this.context);
                playerLayout.setFromType(fromType);
                initListeners();
            }
            // Page types 1002, 1004, 1008 and 1009 hide the title for non-album videos and pad it
            // for album videos outside full screen. Other pages hide it only for the top video of
            // a detail feed.
            switch (pageType) {
                case 1002:
                case 1004:
                case 1008:
                case 1009:
                    if (playerInfo != null && !playerInfo.isVideoAlbum()) {
                        if (playerLayout != null) {
                            playerLayout.setTitleVisibility(View.GONE);
                        }
                    } else if (!isFullScreen) {
                        playerLayout.setTitlePadding(ScreenUtil.dp2px(25.0F), ScreenUtil.dp2px(5.0F), ScreenUtil.dp2px(25.0F), 0);
                    }
                    break;
                default:
                    if (playerInfo != null && playerInfo.isDetailFeedTop) {
                        playerLayout.setTitleVisibility(View.GONE);
                    }
                    break;
            }
            this.callback = callback;
            // Restarts the once-per-second updateProgress loop for the reused layout.
            startProgressUpdate();
            layoutReused = true;
        } else {
            // Builds a fresh layout for the new video, while the player view itself is either
            // adopted or kept as described below.
            isNewPlaying = true;
            this.context = context;
            playerLayout = new VideoPlayerLayout(this.context);
            playerLayout.setFromType(fromType);
            this.callback = callback;
            this.playerInfo = playerInfo;
            // Without keepPlayerView, music mode is left, its widget and notification are closed,
            // and the player view passed in is adopted with the screen kept on. With
            // keepPlayerView, the running player stays and the layout shows music mode with the
            // player's current play state.
            if (!this.keepPlayerView) {
                isMusicPlaying = false;
                MusicFloatManager.getInstance().hide();
                MusicPlayService.closeNotification();
                this.playerView = playerView;
                this.playerView.setKeepScreenOn(true);
            } else {
                //通知中进入到视频播放界面将播放状态在恢复一下
                isMusicPlaying = true;
                playerLayout.setMusicModeState(isPlaying());
            }
            //保存当前播放器版本
            playerVersion = QkmPlayerView.VERSION;
            // Music buttons follow the cold-start rule worked out above; otherwise both flags are
            // false.
            if (useColdStartCache) {
                playerLayout.setMusicButtonsVisibility(coldStartMode == 1 || coldStartMode == 2, coldStartMode == 1);
            } else {
                playerLayout.setMusicButtonsVisibility(false, false);
            }
            updateTitle(playerInfo);
            // Each new layout gets a new orientation manager, since disableOrientationListener
            // nulls the old one.
            orientationManager = new OrientationManager(this.context);
            // Must run after playerLayout and playerView are both set, because initListeners
            // returns at once if either is null.
            initListeners();
            if (this.keepPlayerView) {
                if (this.playerView != null) {
                    started = true;
                    // A kept player is already past onPrepared and onRenderStart, so its duration
                    // is read directly here to size the seek bar.
                    duration = (int) this.playerView.QkmGetDuration();
                    durationTime = duration;
                }
                if (playerLayout != null) {
                    playerLayout.setCoverImgVisibility(View.GONE);
                    playerLayout.setMax(duration);
                }
                // Shows the running sleep countdown on the new layout.
                if (musicTimerActive) {
                    playerLayout.setMusicCountdownState(musicDuration, musicTime);
                }
                if (callback != null) {
                    // The page is told to wait, since playback continues without a new start call.
                    callback.onPlayWaiting();
                }
                startProgressUpdate();
                // Title rules for a kept player in full screen or small screen, keyed by page type
                // as in predealTile.
                switch (fromType) {
                    case 1002:
                    case 1004:
                        if (this.playerInfo.isVideoAlbum()) {
                            if (!isFullScreen) {
                                this.playerLayout.setTitlePadding(ScreenUtil.dp2px(25.0F), ScreenUtil.dp2px(5.0F), ScreenUtil.dp2px(25.0F), 0);
                            }
                        } else {
                            this.playerLayout.setTitleVisibility(isFullScreen ? View.VISIBLE : View.GONE);
                        }
                        break;
                    case 1006:
                    case 1007:
                        if (this.playerInfo != null && this.playerInfo.isDetailFeedTop) {
                            this.playerLayout.setTitleVisibility(isFullScreen ? View.VISIBLE : View.GONE);
                        }
                        break;
                    case 1008:
                    case 1009:
                        this.playerLayout.setTitleVisibility(isFullScreen ? View.VISIBLE : View.GONE);
                        break;
                    default:
                        break;
                }
            } else {
                // Automatic rotation is listened for only when the video supports full screen and
                // is not an offline cache.
                if (playerInfo.isSupportFullScreen() && !playerInfo.isOfflineCache) {
                    enableOrientationListener();
                }
                predealTile();
            }
            // keepPlayerView is used up here, so the next preparePlay rebuilds unless
            // setKeepPlayerView is called again.
            this.keepPlayerView = false;
            layoutReused = false;
        }
        // Covers the first and second branches when no layout was built, so the settings below
        // always have a layout.
        if (playerLayout == null) {
            playerLayout = new VideoPlayerLayout(this.context);
            playerLayout.setFromType(fromType);
        }
        if (playOption == null) {
            playOption = new QkmPlayOption();
        }
        // Per-video layout settings: the next button is off for offline caches, navigation for
        // sub-channels, and the speed control on page types 1008 and 1009.
        // setFullscreenBtnVisibility is passed true for offline or non-full-screen videos.
        playerLayout.setIsFeedNextLastPlay(isFeedNextEnabled);
        playerLayout.setStatusVisibility(false);
        playerLayout.setTopVBMaxProgress(100);
        playerLayout.setNextPlayDisabled(playerInfo.isOfflineCache);
        playerLayout.setNavDisabled(playerInfo.isSubChannel());
        playerLayout.setFullscreenBtnVisibility(playerInfo.isOfflineCache || !playerInfo.isSupportFullScreen());
        playerLayout.setSpeedDisabled(pageType == 1008 || pageType == 1009);
        // When cold start has already succeeded, its handler is run directly instead of waiting
        // for an event.
        if (ColdStartManager.getInstance().isSuccess()) {
            onColdStartEvent(ColdStartEvent.create(0));
        }
        if (this.playerView != null) {
            // Speed goes back to 1.0 before the speed settings below decide whether another speed
            // applies.
            this.playerView.QkmSetSpeed(1.0f);
        }
        multiplePlay = null;
        if (playerLayout != null) {
            //不同场景是否可以显示倍率按钮
            if (VideoPlayerType.isSpeedSupported(fromType)) {
                // Speeds apply only when the A/B switch is on, the list is not empty and the
                // blacklist does not hold the category as "#<category>,". For example, category 12
                // is blocked when the blacklist contains "#12,".
                multiplePlay = AbTestManager.getInstance().getMultiplePlay();
                if (multiplePlay != null && multiplePlay.isMultipleOpen() && !TextUtils.isEmpty(getMultiples()) && (TextUtils.isEmpty(multiplePlay.getBlack_slient())
                        || !multiplePlay.getBlack_slient().contains(String.format("#%s,", playerInfo.category)))) {
                    // The list is "#"-joined by getMultiples, so "1#1.5#2" splits into three
                    // entries.
                    String[] multipleArr = getMultiples().split("#");
                    // In silent mode only the first entry is used, as a fixed speed with no list
                    // for the user to choose from.
                    if (multiplePlay.isTypeSlient()) {
                        float muti = 0.0F;
                        if (multipleArr != null && multipleArr.length > 0) {
                            muti = NumberUtil.parseFloat(multipleArr[0], 0.0F);
                        }
                        playerLayout.setSpeedSources(muti, null);
                    } else if (multiplePlay.isTypeUserMultiple() && multipleArr != null && multipleArr.length > 0) {
                        //沿用播放控件且倍率列表未变时保持当前倍率
                        if (layoutReused && !TextUtils.isEmpty(currentMultiple) && playerLayout.isSameSourceList(multipleArr)) {
                            // The layout was reused and its list is unchanged, so the speed chosen
                            // earlier is applied again; an unreadable value falls back to 1.0.
                            if (this.playerView != null) {
                                this.playerView.QkmSetSpeed(NumberUtil.parseFloat(currentMultiple, 1.0F));
                            }
                        } else {
                            // A new list resets the per-speed times. For "1#1.5#2" the map holds
                            // "1.0", "1.5" and "2.0" at 0 ms, entries that do not parse to a
                            // positive value are skipped, and currentMultiple starts at "1.0".
                            playerLayout.setSpeedSources(0.0F, multipleArr);
                            if (multipleTimes == null) {
                                multipleTimes = new HashMap<>();
                            }
                            for (String multiple : multipleArr) {
                                float multipleScale = NumberUtil.parseFloat(multiple, 0.0F);
                                if (multipleScale > 0.0F) {
                                    multipleTimes.put(String.valueOf(multipleScale), 0L);
                                }
                            }
                            currentMultiple = String.valueOf(NumberUtil.parseFloat(multipleArr[0], 0.0F));
                        }
                    } else {
                        // User-speed mode without usable entries, or an unknown type, gives the
                        // layout no speeds.
                        playerLayout.setSpeedSources(0.0F, null);
                    }
                } else {
                    // A closed switch, an empty list or a blacklisted category clears the
                    // settings, so getMultipleWatchTime returns null.
                    multiplePlay = null;
                }
            }
            // 精彩时刻
            if (AbTestManager.getInstance().isWonderfulPointEnabled()) {
                // The highlight point is an integer string; a missing or unreadable value leaves
                // it at 0.
                int wonderfulPoint = 0;
                try {
                    if (!TextUtils.isEmpty(playerInfo.wonderfulPoint)) {
                        wonderfulPoint = Integer.valueOf(playerInfo.wonderfulPoint);
                    }
                } catch (Exception e) {
                }
                playerLayout.setmWonderfulPoint(wonderfulPoint);
            }
            // Starts the slide and double-click guide timers.
            playerLayout.startSlideGuideTimer();
            playerLayout.startDoubleClickGuideTimer();
            playerLayout.setmVideoType(fromType);
            // The small-video flag comes from the stored size, which onVideoSizeChanged later
            // replaces.
            playerLayout.setmIsLittleVideo(isVerticalVideo());
        }
    }

    /**
     * Does nothing without a player.
     */
    public void setMute(boolean isMute) {
        if (playerView == null) {
            return;
        }
        if (isMute) {
            playerView.QkmMute();
        } else {
            playerView.QkmUnMute();
        }
    }

    /**
     * Writes the episode tag and title into the layout's title view.
     */
    private void updateTitle(VideoPlayerInfo playerInfo) {
        if (playerLayout == null) {
            return;
        }
        PlayerUtils.setEpisodeTag(context, playerLayout.mTitleTv,
                playerInfo.isVideoAlbum(),
                playerInfo.tag,
                playerInfo.episode,
                playerInfo.title);
    }

    /**
     * 预处理界面顶部
     */
    private void predealTile() {
        // Sets the title for the current page type. Page 1003 also disables interaction, and every
        // case ends by resetting the layout's play state.
        if (playerLayout == null) {
            return;
        }
        switch (fromType) {
            case 1002:
            case 1004:
                if (playerInfo.isVideoAlbum()) {
                    if (!isFullScreen) {
                        playerLayout.setTitlePadding(ScreenUtil.dp2px(25.0F), ScreenUtil.dp2px(5.0F), ScreenUtil.dp2px(25.0F), 0);
                    }
                } else {
                    playerLayout.setTitleVisibility(isFullScreen ? View.VISIBLE : View.GONE);
                }
                playerLayout.resetPlayState();
                break;
            case 1003:
                playerLayout.disableInteraction();
                playerLayout.resetPlayState();
                break;
            case 1006:
            case 1007:
                if (playerInfo != null && playerInfo.isDetailFeedTop) {
                    playerLayout.setTitleVisibility(isFullScreen ? View.VISIBLE : View.GONE);
                }
                playerLayout.resetPlayState();
                break;
            case 1008:
            case 1009:
                playerLayout.setTitleVisibility(isFullScreen ? View.VISIBLE : View.GONE);
                playerLayout.resetPlayState();
                break;
            default:
                playerLayout.resetPlayState();
                break;
        }
    }

    /**
     * Nothing happens unless the container, layout and player all exist. With isView true only the
     * rotation setting is refreshed, and the view tree is left alone.
     */
    public void attachToView(ViewGroup container, boolean isView, boolean doNotify) {
        if (container == null || playerLayout == null || playerView == null) {
            return;
        }
        updateRotationState();
        if (isView) {
            return;
        }
        // A cover image is set only when the video has one.
        if (playerInfo != null && !TextUtils.isEmpty(playerInfo.coverImg)) {
            playerLayout.setCoverImg(playerInfo.coverImg);
        }
        // The container's context is cast to Activity, so a container built from another kind of
        // context would throw here.
        decorView = ((Activity) container.getContext()).getWindow().getDecorView();
        contentView = ((Activity) container.getContext()).findViewById(android.R.id.content);
        // A view can have only one parent and addView throws for a view that still has one, so the
        // layout is first removed from wherever it was. A failure is sent to the crash reporter.
        if (playerLayout.getParent() != null) {
            try {
                ViewParent vp = playerLayout.getParent();
                ((ViewGroup) vp).removeView(playerLayout);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
        // The layout takes the container's current size. That parent's size is then stored for
        // switchContainer to restore after full screen.
        container.addView(playerLayout, container.getWidth(), container.getHeight());
        layoutParent = playerLayout.getParent();
        parentWidth = ((ViewGroup) layoutParent).getWidth();
        parentHeight = ((ViewGroup) layoutParent).getHeight();
        playerLayout.setFocusable(true);
        playerLayout.setFocusableInTouchMode(true);
        // The player is detached from any earlier parent for the same one-parent reason.
        if (playerView.getParent() != null) {
            try {
                ViewParent vp = playerView.getParent();
                ((ViewGroup) vp).removeView(playerView);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
        // Index 0 puts the player below the layout's other children, so the controls draw over the
        // video.
        playerLayout.mAllLayout.addView(playerView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // doNotify tells the page that the layout is in place, passing it the layout.
        if (doNotify && callback != null) {
            callback.onPlayFinished(true, false, true, playerLayout, null);
        }
        // Offline caches open straight into full screen. isFullScreen is cleared first so
        // setFullScreen takes its switching path rather than the path for an unchanged state.
        if (playerInfo.isOfflineCache) {
            isFullScreen = false;
            setFullScreen(true);
        }
    }

    /**
     * 重新播放
     */
    public void replay() {
        // Counts the restart for the report and clears completed, so startPlay resumes normally
        // afterwards.
        restartCount++;
        if (playerView != null) {
            playerView.QkmRestart();
        }
        startProgressUpdate();
        if (playerLayout != null) {
            playerLayout.setContainerState(true);
        }
        completed = false;
    }

    /**
     * A square video counts as horizontal.
     */
    private boolean isVerticalVideo() {
        return videoHeight > videoWidth;
    }

    /**
     * 获取播放速度
     */
    public float getSpeed() {
        // Reports 1.0 when no player exists.
        if (playerView != null) {
            return playerView.QkmGetSpeed();
        }
        return 1.0f;
    }

    /**
     * 初始化监听
     */
    private void initListeners() {
        // Needs both views. A caller that sets playerView after creating the layout has to call
        // this again.
        if (playerLayout == null || playerView == null) {
            return;
        }
        // Control events from the layout are turned into player calls and page callbacks.
        playerLayout.setOnVideoViewListener(new VideoPlayerLayout.OnVideoViewListener() {
            @Override
            public void onPointClick(int position) {
                // A highlight-point tap starts a new play from that position.
                isNewPlaying = false;
                if (playOption == null) {
                    playOption = new QkmPlayOption();
                }
                playOption.p2pType = playerInfo.p2pType;
                playOption.startTime = position;
                playOption.pageName = String.valueOf(fromType);
                playerView.QkmPlay(playerInfo.url, playOption);
                if (callback != null) {
                    callback.onPlayStart();
                    callback.onWonderfulPointReport("1");
                }
            }

            @Override
            public void onLikeClick2(int type, View view) {
                switch (type) {
                    case 1:
                        if (view == null) {
                            break;
                        }
                        // The new liked state is the opposite of the button's selected state. The
                        // count moves by one and stays at 0 or above, so unliking at 0 keeps 0.
                        playerInfo.isLike = !view.isSelected();
                        playerInfo.likeNum = playerInfo.isLike ? playerInfo.likeNum + 1L
                                : (playerInfo.likeNum - 1L < 0L ? 0L : playerInfo.likeNum - 1L);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        // Action types 2, 3 and 4 show the controls before the page handles them.
                        if (playerLayout != null) {
                            playerLayout.setContainerState(true);
                        }
                        break;
                    default:
                        break;
                }
                if (callback != null) {
                    callback.onActionClick(type, view);
                }
            }

            @Override
            public void onBackClick2(View view) {
                if (callback != null) {
                    callback.onBackClick();
                }
                // The back button always leaves full screen after telling the page.
                setFullScreen(false);
            }

            @Override
            public void onCollectClick2(View view) {
                if (callback != null) {
                    callback.onCollect();
                }
                if (playerInfo != null) {
                    // Marks the video as collected locally, so later retry and traffic tips show
                    // it collected.
                    playerInfo.isCollected = true;
                }
            }

            @Override
            public void onCenterTipsClick2(View view, int tipsType) {
                if (playerLayout != null) {
                    // The centre spinner is hidden before the chosen tip runs.
                    playerLayout.setCenterProgressState(false);
                }
                switch (tipsType) {
                    case VideoPlayerLayout.TIPS_TYPE_COLLECT:
                        // The "continue playing" tip stores the no-Wi-Fi flag, which
                        // checkNetworkAndPlay reads as permission to play on mobile data without
                        // asking again, then plays.
                        SpUtil.putData("key_play_no_wifi_next", true);
                        startPlay();
                        break;
                    case VideoPlayerLayout.TIPS_TYPE_RETRY:
                        // Retry goes through the full network check again.
                        checkNetworkAndPlay();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFullscreenClick2(View view, boolean isFullScreen) {
                // Counts user full-screen toggles for the report.
                screenClickNum++;
                setFullScreen(isFullScreen);
            }

            @Override
            public void onWindowFocusChanged2(boolean isFullScreen) {
                if (isFullScreen) {
                    // Regaining focus in full screen re-reads the system auto-rotate setting.
                    updateRotationState();
                }
            }

            @Override
            public void onPlayerStart() {
                if (playerView == null) {
                    return;
                }
                // The layout's start button goes through the network check instead of straight to
                // the player.
                checkNetworkAndPlay();
                if (playerLayout != null) {
                    playerLayout.setContainerState(true);
                }
            }

            @Override
            public void onNextOrLastClick(boolean playNext) {
                // the layout's next / previous buttons
                if (callback != null) {
                    callback.onPlayStateChanged(playNext, playerLayout);
                }
            }

            @Override
            public void onPlayOrPauseClick2(View view, boolean isPlay) {
                if (playerView == null) {
                    return;
                }
                if (isPlay) {
                    // Play goes through the network check. Pause is only sent once playback has
                    // started, so an early tap does not pause a player that has nothing loaded.
                    checkNetworkAndPlay();
                } else {
                    if (started) {
                        pausePlay(false);
                    }
                }
            }

            @Override
            public void onPlayStateChanged(boolean isSpeedBtnShow) {
                // the layout's controls were shown (true) or hidden
                if (callback != null) {
                    callback.onSpeedBtnShow(isSpeedBtnShow);
                    // Each time the controls show, the highlight point is reported when the
                    // feature is on and the video has one.
                    if (isSpeedBtnShow && AbTestManager.getInstance().isWonderfulPointEnabled()
                            && !TextUtils.isEmpty(playerInfo.wonderfulPoint)) {
                        callback.onWonderfulPointReport("0");
                    }
                }
            }

            @Override
            public void onSpeedChanged(boolean isForward, float currentMultiple, float newMultiple, boolean immediately) {
                // A forward change only tells the page. Otherwise the new speed is applied, and
                // when it applies immediately the time watched at the old speed is stored by
                // switchMultiple.
                if (isForward) {
                    if (currentMultiple > 0 && callback != null) {
                        callback.onSpeedChanged(currentMultiple, newMultiple, true);
                    }
                } else {
                    if (playerView != null && newMultiple > 0) {
                        playerView.QkmSetSpeed(newMultiple);
                    }
                    if (immediately && currentMultiple > 0 && callback != null) {
                        callback.onSpeedChanged(currentMultiple, newMultiple, false);
                        switchMultiple(String.valueOf(newMultiple));
                    }
                }
            }

            @Override
            public void onControlsHidden() {
                if (callback != null) {
                    callback.onMenuClick();
                }
            }

            @Override
            public void onSeekProgress(SeekBar seekBar, int progress, boolean fromUser, boolean isFullScreen) {
                if (context == null) {
                    return;
                }
                // Formats both the dragged position and the duration, which the layout shows as
                // separate current and total times.
                String curTime = PlayerUtils.formatTime(progress);
                String fullTime = PlayerUtils.formatTime(duration);
                String allTime = String.format("%s / %s", curTime, fullTime);
                SpannableStringBuilder ssb = new SpannableStringBuilder(allTime);
                ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.app_theme)),
                        0, curTime.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (playerLayout == null) {
                    return;
                }
                playerLayout.setCompleteTime(curTime);
                playerLayout.setTotalTime(fullTime);
            }

            @Override
            public void onStartSeek(SeekBar seekBar) {
                // Stops the progress loop so updateProgress does not move the bar under the user's
                // finger, and counts the drag.
                isSeeking = true;
                stopProgressUpdate();
                seekNum++;
            }

            @Override
            public void onStopSeek(SeekBar seekBar, boolean isFullScreen) {
                // Seeks to where the drag ended, then lifts the seeking block and restarts the
                // loop.
                seekTo(seekBar.getProgress());
                isSeeking = false;
                startProgressUpdate();
            }

            @Override
            public void onControlsShown() {
                if (playerLayout.mGestureView != null) {
                    // Gestures are turned back on when the controls return and off while a tip is
                    // shown.
                    playerLayout.mGestureView.setGestureUsable(true);
                }
            }

            @Override
            public void onTipsShown() {
                if (playerLayout.mGestureView != null) {
                    playerLayout.mGestureView.setGestureUsable(false);
                }
            }

            @Override
            public void onMusicModeChosen(String wonderfulState) {
                if (callback != null) {
                    callback.onWonderfulPointExit(wonderfulState);
                }
            }
        });
        // A tap on the video shows or hides the controls for the player's current play state.
        playerView.setOnRenderClickListener(() -> {
            if (playerLayout != null) {
                playerLayout.setPlayStateWithContainer(playerView.QkmIsPlaying());
            }
        });
        if (playerLayout != null) {
            if (playerLayout.mBlackBgView != null) {
                playerLayout.mBlackBgView.setOnClickListener(view -> {
                    if (playerLayout != null) {
                        playerLayout.setPlayStateWithContainer(playerView.QkmIsPlaying());
                    }
                });
            }
            if (playerLayout.mGestureView != null) {
                playerLayout.mGestureView.setmVideoClickListenter(new VideoContainerLayout.VideoClickListenter() {

                    @Override
                    public void onClick() {
                        if (playerLayout == null || playerLayout.mContainerLayout == null) {
                            return;
                        }
                        // With the controls hidden, a tap shows them for the current play state;
                        // otherwise the tap keeps the controls shown.
                        if (playerLayout.mContainerLayout.getVisibility() == View.GONE) {
                            if (playerLayout != null) {
                                playerLayout.setPlayStateWithContainer(playerView.QkmIsPlaying());
                            }
                        } else {
                            playerLayout.setContainerState(true);
                        }
                    }

                    @Override
                    public void onDoubleClick(int direction) {
                        if (playerLayout != null) {
                            // Direction 0 is the left side and 1 the right. Each plays its effect
                            // and reports whether the player is in full screen.
                            if (direction == 0) {  // 左侧双击
                                playerLayout.showLeftDoubleClickEffect();
                                ReportUtil.reportDoubleClick(new ReportInfo().setAction("0").setStatus(isFullScreen ? "1" : "0"));
                            } else if (direction == 1) {  // 右侧双击
                                playerLayout.showRightDoubleClickEffect();
                                ReportUtil.reportDoubleClick(new ReportInfo().setAction("1").setStatus(isFullScreen ? "1" : "0"));
                            }
                            // Stores false under the double-click guide key once the user has
                            // double-clicked.
                            SpUtil.putData("key_double_click_guide", false);
                        }
                    }
                });
            }
        }
        // Player state events drive the spinner, the progress loop, the watch timer and the
        // reports.
        playerView.setOnInfoListener(new IQkmPlayer.OnInfoListener() {

            @Override
            public void onPrepared() {
                if (playerView == null) {
                    return;
                }
                // Once prepared, the spinner is hidden, completed is cleared, and the duration
                // sizes the seek bar.
                if (playerLayout != null) {
                    playerLayout.setCenterProgressState(false);
                }
                completed = false;
                duration = (int) playerView.QkmGetDuration();
                durationTime = duration;
                if (playerLayout != null) {
                    playerLayout.setMax(duration);
                }
            }

            @Override
            public void onRenderStart() {
                // Every render start re-arms the report latches, so a replay after completion
                // reports again.
                started = true;
                needStartReport = true;
                needFirstPercentReport = true;
                needSecondPercentReport = true;
                percentReportPending = true;
                needEndingReport = true;
                needEndCallback = true;
                if (playerLayout != null) {
                    playerLayout.setMax(duration);
                    playerLayout.setCoverImgVisibility(View.GONE);
                }
                // A vertical video in the small player hides the controls and animates the
                // full-screen button, except on pages 1008 and 1009.
                if (playerLayout != null && isVerticalVideo() && !isFullScreen
                        && fromType != 1008 && fromType != 1009) {
                    playerLayout.setContainerState(false);
                    playerLayout.playFullscreenBtnAnimation();
                } else {
                    if (playerLayout != null) {
                        playerLayout.setContainerState(true);
                    }
                }
                // pauseOnStart is used once: the first render outside full screen hides the
                // controls and the play button, then the flag clears.
                if (playerLayout != null && pauseOnStart && !isFullScreen) {
                    pauseOnStart = false;
                    playerLayout.setContainerState(false);
                    playerLayout.setPlayerBtnVisibility(false);
                }
                if (playerLayout != null) {
                    playerLayout.setCenterProgressState(false);
                    playerLayout.setCoverBlackBgVisibility(View.GONE);
                }
                // The duration is read again at render start, then the watch timer and progress
                // loop start and the page gets the duration.
                duration = (int) playerView.QkmGetDuration();
                durationTime = duration;
                startWatchTimer();
                startProgressUpdate();
                if (callback != null) {
                    callback.onDurationReady(duration);
                }
                // Gestures are off from initListeners until here.
                if (playerLayout.mGestureView != null) {
                    playerLayout.mGestureView.setGestureUsable(true);
                }
            }

            @Override
            public void onBufferingStart(int mediaInfo) {
                // While buffering, the bar and the watch timer stop, so stalled time is not
                // counted as watched.
                stopProgressUpdate();
                if (playerLayout != null) {
                    playerLayout.setCenterProgressState(true);
                }
                // The watch timer pauses only when the player still reports playing.
                if (PlayerViewManager.this.isPlaying()) {
                    pauseWatchTimer();
                }
            }

            @Override
            public void onBufferingEnd(int mediaInfo) {
                startProgressUpdate();
                if (playerLayout != null) {
                    playerLayout.setCenterProgressState(false);
                }
                if (PlayerViewManager.this.isPlaying()) {
                    startWatchTimer();
                }
            }

            @Override
            public void onSeekStart(int mediaInfo) {
                // A seek stops the loop and the watch timer the same way buffering does;
                // onSeekLoadComplete starts both again.
                stopProgressUpdate();
                if (playerLayout != null) {
                    playerLayout.setCenterProgressState(true);
                }
                if (PlayerViewManager.this.isPlaying()) {
                    pauseWatchTimer();
                }
            }

            @Override
            public void onSeekLoadComplete(int mediaInfo) {
                startProgressUpdate();
                if (playerLayout != null) {
                    playerLayout.setCenterProgressState(false);
                }
                if (PlayerViewManager.this.isPlaying()) {
                    startWatchTimer();
                }
                if (playerLayout.mGestureView != null) {
                    playerLayout.mGestureView.setGestureUsable(true);
                }
            }

            @Override
            public void onInfo(int mediaInfo) {

            }

            @Override
            public void onAudioFocusChanged(int focusChange) {
                switch (focusChange) {
                    // Losing audio focus, even briefly, shows the paused state. In music mode the
                    // player is reset and the notification shows paused.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_LOSS:
                        if (playerLayout != null) {
                            playerLayout.setPlayingStatus(false);
                        }
                        if (isMusicPlaying && playerView != null) {
                            playerView.QkmReset();
                            MusicPlayService.updatePlayState(false);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onBufferingUpdate(int percent) {
                // The buffering percent is shown as the seek bar's secondary progress.
                if (playerLayout != null) {
                    playerLayout.setSecondaryProgress(percent);
                }
            }

            @Override
            public void onCompletion(boolean isSuccess, int curDur) {
                // Marks the end, shows the controls, and stops the progress loop and automatic
                // rotation.
                completed = true;
                if (playerLayout != null) {
                    playerLayout.setContainerState(true);
                }
                stopProgressUpdate();
                disableOrientationListener();
                // 全屏状态切换到非全屏小屏幕态
                if (PlayerViewManager.this.isFullScreen && !PlayerUtils.isWifiContinueEnabled()) {
                    setFullScreen(false);
                }
                if (playerLayout != null) {
                    playerLayout.finishProgress();
                }
                pauseWatchTimer();
                // Percent reports that have not fired yet fire now. For example, a 5 s video with
                // an end percent of 95 has its threshold at 4750 ms, which the 1000 ms loop can
                // miss before the end.
                if (enableStartReport && needFirstPercentReport) {
                    needFirstPercentReport = false;
                    if (callback != null) {
                        callback.onStartPercentReached(PlayerViewManager.this.isFullScreen, playerInfo);
                    }
                }
                if (enableSecondReport && needSecondPercentReport) {
                    needSecondPercentReport = false;
                    if (callback != null) {
                        callback.onSecondPercentReached(PlayerViewManager.this.isFullScreen, playerInfo);
                    }
                }
                if (enableEndReport && percentReportPending) {
                    percentReportPending = false;
                    if (callback != null) {
                        callback.onEndPercentReached(PlayerViewManager.this.isFullScreen, playerInfo);
                    }
                }
                // The saved position goes back to 0 so the next open starts from the beginning,
                // and the cache is updated.
                if (playerInfo != null) {
                    playerInfo.percent = 0;
                    playerInfo.currentPosTime = 0L;
                    VideoCacheResolver.getInstance().cacheInfo(playerInfo);
                }
                playDuration = duration;
                if (PlayerViewManager.this.callback != null && playerLayout != null) {
                    // The finish report is built before resetReportData clears the counters it
                    // reads.
                    PlayerViewManager.this.callback.onPlayFinished(true, PlayerViewManager.this.isFullScreen, false, playerLayout, buildReportInfo());
                }
                resetReportData();
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
                // The real size replaces the one from the video info and updates the direction
                // gestures use.
                videoWidth = width;
                videoHeight = height;
                if (playerLayout.mGestureView != null) {
                    playerLayout.mGestureView.updateDirection(isVerticalVideo());
                }
            }

            @Override
            public void onReportPlayData(QkmPlayData playDat) {
                // Load and stall figures are kept for buildReportInfo and also sent at once in a
                // report of their own.
                dnsUseTime = playDat.mDnsParser.mCost1;
                ipUseTime = playDat.mConnect.mCost1;
                firstPackageUseTime = playDat.mFirstPkgRcv.mCost1;
                firstRenderArrUseTime = playDat.mFirstVidRcv.mCost1;
                firstRenderComUseTime = playDat.mFirstVidRender.mCost1;
                blockNum = playDat.mCaton.mTimes;
                blockTime = playDat.mCaton.mCostTm;
                seekTime = playDat.mSeek.mCostTm;
                connectIpAddr = playDat.mConnectIpAddr;
                if (callback != null) {
                    VideoReportInfo reportInfo = new VideoReportInfo();
                    reportInfo.url = playDat.mPlayUrl;
                    reportInfo.videoType = "smallVideo";
                    reportInfo.blockNum = playDat.mCaton.mTimes;
                    reportInfo.blockTime = playDat.mCaton.mCostTm;
                    reportInfo.watchTime = playDat.mPlayedTime;
                    reportInfo.dnsUseTime = playDat.mDnsParser.mCost1;
                    reportInfo.ipUseTime = playDat.mConnect.mCost1;
                    reportInfo.firstPackageUseTime = playDat.mFirstPkgRcv.mCost1;
                    reportInfo.firstRenderArrUseTime = playDat.mFirstVidRcv.mCost1;
                    reportInfo.firstRenderComUseTime = playDat.mFirstVidRender.mCost1;
                    reportInfo.playerVersion = playerVersion;
                    reportInfo.seekNum = playDat.mSeek.mTimes;
                    reportInfo.seekTime = playDat.mSeek.mCostTm;
                    reportInfo.connectIpAddr = playDat.mConnectIpAddr;
                    reportInfo.isUsingAVCHW = playDat.mUsingAVCHWDec;
                    reportInfo.playerExtMap = playDat.mExtMap;
                    reportInfo.contentId = playerInfo.contentId;
                    callback.onPlayDataReport(reportInfo);
                }
            }

            @Override
            public void onReplay(boolean isCycle) {
                // Each automatic replay counts as a restart.
                restartCount++;
            }

        });
        // On error, the watch timer pauses and the page receives the error code with the player's
        // connection data.
        playerView.setOnErrorListener(code -> {
            pauseWatchTimer();
            if (callback != null) {
                VideoReportInfo reportInfo = new VideoReportInfo();
                if (playerView != null) {
                    QkmPlayData playDat = playerView.getPlayDat();
                    reportInfo.connectIpAddr = playDat.mConnectIpAddr;
                    reportInfo.isUsingAVCHW = playDat.mUsingAVCHWDec;
                    reportInfo.playerExtMap = playDat.mExtMap;
                }
                reportInfo.playerVersion = playerVersion;
                reportInfo.url = playerInfo.url;
                reportInfo.playErrorCode = code;
                reportInfo.contentId = playerInfo.contentId;
                callback.onReportError(reportInfo);
            }
            // The code is kept for retryAfterError and the report.
            lastErrorCode = code;
            playErrorCode = code;
            if (playerInfo != null && playerView != null) {
                // Saves percentValue, as last set by release or savePlayState, together with the
                // current position, so a retry or reopen resumes there.
                playerInfo.percent = percentValue;
                playerInfo.currentPosTime = playerView.QkmGetCurrentPos();
                VideoCacheResolver.getInstance().cacheInfo(playerInfo);
            }
            if (playerLayout != null) {
                playerLayout.setPlayingStatus(false);
                // Shows the retry tip, whose tap runs checkNetworkAndPlay.
                playerLayout.showCenterTips(VideoPlayerLayout.TIPS_TYPE_RETRY, "视频加载失败", "点击重试", playerInfo.isCollected);
                playerLayout.setCenterProgressState(false);
            }
        });
        if (playerLayout.mGestureView != null) {
            playerLayout.mGestureView.initParam(isVerticalVideo(), new PlayerTouchListener.OnPlayerTouchListener() {

                @Override
                public void onFastSeek(int seekBy) {
                    // A fast seek keeps the target inside the bar. For example, progress 3000 with
                    // seekBy -5000 gives 0.
                    boolean isForward = seekBy >= 0;
                    if (playerLayout == null) {
                        return;
                    }
                    if (context == null) {
                        return;
                    }
                    int nowProgress = playerLayout.mSeekBar.getProgress();
                    nowProgress += seekBy;
                    if (nowProgress < 0) {
                        nowProgress = 0;
                    }
                    if (nowProgress > playerLayout.mSeekBar.getMax()) {
                        nowProgress = playerLayout.mSeekBar.getMax();
                    }

                    isSeeking = true;
                    // Seeks to the bar's progress as it stands after hideFastSeek, then lets the
                    // loop run again.
                    playerLayout.hideFastSeek(nowProgress, isForward);
                    int seekTo = playerLayout.mSeekBar.getProgress();
                    seekTo(seekTo);
                    isSeeking = false;
                    startProgressUpdate();
                }

                @Override
                public void onSeekMove(int seekProgress) {
                    // Dragging only previews the target on the bar and label. The actual seek
                    // waits for onSeekFinish.
                    boolean isForward = seekProgress >= 0;
                    if (playerLayout == null) {
                        return;
                    }
                    if (context == null) {
                        return;
                    }
                    // The target is clamped to the bar's range in the same way as a fast seek.
                    int curProgress = playerLayout.mSeekBar.getProgress();
                    curProgress += seekProgress;

                    if (curProgress < 0) {
                        curProgress = 0;
                    }
                    if (curProgress > playerLayout.mSeekBar.getMax()) {
                        curProgress = playerLayout.mSeekBar.getMax();
                    }
                    String curTime = PlayerUtils.formatTime(curProgress);
                    String allTime = String.format("%s / %s", curTime, PlayerUtils.formatTime(duration));
                    SpannableStringBuilder ssb = new SpannableStringBuilder(allTime);
                    ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.app_theme)),
                            0, curTime.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // isSeeking stays set until onSeekFinish, so updateProgress does not write
                    // over the preview.
                    isSeeking = true;
                    playerLayout.showFastSeekState(ssb, curProgress, isForward);
                }

                @Override
                public void onSeekFinish() {
                    if (playerLayout == null) {
                        return;
                    }
                    // Seeks to the previewed bar position and restarts the progress loop.
                    int seekTo = playerLayout.mSeekBar.getProgress();
                    seekTo(seekTo);
                    isSeeking = false;
                    startProgressUpdate();
                }

                @Override
                public void onBrightnessChange(boolean isMove, int delta) {
                    if (playerLayout == null) {
                        return;
                    }
                    // Brightness and volume changes go to the layout's top indicator.
                    playerLayout.updateTopVolumeBrightness(isMove, true, delta);
                }

                @Override
                public void onVolumeChange(int progress) {
                    if (playerLayout == null) {
                        return;
                    }
                    playerLayout.updateTopVolumeBrightness(true, false, progress);
                }
            });

            playerLayout.mGestureView.setOnGestureChangeListener(new PlayerTouchListener.OnGestureChangeListener() {
                @Override
                public void onProgressGesture(boolean offerProgress) {
                    if (playerInfo == null) {
                        return;
                    }
                    // Each gesture kind reports its own action pair, chosen by the direction or
                    // the full-screen flag.
                    ReportUtil.reportGesture(new ReportInfo().setVideoId(playerInfo.contentId).setAction(offerProgress ? "7" : "8").setPage(null));
                }

                @Override
                public void onVolumeGesture(boolean muteUp) {
                    if (playerInfo == null) {
                        return;
                    }
                    ReportUtil.reportGesture(new ReportInfo().setVideoId(playerInfo.contentId).setAction(muteUp ? "1" : "2").setPage(null));
                }

                @Override
                public void onSeekGesture(boolean isFullScreen) {
                    ReportUtil.reportGesture(new ReportInfo().setVideoId(playerInfo.contentId).setAction(isFullScreen ? "3" : "4").setPage(null));
                }

                @Override
                public void onBrightnessGesture(boolean darkUp) {
                    if (playerInfo == null) {
                        return;
                    }
                    ReportUtil.reportGesture(new ReportInfo().setVideoId(playerInfo.contentId).setAction(darkUp ? "5" : "6").setPage(null));
                }
            });
            // Gestures start off and are turned on at render start or after a seek loads.
            playerLayout.mGestureView.setGestureUsable(false);
        }
    }

    /**
     * 检查网络状态后开始播放
     */
    private void checkNetworkAndPlay() {
        // Offline caches need no network, so they play at once.
        if (playerInfo != null && playerInfo.isOfflineCache) {
            startPlay();
            return;
        }
        // With no connection a message is shown over the layout, the play state shows paused, and
        // nothing plays.
        if (!NetworkUtil.isNetworkConnected(ContextUtil.getContext())) {
            MsgUtilsWrapper.showMessage(ContextUtil.getContext(),
                    "当前无网络，请检查网络后重试！",
                    playerLayout);
            if (playerLayout != null) {
                playerLayout.setPlayingStatus(false);
            }
            return;
        }
        // Wi-Fi plays with no traffic prompt.
        if (NetworkUtil.isWifi(ContextUtil.getContext())) {
            startPlay();
            return;
        }
        boolean wifiNotify = SpUtil.getData("wifi_notify", false);
        boolean playNoWifiNext = SpUtil.getData("key_play_no_wifi_next", false);
        // The no-Wi-Fi flag is ignored when wifi_notify is set and the user has not allowed mobile
        // data. For example, wifi_notify true with userAllowMobile false gives false whatever the
        // flag holds.
        boolean mobileNext = wifiNotify && !userAllowMobile ? false : playNoWifiNext;
        boolean isFakeFlowMode = AbTestManager.getInstance().isFakeFlowMode();
        // On mobile data without permission, traffic mode 1 and unknown modes show a tip with the
        // estimated data use and a continue button. Mode 2 warns once and plays, and mode 3 plays
        // with no warning.
        if (NetworkUtil.isMobileNetwork((ContextWrapper) ContextUtil.getContext()) && !mobileNext) {
            if (playerLayout != null) {
                playerLayout.setContainerState(true);
                if (callback != null) {
                    callback.onPlayWaiting();
                }
                playerLayout.setCoverImgVisibility(View.VISIBLE);
                switch (trafficMode) {
                    case 1:
                        playerLayout.showCenterTips(VideoPlayerLayout.TIPS_TYPE_COLLECT,
                                String.format(isFakeFlowMode ? "已开启省流模式，播放消耗超过%s流量" : "播放视频将消耗%s流量", getDataUsage(isFakeFlowMode)),
                                "继续播放", playerInfo.isCollected);
                        break;
                    case 2:
                        if (!trafficWarned) {
                            ToastUtil.show("当前为非WIFI环境，请注意流量消耗");
                            trafficWarned = true;
                        }
                        startPlay();
                        break;
                    case 3:
                        trafficWarned = true;
                        startPlay();
                        break;
                    default:
                        playerLayout.showCenterTips(VideoPlayerLayout.TIPS_TYPE_COLLECT,
                                String.format(isFakeFlowMode ? "已开启省流模式，播放消耗超过%s流量" : "播放视频将消耗%s流量", getDataUsage(isFakeFlowMode)),
                                "继续播放", playerInfo.isCollected);
                        break;
                }
            }
        } else {
            // Mobile data already allowed: one toast per trafficWarned period, none in mode 3,
            // then play.
            if (NetworkUtil.isMobileNetwork((ContextWrapper) ContextUtil.getContext()) && !userAllowMobile && !trafficWarned) {
                switch (trafficMode) {
                    case 1:
                        ToastUtil.show("当前为非WIFI环境，请注意流量消耗");
                        break;
                    case 2:
                        ToastUtil.show("当前为非WIFI环境，请注意流量消耗");
                        break;
                    case 3:
                        break;
                    default:
                        ToastUtil.show(String.format(isFakeFlowMode ? "极速省流中，预计消耗%s流量" : "播放视频将消耗%s流量", getDataUsage(isFakeFlowMode)));
                        break;
                }
                trafficWarned = true;
            }
            startPlay();
        }

    }

    /**
     * 直接开始播放视频，不显示WIFI使用流量Toast
     */
    private void startPlay() {
        // The cover hides and the stored error clears even when nothing can play.
        if (playerLayout != null) {
            playerLayout.setCoverImgVisibility(View.GONE);
        }
        lastErrorCode = 0;
        resumeOnWifi = false;
        if (playerView == null || playerInfo == null) {
            return;
        }
        // After completion, playing again restarts the player instead of loading the video again.
        if (completed) {
            replay();
            return;
        }
        if (isMusicPlaying && callback != null) {
            callback.onDurationReady(duration);
        }
        if (callback != null) {
            callback.onPlayingChanged(true);
        }
        // A paused player resumes unless a new video is pending. Otherwise the URL is loaded from
        // the stored position and the page is told playback started.
        if (playerView.QkmGetCurState() == IQkmPlayer.PlayState.STATE_PAUSED && !isNewPlaying) {
            playerView.QkmResume();
        } else {
            isNewPlaying = false;
            if (playOption == null) {
                playOption = new QkmPlayOption();
            }
            playOption.p2pType = playerInfo.p2pType;
            playOption.startTime = playerInfo.currentPosTime;
            playOption.pageName = String.valueOf(fromType);
            playerView.QkmPlay(playerInfo.url, playOption);
            if (callback != null) {
                callback.onPlayStart();
            }
        }
        if (playerLayout != null) {
            playerLayout.setPlayingStatus(true);
        }
        // The watch timer starts with every start or resume.
        startWatchTimer();
        if (firstPlayTime == 0L) {
            firstPlayTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Tells the page first, then pauses. refresh redraws the current frame, and the watch timer
     * stops.
     */
    private void pausePlay(boolean refresh) {
        if (playerView == null) {
            return;
        }
        if (callback != null) {
            callback.onPlayingChanged(false);
        }
        playerView.QkmPause();
        if (refresh) {
            playerView.QkmRefreshDisplay();
        }
        pauseWatchTimer();
    }

    private void seekToPercent(int percent) {
        // Percent is applied to the duration. For example, 25 with duration 80000 seeks to 20000.
        playerView.QkmSeekTo((long) (percent * 0.01f * duration));
    }

    public void refreshDisplay() {
        if (playerView != null) {
            playerView.QkmRefreshDisplay();
        }
    }

    /**
     * Positions are passed to the player as they are.
     */
    private void seekTo(int position) {
        if (playerView == null) {
            return;
        }
        playerView.QkmSeekTo(position);
    }

    /**
     * 获取消耗流量数据
     */
    private String getDataUsage(boolean isFakeFlowMode) {
        // Estimates the data left to play. For "12.5M" at 40% played: 12.5 × 0.6 = 7.5, which
        // stays "7.5", and fake-flow mode halves it, giving "3.75M". The last character is kept as
        // the unit, and results under 0.1 become 0.1. A number that does not parse falls back to
        // half the raw value, then to the size text as given. Without a size, "2M" is returned.
        if (playerInfo != null && !TextUtils.isEmpty(playerInfo.size)) {
            String size = playerInfo.size;
            String sizeNum = size.substring(0, size.length() - 1);
            try {
                float fSize = Float.parseFloat(sizeNum);
                fSize *= (100 - getPlayPercent()) * 0.01f;
                if (fSize < 0.1) {
                    fSize = 0.1f;
                }
                String sizeStr = new DecimalFormat("0.0").format(fSize);
                float sizeFinal = Float.parseFloat((sizeStr.endsWith(".0")) ? sizeStr.substring(0, sizeStr.length() - 2) : sizeStr);
                if (isFakeFlowMode) {
                    sizeFinal /= 2;
                }
                return sizeFinal + size.substring(size.length() - 1);
            } catch (NumberFormatException e) {
                try {
                    return Float.parseFloat(sizeNum) / 2.0F + size.substring(size.length() - 1);
                } catch (NumberFormatException ex) {
                    return playerInfo.size;
                }
            }
        } else {
            return "2M";
        }
    }

    private int getPlayPercent() {
        if (playerView == null) {
            return 0;
        }
        if (playerInfo != null && playerInfo.currentPosTime > 0) {
            // Prefers the saved position over the live one. For example, 30000 of 120000 gives 25.
            return (int) (playerInfo.currentPosTime * 1.0f / playerView.QkmGetDuration() * 100);
        } else {
            return (int) (playerView.QkmGetCurrentPos() * 1.0f / playerView.QkmGetDuration() * 100);
        }
    }

    /**
     * 启用定时上报
     */
    public void setEnableTimeReport(boolean enableTimeReport) {
        // release turns this off again, so a page has to enable it for each video.
        this.enableTimeReport = enableTimeReport;
    }

    /**
     * The first tick runs as soon as possible, and each tick queues the next one itself.
     */
    private void startProgressUpdate() {
        if (progressHandler == null) {
            progressHandler = new WeakHandler();
        }
        progressHandler.post(() -> updateProgress());
    }

    private void updateProgress() {
        int currentPos = getCurrentPosition();
        // Returning here ends the loop without queuing another tick. Only startProgressUpdate
        // starts it again, which is why seek handlers call it after clearing isSeeking.
        if (playerLayout == null || isSeeking) {
            return;
        }
        if (playerInfo != null) {
            // The live position is saved into the video info each second, so later cache saves use
            // it.
            playerInfo.currentPosTime = currentPos;
        }

        VideoWidgetManager.getInstance().updateTime(playerLayout.getTimeView());
        playerLayout.setProgress(currentPos);
        //播放进度达到30%时上报
        if (needStartReport && currentPos >= (0.3 * duration)) {
            needStartReport = false;
            if (callback != null && !isFullScreen) {
                callback.onValidPlay(playerInfo);
            }
        }
        if (enableStartReport && startReportPercent >= 0 && needFirstPercentReport && currentPos >= startReportPercent * 0.01f * duration) {
            needFirstPercentReport = false;
            if (callback != null) {
                callback.onStartPercentReached(isFullScreen, playerInfo);
            }
        }
        if (enableSecondReport && thirdReportPercent >= 0 && needSecondPercentReport && currentPos >= thirdReportPercent * 0.01f * duration) {
            needSecondPercentReport = false;
            if (callback != null) {
                callback.onSecondPercentReached(isFullScreen, playerInfo);
            }
        }
        if (enableEndReport && completeReportPercent >= 0 && percentReportPending && currentPos >= completeReportPercent * 0.01f * duration) {
            percentReportPending = false;
            if (callback != null) {
                callback.onEndPercentReached(isFullScreen, playerInfo);
            }
        }
        // The timed report compares seconds × 1000 with the position. For example, 3 seconds fires
        // at 3000 ms.
        if (enableTimeReport && timeReportSeconds >= 0 && needTimeReport && currentPos >= timeReportSeconds * 1000) {
            needTimeReport = false;
            if (callback != null) {
                callback.onTimeReached(isFullScreen, playerInfo);
            }
        }
        // Real watch time is the total of finished segments plus the running one when the player
        // is playing and the timer is not paused.
        long realWatchTime = watchTime;
        if (!isPlayPaused && isPlaying()) {
            realWatchTime = realWatchTime + (SystemClock.elapsedRealtime() - playStartTime);
        }
        // For example, ratioThreshold 0.5 with duration 60000 fires after 30000 ms of real
        // watching, wherever the position is after seeks.
        if (needEndCallback && ((timeThreshold > 0 && realWatchTime >= timeThreshold) || (ratioThreshold > 0 && realWatchTime >= ratioThreshold * duration))) {
            needEndCallback = false;
            if (callback != null) {
                callback.onWatchThresholdReached(playerInfo);
            }
        }
        // Integer division in seconds. For example, duration 60000 at position 57500 gives 2500 /
        // 1000 = 2, which fires the near-end report.
        if (needEndingReport && (this.duration - currentPos) / 1000 <= 2) {
            needEndingReport = false;
            if (callback != null) {
                callback.onNearEnd(playerInfo);
            }
        }
        if (progressHandler == null) {
            progressHandler = new WeakHandler();
        }
        progressHandler.postDelayed(() -> updateProgress(), 1000L);
    }

    private int getCurrentPosition() {
        if (playerView == null) {
            return 0;
        }
        return (int) playerView.QkmGetCurrentPos();
    }

    /**
     * The handler is dropped with its pending ticks, so the next start makes a new one.
     */
    private void stopProgressUpdate() {
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
        progressHandler = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColdStartEvent(ColdStartEvent event) {
        // Skips a nested call while one is running, then re-reads the mode and applies the same
        // music-button rule as preparePlay.
        if (coldStartHandling.get()) {
            return;
        }
        coldStartHandling.set(true);
        if (playerInfo == null || playerLayout == null) {
            coldStartHandling.set(false);
            return;
        }
        coldStartMode = AbTestManager.getInstance().getColdStartMode();
        useColdStartCache = ColdStartCacheManager.getInstance().isInMusicCategory(String.valueOf(playerInfo.category))
                && (coldStartMode == 1 || coldStartMode == 2);
        if (useColdStartCache) {
            playerLayout.setMusicButtonsVisibility(coldStartMode == 1 || coldStartMode == 2, coldStartMode == 1);
        } else {
            playerLayout.setMusicButtonsVisibility(false, false);
        }
        coldStartHandling.set(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThumbsEvent(ThumbsForFullScreenEvent event) {
        // A like made in another screen updates this video's button and count, with the count kept
        // at 0 or above.
        if (playerInfo != null && TextUtils.equals(playerInfo.contentId, event.getVideoId())) {
            playerInfo.isLike = event.isThumbs();
            if (playerLayout != null) {
                playerLayout.mTvLike.setSelected(playerInfo.isLike);
            }
            playerInfo.likeNum = playerInfo.isLike ? playerInfo.likeNum + 1L : (playerInfo.likeNum - 1L < 0L ? 0L : playerInfo.likeNum - 1L);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(CommentAddForFullScreenEvent event) {
        // A comment added elsewhere raises this video's count and its label.
        if (playerInfo != null && TextUtils.equals(playerInfo.contentId, event.getVideoId())) {
            playerInfo.commentNum += 1L;
            if (playerLayout != null && playerLayout.mTvComment != null) {
                playerLayout.mTvComment.setText(TextUtil.formatCount(playerInfo.commentNum));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetWorkChangeEvent event) {
        // Network changes are ignored after completion and for offline caches.
        if (completed) {
            return;
        }
        if (playerInfo != null && playerInfo.isOfflineCache) {
            return;
        }
        if (event.getState() == STATE_NO_NETWORK) {
            // Losing the network only pauses the watch timer; the player keeps its own state.
            if (STATE_NO_NETWORK == networkState) {
                return;
            }
            networkState = STATE_NO_NETWORK;
            SLog.i("VideoPlayer", "当前无网络");
            pauseWatchTimer();
        } else if (event.getState() == STATE_MOBILE) {
            if (STATE_MOBILE == networkState) {
                return;
            }
            // The mobile switch is handled only after playback has started; before that,
            // networkState is not updated.
            if (started) {
                networkState = STATE_MOBILE;
                SLog.i("VideoPlayer", "当前网络为流量");
                boolean isSkipNextVideo = SpUtil.getData("key_play_no_wifi_next", false);
                if (playerLayout != null) {
                    boolean isFakeFlowMode = AbTestManager.getInstance().isFakeFlowMode();
                    // Mode 1 pauses with the data tip unless the no-Wi-Fi flag is stored, mode 2
                    // warns once, mode 3 does nothing, and other modes always pause with the tip.
                    // resumeOnWifi marks a pause made because of mobile data.
                    switch (trafficMode) {
                        case 1:
                            if (!isSkipNextVideo) {
                                playerLayout.showCenterTips(VideoPlayerLayout.TIPS_TYPE_COLLECT,
                                        String.format(isFakeFlowMode ? "已开启省流模式，播放消耗超过%s流量" : "播放视频将消耗%s流量", getDataUsage(isFakeFlowMode)),
                                        "继续播放", playerInfo.isCollected);
                                resumeOnWifi = true;
                                pausePlay(false);
                                if (isMusicPlaying) {
                                    MusicPlayService.updatePlayState(false);
                                    if (playerLayout != null) {
                                        playerLayout.setPlayingStatus(false);
                                    }
                                }
                            }
                            break;
                        case 2:
                            if (!trafficWarned) {
                                ToastUtil.show("当前为非WIFI环境，请注意流量消耗");
                            }
                            break;
                        case 3:
                            break;
                        default:
                            resumeOnWifi = true;
                            pausePlay(false);
                            if (isMusicPlaying) {
                                MusicPlayService.updatePlayState(false);
                                if (playerLayout != null) {
                                    playerLayout.setPlayingStatus(false);
                                }
                            }
                            playerLayout.showCenterTips(VideoPlayerLayout.TIPS_TYPE_COLLECT,
                                    String.format(isFakeFlowMode ? "已开启省流模式，播放消耗超过%s流量" : "播放视频将消耗%s流量", getDataUsage(isFakeFlowMode)),
                                    "继续播放", playerInfo.isCollected);
                            break;
                    }
                    // Any mobile switch with a layout counts as warned, so later checks skip the
                    // toast.
                    trafficWarned = true;
                }
            }
        } else if (event.getState() == STATE_WIFI) {
            Log.d("VideoPlayer", "----------wifi");
            // Tips are hidden on every Wi-Fi event, before the duplicate check.
            if (playerLayout != null) {
                playerLayout.hideCenterTips();
            }
            if (STATE_WIFI == networkState) {
                return;
            }
            networkState = STATE_WIFI;
            SLog.i("VideoPlayer", "当前网络为WIFI ");
            if (playerLayout != null) {
                playerLayout.setCenterProgressState(false);
                playerLayout.showContainer();
                playerLayout.setPlayStateWithContainer(playerView.QkmIsPlaying());
                boolean isForeground = OS.isAppInForeground();
                // 因切换到流量而暂停的视频在连上WIFI后恢复播放
                if (!playerView.QkmIsPlaying() && resumeOnWifi && isForeground) {
                    startPlay();
                    if (isMusicPlaying) {
                        MusicPlayService.updatePlayState(true);
                        if (playerLayout != null) {
                            playerLayout.setPlayingStatus(true);
                        }
                    }
                }
            }
        }

    }

    private void updateNextLastVisibility() {
        if (playerLayout == null) {
            return;
        }
        // Full-screen next and previous buttons are hidden for offline caches, sub-channels and
        // page types 1005, 1008 and 1009.
        if ((playerInfo != null && (playerInfo.isOfflineCache || playerInfo.isSubChannel()))
                || fromType == 1008
                || fromType == 1009
                || fromType == 1005) {
            playerLayout.setFullScreenNextLastVisibility(false);
        } else {
            playerLayout.setFullScreenNextLastVisibility(true);
        }
    }

    private void setFullScreen(boolean isFullScreen) {
        // Nothing changes until the video size is known, because orientation and layout depend on
        // it.
        if (videoHeight == 0 || videoWidth == 0) {
            return;
        }
        if (playerLayout == null) {
            return;
        }
        // With an unchanged state only orientation and the full-screen widgets are refreshed,
        // without moving the layout.
        if (this.isFullScreen == isFullScreen) {
            updateScreenOrientation(isFullScreen, videoWidth, videoHeight);
            if (this.isFullScreen) {
                playerLayout.setLastPlayBtnShouldShow(!CacheVideoListUtil.isAtFirst());
                playerLayout.setTopWidgetVisibility(!isVerticalVideo());
                // The like and comment counts are refreshed in full screen when interaction is
                // enabled, except on pages 1008, 1009, 10010 and 10011.
                if (fromType != 1008 && fromType != 1009
                        && fromType != 10010 && fromType != 10011
                        && AbTestManager.getInstance().isFullScreenInteractionEnabled() && playerInfo != null) {
                    playerLayout.mTvLike.setSelected(playerInfo.isLike);
                    playerLayout.mTvLike.setText(TextUtil.formatCount(playerInfo.likeNum));
                    playerLayout.mTvComment.setText(TextUtil.formatCount(playerInfo.commentNum));
                }
            }
            return;
        }
        playerLayout.setContainerState(true);
        playerLayout.setFullScreenMode(isFullScreen);
        // On these pages the title shows only in full screen, for non-album or detail-top videos;
        // album videos instead lose their padding in full screen.
        if (fromType == 1002 || fromType == 1004
                || fromType == 1008
                || fromType == 1009) {
            if (playerInfo != null && (!playerInfo.isVideoAlbum() || playerInfo.isDetailFeedTop)) {
                playerLayout.setTitleVisibility(isFullScreen ? View.VISIBLE : View.GONE);
            } else {
                playerLayout.setTitlePadding(isFullScreen ? 0 : ScreenUtil.dp2px(25.0F),
                        isFullScreen ? 0 : ScreenUtil.dp2px(5.0F), ScreenUtil.dp2px(25.0F), 0);
            }
        }
        // The window's full-screen flag is changed except on pages 1002, 1004, 1006 and 1007.
        // setFlags keeps only the masked bits, so leaving full screen passes ~FLAG_FULLSCREEN,
        // which masks to 0 and clears the flag.
        if (fromType != 1002 && fromType != 1004
                && fromType != 1007 && fromType != 1006) {
            ((Activity) playerLayout.getContext()).getWindow().setFlags(
                    isFullScreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : ~WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // On notched screens a vertical video shows the status area in full screen.
        if (NotchScreenUtil.hasNotch() && isVerticalVideo()) {
            playerLayout.setStatusVisibility(isFullScreen);
        }
        // The layout is moved before orientation is requested, and isFullScreen is updated before
        // the page callback, so the page sees the new state.
        switchContainer(isFullScreen);
        updateScreenOrientation(isFullScreen, videoWidth, videoHeight);
        this.isFullScreen = isFullScreen;
        if (callback != null) {
            callback.onFullScreenChanged(isFullScreen);
        }
        playerLayout.setPlayerBtnDrawable(isFullScreen);
        if (isFullScreen) {
            hideSystemUi();
            playerLayout.setTopWidgetVisibility(!isVerticalVideo());
            // Full screen starts the signal, battery and time monitors; leaving stops them.
            VideoWidgetManager.getInstance().startStatusMonitoring(context, playerLayout.getSignalView(), playerLayout.getBatteryView(), playerLayout.getTimeView());
            if (!isFeedNextEnabled) {
                updateNextLastVisibility();
            }
            if (fromType != 1008 && fromType != 1009
                    && fromType != 10010 && fromType != 10011
                    && AbTestManager.getInstance().isFullScreenInteractionEnabled() && playerInfo != null) {
                // 点赞
                playerLayout.mTvLike.setSelected(playerInfo.isLike);
                playerLayout.mTvLike.setText(TextUtil.formatCount(playerInfo.likeNum));
                playerLayout.mTvComment.setText(TextUtil.formatCount(playerInfo.commentNum));
            }
        } else {
            showSystemUi();
            VideoWidgetManager.getInstance().stopStatusMonitoring();
            // Leaving full screen keeps next and previous only when the feed's next control is on.
            if (isFeedNextEnabled) {
                updateNextLastVisibility();
            } else {
                playerLayout.setLastPlayVisibility(false);
                playerLayout.setNextPlayVisibility(false);
            }
            playerLayout.setTopWidgetVisibility(false);
        }
    }

    private void hideSystemUi() {
        // Uses the top activity, not the player's context. API levels 12 to 18 use the raw flag
        // value 8, and KitKat and later hide the bars in sticky immersive mode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {  // lower api
            if (ActivityTaskManager.getTopActivity() != null) {
                ActivityTaskManager.getTopActivity().getWindow().getDecorView().setSystemUiVisibility(8);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && ActivityTaskManager.getTopActivity() != null) {
            // 沉浸式隐藏状态栏与导航栏
            ActivityTaskManager.getTopActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    private void showSystemUi() {
        // The same API split as hideSystemUi, restoring visible bars.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            if (ActivityTaskManager.getTopActivity() != null) {
                ActivityTaskManager.getTopActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && ActivityTaskManager.getTopActivity() != null) {
            // 浅色状态栏，布局延伸到状态栏下
            ActivityTaskManager.getTopActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }


    /**
     * 根据是否全屏设置屏幕方向
     *
     * @param isFullScreen 是否全屏
     */
    private void updateScreenOrientation(boolean isFullScreen, int width, int height) {
        if (playerLayout == null) {
            return;
        }
        // A landscape video stays in reverse landscape if that was the last sensed orientation,
        // and otherwise follows the sensor between the two landscapes. Portrait video and small
        // screen are held in portrait.
        if (isFullScreen) {
            if (width > height) {
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    setActivityOrientation((Activity) playerLayout.getContext(), ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else {
                    setActivityOrientation((Activity) playerLayout.getContext(), ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            } else {
                setActivityOrientation((Activity) playerLayout.getContext(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            setActivityOrientation((Activity) playerLayout.getContext(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (playerLayout.mGestureView != null) {
            playerLayout.mGestureView.setFullScreenStatus(isFullScreen);
        }
        playerLayout.setTopVBStatus(isVerticalVideo());
        // Every orientation update posts FullScreenEvent, including refreshes where the state did
        // not change.
        EventBus.getDefault().post(new FullScreenEvent(isFullScreen));
    }

    private void setActivityOrientation(Activity activity, int orientation) {
        // Runs on the activity's UI thread, and any error from the request is ignored.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.setRequestedOrientation(orientation);
                } catch (Throwable e) {
                }
            }
        });
    }

    private void switchContainer(boolean isFullScreen) {
        if (playerLayout == null) {
            return;
        }
        // A detached layout cannot be moved, so nothing happens.
        ViewParent vp = playerLayout.getParent();
        if (vp == null) {
            return;
        }
        try {
            ((ViewGroup) vp).removeView(playerLayout);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        if (isFullScreen) {
            // Music buttons are hidden in full screen and restored by the cold-start rule when
            // leaving it.
            playerLayout.setMusicButtonsVisibility(false, false);
            if (contentView != null) {
                ((ViewGroup) contentView).addView(playerLayout, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            if (useColdStartCache) {
                playerLayout.setMusicButtonsVisibility(coldStartMode == 1 || coldStartMode == 2, coldStartMode == 1);
            } else {
                playerLayout.setMusicButtonsVisibility(false, false);
            }
            // Goes back to the earlier parent at the stored size, appended as its last child.
            if (layoutParent != null) {
                ((ViewGroup) layoutParent).addView(playerLayout, -1, new ViewGroup.LayoutParams(parentWidth, parentHeight));
            }
        }
    }

    /**
     * 返回键处理，全屏时退出全屏
     */
    public boolean handleBackPressed() {
        // Consumes the back press only when it ends full screen.
        if (isFullScreen) {
            setFullScreen(false);
            return true;
        }
        return false;
    }

    /**
     * 启动全屏自适应
     */
    @SuppressLint("CheckResult")
    private void enableOrientationListener() {
        // Needs the manager made in preparePlay; after disableOrientationListener nulls it, this
        // does nothing until the next prepare.
        if (orientationManager == null) {
            return;
        }
        if (orientationHandler == null) {
            orientationHandler = new WeakHandler();
        }
        orientationManager.setOrientationChangeListener(new OrientationManager.OrientationChangeListener() {
            @Override
            public void onOrientationChanged(int orientationNew) {
                if (orientationHandler == null) {
                    return;
                }
                // Debounce: each new reading cancels the pending one, so only an orientation held
                // for 500 ms is applied.
                orientationHandler.removeCallbacksAndMessages(null);
                orientationHandler.postDelayed(() -> PlayerViewManager.this.applyOrientation(Integer.valueOf(orientationNew)), 500L);
            }

        });
    }

    private void applyOrientation(Integer integer) {
        // Stores the reading for updateScreenOrientation, then enters full screen for either
        // landscape and leaves it for any other value.
        orientation = integer;
        setFullScreen(integer.intValue() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || integer.intValue() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 自动适配自动旋转开关状态
     */
    private void updateRotationState() {
        if (orientationManager == null || playerLayout == null) {
            return;
        }
        // Orientation events are listened for only while system auto-rotate is on.
        boolean isRotateOpen = Settings.System.getInt(playerLayout.getContext().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        if (isRotateOpen) {
            orientationManager.enable();
        } else {
            orientationManager.disable();
        }
    }

    /**
     * 关闭全屏自适应
     */
    private void disableOrientationListener() {
        // Stops the sensor listener and pending debounces, and drops the manager.
        if (orientationManager != null) {
            orientationManager.disable();
            orientationManager = null;
        }
        if (orientationHandler != null) {
            orientationHandler.removeCallbacksAndMessages(null);
        }
        orientationHandler = null;
    }

    private void startWatchTimer() {
        // Starts a new segment. context must be an Activity here because of the cast for the key
        // task timer.
        isPlayPaused = false;
        playStartTime = SystemClock.elapsedRealtime();
        SocialKeyManager.getInstance().startKeyTaskTimer((Activity) context);
        OperationNotifyManager.getInstance().recordAfterWatchStartTime();
        startMultipleTimer();
    }

    private void pauseWatchTimer() {
        isPlayPaused = true;
        // Adds the running segment only once; a second pause finds playStartTime 0 and adds
        // nothing. For example, start at 10000 and pause at 25000 adds 15000.
        if (playStartTime > 0L) {
            watchTime += SystemClock.elapsedRealtime() - playStartTime;
            playStartTime = 0L;
            SocialKeyManager.getInstance().pauseKeyTaskTimer((Activity) context);
            OperationNotifyManager.getInstance().triggerAfterWatchNotify();
        }
        pauseMultipleTimer();
    }

    private void startMultipleTimer() {
        // The speed timer runs alongside the watch timer.
        multipleStartTime = SystemClock.elapsedRealtime();
    }

    private void pauseMultipleTimer() {
        // Adds the running segment to the time not yet assigned to a speed.
        if (multipleStartTime > 0L) {
            multipleElapsed += SystemClock.elapsedRealtime() - multipleStartTime;
            multipleStartTime = 0L;
        }
    }

    //切换倍速时统计每个倍速的播放时长
    private void switchMultiple(String newMultiple) {
        if (TextUtils.isEmpty(newMultiple)) {
            return;
        }
        // The time at the old speed is banked before switching. For example, 20000 ms at "1.0"
        // adds 20000 to that key, and timing then restarts under the new speed. Speeds missing
        // from the map are not recorded.
        pauseMultipleTimer();
        if (multipleElapsed > 0L) {
            if (multipleTimes != null && !TextUtils.isEmpty(currentMultiple) && multipleTimes.containsKey(currentMultiple)) {
                Long time = multipleTimes.get(currentMultiple);
                multipleTimes.put(currentMultiple, (time != null ? time.longValue() : 0L) + multipleElapsed);
            }
            multipleElapsed = 0L;
        }
        currentMultiple = newMultiple;
        startMultipleTimer();
    }

    private VideoReportInfo buildReportInfo() {
        // Watch time is capped at the duration; the reports that follow expect a value no larger.
        if (watchTime > durationTime) {
            watchTime = durationTime;
        }
        VideoReportInfo reportInfo = new VideoReportInfo();
        reportInfo.contentId = playerInfo.contentId;
        reportInfo.url = playerInfo.url;
        reportInfo.title = playerInfo.title;
        reportInfo.screenClickNum = screenClickNum;
        reportInfo.screenType = playerInfo.mVideoHeight > playerInfo.mVideoWidth ? 2 : 1;
        reportInfo.watchTime = watchTime;
        reportInfo.blockNum = blockNum;
        reportInfo.blockTime = blockTime;
        reportInfo.durationTime = durationTime;
        reportInfo.playErrorCode = playErrorCode;
        reportInfo.dnsUseTime = dnsUseTime;
        reportInfo.ipUseTime = ipUseTime;
        reportInfo.firstPackageUseTime = firstPackageUseTime;
        reportInfo.firstRenderArrUseTime = firstRenderArrUseTime;
        reportInfo.firstRenderComUseTime = firstRenderComUseTime;
        reportInfo.restartCount = restartCount;
        reportInfo.playDuration = playDuration;
        reportInfo.playerVersion = playerVersion;
        reportInfo.seekNum = seekNum;
        reportInfo.seekTime = seekTime;
        reportInfo.connectIpAddr = connectIpAddr;
        // For example, watchTime 5000 of 60000 gives a rate of 0.083: isFourSeconds is true (over
        // 4000 ms) and isEightyPercent false (not over 0.8 or 30000 ms).
        double watchRate = (float) watchTime / durationTime;
        reportInfo.isEightyPercent = watchRate > 0.8 || watchTime > 30000L;
        reportInfo.isFourSeconds = watchRate > 0.8 || watchTime > 4000L;

        //开始上报多倍播放参数
        reportInfo.multipleWatchTime = getMultipleWatchTime();
        return reportInfo;
    }

    private String getMultipleWatchTime() {
        if (multiplePlay == null) {
            return null;
        }
        // Silent mode reports "1@" with the fixed speed, or null when it is not positive.
        if (multiplePlay.isTypeSlient()) {
            String[] multipleArr = getMultiples().split("#");
            float muti = 0.0F;
            if (multipleArr != null && multipleArr.length > 0) {
                muti = NumberUtil.parseFloat(multipleArr[0], 0.0F);
            }
            if (muti > 0.0F) {
                return String.format("1@%s", muti);
            }
            return null;
        }
        if (multiplePlay.isTypeUserMultiple()) {
            // Banks the running time under the current speed, then builds "2@" followed by
            // "speed(ms)," for each key. Each value is capped at the duration and zeroed once
            // written, so the next report starts fresh.
            if (multipleElapsed > 0L) {
                if (multipleTimes != null && !TextUtils.isEmpty(currentMultiple) && multipleTimes.containsKey(currentMultiple)) {
                    Long time = multipleTimes.get(currentMultiple);
                    multipleTimes.put(currentMultiple, (time != null ? time.longValue() : 0L) + multipleElapsed);
                }
                multipleElapsed = 0L;
            }
            //2@1(20),2(12),3(2),
            StringBuilder multipleWatchTime = new StringBuilder();
            multipleWatchTime.append("2@");
            if (multipleTimes != null) {
                for (String multiple : multipleTimes.keySet()) {
                    if (!TextUtils.isEmpty(multiple)) {
                        Long timeSize = multipleTimes.get(multiple);
                        if (timeSize == null) {
                            continue;
                        }
                        if (timeSize > durationTime) {
                            timeSize = durationTime;
                        }
                        multipleWatchTime.append(multiple).append("(").append(timeSize).append("),");
                        multipleTimes.put(multiple, 0L);
                    }
                }
            }

            // A string with nothing after the "2@" prefix returns null.
            if (multipleWatchTime.length() > 2) {
                return multipleWatchTime.toString();
            }
        }
        return null;
    }

    private void resetReportData() {
        screenClickNum = 0;
        watchTime = 0L;
        percentValue = 0;
        blockNum = 0;
        blockTime = 0L;
        durationTime = 0L;
        playErrorCode = 0;
        dnsUseTime = 0;
        ipUseTime = 0;
        firstPackageUseTime = 0;
        firstRenderArrUseTime = 0;
        firstRenderComUseTime = 0;
        lastErrorCode = 0;
        restartCount = 0;
        seekNum = 0;
        multipleElapsed = 0L;
        // The speed keys stay in the map with their times set to 0.
        if (multipleTimes != null) {
            for (String multiple : multipleTimes.keySet()) {
                multipleTimes.put(multiple, 0L);
            }
        }
    }

    /**
     * @param detach   是否分离播放组件
     * @param doNotify
     */
    public void release(boolean detach, boolean doNotify) {
        // Release with no video to compare, so the watch timer always pauses.
        release(detach, doNotify, null);
    }

    /**
     * @param detach     是否分离播放组件
     * @param doNotify
     * @param playerInfo 与当前视频相同时不暂停观看计时
     */
    public void release(boolean detach, boolean doNotify, VideoPlayerInfo playerInfo) {
        // Stops the loop and re-arms the latches. The watch timer is left running when the video
        // passed in has the same contentId, so time carries over when the same video is handed on.
        if (trafficMode == 0) {
            trafficWarned = false;
        }
        started = false;
        needStartReport = true;
        needFirstPercentReport = true;
        needSecondPercentReport = true;
        enableTimeReport = false;
        percentReportPending = true;
        needEndingReport = true;
        needEndCallback = true;
        userAllowMobile = false;
        isNewPlaying = false;
        stopProgressUpdate();
        if (this.playerInfo == null || playerInfo == null || !this.playerInfo.contentId.equals(playerInfo.contentId)) {
            pauseWatchTimer();
        }
        disableOrientationListener();
        // The play percent is worked out before any reset and kept in percentValue for error
        // saves.
        percentValue = getPlayPercent();
        long currTime = 0L;
        if (playerView != null) {
            currTime = playerView.QkmGetCurrentPos();
        }
        VideoCacheResolver cacheRes = VideoCacheResolver.getInstance();

        // The position is saved when no cache exists, when the cached position is 0 or less, or
        // when the current position is non-zero. A reading of 0 therefore never overwrites a
        // positive cached position.
        if (this.playerInfo != null && !completed) {
            if (!cacheRes.hasCache(this.playerInfo.contentId)) {
                this.playerInfo.percent = percentValue;
                this.playerInfo.currentPosTime = currTime;
                VideoCacheResolver.getInstance().cacheInfo(this.playerInfo);
            } else if (cacheRes.getCache(this.playerInfo.contentId).currentPosTime <= 0L) {
                this.playerInfo.percent = percentValue;
                this.playerInfo.currentPosTime = currTime;
                VideoCacheResolver.getInstance().cacheInfo(this.playerInfo);
            } else if (currTime != 0L) {
                this.playerInfo.percent = percentValue;
                this.playerInfo.currentPosTime = currTime;
                VideoCacheResolver.getInstance().cacheInfo(this.playerInfo);
            }
        }
        // Unregistered here, so event handlers stop until the next preparePlay.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The player and layout leave their parents only when detach is set. Removing the layout
        // posts PlayerRemovedEvent with the page type.
        if (playerView != null && playerView.getParent() != null && detach) {
            ViewParent vp = playerView.getParent();
            try {
                ((ViewGroup) vp).removeView(playerView);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
        if (playerLayout != null && playerLayout.getParent() != null && detach) {
            try {
                ViewParent vp = playerLayout.getParent();
                ((ViewGroup) vp).removeView(playerLayout);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
            EventBus.getDefault().post(new PlayerRemovedEvent().type(fromType));
        }
        if (playerLayout != null) {
            playerLayout.setTitlePadding(0, 0, 0, 0);
        }
        if (playerView != null && detach) {
            playerView.setKeepScreenOn(false);
        }
        if (playerView != null) {
            // The current position becomes the reported play duration for an unfinished watch.
            playDuration = playerView.QkmGetCurrentPos();
        }
        // An unfinished play that is playing or paused reports to the page, unless doNotify asks
        // otherwise.
        if (!completed && callback != null && !doNotify && (isPlaying() || isPaused())) {
            callback.onPlayFinished(false, isFullScreen, false, null, buildReportInfo());
        }
        if (detach) {
            // Counters are cleared only on detach, so a release without it keeps accumulating.
            resetReportData();
        }
    }

    /**
     * 保存播放进度并上报
     */
    public void savePlayState() {
        // Pauses the watch timer, saves the position with the same cache rules as release, reports
        // an unfinished watch, and clears the counters.
        pauseWatchTimer();
        percentValue = getPlayPercent();
        long currTime = 0L;
        if (playerView != null) {
            currTime = playerView.QkmGetCurrentPos();
        }
        VideoCacheResolver cacheRes = VideoCacheResolver.getInstance();
        if (playerInfo != null && !completed) {
            if (!cacheRes.hasCache(playerInfo.contentId)) {
                playerInfo.percent = percentValue;
                playerInfo.currentPosTime = currTime;
                VideoCacheResolver.getInstance().cacheInfo(playerInfo);
            } else if (cacheRes.getCache(playerInfo.contentId).currentPosTime <= 0L) {
                playerInfo.percent = percentValue;
                playerInfo.currentPosTime = currTime;
                VideoCacheResolver.getInstance().cacheInfo(playerInfo);
            } else if (currTime != 0L) {
                playerInfo.percent = percentValue;
                playerInfo.currentPosTime = currTime;
                VideoCacheResolver.getInstance().cacheInfo(playerInfo);
            }
        }
        if (!completed && callback != null && (isPlaying() || isPaused())) {
            callback.onReport(buildReportInfo());
        }
        resetReportData();
    }

    /**
     * 移除播放器监听
     */
    public void removeListeners() {
        if (playerView != null) {
            // Null listeners stop player events reaching this manager.
            playerView.setOnErrorListener(null);
            playerView.setOnInfoListener(null);
            playerView.setOnRenderClickListener(null);
        }
    }

    /** The feed lets the player go, and its listeners with it, unless music plays on: its clips still end and hand over. */
    public void clearListeners() {
        if (!isMusicPlaying) {
            removeListeners();
        }
    }

    /**
     * 暂停播放
     *
     * @param refresh  暂停时是否同时刷新画面
     * @param pageType
     */
    public void pauseByPage(boolean refresh, int pageType) {
        // In music mode page pauses are ignored, and only the page that prepared the player can
        // pause it.
        if (isMusicPlaying) {
            return;
        }
        if (pageType == fromType) {
            pausePlay(refresh);
        }
    }


    /**
     * 页面在前台显示的时候开始播放
     */
    public void onPageShown(int pageType) {
        if (context == null || playerLayout == null) {
            return;
        }
        if (pageType != fromType) {
            return;
        }
        if (playerView != null) {
            if (isMusicPlaying) {
                // In music mode the page only resumes playback that the user had not paused with
                // toggleMusicPlay.
                if (!musicWasPaused) {
                    checkNetworkAndPlay();
                }
            } else {
                checkNetworkAndPlay();
            }
        }
    }

    /**
     * 页面在后台隐藏的时候释放界面引用
     */
    public void onPageHidden(int pageType) {
        // Only the page that prepared the player can hide it. Full screen ends first, because
        // setFullScreen needs the layout that is dropped next.
        if (pageType != fromType) {
            return;
        }
        if (isFullScreen) {
            setFullScreen(false);
        }
        context = null;
        orientationManager = null;
        playerLayout = null;
        layoutParent = null;
        decorView = null;
        contentView = null;
        if (playerView != null && playerView.getParent() != null) {
            try {
                ViewParent vp = playerView.getParent();
                ((ViewGroup) vp).removeViewInLayout(playerView);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
        clearCallback();
    }

    /**
     * 重置非wifi流量标记
     */
    public void resetTrafficWarned() {
        trafficWarned = false;
    }

    /**
     * 用来标识是否继续非wifi播放
     *
     * @param userAllowMobile
     */
    public void setUserAllowMobile(boolean userAllowMobile) {
        this.userAllowMobile = userAllowMobile;
    }

    /**
     * 退出全屏模式
     */
    public void exitFullScreen() {
        if (isFullScreen) {
            setFullScreen(false);
        }
    }

    public boolean isPlaying() {
        if (playerView == null) {
            return false;
        }
        return playerView.QkmIsPlaying();
    }

    public boolean isPlayingOrPaused() {
        if (playerView == null) {
            return false;
        }
        // Counts only the playing and paused states; preparing or completed gives false.
        return playerView.QkmGetCurState() == IQkmPlayer.PlayState.STATE_PLAYING
                || playerView.QkmGetCurState() == IQkmPlayer.PlayState.STATE_PAUSED;
    }

    public boolean isPaused() {
        if (playerView == null) {
            return false;
        }
        return playerView.QkmGetCurState() == IQkmPlayer.PlayState.STATE_PAUSED;
    }

    /**
     * 切换全屏小屏幕
     */
    public void toggleFullScreen() {
        if (playerLayout == null) {
            return;
        }
        // Goes through the full-screen button, so the toggle runs the layout's own listener and is
        // counted in screenClickNum.
        playerLayout.getmFullscreenBtn().performClick();
    }

    public boolean isLayoutPlaying() {
        if (playerLayout == null) {
            return false;
        }
        return playerLayout.isPlaying();
    }

    /**
     * 设置创建的时候是否暂停播放
     *
     * @param pause
     */
    public void setPauseOnStart(boolean pause) {
        pauseOnStart = pause;
    }

    /**
     * 设置收藏按钮状态
     */
    public void setCollectStatus(boolean isCollect) {
        if (playerLayout == null) {
            return;
        }
        playerLayout.setCollectStatus(isCollect);
    }

    public void setRatioThreshold(double ratioThreshold) {
        this.ratioThreshold = ratioThreshold;
    }

    /**
     * 设置播放多少时间算真正观看视频，时间计算<b>忽略</b>暂停
     *
     * @param timeThreshold
     */
    public void setTimeThreshold(long timeThreshold) {
        this.timeThreshold = timeThreshold;
    }

    /**
     * 设置loading视图是否可见
     */
    public void setLoadingVisible(boolean isVisible) {
        if (playerLayout == null) {
            return;
        }
        playerLayout.setCenterProgressState(isVisible);
    }

    /**
     * 设置封面背景
     */
    public void setCoverBlackBg(boolean isVisble) {
        if (playerLayout == null) {
            return;
        }
        playerLayout.setCoverBlackBgVisibility(isVisble ? View.VISIBLE : View.GONE);
    }

    /**
     * 上次错误码为-90006时重试播放
     */
    void retryAfterError() {
        // Retries only after error -90006; other errors wait for the user.
        if (lastErrorCode != -90006) {
            return;
        }
        if (playerLayout != null) {
            playerLayout.hideCenterTips();
        }
        checkNetworkAndPlay();
    }

    /**
     * 是否已经弹过流量提示
     *
     * @param trafficWarned
     */
    public void setTrafficWarned(boolean trafficWarned) {
        this.trafficWarned = trafficWarned;
    }

    public boolean isTrafficWarned() {
        return trafficWarned;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRelationVideoSelectedEvent(RelationVideoSelectedEvent event) {
        // Forwards a selected related video to the page along with the layout.
        VideoItemModel model = event.getModel();
        if (model == null) {
            return;
        }
        if (callback != null) {
            callback.onRelationVideoSelected(model, playerLayout);
        }
    }

    public void setPlayerCallback(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }


    /**
     * 听视频模式下切换到新的视频播放
     */
    public VideoReportInfo switchMusicVideo(Context context, VideoPlayerInfo playerInfo, boolean pausePlay) {
        // The report for the outgoing video is built and counters reset before the new one loads.
        // A player is created if none exists, and the new info listener replaces the one
        // initListeners set.
        VideoReportInfo reportInfo = buildReportInfo();
        resetReportData();
        if (playerView == null) {
            playerView = new QkmPlayerView(context);
        }
        this.playerInfo = playerInfo;
        if (playOption == null) {
            playOption = new QkmPlayOption();
        }
        playOption.p2pType = this.playerInfo.p2pType;
        playOption.startTime = this.playerInfo.currentPosTime;
        playOption.pageName = String.valueOf(fromType);
        playerView.QkmPlay(this.playerInfo.url, playOption);
        playerView.setOnInfoListener(new PlayerInfoListener() {

            @Override
            public void onCompletion(boolean isSuccess, int curDur) {
                // At completion the music listener is given the report, so the next clip can take
                // over.
                super.onCompletion(isSuccess, curDur);
                if (PlayerViewManager.this.playerCallback != null) {
                    VideoReportInfo reportInfo = PlayerViewManager.this.buildReportInfo();
                    PlayerViewManager.this.playerCallback.onPlayFinished(true, false, false, null, reportInfo);
                }
            }

            @Override
            public void onAudioFocusChanged(int focusChange) {
                super.onAudioFocusChanged(focusChange);
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_LOSS:
                        // Losing audio focus stops the floating widget's rotation and, in music
                        // mode, resets the player.
                        MusicFloatManager.getInstance().pauseRotation();
                        if (PlayerViewManager.this.playerLayout != null) {
                            PlayerViewManager.this.playerLayout.setPlayingStatus(false);
                        }
                        if (PlayerViewManager.this.isMusicPlaying && PlayerViewManager.this.playerView != null) {
                            PlayerViewManager.this.playerView.QkmReset();
                            MusicPlayService.updatePlayState(false);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        if (pausePlay) {
            // pausePlay loads the video and pauses at once, refreshing the frame.
            MusicFloatManager.getInstance().pauseRotation();
            pausePlay(true);
        }
        return reportInfo;
    }


    /**
     * 是否处于听视频模式
     */
    public boolean isMusicPlaying() {
        return isMusicPlaying;
    }

    /**
     * 获取正在播放的视频
     */
    public VideoPlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    /**
     * 按键盲听模式
     *
     * @param musicPlaying
     */
    public void setMusicPlaying(boolean musicPlaying) {
        // Entering music mode stops automatic rotation, posts the notification, and shows the
        // floating widget on MainActivity outside pages 1004 and 1006. Leaving restores rotation
        // and removes both. Errors here are ignored.
        isMusicPlaying = musicPlaying;
        try {
            if (musicPlaying) {
                disableOrientationListener();
                MusicPlayService.updateNotification(playerInfo, isPlaying());
                if (context != null && context instanceof MainActivity && fromType != 1004 && fromType != 1006) {
                    MusicFloatManager.getInstance().show((MainActivity) context);
                }
            } else {
                enableOrientationListener();
                MusicPlayService.closeNotification();
                MusicFloatManager.getInstance().hide();
            }
        } catch (Throwable t) {

        }
    }

    /**
     * 通过通知进入视频播放页面，是否重新创建播放器
     *
     * @param musicReset
     */
    public void setMusicReset(boolean musicReset) {
        this.musicReset = musicReset;
    }

    /**
     * 听视频时，重新创建播放器
     */
    public void resetMusicPlayer() {
        // Stops the player, releases and detaches it, and leaves music mode.
        if (playerView != null) {
            playerView.QkmReset();
        }
        release(true, false);
        isMusicPlaying = false;
        MusicFloatManager.getInstance().hide();
    }

    /**
     * 是否复用播放View(包括VideoPlayerLayout、QkmPlayerView)
     *
     * @param keepPlayerView
     */
    public void setKeepPlayerView(boolean keepPlayerView) {
        this.keepPlayerView = keepPlayerView;
    }

    /**
     * 配置按键盲听模式所消耗时间
     *
     * @param musicTime
     */
    public void setMusicTime(long musicTime) {
        this.musicTime = musicTime;
    }

    /**
     * 配置按键盲听模式定时时长
     *
     * @param musicDuration
     */
    public void setMusicDuration(long musicDuration) {
        this.musicDuration = musicDuration;
    }

    /**
     * 获取已经消耗的时长
     */
    public long getCurMusicTime() {
        Log.d("MusicPlayService", " getCurMusicTime~~~" + (playerLayout != null));
        return musicTime;
    }

    /**
     * 重置按键盲听模式参数
     */
    public void resetMusicMode() {
        musicReset = true;
        cancelMusicTimer();
    }

    /**
     * 按键盲听模式切换播放/暂停
     */
    public void toggleMusicPlay() {
        // Records whether the user paused, so onPageShown does not resume a deliberate pause. The
        // layout, notification and widget all show the new state.
        boolean isPlaying = isPlaying();
        //记录当前的播放状态
        musicWasPaused = !isPlaying;
        if (playerLayout != null) {
            playerLayout.showContainer();
            playerLayout.setPlayingStatus(!isPlaying);
        }
        MusicPlayService.updatePlayState(!isPlaying);
        if (isPlaying) {
            MusicFloatManager.getInstance().pauseRotation();
            pausePlay(false);
        } else {
            MusicFloatManager.getInstance().startRotation();
            startPlay();
        }
        // Playing from the toggle on mobile data stores the no-Wi-Fi flag, so later checks play
        // without the prompt.
        if (NetworkUtil.isMobileNetwork((ContextWrapper) ContextUtil.getContext())) {
            SpUtil.putData("key_play_no_wifi_next", true);
        }
    }

    /**
     * 听视频模式暂停播放
     */
    public void pauseMusic() {
        // Pauses without redrawing the frame.
        MusicFloatManager.getInstance().pauseRotation();
        if (playerLayout != null) {
            playerLayout.setPlayingStatus(false);
        }
        pausePlay(false);
    }

    /**
     * 通知栏点击下一个
     */
    public void onMusicNotificationNextClick() {
        Log.d("MusicPlayService", " onMusicNotificationNextClick~~~");
        if (callback != null) {
            // Reports the finish in small-screen terms so the page moves to the next clip.
            callback.onPlayFinished(true, isFullScreen, false, null, buildReportInfo());
        }
    }

    /**
     * 重置定时暂停按键盲听模式参数
     */
    public void cancelMusicTimer() {
        // Cancels any pending sleep pause.
        musicTimerActive = false;
        if (musicTimerHandler != null) {
            musicTimerHandler.removeCallbacksAndMessages(null);
        }
        musicTimerHandler = null;
    }

    /**
     * 定时暂停按键盲听模式
     */
    public void startMusicTimer(int minute) {
        // The delay is minutes × 60 000 ms, so 30 gives 1 800 000. Earlier pending pauses stay
        // queued until cancelMusicTimer.
        musicTimerActive = true;
        if (musicTimerHandler == null) {
            musicTimerHandler = new Handler();
        }
        musicTimerHandler.postDelayed(() -> {
            MusicFloatManager.getInstance().pauseRotation();
            pausePlay(false);
            if (playerLayout != null) {
                playerLayout.setPlayingStatus(false);
            }
        }, minute * 60 * 1000);
    }

    /**
     * 恢复按键盲听模式现场播放
     */
    public void restoreMusicScene() {
        // Leaves music mode in the layout, then resets the player when musicReset is set, or
        // otherwise pauses with a refreshed frame.
        if (playerLayout != null) {
            playerLayout.exitMusicMode();
        }
        if (musicReset) {
            playerView.QkmReset();
        } else {
            MusicFloatManager.getInstance().pauseRotation();
            pausePlay(true);
        }
    }

    public VideoPlayerLayout getPlayerLayout() {
        return playerLayout;
    }

    /** The speed list of the A/B config, "#"-joined as the code above splits it. */
    private String getMultiples() {
        return multiplePlay.getMultiples() == null ? null : TextUtils.join("#", multiplePlay.getMultiples());
    }

    // Names that pages and the music service call, handed on to the members above.
    public boolean isMusicPlayingState() {
        return isMusicPlaying();
    }

    public boolean isMusicMode() {
        return isMusicPlaying();
    }

    public void setMusicMode(boolean musicMode) {
        // Only a real change calls setMusicPlaying, so the notification and widget are not rebuilt
        // for the same state.
        if (musicMode != isMusicPlaying) {
            setMusicPlaying(musicMode);
        }
    }

    public boolean isBackgroundPlay() {
        return isMusicPlaying();
    }

    public boolean isBackgroundPlaying() {
        return isMusicPlaying();
    }

    public void releaseMusic() {
        resetMusicPlayer();
    }

    public boolean isFullScreen() {
        return isFullScreenMode();
    }

    public void resetTraffic() {
        resetTrafficWarned();
    }

    public boolean isMuted() {
        // A missing player counts as not muted.
        return playerView != null && playerView.QkmIsMute();
    }

    /** The view the "volume too small" tip is shown over. */
    public VideoPlayerLayout getVolume() {
        return playerLayout;
    }

    /** The music service takes over: the in-app countdown stops, its remaining time goes with it. */
    public void onMusicStop() {
        cancelMusicTimer();
    }

    public long getMusicTime() {
        return getCurMusicTime();
    }

    public void onMusicNotificationPause() {
        pauseMusic();
    }

    /** The service's countdown ran out: listening pauses. */
    public void onMusicNotificationNext() {
        pauseMusic();
    }

    /**
     * Same as switchMusicVideo: plays the given video in the existing player and returns the
     * previous video's report.
     */
    public VideoReportInfo preparePlay(Context context, VideoPlayerInfo playerInfo, boolean pausePlay) {
        return switchMusicVideo(context, playerInfo, pausePlay);
    }
}
