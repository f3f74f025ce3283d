/*
 * Wraps one ad video in a FrameLayout and stacks overlay views on it: a preview image, an optional
 * voice toggle and prompt, a play icon, an end view and an optional progress bar. init picks the
 * player once per instance, a TrdPlayerView (only with feature "324") or else the built-in
 * MPlayerView; nearly every public control method then forwards to whichever of the two is
 * non-null, checking MPlayerView first. Attach, detach, visibility, window focus and scroll
 * callbacks start or pause playback depending on how much of the enclosing ADBanner is on screen,
 * and send one "PLAYER_DECK_RECYCLED" report guarded by mPlayerDeckHasGone. mAdsObject has to be
 * set before init runs, which only the three-argument constructor does. Setters read by init (end
 * view style, end view need, progress, icon mode) only matter if init runs again after them.
 */
package com.elvenor.advlib.__remote__.framework;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.bugman.BugMan;
import com.elvenor.advlib.__remote__.core.clicache.universe.UniBundle;
import com.elvenor.advlib.__remote__.core.config.GlobalConfig;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.coreutils.LogMan;
import com.elvenor.advlib.__remote__.core.coreutils.netutils.NetUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.elvenor.advlib.__remote__.core.snack.BeanField;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.util.HandlerUtil;
import com.elvenor.advlib.__remote__.framework.imageloader.BitmapCallback;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader;
import com.elvenor.advlib.__remote__.framework.minterface.PlayerCallBack;
import com.elvenor.advlib.__remote__.misc.trdparty.components.TrdPlayerViewClient;
import com.elvenor.advlib.__remote__.ui.banner.json2view.eventlistener.ScreenListener;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils.AdsObjectHelper;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils.VideoManager;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils.VideoTraceReportHelper;
import com.elvenor.advlib.__remote__.ui.elements.DownloadBar;
import com.elvenor.advlib.__remote__.ui.elements.InciteProgress;
import com.elvenor.advlib.__remote__.ui.elements.InciteVideoEndView;
import com.elvenor.advlib.__remote__.ui.elements.VideoEndView;
import com.elvenor.advlib.__remote__.ui.elements.playicon.IPlayIcon;
import com.elvenor.advlib.__remote__.ui.elements.playicon.PlayIcon;
import com.elvenor.advlib.__remote__.ui.elements.playicon.PlayIcon2;
import com.elvenor.advlib.__remote__.ui.elements.playicon.PlaySplashView;
import com.elvenor.advlib.__remote__.ui.incite.video.InciteVideoReportHelper;
import com.elvenor.advlib.trdparty.components.ComponentsAdapter;
import com.elvenor.advlib.trdparty.components.TrdPlayerView;
import com.elvenor.advlib.ui.banner.ADBanner;
import com.elvenor.advlib.ui.front.InciteADActivity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Also listens for scroll changes, which drive playWidthPartyVisible, and for global layout, which
 * only logs.
 */
public class PlayerDeck extends FrameLayout implements VideoControlImpl, ViewTreeObserver.OnScrollChangedListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Same text as the op1 value that onTouchEvent sends in its click report.
     */
    protected static final String CLICK_ON_PLAYER_DECK = "CLICK_ON_PLAYER_DECK";
    /**
     * Matches case -1 in initPlayIcon, which uses a blank View and leaves mPlayIcon null.
     */
    public static final int ICON_MODE_NONE = -1;
    /**
     * Values for gIsOpenVoiceLife: 1 when addVoiceIcon saw feature "100067" (the sound preference
     * is reset to on), 2 otherwise, -1 while not yet decided.
     */
    public static final int OPEN_VOICE_IN_APPLICATION_LIFE = 1;
    public static final int OPEN_VOICE_NOT_SET = -1;
    public static final int OPEN_VOICE_OUT_APPLICATION_LIFE = 2;
    protected static final String PLAYER_DECK_GONE = "PLAYER_DECK_GONE";
    protected static final String PLAYER_DECK_RECYCLED = "PLAYER_DECK_RECYCLED";
    /**
     * Main-looper handler shared by every instance.
     */
    protected static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Process-wide and decided only once, by the first deck whose addVoiceIcon runs while it is
     * still -1; later decks keep that value.
     */
    public static int gIsOpenVoiceLife = -1;
    /**
     * Set by handPausePlay and cleared by startPlay(2); while true, playWidthPartyVisible will not
     * auto-start the video.
     */
    private boolean isHandPause;
    /**
     * Found lazily by playWidthPartyVisible and cached; recycleTrdPlayerView clears it.
     */
    private ADBanner mAdBanner;
    protected AdsObject mAdsObject;
    protected VideoEndView mEndView;
    private InciteProgress mInciteProgress;
    /**
     * True means sound on. Set by addVoiceIcon from the stored preference and flipped by the voice
     * icon; it gates the prompt animation and the volume choice in setVolume.
     */
    private boolean mIsOpenVoice;
    protected IPlayIcon mPlayIcon = null;
    protected View mPlayIconView = null;
    private VideoPlayListener mVideoPlayListener;
    private VideoReportHelper mVideoReporter;
    private ImageView mVoiceIcon;
    private ImageView mVoicePrompt;
    /**
     * Kept here so the third-party completion path can call it; on the MPlayerView path it is also
     * handed to the player.
     */
    PlayerDeck.OnVideoFinishListener onVideoFinishListener;
    /**
     * Held so onDetachedFromWindow can cancel the delayed prompt animation.
     */
    private Runnable promptAnimatorRunnable;
    /**
     * Position-polling runnable for the third-party player, built once by
     * startAdsObjectHelperRunnable and cleared by recycleTrdPlayerView.
     */
    AdsObjectHelper.MRunnable runnable;
    ScreenListener screenListener;
    /**
     * Read by internalInit to add the bar and by onVideoBeginPlaying to drive it; only the
     * MPlayerView path uses it.
     */
    private boolean showVideoProgress;
    /**
     * Holds the callback only when there is no MPlayerView; the splashImageCall* helpers invoke it
     * from third-party player events.
     */
    MPlayerView.SplashImageCallback splashImageCallback;
    /**
     * Captured from the prepared callback installed by setVolume, so later volume changes apply
     * directly.
     */
    private MediaPlayer mediaPlayer = null;
    protected MPlayerView mPlayerView = null;
    private TrdPlayerView mTrdPlayerView = null;
    private TrdPlayerViewClient mTrdPlayerViewClient = null;
    /**
     * Makes the completion report go out at most once per deck on either player path.
     */
    protected boolean isFinishReported = false;
    /**
     * Turned on when the end view is shown, so onTouchEvent sends its click report only after the
     * video has finished.
     */
    protected boolean mShouldReportClkMagic = false;
    protected Drawable drawable = null;
    protected ImageView previewImage = null;
    /**
     * Passed to every third-party report. 2 on the play-icon and touch paths, 1 on the no-argument
     * startPlay and the looping replay; startPlay(type) stores whatever type it is given.
     */
    private int mTrdPlayerType = 2;
    /**
     * Video length in milliseconds, -1 until read from the material. Reports pass mDuration /
     * 1000, for example 15000 becomes 15, and an unset -1 becomes 0 under integer division.
     */
    private long mDuration = -1L;
    /**
     * 1 (and any unknown value) selects PlayIcon2, 0 PlayIcon, 2 a full-size PlaySplashView, -1 an
     * empty View.
     */
    @BeanField(
        description = "设置使用哪一个playicon，详情参见 initPlayIcon()")
    private int mPlayIconMode = 1;
    /**
     * "incitevideoendview1" makes addEndView build an InciteVideoEndView; anything else, including
     * null, builds a VideoEndView.
     */
    private String endViewStyle = null;
    /**
     * When false the end view is still created and shown by the finish paths, but it is never
     * added to the layout.
     */
    private boolean mNeedEndView = true;
    /**
     * Creation, attach and detach times in milliseconds, used for the opt_atc and opt_dtc values
     * in the recycled report.
     */
    private long mPlayerDeckBornTime = -1L;
    private long mPlayerAttachTime = -1L;
    private long mPlayerDetachTime = -1L;
    /**
     * Reused by playWidthPartyVisible to receive the banner's visible rectangle, so no Rect is
     * allocated per check.
     */
    private Rect mRect = new Rect();
    /**
     * When true, the splash callback's onStart unmutes and requests audio focus.
     */
    private boolean clickForUnMute = false;
    /**
     * One-shot guard shared by detach, focus loss and visibility loss, so the recycled report is
     * sent at most once.
     */
    private boolean mPlayerDeckHasGone = false;
    /**
     * Counts 200 ms polls of the third-party start poller; a new poller is posted only while it is
     * zero or below.
     */
    private int postCount = 0;
    /**
     * Time of the last accepted visibility check; calls within 500 ms of it are dropped.
     */
    long lastCallPlayTime = 0L;
    /**
     * Buffer reused by isInVoiceIcon for the icon's screen location.
     */
    private int[] mVoiceLocation = new int[2];
    /**
     * Host-supplied state; -1 until setHostStateData is called. A value of 0 blocks auto-play in
     * playWidthPartyVisible.
     */
    private int visibleForUser = -1;
    /**
     * Set by recycleTrdPlayerView so that already-posted pollers and tickers stop instead of
     * touching a released player.
     */
    private boolean destory = false;
    /**
     * Own attach flag, used by hasAttached only below KitKat, where View.isAttachedToWindow is not
     * available.
     */
    private boolean isAttached = false;
    private boolean visible = true;
    /**
     * The third-party player cannot seek before rendering starts, so seekTo may park a target in
     * renderStartSeekTo (-1 means none) and onMediaRenderingStart applies it.
     */
    private boolean renderStart = false;
    private int renderStartSeekTo = -1;
    /**
     * Listeners kept here only while there is no MPlayerView; callBackVideoPosition feeds them
     * from the third-party polling runnable.
     */
    List<PlayerDeck.OnVideoPlayingListener> onVideoPlayingListeners = new ArrayList<>();
    /**
     * Third-party position saved by killPlayback just before stopping, read later by
     * onStopPlayback.
     */
    private long stopPos = 0L;

    public PlayerDeck(@NonNull Context context) {
        super(context);
        this.init(false);
    }

    public PlayerDeck(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.init(false);
    }

    public PlayerDeck(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(false);
    }

    /**
     * Leaves mAdsObject null, so init always uses MPlayerView and adds no voice icon; only the
     * next constructor supplies the ad before init.
     */
    public PlayerDeck(@NonNull Context context, boolean showDownLoad) {
        super(context);
        this.init(showDownLoad);
    }

    /**
     * The ad must be assigned before init, which reads it to choose the player and build the
     * overlays.
     */
    public PlayerDeck(@NonNull Context context, boolean showDownLoad, AdsObject adsObject) {
        super(context);
        this.mAdsObject = adsObject;
        this.init(showDownLoad);
    }

    @Override
    public void onGlobalLayout() {
        LogMan.anthony("onGlobalLayout, view=" + this.toString());
    }

    /**
     * Goes straight to the MPlayerView when there is one; otherwise keeps the listener here,
     * skipping duplicates, for the third-party polling callbacks.
     */
    public void addOnVideoPlayingListener(PlayerDeck.OnVideoPlayingListener onVideoPlayingListener) {
        if (this.mPlayerView != null) {
            this.mPlayerView.addOnVideoPlayingListener(onVideoPlayingListener);
        } else if (!this.onVideoPlayingListeners.contains(onVideoPlayingListener)) {
            this.onVideoPlayingListeners.add(onVideoPlayingListener);
        }

    }

    /**
     * Mirrors addOnVideoPlayingListener: removes from the MPlayerView if present, else from the
     * local list.
     */
    public void unregistVideoPlayingListener(PlayerDeck.OnVideoPlayingListener onVideoPlayingListener) {
        if (this.mPlayerView != null) {
            this.mPlayerView.unregistVideoPlayingListener(onVideoPlayingListener);
        } else {
            this.onVideoPlayingListeners.remove(onVideoPlayingListener);
        }

    }

    /**
     * Stored even when an MPlayerView exists, because the third-party completion runnable reads
     * this field directly.
     */
    public void setOnVideoFinishListener(PlayerDeck.OnVideoFinishListener onVideoFinishListener) {
        this.onVideoFinishListener = onVideoFinishListener;
        if (this.mPlayerView != null) {
            this.mPlayerView.setOnVideoFinishListener(onVideoFinishListener);
        }

    }

    /**
     * Read by addEndView, which init runs; a later call changes nothing unless the end view is
     * built again.
     */
    public void setNeedEndView(boolean needEndView) {
        this.mNeedEndView = needEndView;
    }

    /**
     * Sends a click report on touch-down after the video has finished, and on the touch-to-play
     * path starts a stopped player; the super call at the end still lets the click listener run.
     */
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Only on ACTION_DOWN, so the click report is sent once per touch, and only after
            // the video has finished.
            if (event.getAction() == MotionEvent.ACTION_DOWN && this.mAdsObject != null && this.mShouldReportClkMagic) {
                Map<String, String> m = new TreeMap<>();
                m.put("t", "clkmagic");
                m.put("op1", "CLICK_ON_PLAYER_DECK");
                NetUtils.AsyncRcvReport(this.getContext(), this.mAdsObject, m);
            }

            // With no ad or with feature "325", a touch is how playback starts;
            // shouldVideoAutoStart returns false for "325", so this is the start path there. The
            // third-party branch reports a start as type 2 before playing.
            if (this.mAdsObject == null || this.mAdsObject.getExpFeature().contains("325")) {
                if (this.mPlayerView != null && !this.mPlayerView.isPlaying()) {
                    this.mPlayerView.start(2);
                } else if (this.mTrdPlayerView != null && !this.mTrdPlayerView.isPlaying()) {
                    this.mTrdPlayerType = 2;
                    this.mVideoReporter.reportStart((int)(this.mDuration / 1000L), 1, this.mTrdPlayerType);
                    this.trdPlayerViewStartPlayback();
                }
            }
        } catch (Throwable e) {
            // Any failure is logged and reported, and the touch is still passed to the superclass.
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_PlayerDeck_onTouchEvent", e);
        }

        return super.onTouchEvent(event);
    }

    /**
     * True when the incentive end view is showing; that view must keep its own touches.
     */
    private boolean isInciteEndViewVisible() {
        return this.mEndView != null && this.mEndView.getVisibility() == View.VISIBLE && this.mEndView instanceof InciteVideoEndView;
    }

    /**
     * True when the play icon is showing and clickable, that is with "323" and without "310",
     * which are the same flags addPlayIcon checks.
     */
    private boolean isPlayIconViewVisible() {
        return this.mPlayIconView != null && this.mPlayIconView.getVisibility() == View.VISIBLE && this.mAdsObject.getExpFeature().contains("323") && !this.mAdsObject.getExpFeature().contains("310");
    }

    /**
     * Only intercepts when a third-party player is present, because that player would otherwise
     * consume the touch the deck needs for its click handling.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean inVoiceIcon = this.isInVoiceIcon(ev);
        boolean intercepted;
        // Touch-down is stolen only if no visible play icon, incite end view or voice icon needs
        // it; otherwise children get the event as usual.
        if (!this.isPlayIconViewVisible() && !this.isInciteEndViewVisible() && this.mTrdPlayerView != null && this.mTrdPlayerViewClient != null && !inVoiceIcon && ev.getAction() == MotionEvent.ACTION_DOWN) {
            LogMan.crap(this, "TrdPlayerView currently present, overriding click event");
            intercepted = true;
        } else {
            intercepted = super.onInterceptTouchEvent(ev);
        }

        return intercepted;
    }

    /**
     * Compares raw screen coordinates with the icon's on-screen bounds. For example, an icon at
     * (900, 1500) that is 114 px square covers (900, 1500) to (1014, 1614), so a touch at (950,
     * 1550) counts.
     */
    private boolean isInVoiceIcon(MotionEvent ev) {
        boolean returnValue = false;
        if (this.mVoiceIcon != null) {
            int x = (int)ev.getRawX();
            int y = (int)ev.getRawY();
            this.mVoiceIcon.getLocationOnScreen(this.mVoiceLocation);
            Rect voiceRect = new Rect(this.mVoiceLocation[0], this.mVoiceLocation[1], this.mVoiceLocation[0] + this.mVoiceIcon.getWidth(), this.mVoiceLocation[1] + this.mVoiceIcon.getHeight());
            if (voiceRect.contains(x, y)) {
                returnValue = true;
            }
        }

        return returnValue;
    }

    /**
     * Has no body; the many calls to it in this class have no effect here unless a subclass
     * overrides it.
     */
    public void setIfMonitorDetach(boolean monitor) {
    }

    /**
     * Builds a deck with the banner's context and the given ad; returns null when either argument
     * is null.
     */
    public static PlayerDeck generator(LinearLayout adBanner, AdsObject adsObject, boolean showDownload) {
        PlayerDeck instance = null;
        if (adBanner != null && adsObject != null) {
            instance = new PlayerDeck(adBanner.getContext(), showDownload, adsObject);
            adsObject.getInteractionType();
        }

        return instance;
    }

    /**
     * Runs from every constructor. It stamps the creation time, builds helpers, selects the
     * player, adds overlays and installs the click handler.
     */
    protected void init(boolean showDownLoad) {
        this.mPlayerDeckBornTime = System.currentTimeMillis();
        this.screenListener = new ScreenListener(this.getContext());
        // The report helper captures mAdsObject now, so it sees null on constructors that set no
        // ad.
        this.mVideoReporter = new VideoReportHelper(this.mAdsObject);
        // The play icon view must exist before either player setup calls addPlayIcon.
        this.initPlayIcon();
        if (this.mAdsObject != null) {
            try {
                // Material duration is in seconds; a 15 s video gives 15000 ms. If the material is
                // missing, mDuration stays -1.
                this.mDuration = (long)(this.mAdsObject.getNativeMaterial().duration * 1000);
            } catch (NoSuchMaterialException e) {
                e.printStackTrace();
            }
        }

        long initPlayerBegin = System.currentTimeMillis();
        // The third-party player is tried only with feature "324"; if thirdPartyInit returns false
        // the built-in MPlayerView is used instead, so exactly one player path is set up.
        if (this.mAdsObject == null || !this.mAdsObject.getExpFeature().contains("324") || !this.thirdPartyInit(showDownLoad)) {
            this.internalInit(showDownLoad);
        }

        if (this.mAdsObject != null) {
            // Stores how long player setup took, measured from just before the choice above.
            this.mAdsObject.setInitPlayerTime(System.currentTimeMillis() - initPlayerBegin);
        }

        // A click on the deck reports a blank click and the play time, then acts by ad kind:
        // incentive ads use their own click handler; others report the click and then jump.
        this.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    if (PlayerDeck.this.mAdsObject != null) {
                        VideoTraceReportHelper.reportBlankClick(PlayerDeck.this.getContext(), PlayerDeck.this.mAdsObject, "List");
                        VideoTraceReportHelper.reportPlayTime(PlayerDeck.this.getContext(), PlayerDeck.this.mAdsObject);
                        if (PlayerDeck.this.mAdsObject.isInciteVideo()) {
                            PlayerDeck.this.mAdsObject.doInciteVideoClick(PlayerDeck.this.getContext());
                        } else {
                            PlayerDeck.this.mAdsObject.onClickedReport();
                            int type = PlayerDeck.this.mAdsObject.getInteractionType();
                            // Interaction type 2 opens h5_url if present; otherwise the whole ad
                            // is serialized to JSON and passed with slot id and coin type to
                            // InciteADActivity. Other types try a deeplink and fall back to
                            // h5_url.
                            if (type == 2) {
                                if (!TextUtils.isEmpty(PlayerDeck.this.mAdsObject.native_material.h5_url)) {
                                    PlayerDeck.this.mAdsObject.doJumpSurfing(PlayerDeck.this.getContext(), (String)null, PlayerDeck.this.mAdsObject.native_material.h5_url);
                                } else {
                                    String adsJson = PlayerDeck.this.mAdsObject.marshal().toString();
                                    Context context = PlayerDeck.this.getContext();
                                    Intent intent = new Intent(context, InciteADActivity.class);
                                    intent.putExtra("adslotid", PlayerDeck.this.mAdsObject.getAdslotId());
                                    intent.putExtra("award_type", "incite_video_page");
                                    intent.putExtra("ad_json", adsJson);
                                    intent.putExtra("coin_type", (Serializable)PlayerDeck.this.mAdsObject.getStash("coin_type"));
                                    intent.putExtra("incite_video_scene", "common_video");
                                    ICliUtils.startActivity(context, intent);
                                }
                            } else if (!PlayerDeck.this.mAdsObject.handleDeeplink(PlayerDeck.this.getContext())) {
                                PlayerDeck.this.mAdsObject.doJumpSurfing(PlayerDeck.this.getContext(), (String)null, PlayerDeck.this.mAdsObject.native_material.h5_url);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Click failures are reported with the message, and the click is otherwise
                    // dropped.
                    BugMan.asyncReportException(this, "exp_PlayerDeck_onClick", e.getMessage(), e);
                }

            }
        });
    }

    /**
     * Reuses the download bar of the enclosing banner when one exists; otherwise creates a fresh
     * bar for this ad.
     */
    private DownloadBar getDownloadBar() {
        ADBanner bannerView = AdsObjectHelper.getADBanner(this);
        DownloadBar downloadBar;
        if (bannerView != null) {
            downloadBar = AdsObjectHelper.getDownloadBar(bannerView);
            if (downloadBar != null) {
                return downloadBar;
            }
        }

        downloadBar = new DownloadBar(this.getContext(), this.mAdsObject);
        return downloadBar;
    }

    /**
     * Builds the icon from mPlayIconMode. Modes 0 and 1 use a 62 dp square; mode 2 sets the size
     * to -1, which is MATCH_PARENT in both directions, so the splash view covers the deck. It is
     * centred in every mode.
     */
    public void initPlayIcon() {
        int buttonSize = ICliUtils.PixelUtils.dp2px(this.getContext(), 62.0F);
        switch(this.mPlayIconMode) {
        case -1:
            this.mPlayIconView = new View(this.getContext());
            break;
        case 0:
            this.mPlayIcon = new PlayIcon(this.getContext());
            this.mPlayIconView = (View)this.mPlayIcon;
            break;
        case 1:
        default:
            this.mPlayIcon = new PlayIcon2(this.getContext());
            this.mPlayIconView = (View)this.mPlayIcon;
            break;
        case 2:
            buttonSize = -1;
            this.mPlayIcon = new PlaySplashView(this.getContext());
            this.mPlayIconView = (View)this.mPlayIcon;
        }

        android.widget.FrameLayout.LayoutParams lpPlayIcon = new android.widget.FrameLayout.LayoutParams(buttonSize, buttonSize);
        lpPlayIcon.gravity = Gravity.CENTER;
        this.mPlayIconView.setLayoutParams(lpPlayIcon);
    }

    /**
     * Creates an "AdVideoView" through ComponentsAdapter. A missing adapter, a failed construction
     * or any thrown error yields null, which makes thirdPartyInit return false.
     */
    private TrdPlayerView initTrdPlayerView() {
        TrdPlayerView componentsVideoView = null;

        try {
            ComponentsAdapter componentsAdapter = ComponentsAdapter.getInstance();
            if (componentsAdapter == null) {
                return componentsVideoView;
            }

            componentsVideoView = (TrdPlayerView)componentsAdapter.newComponentsInstance("AdVideoView", this.getContext());
            if (componentsVideoView == null) {
                LogMan.crap(PlayerDeck.class, "Got component but cannot make trdplayerview constructed!");
            }

            if (componentsVideoView != null) {
                // Sends the value 15 with this command right after construction, before any client
                // is attached.
                componentsVideoView.evaluateCommand("QkmSetVerion", 15);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_PlayerDeck_initTrdPlayerView", e);
            componentsVideoView = null;
        }

        return componentsVideoView;
    }

    /**
     * Builds the client whose callbacks turn third-party player events into listener calls, splash
     * callbacks, reports and overlay changes for this deck.
     */
    private void initTrdPlayerViewClient(final TrdPlayerView trdPlayerView, boolean showDownload) {
        this.mTrdPlayerViewClient = new TrdPlayerViewClient(trdPlayerView, this.mAdsObject) {
            public void onStartsPlayback(final TrdPlayerView source, Bundle bundle) {
                // Polls every 200 ms, up to 25 times (about 5 s), until the position moves past 0.
                // If the position is still inside the material duration, start callbacks run and
                // the position runnable begins. Otherwise it seeks to 0 and retries every 100 ms,
                // up to 25 times.
                if (PlayerDeck.this.postCount <= 0) {
                    // Polls until playback has really advanced, rewinding if the position is already past the end
                    PlayerDeck.this.post(new Runnable() {
                        int seekCount = 0;

                        public void run() {
                            if (!PlayerDeck.this.destory) {
                                if (source.getCurrentPosition() > 0L) {
                                    PlayerDeck.this.postCount = 0;
                                    // Whole seconds against material seconds: with a 15 s video,
                                    // 15200 ms gives 15, not below 15, so the player is rewound;
                                    // 14800 ms gives 14 and counts as a real start.
                                    if (source.getCurrentPosition() / 1000L < (long)PlayerDeck.this.mAdsObject.native_material.duration) {
                                        this.seekCount = 0;
                                        PlayerDeck.this.splashImageCallStart();
                                        if (PlayerDeck.this.mVideoPlayListener != null) {
                                            PlayerDeck.this.mVideoPlayListener.onPlayStart();
                                        }

                                        PlayerDeck.this.startAdsObjectHelperRunnable(source);
                                    } else {
                                        ++this.seekCount;
                                        if (this.seekCount < 25) {
                                            source.seekTo(0L);
                                            PlayerDeck.this.postDelayed(this, 100L);
                                        } else {
                                            this.seekCount = 0;
                                        }
                                    }
                                } else {
                                    ++PlayerDeck.this.postCount;
                                    if (PlayerDeck.this.postCount < 25) {
                                        PlayerDeck.this.postDelayed(this, 200L);
                                    } else {
                                        PlayerDeck.this.postCount = 0;
                                    }
                                }
                            }

                        }
                    });
                    LogMan.crap(PlayerDeck.this, "trdPlayerView onStartsPlayback");
                }

            }

            // A pause shows the play icon through the splash callback and tells the play listener
            // that playback stopped.
            public void onPausePlayback(TrdPlayerView source, Bundle bundle) {
                PlayerDeck.this.splashImageCallPause();
                if (PlayerDeck.this.mVideoPlayListener != null) {
                    PlayerDeck.this.mVideoPlayListener.onPlayStop();
                }

            }

            // Reports a stop only when killPlayback saved a non-zero position whose whole seconds
            // differ from the duration. For a 15 s video, 7400 ms gives 7, so a stop is reported;
            // 15300 ms gives 15 and is treated as finished; 0 is skipped.
            public void onStopPlayback(TrdPlayerView source, Bundle bundle) {
                if (PlayerDeck.this.stopPos / 1000L != (long)PlayerDeck.this.mAdsObject.native_material.duration && PlayerDeck.this.stopPos != 0L) {
                    PlayerDeck.this.splashImageCallStop();
                    if (PlayerDeck.this.mVideoPlayListener != null) {
                        PlayerDeck.this.mVideoPlayListener.onPlayStop();
                    }
                }

                LogMan.crap(PlayerDeck.this, "trdPlayerView onStopPlayback:" + bundle);
            }

            // The play listener hears the end at once. The runnable posted below either restarts
            // the video as type 1 (feature "319") or runs the finish sequence: report play time,
            // finish callback, drop audio focus, enable click reports, show the end view and
            // notify the finish listener.
            public void onCompletePlayback(TrdPlayerView source, Bundle bundle) {
                super.onCompletePlayback(source, bundle);
                if (PlayerDeck.this.mVideoPlayListener != null) {
                    PlayerDeck.this.mVideoPlayListener.onPlayEnd();
                }

                ICliUtils.SafeRunnable r = new ICliUtils.SafeRunnable() {
                    public void Run() {
                        if (PlayerDeck.this.mAdsObject != null && PlayerDeck.this.mAdsObject.getExpFeature().contains("319")) {
                            PlayerDeck.this.mTrdPlayerType = 1;
                            PlayerDeck.this.trdPlayerViewStartPlayback();
                        } else {
                            PlayerDeck.this.reportPlayTime();
                            PlayerDeck.this.splashImageCallFinish();
                            PlayerDeck.this.abandonAudioFocus();
                            PlayerDeck.this.mShouldReportClkMagic = true;
                            PlayerDeck.this.mEndView.show();
                            if (PlayerDeck.this.onVideoFinishListener != null) {
                                PlayerDeck.this.onVideoFinishListener.onFinish();
                            }
                        }

                        PlayerDeck.this.setIfMonitorDetach(false);
                    }
                };
                PlayerDeck.this.post(r);
                // The completion reports go out once per deck even when "319" makes the video
                // loop.
                if (PlayerDeck.this.mAdsObject != null && !PlayerDeck.this.isFinishReported) {
                    VideoTraceReportHelper.reportVideoComplete(PlayerDeck.this.getContext(), PlayerDeck.this.mAdsObject);
                    PlayerDeck.this.isFinishReported = true;
                    PlayerDeck.this.mVideoReporter.reportComplete((int)(PlayerDeck.this.mDuration / 1000L), 1, PlayerDeck.this.mTrdPlayerType);
                }

            }

            // Reports the error twice with the player header map, the second time with the extra
            // true argument.
            public void onErrorPlayback(TrdPlayerView source, String errorMsg, Bundle bundle) {
                super.onErrorPlayback(source, errorMsg, bundle);
                LogMan.crap(PlayerDeck.this, "trdPlayerView onErrorPlayback, errorMsg=" + errorMsg + "bundle=" + bundle);
                Map<String, String> erroMap = VideoTraceReportHelper.getTrdVideoPlayerHeader(source);
                VideoTraceReportHelper.reportVideoError(PlayerDeck.this.getContext(), PlayerDeck.this.mAdsObject, errorMsg, erroMap);
                VideoTraceReportHelper.reportVideoError(PlayerDeck.this.getContext(), PlayerDeck.this.mAdsObject, errorMsg, true, erroMap);
            }

            // Marks rendering as started, applies any parked seek, schedules the voice prompt and
            // reports prepare time. It then posts a start report that also hides the play icon,
            // and a one-second ticker.
            public void onMediaRenderingStart(final TrdPlayerView source, Bundle bundle) {
                LogMan.crap(PlayerDeck.this, "trdPlayerView onMediaRenderingStart, bundle=" + bundle);
                PlayerDeck.this.renderStart = true;
                if (PlayerDeck.this.renderStartSeekTo >= 0) {
                    PlayerDeck.this.seekTo(PlayerDeck.this.renderStartSeekTo);
                    PlayerDeck.this.renderStartSeekTo = -1;
                }

                PlayerDeck.this.startVoicePromptAnimator();
                Map<String, String> erroMap = VideoTraceReportHelper.getTrdVideoPlayerHeader(source);
                VideoTraceReportHelper.reportVideoPrepareTime(PlayerDeck.this.getContext(), PlayerDeck.this.mAdsObject, false, erroMap);

                PlayerDeck.this.post(new Runnable() {
                    public void run() {
                        PlayerDeck.this.mVideoReporter.reportStart((int)(PlayerDeck.this.mDuration / 1000L), 1, PlayerDeck.this.mTrdPlayerType);
                        PlayerDeck.this.mPlayIconView.setVisibility(View.INVISIBLE);
                    }
                });
                // Reports exposure and progress once a second while the video keeps playing
                PlayerDeck.this.post(new Runnable() {
                    public void run() {
                        try {
                            if (source != null && PlayerDeck.this.mAdsObject != null) {
                                int position = (int)source.getCurrentPosition();
                                PlayerDeck.this.mAdsObject.onScaleShowedReportURL(position / 1000);
                                PlayerDeck.this.mAdsObject.onVideoExposeReport(source, PlayerDeck.this.mTrdPlayerType);
                                PlayerDeck.this.mVideoReporter.reportNum((int)(PlayerDeck.this.mDuration / 1000L), PlayerDeck.this.mTrdPlayerType, position / 1000);
                                if (source.isPlaying()) {
                                    PlayerDeck.this.postDelayed(this, 1000L);
                                }

                                LogMan.crap("PlayerDeck", "ticking, position=" + position / 1000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BugMan.asyncReportException(this, "exp_PlayerDeck_onMediaRenderingStart", e);
                        }

                    }
                });

            }

            // Rendering stopping is reported as a pause with the current type.
            public void onMediaRenderingStop(TrdPlayerView source, Bundle bundle) {
                LogMan.crap(PlayerDeck.this, "trdPlayerView onMediaRenderingStop, bundle=" + bundle);
                PlayerDeck.this.mVideoReporter.reportPause((int)(PlayerDeck.this.mDuration / 1000L), PlayerDeck.this.mTrdPlayerType);
            }

            public void onPlaybackStepping(TrdPlayerView source, long steppingTime, long totalTime, Bundle bundle) {
                super.onPlaybackStepping(source, steppingTime, totalTime, bundle);
                LogMan.crap(PlayerDeck.this, "trdPlayerView onPlaybackStepping, steppingTime=" + steppingTime + ", totalTime=" + totalTime + ", bundle=" + bundle);
            }

            public void onPlayerVisibilitySwitching(TrdPlayerView source, int visibility) {
                LogMan.crap(PlayerDeck.this, "visibility changed to " + visibility + " (via listener)");
                // INVISIBLE and GONE both map to INVISIBLE on the player, so the player
                // view keeps its layout space; other values are ignored.
                if (visibility == View.INVISIBLE || visibility == View.GONE) {
                    source.setVisibility(View.INVISIBLE);
                } else if (visibility == View.VISIBLE) {
                    source.setVisibility(View.VISIBLE);
                }

            }
        };
    }

    /**
     * Gets a third-party player and wires it up; returns true only when that player is ready,
     * leaving init to fall back to MPlayerView on false.
     */
    private boolean thirdPartyInit(boolean showDownload) {
        if (this.mAdsObject.isEnableVideoManager()) {
            try {
                // With preloading, the player is requested for the material URL; without it, or
                // when the material is missing, any free player from the manager is taken.
                if (this.mAdsObject.isEnableVideoPreload()) {
                    this.mTrdPlayerView = VideoManager.getInstance().getAvailablePlayerFromList(this.getContext(), this.mAdsObject.getNativeMaterial().url);
                } else {
                    this.mTrdPlayerView = VideoManager.getInstance().getAvailablePlayerFromList(this.getContext());
                }
            } catch (NoSuchMaterialException e) {
                e.printStackTrace();
                this.mTrdPlayerView = VideoManager.getInstance().getAvailablePlayerFromList(this.getContext());
            }
        } else {
            this.mTrdPlayerView = this.initTrdPlayerView();
        }

        if (this.mTrdPlayerView != null) {
            try {
                this.initTrdPlayerViewClient(this.mTrdPlayerView, showDownload);
            } catch (Throwable e) {
                e.printStackTrace();
                BugMan.asyncReportException(this, "exp_PlayerDeck_thirdPartyInit", e);

                // If the client cannot be set up, the player is handed back to the manager and
                // recycled and the field cleared, so the fallback starts from no third-party
                // player.
                try {
                    if (this.mAdsObject.isEnableVideoManager()) {
                        VideoManager.getInstance().removeTrdPlayerView(this.mTrdPlayerView, false);
                    }

                    this.mTrdPlayerView.recycle();
                    this.mTrdPlayerView = null;
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    BugMan.asyncReportException(PlayerDeck.class, "exp_PlayerDeck_thirdPartyInit2", throwable);
                }

                return false;
            }

            // Same overlay order as internalInit: player, preview, voice icon, play icon, end
            // view. This path adds no progress bar and hides the player's own progress controller.
            this.addPlayerView(this.mTrdPlayerView);
            this.initPreview();
            if (this.isAddVoiceIcon()) {
                this.addVoiceIcon();
            }

            this.addPlayIcon(new PlayerCallBack.CallStart() {
                public void callStart() {
                    PlayerDeck.this.startPlay(2);
                }
            });
            this.addEndView();
            this.mTrdPlayerView.toggleProgressController(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Voice controls appear only with feature "100051" or "100050"; "100051" also makes sound on
     * the default in addVoiceIcon.
     */
    private boolean isAddVoiceIcon() {
        return this.mAdsObject != null && (this.mAdsObject.hasExpFeature("100051") || this.mAdsObject.hasExpFeature("100050"));
    }

    /**
     * Runs only while muted. After 3 s the prompt fades in over 300 ms, slides three times (one
     * run plus two repeats of 1500 ms, 4500 ms in all), then fades out over 300 ms; it finishes
     * about 8.1 s after scheduling.
     */
    private void startVoicePromptAnimator() {
        if (this.mVoicePrompt != null && !this.mIsOpenVoice) {
            this.promptAnimatorRunnable = new Runnable() {
                public void run() {
                    ObjectAnimator come = ObjectAnimator.ofFloat(PlayerDeck.this.mVoicePrompt, "alpha", new float[]{0.0F, 1.0F});
                    come.setDuration(300L);
                    ObjectAnimator move = ObjectAnimator.ofFloat(PlayerDeck.this.mVoicePrompt, "translationX", new float[]{-16.0F, 0.0F, -16.0F});
                    move.setDuration(1500L);
                    move.setRepeatCount(2);
                    move.setRepeatMode(ValueAnimator.RESTART);
                    ObjectAnimator out = ObjectAnimator.ofFloat(PlayerDeck.this.mVoicePrompt, "alpha", new float[]{1.0F, 0.0F});
                    out.setDuration(300L);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playSequentially(come, move, out);
                    animatorSet.start();
                }
            };
            HandlerUtil.getMainHandler().postDelayed(this.promptAnimatorRunnable, 3000L);
        }

    }

    /**
     * Adds a 38 dp voice toggle at the bottom-right corner (gravity 85 is BOTTOM | RIGHT), sets
     * the starting sound state from features and stored preferences, and places a prompt image to
     * its left.
     */
    protected void addVoiceIcon() {
        this.mVoiceIcon = new ImageView(this.getContext());
        int iconWidth = ICliUtils.PixelUtils.dp2px(this.getContext(), 38.0F);
        android.widget.FrameLayout.LayoutParams lpVoiceIcon = new android.widget.FrameLayout.LayoutParams(iconWidth, iconWidth);
        lpVoiceIcon.gravity = 85;
        lpVoiceIcon.bottomMargin = ICliUtils.PixelUtils.dp2px(this.getContext(), 8.0F);
        lpVoiceIcon.rightMargin = ICliUtils.PixelUtils.dp2px(this.getContext(), 8.0F);
        this.addView(this.mVoiceIcon, lpVoiceIcon);
        int width;
        if (this.mAdsObject != null) {
            AdsObject adsObject = this.mAdsObject;
            // Runs before addPlayIcon in both init paths, so the feature list already contains
            // ",323" when the play icon is set up.
            adsObject.feature_id += ",323";
            boolean isOpenVoice = false;
            if (this.mAdsObject.hasExpFeature("100051")) {
                isOpenVoice = true;
            }

            // Only the first deck in the process decides the voice lifetime; with "100067" it also
            // forces the stored sound preference to on and stamps today.
            if (gIsOpenVoiceLife == -1) {
                if (this.mAdsObject.hasExpFeature("100067")) {
                    gIsOpenVoiceLife = 1;
                    this.resetVideoSound(new Date());
                } else {
                    gIsOpenVoiceLife = 2;
                }
            }

            // With "100068" the preference is reset to on at most once a day, after the configured
            // hour. For example, with hour 9 and yesterday stored, a deck shown at 10:00 resets
            // and stores today, and one shown at 11:00 leaves it alone. With nothing stored before
            // 9, yesterday is stored so that the reset happens again after 9.
            if (this.mAdsObject.hasExpFeature("100068")) {
                Date today = new Date();
                String lastTime = UniBundle.getString("sp_video_sound_reset_time", "");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String todayTime = dateFormat.format(today);
                if (TextUtils.isEmpty(lastTime) && Calendar.getInstance().get(11) < GlobalConfig.getInstance().videoVoiceOpenTime) {
                    this.resetVideoSound(new Date(System.currentTimeMillis() - 86400000L));
                } else if (!TextUtils.equals(todayTime, lastTime) && Calendar.getInstance().get(11) >= GlobalConfig.getInstance().videoVoiceOpenTime) {
                    this.resetVideoSound(today);
                }
            }

            // A stored preference wins over the feature default computed above.
            isOpenVoice = UniBundle.getBoolean("sp_video_sound", isOpenVoice);
            if (isOpenVoice) {
                this.mIsOpenVoice = true;
                ImageLoader.get().load(ImageLoader.HOST_IMG_CDN + "incite_video_banner_voice_open.png").into(this.mVoiceIcon);
            } else {
                this.mIsOpenVoice = false;
                ImageLoader.get().load(ImageLoader.HOST_IMG_CDN + "incite_video_banner_voice_close.png").into(this.mVoiceIcon);
            }

            this.mVoicePrompt = new ImageView(this.getContext());
            // The 179 by 32 dp prompt is anchored bottom-right, offset by the icon width plus 8 dp
            // so it sits left of the icon; it starts fully transparent for the animation to fade
            // in.
            width = ICliUtils.PixelUtils.dp2px(this.getContext(), 179.0F);
            int height = ICliUtils.PixelUtils.dp2px(this.getContext(), 32.0F);
            this.mVoicePrompt.setAlpha(0.0F);
            android.widget.FrameLayout.LayoutParams lpVoicePrompt = new android.widget.FrameLayout.LayoutParams(width, height);
            lpVoicePrompt.gravity = 85;
            lpVoicePrompt.bottomMargin = ICliUtils.PixelUtils.dp2px(this.getContext(), 10.0F);
            lpVoicePrompt.rightMargin = ICliUtils.PixelUtils.dp2px(this.getContext(), 8.0F) + iconWidth;
            this.addView(this.mVoicePrompt, lpVoicePrompt);
            ImageLoader.get().load(ImageLoader.HOST_IMG_CDN + "incite_video_banner_voice_float.png").into(this.mVoicePrompt);
        }

        // Each tap flips the sound state, swaps the icon image, applies mute, saves the choice for
        // later decks and reports MUTE or UNMUTE.
        this.mVoiceIcon.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Map m = (new ICliUtils.MapFactory()).append("op1", VideoTraceReportHelper.VOICE_ICON_CLICK).getMap();
                if (PlayerDeck.this.mIsOpenVoice) {
                    ImageLoader.get().load(ImageLoader.HOST_IMG_CDN + "incite_video_banner_voice_close.png").into(PlayerDeck.this.mVoiceIcon);
                    PlayerDeck.this.mIsOpenVoice = false;
                    m.put("opt_action", "MUTE");
                } else {
                    ImageLoader.get().load(ImageLoader.HOST_IMG_CDN + "incite_video_banner_voice_open.png").into(PlayerDeck.this.mVoiceIcon);
                    PlayerDeck.this.mIsOpenVoice = true;
                    m.put("opt_action", "UNMUTE");
                }

                PlayerDeck.this.setMute(!PlayerDeck.this.mIsOpenVoice);
                UniBundle.putBoolean("sp_video_sound", PlayerDeck.this.mIsOpenVoice);
                VideoTraceReportHelper.reportEvent(PlayerDeck.this.getContext(), PlayerDeck.this.mAdsObject, m);
            }
        });
    }

    /**
     * Forces the stored sound preference on and records the given day as the last reset, in
     * yyyy-MM-dd form.
     */
    private void resetVideoSound(Date today) {
        UniBundle.putBoolean("sp_video_sound", true);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String todayTime = dateFormat.format(today);
        UniBundle.putString("sp_video_sound_reset_time", todayTime);
    }

    /**
     * Skipped entirely with feature "310". The icon gets the material duration, is added at once
     * or after 2 s with "322", and becomes clickable to start type-2 playback only with "323".
     */
    private void addPlayIcon(final PlayerCallBack.CallStart callStart) {
        if (this.mAdsObject == null || !this.mAdsObject.getExpFeature().contains("310")) {
            try {
                if (this.mPlayIcon != null) {
                    this.mPlayIcon.setTime(this.mAdsObject.getNativeMaterial().duration);
                }
            } catch (Exception e) {
                // A missing ad or material only skips the duration label; the icon is still added.
                e.printStackTrace();
            }

            Runnable playIconShowRunnable = new Runnable() {
                public void run() {
                    PlayerDeck.this.addView(PlayerDeck.this.mPlayIconView);
                }
            };
            if (this.mAdsObject != null && this.mAdsObject.getExpFeature().contains("322")) {
                this.postDelayed(playIconShowRunnable, 2000L);
            } else {
                playIconShowRunnable.run();
            }

            if (this.mAdsObject != null && this.mAdsObject.getExpFeature().contains("323")) {
                this.mPlayIconView.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        callStart.callStart();
                    }
                });
            }

        }
    }

    /**
     * The player fills the deck and is added first, so every later overlay draws above it.
     */
    private void addPlayerView(View view) {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        view.setLayoutParams(lp);
        this.addView(view);
    }

    /**
     * Sets up the built-in player with the same overlay order as the third-party path, plus the
     * progress bar when requested, and wires its events last.
     */
    private void internalInit(boolean showDownLoad) {
        this.mPlayerView = new MPlayerView(this.getContext(), this.mAdsObject);
        this.addPlayerView(this.mPlayerView);
        this.initPreview();
        if (this.isAddVoiceIcon()) {
            this.addVoiceIcon();
        }

        this.addPlayIcon(new PlayerCallBack.CallStart() {
            public void callStart() {
                PlayerDeck.this.startPlay(2);
            }
        });
        this.addEndView();
        if (this.showVideoProgress) {
            this.addProgressView();
        }

        this.setMPlayerViewEventListener(this.mPlayerView, showDownLoad);
    }

    public void showVideoProgress(boolean show) {
        this.showVideoProgress = show;
    }

    /**
     * Full-width bar pinned to the bottom, added after the end view so it stays on top.
     */
    private void addProgressView() {
        android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ICliUtils.PixelUtils.dp2px(this.getContext(), 6.0F));
        // The bar is 6 dp high.
        lp.gravity = Gravity.BOTTOM;
        this.mInciteProgress = new InciteProgress(this.getContext());
        this.mInciteProgress.setVideoProgress();
        this.addView(this.mInciteProgress, lp);
    }

    /**
     * Created hidden; the finish paths make it visible by calling show.
     */
    private void addEndView() {
        android.widget.FrameLayout.LayoutParams lpEndView = new android.widget.FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (this.endViewStyle != null && this.endViewStyle.equals("incitevideoendview1")) {
            this.mEndView = new InciteVideoEndView(this.getContext(), this.mAdsObject, "List");
            ((InciteVideoEndView)this.mEndView).setPlayerDeck(this);
        } else {
            this.mEndView = new VideoEndView(this.getContext(), this.mAdsObject, "List");
        }

        this.mEndView.setVisibility(View.INVISIBLE);
        if (this.mNeedEndView) {
            this.addView(this.mEndView, lpEndView);
        }

    }

    /**
     * Connects MPlayerView events to listeners and overlays: the end of the video either loops
     * (feature "319") or shows the end view, and the start of playback hides the play icon and end
     * view.
     */
    private void setMPlayerViewEventListener(MPlayerView playerView, boolean showDownLoad) {
        playerView.setMPlayerViewEventListener(new MPlayerView.MPlayerViewEventListener() {
            public void onDurationElapsed(final MPlayerView mPlayerView) {
                if (PlayerDeck.this.mVideoPlayListener != null) {
                    PlayerDeck.this.mVideoPlayListener.onPlayEnd();
                }

                ICliUtils.SafeRunnable r = new ICliUtils.SafeRunnable() {
                    public void Run() {
                        if (PlayerDeck.this.mAdsObject != null && PlayerDeck.this.mAdsObject.getExpFeature().contains("319")) {
                            LogMan.i("PlayerDeck", "instance " + Integer.toHexString(this.hashCode()) + ": replay on finish, current status=" + (mPlayerView.isPlaying() ? "PLAYING" : "STOPPED"));
                            mPlayerView.reanimate(1);
                        } else {
                            PlayerDeck.this.mShouldReportClkMagic = true;
                            PlayerDeck.this.mEndView.show();
                        }

                        PlayerDeck.this.setIfMonitorDetach(false);
                    }
                };
                PlayerDeck.this.post(r);
                // The completion trace report goes out once per deck; unlike the third-party path,
                // no VideoReportHelper completion is sent here.
                if (PlayerDeck.this.mAdsObject != null && !PlayerDeck.this.isFinishReported) {
                    VideoTraceReportHelper.reportVideoComplete(PlayerDeck.this.getContext(), PlayerDeck.this.mAdsObject);
                    PlayerDeck.this.isFinishReported = true;
                }

            }

            public void onVideoStalled(MPlayerView mpv) {
            }

            // The overlays are hidden after 200 ms on the UI thread; the progress ticker, start
            // listener and voice prompt start at once.
            public void onVideoBeginPlaying(MPlayerView mPlayerView) {
                Runnable r = new Runnable() {
                    public void run() {
                        PlayerDeck.this.mPlayIconView.setVisibility(View.INVISIBLE);
                        if (PlayerDeck.this.mEndView != null) {
                            PlayerDeck.this.mEndView.setVisibility(View.INVISIBLE);
                        }

                        PlayerDeck.this.setIfMonitorDetach(true);
                    }
                };
                PlayerDeck.this.postDelayed(r, 200L);
                if (PlayerDeck.this.showVideoProgress) {
                    PlayerDeck.this.startVideoProgress(mPlayerView);
                }

                if (PlayerDeck.this.mVideoPlayListener != null) {
                    PlayerDeck.this.mVideoPlayListener.onPlayStart();
                }

                PlayerDeck.this.startVoicePromptAnimator();
            }
        });
    }

    /**
     * Every 200 ms sets the bar to position over duration; for example 4500 ms of a 15 s video
     * gives 4500 / 15000 = 0.3. It stops once the player is no longer playing or the deck is
     * recycled.
     */
    private void startVideoProgress(final MPlayerView player) {
        this.post(new Runnable() {
            public void run() {
                if (!PlayerDeck.this.destory) {
                    try {
                        if (player != null && PlayerDeck.this.mInciteProgress != null) {
                            int duaringTime = PlayerDeck.this.mAdsObject.getNativeMaterial().duration * 1000;
                            int currentTime = player.getCurrentPosition();
                            PlayerDeck.this.mInciteProgress.setProgress((float)currentTime * 1.0F / (float)duaringTime);
                            if (player.isPlaying()) {
                                PlayerDeck.this.postDelayed(this, 200L);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        BugMan.asyncReportException(this, "exp_PlayerDeck_startVideoProgress", e);
                    }
                }

            }
        });
    }

    protected void dispatchVisibilityChanged(View changedView, int visibility) {
        LogMan.crap(this, "dispatchVisibilityChanged ... changedView=" + changedView + ", visibility=" + visibility);
        super.dispatchVisibilityChanged(changedView, visibility);
    }

    /**
     * Registers screen events (screen off kills playback, home drops audio focus) and the scroll
     * listener that re-checks visibility; detach undoes both.
     */
    protected void onAttachedToWindow() {
        this.isAttached = true;
        this.mPlayerAttachTime = System.currentTimeMillis();
        super.onAttachedToWindow();
        this.setIfMonitorDetach(true);
        if (this.screenListener != null) {
            this.screenListener.begin(new ScreenListener.ScreenStateListener() {
                public void onScreenOn() {
                }

                public void onScreenOff() {
                    PlayerDeck.this.killPlayback();
                }

                public void onUserPresent() {
                }

                public void onHomePressed() {
                    PlayerDeck.this.abandonAudioFocus();
                }
            });
        }
        this.getViewTreeObserver().addOnScrollChangedListener(this);
    }

    /**
     * On detach, sends the one-time recycled report if it has not been sent, then always stops
     * playback when a player and ad exist.
     */
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.isAttached = false;
        this.mPlayerDetachTime = System.currentTimeMillis();
        if (this.mAdsObject != null && (this.mPlayerView != null || this.mTrdPlayerView != null)) {
            if (!this.mPlayerDeckHasGone) {
                Map<String, String> m = new TreeMap<>();
                m.put("t", "clkmagic");
                m.put("op1", "PLAYER_DECK_RECYCLED");
                long position;
                if (this.mPlayerView != null) {
                    position = this.mPlayerView.getFloatChamber();
                } else {
                    position = this.mTrdPlayerView.getCurrentPosition();
                }

                m.put("op2", String.valueOf(position));
                // Both costs are measured from creation; for example, born at 1000, attached at
                // 1300 and detached at 9000 give opt_atc 300 and opt_dtc 8000.
                long timeCostOnAttach = this.mPlayerDeckHasGone ? -1L : this.mPlayerAttachTime - this.mPlayerDeckBornTime;
                long timeCostOnDetach = this.mPlayerDeckHasGone ? -1L : this.mPlayerDetachTime - this.mPlayerDeckBornTime;
                m.put("opt_atc", String.valueOf(timeCostOnAttach));
                m.put("opt_dtc", String.valueOf(timeCostOnDetach));
                NetUtils.AsyncRcvReport(this.getContext(), this.mAdsObject, m);
                this.mPlayerDeckHasGone = true;
            }

            this.killPlayback();
        }

        if (this.screenListener != null) {
            this.screenListener.unregisterListener();
        }
        // Removes the delayed prompt animation too, so it cannot fire on a detached view.
        this.getViewTreeObserver().removeOnScrollChangedListener(this);
        if (this.promptAnimatorRunnable != null) {
            HandlerUtil.getMainHandler().removeCallbacks(this.promptAnimatorRunnable);
        }

    }

    private String visibilityName(int visibility) {
        String result;
        switch(visibility) {
        case View.VISIBLE:
            result = "VISIBLE";
            break;
        case View.INVISIBLE:
            result = "INVISIBLE";
            break;
        case View.GONE:
            result = "GONE";
            break;
        default:
            result = "UNKNOWN";
        }

        return result;
    }

    /**
     * Synchronized on the deck. It stops the built-in player if it is playing, stops the
     * third-party player after saving its position for onStopPlayback, and then in every case
     * notifies the stop listener and drops audio focus.
     */
    private void killPlayback() {
        synchronized(this) {
            try {
                if (this.mPlayerView != null && this.mPlayerView.isPlaying()) {
                    Log.i("MPlayerView", "leave screen, shut down playback");
                    this.mPlayerView.stopPlayback();
                }

                if (this.mTrdPlayerView != null) {
                    LogMan.crap(this, "leave screen, shut down trdplayerview");
                    this.stopPos = this.mTrdPlayerView.getCurrentPosition();
                    this.mTrdPlayerView.stopPlayback();
                    this.reportPlayTime();
                }

                if (this.mVideoPlayListener != null) {
                    this.mVideoPlayListener.onPlayStop();
                }

                this.setIfMonitorDetach(false);
                this.abandonAudioFocus();
            } catch (Exception e) {
                e.printStackTrace();
                BugMan.asyncReportException(this, "exp_PlayerDeck_killPlayback", e);
            }

        }
    }

    /**
     * Losing window focus sends the one-time report and stops playback; gaining it re-runs the
     * visibility check for non-incentive ads.
     */
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        LogMan.anthony("on window focus changed ... view is " + this.toString());
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            if (!this.mPlayerDeckHasGone) {
                try {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (this.mAdsObject != null && (this.mPlayerView != null || this.mTrdPlayerView != null)) {
                        Map<String, String> m = new TreeMap<>();
                        m.put("t", "clkmagic");
                        m.put("op1", "PLAYER_DECK_RECYCLED");
                        long position;
                        if (this.mPlayerView != null) {
                            position = this.mPlayerView.getFloatChamber();
                        } else {
                            position = this.mTrdPlayerView.getCurrentPosition();
                        }

                        m.put("op2", String.valueOf(position));
                        long timeCostOnAttach = this.mPlayerDeckHasGone ? -1L : this.mPlayerAttachTime - this.mPlayerDeckBornTime;
                        // Same report as on detach, except the second cost uses the time focus was
                        // lost instead of a detach time.
                        long timeCostOnDetach = this.mPlayerDeckHasGone ? -1L : currentTimeMillis - this.mPlayerDeckBornTime;
                        m.put("opt_atc", String.valueOf(timeCostOnAttach));
                        m.put("opt_dtc", String.valueOf(timeCostOnDetach));
                        NetUtils.AsyncRcvReport(this.getContext(), this.mAdsObject, m);
                        this.mPlayerDeckHasGone = true;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    BugMan.asyncReportException(this, "exp_PlayerDeck_onWindowFocusChanged", e);
                }
            }

            this.killPlayback();
        } else if (!this.mAdsObject.isInciteVideo()) {
            this.playWidthPartyVisible();
        }

    }

    /**
     * Hiding the deck stops playback and sends the one-time report. Showing it again marks it
     * visible and, only for third-party non-incentive ads that are themselves VISIBLE, re-runs the
     * visibility check.
     */
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        Log.i("onVisibilityChanged", "visible = " + (visibility == View.VISIBLE) + " playerdeck = " + this.hashCode());
        LogMan.crap(this, "visibility=" + this.visibilityName(visibility) + ", changedView=" + changedView);

        // INVISIBLE or GONE stops playback and sends the one-time report.
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            this.visible = false;
            if (!this.mPlayerDeckHasGone) {
                try {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (this.mAdsObject != null && (this.mPlayerView != null || this.mTrdPlayerView != null)) {
                        Map<String, String> m = new TreeMap<>();
                        m.put("t", "clkmagic");
                        m.put("op1", "PLAYER_DECK_RECYCLED");
                        long position;
                        if (this.mPlayerView != null) {
                            position = this.mPlayerView.getFloatChamber();
                        } else {
                            position = this.mTrdPlayerView.getCurrentPosition();
                        }

                        m.put("op2", String.valueOf(position));
                        long timeCostOnAttach = this.mPlayerDeckHasGone ? -1L : this.mPlayerAttachTime - this.mPlayerDeckBornTime;
                        long timeCostOnDetach = this.mPlayerDeckHasGone ? -1L : currentTimeMillis - this.mPlayerDeckBornTime;
                        m.put("opt_atc", String.valueOf(timeCostOnAttach));
                        m.put("opt_dtc", String.valueOf(timeCostOnDetach));
                        NetUtils.AsyncRcvReport(this.getContext(), this.mAdsObject, m);
                        this.mPlayerDeckHasGone = true;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    BugMan.asyncReportException(this, "exp_PlayerDeck_onVisibilityChanged", e);
                }
            }

            this.killPlayback();
        } else {
            this.visible = true;
            if (this.mTrdPlayerView != null && this.getVisibility() == View.VISIBLE && !this.mAdsObject.isInciteVideo()) {
                this.setVideoAutoStart();
                this.playWidthPartyVisible();
            }
        }

        super.onVisibilityChanged(changedView, visibility);
    }

    @Deprecated
    public void setSplashImage() {
    }

    /**
     * Loads the image with the slot id attached for reporting; the bitmap is only applied when the
     * built-in player exists.
     */
    public void setSplashImage(String url) {
        ImageLoader.get().load(url).reportData("opt_adslot_id", this.mAdsObject.getAdslotId()).into(new BitmapCallback<Bitmap>() {
            public void onResourceReady(Bitmap content) {
                if (PlayerDeck.this.mPlayerView != null) {
                    PlayerDeck.this.mPlayerView.setSplashImage(content);
                }

            }
        });
    }

    /**
     * The built-in player takes the callback directly; otherwise it is stored for the
     * splashImageCall* helpers that third-party events use.
     */
    public void setSplashImage(MPlayerView.SplashImageCallback callback) {
        if (this.mPlayerView != null) {
            this.mPlayerView.setSplashImage(callback);
        } else {
            this.splashImageCallback = callback;
        }

    }

    /**
     * For the built-in player before preparation, a prepared listener is installed that captures
     * the MediaPlayer and applies the volume, unless feature "316" or sound-on, in which case it
     * requests focus instead. Once captured, the volume is set directly. The third-party player
     * follows the same rule, with 0 meaning mute.
     */
    public void setVolume(final int volume) {
        if (this.mPlayerView != null) {
            if (this.mediaPlayer == null) {
                this.mPlayerView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        PlayerDeck.this.setMediaPlayer(mp);
                        if (!PlayerDeck.this.mAdsObject.feature_id.contains("316") && !PlayerDeck.this.mIsOpenVoice) {
                            mp.setVolume((float)volume, (float)volume);
                            PlayerDeck.this.abandonAudioFocus();
                        } else {
                            PlayerDeck.this.requestAudioFocus();
                        }

                    }
                });
            } else {
                try {
                    // MediaPlayer volume is a 0 to 1 scale; setMute passes 0 or 1 here.
                    this.mediaPlayer.setVolume((float)volume, (float)volume);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (this.mTrdPlayerView != null) {
            if (!this.mAdsObject.feature_id.contains("316") && !this.mIsOpenVoice) {
                if (volume == 0) {
                    this.setMute(true);
                    this.mTrdPlayerView.setVolume(0);
                    this.abandonAudioFocus();
                } else {
                    this.mTrdPlayerView.setVolume(volume);
                    this.requestAudioFocus();
                }
            } else {
                this.requestAudioFocus();
            }
        }

    }

    /**
     * Only the built-in player accepts a prepared listener; the third-party branch does nothing.
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        if (this.mPlayerView != null) {
            this.mPlayerView.setOnPreparedListener(l);
        } else if (this.mTrdPlayerView != null) {
        }

    }

    /**
     * The new duration is in milliseconds; it also changes the seconds value in later third-party
     * reports.
     */
    public void setOverrideDuration(long dur) {
        this.mDuration = dur;
        if (this.mPlayerView != null) {
            this.mPlayerView.setOverrideDuration(dur);
        } else if (this.mTrdPlayerView != null && this.mTrdPlayerViewClient != null) {
            this.mTrdPlayerViewClient.setUserDuration((int)dur);
        }

    }

    public void setVideoPath(String path) {
        if (this.mPlayerView != null) {
            this.mPlayerView.setVideoPath(path);
        } else if (this.mTrdPlayerView != null) {
            this.mTrdPlayerView.setVideoPath(path);
        }

    }

    @Deprecated
    public void setVideoAutoStart() {
    }

    /**
     * Used when the host app does not control playback; play() is the matching entry point when it
     * does.
     */
    public void start() {
        if (!this.mAdsObject.isEnableAppControlVideo()) {
            this.realPlay();
        }

    }

    /**
     * Only plays when shouldVideoAutoStart allows it, and for incentive ads it first reports an
     * auto-play event with the current play time and duration.
     */
    private void realPlay() {
        if (shouldVideoAutoStart(this.getContext(), this.mAdsObject)) {
            if (this.mAdsObject.isInciteVideo()) {
                InciteVideoReportHelper.reportEventWithTime(this.getContext(), this.mAdsObject, "VIDEO_AUTO_PLAY", (int)this.mAdsObject.getPlayTime(), this.mAdsObject.native_material.duration, "");
            }

            this.startPlay();
        }

    }

    /**
     * Auto-start on Wi-Fi (network type 1) or with feature "309", but never with "325". Any
     * failure, such as a null network info when there is no active network, defaults to true.
     */
    public static boolean shouldVideoAutoStart(Context context, AdsObject adsObject) {
        boolean shouldAutoStart;
        try {
            NetworkInfo cinfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
            shouldAutoStart = cinfo.getType() == 1 || adsObject.getExpFeature().contains("309");
            if (adsObject.getExpFeature().contains("325")) {
                shouldAutoStart = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            shouldAutoStart = true;
        }

        return shouldAutoStart;
    }

    public MediaPlayer getMediaPlayer() {
        return this.mediaPlayer;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void setmPlayIconMode(int mPlayIconMode) {
        this.mPlayIconMode = mPlayIconMode;
    }

    /**
     * Runs only for the third-party player, calling every listener in the order it was added.
     */
    private void callBackVideoPosition(long position) {
        if (this.onVideoPlayingListeners.size() > 0 && this.mTrdPlayerView != null) {
            for(int i = 0; i < this.onVideoPlayingListeners.size(); ++i) {
                ((PlayerDeck.OnVideoPlayingListener)this.onVideoPlayingListeners.get(i)).onPlaying(position);
            }
        }

    }

    /**
     * Returns -1 when neither player exists.
     */
    public long getCurrentPosition() {
        return this.mPlayerView != null ? this.mPlayerView.getFloatChamber() : (this.mTrdPlayerView != null ? this.mTrdPlayerView.getCurrentPosition() : -1L);
    }

    /**
     * Adds a full-size preview image once, loads the ad logo into it and installs a splash
     * callback. Starting or resuming hides the preview, end view and play icon; pausing shows the
     * icon; stopping shows preview and icon; finishing shows preview and end view and notifies the
     * end listener.
     */
    private void initPreview() {
        if (this.previewImage == null) {
            this.previewImage = new ImageView(this.getContext());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.previewImage.setLayoutParams(params);
            this.addView(this.previewImage);
        }

        if (this.mAdsObject != null) {
            ImageLoader.get().load(this.mAdsObject.getLogoUrl()).reportData("opt_adslot_id", this.mAdsObject.getAdslotId()).into(this.previewImage);
        }
        this.setSplashImage(new MPlayerView.SplashImageCallback() {
            public void onStart() {
                if (PlayerDeck.this.clickForUnMute) {
                    PlayerDeck.this.setMute(false);
                    PlayerDeck.this.requestAudioFocus();
                }

                if (PlayerDeck.this.previewImage != null) {
                    PlayerDeck.this.previewImage.setVisibility(View.GONE);
                }

                if (PlayerDeck.this.mEndView.getVisibility() == View.VISIBLE) {
                    PlayerDeck.this.mEndView.setVisibility(View.INVISIBLE);
                }

                if (PlayerDeck.this.mPlayIconView.getVisibility() == View.VISIBLE) {
                    PlayerDeck.this.mPlayIconView.setVisibility(View.GONE);
                }

            }

            public void onPause() {
                if (PlayerDeck.this.mPlayIconView.getVisibility() != View.VISIBLE) {
                    PlayerDeck.this.mPlayIconView.setVisibility(View.VISIBLE);
                }

            }

            public void onResume() {
                if (PlayerDeck.this.previewImage != null) {
                    PlayerDeck.this.previewImage.setVisibility(View.GONE);
                }

                if (PlayerDeck.this.mEndView.getVisibility() == View.VISIBLE) {
                    PlayerDeck.this.mEndView.setVisibility(View.INVISIBLE);
                }

                if (PlayerDeck.this.mPlayIconView.getVisibility() == View.VISIBLE) {
                    PlayerDeck.this.mPlayIconView.setVisibility(View.GONE);
                }

            }

            public void onStop() {
                if (PlayerDeck.this.previewImage != null) {
                    PlayerDeck.this.previewImage.setVisibility(View.VISIBLE);
                }

                if (PlayerDeck.this.mPlayIconView.getVisibility() != View.VISIBLE) {
                    PlayerDeck.this.mPlayIconView.setVisibility(View.VISIBLE);
                }

            }

            public void onFinish() {
                if (PlayerDeck.this.previewImage != null) {
                    PlayerDeck.this.previewImage.setVisibility(View.VISIBLE);
                }

                if (PlayerDeck.this.mEndView.getVisibility() != View.VISIBLE) {
                    PlayerDeck.this.mEndView.show();
                }

                if (PlayerDeck.this.mPlayIconView.getVisibility() == View.VISIBLE) {
                    PlayerDeck.this.mPlayIconView.setVisibility(View.GONE);
                }

                if (PlayerDeck.this.mVideoPlayListener != null) {
                    PlayerDeck.this.mVideoPlayListener.onPlayEnd();
                }

            }
        });
    }

    /**
     * Does nothing while the manager reports its web view player visible. After starting, it asks
     * the manager 300 ms later to seek to any saved pause time, and takes audio focus only with
     * feature "316".
     */
    public void trdPlayerViewStartPlayback() {
        if ((!this.mAdsObject.isEnableVideoManager() || !VideoManager.getInstance().isWebviewPlayerVisible()) && this.mTrdPlayerView != null) {
            this.mTrdPlayerView.startPlayback();
            this.postDelayed(new Runnable() {
                public void run() {
                    VideoManager.getInstance().seekToPauseTime(PlayerDeck.this, PlayerDeck.this.mAdsObject);
                }
            }, 300L);
            if (this.mAdsObject.getExpFeature().contains("316")) {
                this.requestAudioFocus();
            } else {
                this.abandonAudioFocus();
            }
        }

    }

    private void splashImageCallStart() {
        if (this.splashImageCallback != null) {
            this.splashImageCallback.onStart();
        }

    }

    private void splashImageCallPause() {
        if (this.splashImageCallback != null) {
            this.splashImageCallback.onPause();
        }

    }

    private void splashImageCallStop() {
        if (this.splashImageCallback != null) {
            this.splashImageCallback.onStop();
        }

    }

    private void splashImageCallFinish() {
        if (this.splashImageCallback != null) {
            this.splashImageCallback.onFinish();
        }

    }

    /**
     * For the third-party player, automatic focus handling is switched off before focus is
     * requested, so this explicit request governs.
     */
    public void requestAudioFocus() {
        try {
            if (this.mTrdPlayerView != null) {
                this.mTrdPlayerView.evaluateCommand("QKM_SET_AUTO_AUDIO_FOCUS", new Boolean(false));
                this.mTrdPlayerView.evaluateCommand("QKM_REQUEST_AUDIO_FOCUS");
            } else if (this.mPlayerView != null) {
                this.mPlayerView.requestAudioFocus();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_PlayerDeck_requestAudioFocus", e);
        }

    }

    /**
     * Same order as requestAudioFocus: automatic handling off first, then release.
     */
    public void abandonAudioFocus() {
        try {
            if (this.mTrdPlayerView != null) {
                this.mTrdPlayerView.evaluateCommand("QKM_SET_AUTO_AUDIO_FOCUS", new Boolean(false));
                this.mTrdPlayerView.evaluateCommand("QKM_RELEASE_AUDIO_FOCUS");
            } else if (this.mPlayerView != null) {
                this.mPlayerView.abandonAudioFocus();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_PlayerDeck_abandonAudioFocus", e);
        }

    }

    /**
     * Restarts the built-in player as type 1, or restarts the third-party one, and hides the end
     * view in both cases.
     */
    public void replay() {
        if (this.mPlayerView != null) {
            this.mPlayerView.reanimate(1);
            this.splashImageCallStart();
        } else if (this.mTrdPlayerView != null) {
            this.trdPlayerViewStartPlayback();
        }

        this.mEndView.setVisibility(View.INVISIBLE);
    }

    public void reportPlayTime() {
        VideoTraceReportHelper.reportPlayTime(this.getContext(), this.mAdsObject);
    }

    /**
     * The built-in player is muted by volume 0 or 1 through setVolume, so the sound-on and "316"
     * rules there still apply; the third-party player gets mute commands.
     */
    public void setMute(boolean isMute) {
        if (isMute) {
            if (this.mPlayerView != null) {
                this.setVolume(0);
            } else if (this.mTrdPlayerView != null) {
                this.mTrdPlayerView.evaluateCommand("QKM_MUTE");
            }
        } else if (this.mPlayerView != null) {
            this.setVolume(1);
        } else if (this.mTrdPlayerView != null) {
            this.mTrdPlayerView.evaluateCommand("QKM_UNMUTE");
        }

    }

    public void setAutoPlay(boolean autoPlay) {
        if (this.mPlayerView != null) {
            this.mPlayerView.setAutoPlay(autoPlay);
        }

    }

    public void stopPlay() {
        if (this.mPlayerView != null) {
            this.mPlayerView.stopPlayback();
        } else if (this.mTrdPlayerView != null) {
            this.mTrdPlayerView.stopPlayback();
        }

    }

    public void pausePlay() {
        if (this.mPlayerView != null) {
            this.mPlayerView.pause();
        } else if (this.mTrdPlayerView != null) {
            this.mTrdPlayerView.pause();
        }

    }

    /**
     * Marks the pause as user-initiated so scroll and visibility checks do not restart the video.
     */
    public void handPausePlay() {
        this.isHandPause = true;
        this.pausePlay();
    }

    /**
     * With the config switch enabled, third-party seeks are parked until rendering starts;
     * otherwise they go to the player at once.
     */
    public void seekTo(int position) {
        if (this.mPlayerView != null) {
            this.mPlayerView.seekTo(position);
        } else if (this.mTrdPlayerView != null) {
            if (!TextUtils.isEmpty(GlobalConfig.getInstance().enableSeekToAfterRenderStart) && GlobalConfig.getInstance().isEnableConfig(GlobalConfig.getInstance().enableSeekToAfterRenderStart)) {
                this.trdPlayerViewSeekTo(position);
            } else {
                this.mTrdPlayerView.seekTo(position);
            }
        }

    }

    /**
     * Seeks now if rendering has started; otherwise keeps only the latest target for
     * onMediaRenderingStart.
     */
    private void trdPlayerViewSeekTo(int position) {
        if (this.mTrdPlayerView != null) {
            if (this.renderStart) {
                this.mTrdPlayerView.seekTo(position);
            } else {
                this.renderStartSeekTo = position;
            }
        }

    }

    public void recoveryPlay() {
        if (this.mPlayerView != null) {
            this.mPlayerView.start();
        } else if (this.mTrdPlayerView != null) {
            this.mTrdPlayerView.startPlayback();
        }

    }

    public void recyclePlay() {
        if (this.mTrdPlayerView != null) {
            this.mTrdPlayerView.recycle();
        }

    }

    public boolean isThirdPlayerView() {
        return this.mTrdPlayerView != null;
    }

    public void setVideoPlayListener(VideoPlayListener listener) {
        this.mVideoPlayListener = listener;
    }

    public void startPlay() {
        this.startPlay(1);
    }

    /**
     * Type 2 also clears the user-pause flag; every call stamps the start time on the ad, so
     * mAdsObject must be non-null here.
     */
    public void startPlay(int type) {
        if (this.mPlayerView != null) {
            this.mPlayerView.start(type);
        } else if (this.mTrdPlayerView != null) {
            this.mTrdPlayerType = type;
            this.mVideoReporter.reportStart((int)(this.mDuration / 1000L), 1, this.mTrdPlayerType);
            this.trdPlayerViewStartPlayback();
        }

        if (type == 2) {
            this.isHandPause = false;
        }

        this.mAdsObject.setCallStartTime(System.currentTimeMillis());
    }

    /**
     * Used only when the host app controls playback, and never for incentive ads.
     */
    public void play() {
        Log.i("cpc_sdk_msg", "playdeck appstart = " + this.mAdsObject.isEnableAppControlVideo());
        if (this.mAdsObject.isEnableAppControlVideo() && !this.mAdsObject.isInciteVideo()) {
            this.realPlay();
        }

    }

    public void stop() {
        this.killPlayback();
    }

    public void pause() {
        this.pausePlay();
    }

    public void reset() {
        this.stop();
    }

    public void resume() {
        if (this.mPlayerView != null) {
            this.mPlayerView.resume();
        } else if (this.mTrdPlayerView != null) {
            this.mTrdPlayerView.resume();
        }

    }

    /**
     * Recycles a third-party player, or just stops a built-in one.
     */
    public void recycle() {
        if (this.mTrdPlayerView != null) {
            this.mTrdPlayerView.recycle();
        } else if (this.mPlayerView != null) {
            this.killPlayback();
        }

    }

    public boolean isPlaying() {
        return this.mPlayerView != null ? this.mPlayerView.isPlaying() : (this.mTrdPlayerView != null ? this.mTrdPlayerView.isPlaying() : false);
    }

    /**
     * Creates the polling runnable once under a lock, then posts it only if it is not already
     * running, so repeated start events never run two pollers.
     */
    private void startAdsObjectHelperRunnable(TrdPlayerView trdPlayerView) {
        if (this.runnable == null) {
            synchronized(this) {
                if (this.runnable == null) {
                    this.runnable = new AdsObjectHelper.MRunnable(trdPlayerView) {
                        public void callBack(final int position) {
                            // Each tick stores the position in seconds on the ad.
                            PlayerDeck.this.mAdsObject.setPlayTime(position / 1000);

                            try {
                                // With "100017", reaching the material duration forces the
                                // completion path, for example 15000 ms on a 15 s video.
                                if (position / 1000 >= PlayerDeck.this.mAdsObject.getNativeMaterial().duration && PlayerDeck.this.mAdsObject.getExpFeature().contains("100017")) {
                                    PlayerDeck.this.onCompletePlayback(new Bundle());
                                }
                            } catch (NoSuchMaterialException e) {
                                e.printStackTrace();
                            }

                            // With "10006" or "100018", positions are passed to the playing
                            // listeners only during the first 10 seconds: 10999 ms gives 10 and is
                            // delivered, 11000 ms gives 11 and is not.
                            if ((PlayerDeck.this.mAdsObject.hasExpFeature("10006") || PlayerDeck.this.mAdsObject.getExpFeature().contains("100018")) && position / 1000 <= 10) {
                                PlayerDeck.this.post(new Runnable() {
                                    public void run() {
                                        try {
                                            PlayerDeck.this.callBackVideoPosition((long)position);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            }

                        }
                    };
                }
            }
        }

        synchronized(this) {
            if (this.runnable != null && !this.runnable.isRunning()) {
                this.runnable.setRunning(true);
                this.post(this.runnable);
            }

        }
    }

    /**
     * Asks the manager to pause every third-party player except this one.
     */
    public void pauseOtherTrdPlayerdeck() {
        if (this.mTrdPlayerView != null) {
            VideoManager.getInstance().pauseOthersPlayers(this.mTrdPlayerView);
        }

    }

    public void setEndViewStyle(String style) {
        this.endViewStyle = style;
    }

    /**
     * Stops the player, then runs the client's completion handler as if the player had finished by
     * itself.
     */
    public void onCompletePlayback(Bundle bundle) {
        if (this.mTrdPlayerView != null && this.mTrdPlayerViewClient != null) {
            this.mTrdPlayerView.stopPlayback();
            this.mTrdPlayerViewClient.onCompletePlayback(this.mTrdPlayerView, bundle);
        }

    }

    public void onScrollChanged() {
        if (this.mAdsObject != null && !this.mAdsObject.isInciteVideo()) {
            this.playWidthPartyVisible();
        }

    }

    /**
     * Throttled to once per 500 ms and checked 200 ms later. It plays when the banner's visible
     * height reaches the share of its height set by features (0.5 by default, then 0.4, 0.6, 0.8
     * or 1.0), the rect fits the screen, and the deck is focused, attached, visible and not hidden
     * by the host. Otherwise it pauses.
     */
    public void playWidthPartyVisible() {
        if (System.currentTimeMillis() - this.lastCallPlayTime >= 500L) {
            this.lastCallPlayTime = System.currentTimeMillis();
            if (!this.mAdsObject.isEnableAppControlVideo()) {
                if (this.mAdBanner == null) {
                    this.mAdBanner = AdsObjectHelper.getADBanner(this);
                }

                if (this.mAdBanner != null) {
                    this.postDelayed(new Runnable() {
                        public void run() {
                            if (!PlayerDeck.this.destory && PlayerDeck.this.mAdBanner != null) {
                                PlayerDeck.this.mAdBanner.getLocalVisibleRect(PlayerDeck.this.mRect);
                                int adHeight = PlayerDeck.this.mAdBanner.getHeight();
                                float percent = 0.5F;
                                if (PlayerDeck.this.mAdsObject != null) {
                                    if (PlayerDeck.this.mAdsObject.hasExpFeature("100044")) {
                                        percent = 0.4F;
                                    } else if (PlayerDeck.this.mAdsObject.hasExpFeature("100045")) {
                                        percent = 0.6F;
                                    } else if (PlayerDeck.this.mAdsObject.hasExpFeature("100046")) {
                                        percent = 0.8F;
                                    } else if (PlayerDeck.this.mAdsObject.hasExpFeature("100047")) {
                                        percent = 1.0F;
                                    }
                                }

                                int virtualHeight = 0;
                                if (PlayerDeck.this.mAdsObject != null && PlayerDeck.this.mAdsObject.hasExpFeature("100061")) {
                                    virtualHeight = VideoManager.getInstance().getDeviceRealHeight();
                                }

                                // For example, a 600 px banner with the default 0.5 needs at least
                                // 300 px visible; with "100061" a bottom edge up to the device's
                                // real height also passes.
                                if (PlayerDeck.this.hasWindowFocus() && PlayerDeck.this.hasAttached() && (float)(PlayerDeck.this.mRect.bottom - PlayerDeck.this.mRect.top) >= (float)adHeight * percent && PlayerDeck.this.mRect.left >= 0 && PlayerDeck.this.mRect.right <= CoreConstant.SCR_WIDTH && (PlayerDeck.this.mRect.bottom <= CoreConstant.SCR_HEIGHT || PlayerDeck.this.mRect.bottom <= virtualHeight) && PlayerDeck.this.visibleForUser != 0 && PlayerDeck.this.visible) {
                                    if (!PlayerDeck.this.isPlaying() && !PlayerDeck.this.isHandPause) {
                                        PlayerDeck.this.start();
                                    }
                                } else if (PlayerDeck.this.isPlaying()) {
                                    PlayerDeck.this.pause();
                                    PlayerDeck.this.splashImageCallStop();
                                }
                            }

                        }
                    }, 200L);
                }
            }
        }

    }

    /**
     * Uses the platform attach check from KitKat on, and the flag set by the attach callbacks
     * before that.
     */
    private boolean hasAttached() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? this.isAttachedToWindow() : this.isAttached;
    }

    /**
     * Sets destory first so pending pollers quit, clears the player's listener field by reflection
     * so it cannot call back, returns the player to the manager, recycles it, then drops every
     * listener and child view. Any failure is swallowed.
     */
    public void recycleTrdPlayerView() {
        try {
            this.destory = true;
            if (this.mTrdPlayerView != null) {
                try {
                    Field field = this.mTrdPlayerView.getClass().getDeclaredField("trdPlayerViewEventListener");
                    field.setAccessible(true);
                    field.set(this.mTrdPlayerView, (Object)null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                VideoManager.getInstance().removeTrdPlayerView(this.mTrdPlayerView, false);
                this.mTrdPlayerView.recycle();
                this.mTrdPlayerView = null;
            }

            this.runnable = null;
            this.mTrdPlayerViewClient.destory();
            this.mTrdPlayerViewClient = null;
            this.mVideoPlayListener = null;
            this.onVideoPlayingListeners.clear();
            this.onVideoFinishListener = null;
            this.splashImageCallback = null;
            this.screenListener = null;
            this.mPlayIconView.setOnClickListener((OnClickListener)null);
            this.setOnClickListener((OnClickListener)null);
            this.mAdBanner.setOnClickListener((OnClickListener)null);
            this.mAdBanner = null;
            this.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Read by playWidthPartyVisible, where 0 blocks auto-play and any other value allows it.
     */
    public void setHostStateData(int visibleForUser) {
        this.visibleForUser = visibleForUser;
    }

    public TrdPlayerView getTrdPlayerView() {
        return this.mTrdPlayerView;
    }

    /**
     * Receives third-party playback positions in milliseconds.
     */
    public interface OnVideoPlayingListener {
        void onPlaying(long position);
    }

    /**
     * Start, stop and end notifications from whichever player is active.
     */
    public interface VideoPlayListener {
        void onPlayStart();

        void onPlayStop();

        void onPlayEnd();
    }

    public interface OnVideoFinishListener {
        void onFinish();
    }
}
