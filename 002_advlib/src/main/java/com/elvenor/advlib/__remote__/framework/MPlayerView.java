/*
 * A video ad player view built on MutedVideoView that plays an ad video, tracks its progress once
 * a second and sends playback reports for the ad it was built with. Constructors all run
 * MPlayerInit, which reads the ad's duration and installs the error, completion and info
 * listeners. When the player reports that rendering has started, StartsTicking launches one
 * self-reposting runnable that samples the position, detects stalls, reports each elapsed second
 * once and stops playback at the configured duration. start, pause, resume, stopPlayback and
 * reanimate wrap the base player with audio-focus handling, reporter calls and SplashImageCallback
 * notifications. A single VideoCache is shared by all instances through static state guarded by a
 * lock.
 */
package com.elvenor.advlib.__remote__.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.bugman.BugMan;
import com.elvenor.advlib.__remote__.core.clicache.videocache.CPCVideoCache;
import com.elvenor.advlib.__remote__.core.clicache.videocache.VideoCache;
import com.elvenor.advlib.__remote__.core.coreutils.LogMan;
import com.elvenor.advlib.__remote__.core.coreutils.netutils.NetUtils;
import com.elvenor.advlib.__remote__.core.proto.request.Request;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.elvenor.advlib.__remote__.misc.trdparty.components.TrdPlayerViewClient;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils.VideoTraceReportHelper;
import com.elvenor.advlib.__remote__.ui.elements.MutedVideoView;
import com.elvenor.advlib.__remote__.ui.incite.video.InciteVideoReportHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances created without an AdsObject keep duration at -1, which turns off the duration-based
 * stop and the finish callback in the tick loop.
 */
public class MPlayerView extends MutedVideoView {
    public static final String REPORT_VIDEO_PREPARE_TIME = "REPORT_VIDEO_PREPARE_TIME";
    public static final String REPORT_VIDEO_START_PLAY = "REPORT_VIDEO_START_PLAY";
    public static final String REPORT_VIDEO_PLAY_TIME = "REPORT_VIDEO_PLAY_TIME";
    public static final String REPORT_VIDEO_CLICK_POPUPWINDOW = "REPORT_VIDEO_CLICK_POPUPWINDOW";
    public static final String REPORT_VIDEO_CLOSE_POPUPWINDOW = "REPORT_VIDEO_CLOSE_POPUPWINDOW";
    public static final String REPORT_VIDEO_BLANK_CLICK = "REPORT_VIDEO_BLANK_CLICK";
    public static final String REPORT_VIDEO_SHOW_POPUPWINDOW = "REPORT_VIDEO_SHOW_POPUPWINDOW";
    public static final String REPORT_VIDEO_DETAIL_BOTTOM_CLICK = "REPORT_VIDEO_DETAIL_BOTTOM_CLICK";
    public static final String REPORT_VIDEO_DETAIL_BOTTOM_SHOW = "REPORT_VIDEO_DETAIL_BOTTOM_SHOW";
    public static final String REPORT_VIDEO_CLICK_LIKE = "REPORT_VIDEO_CLICK_LIKE";
    public static final String REPORT_VIDEO_CLICK_REPLAY = "REPORT_VIDEO_CLICK_REPLAY";
    public static final String REPORT_VIDEO_ENDVIEW_SHOW = "REPORT_VIDEO_ENDVIEW_SHOW";
    public static final String REPORT_VIDEO_CLICK_LOGO = "REPORT_VIDEO_CLICK_LOGO";
    public static final String REPORT_VIDEO_ENDVIEW_ACTION_CLICK = "REPORT_VIDEO_ENDVIEW_ACTION_CLICK";
    public static final String REPORT_VIDEO_ENDVIEW_REPLAY_CLICK = "REPORT_VIDEO_ENDVIEW_REPLAY_CLICK";
    public static final String REPORT_VIDEO_ON_COMPLETE = "REPORT_VIDEO_ON_COMPLETE";
    public static final String REPORT_VIDEO_ON_ERROR = "REPORT_VIDEO_ON_ERROR";

    public static final String VIDEO_PAGE_TYPE_DETAIL = "LandPage";
    public static final String VIDEO_PAGE_TYPE_DETAIL_BOTTOM = "detail_bottom";
    public static final String VIDEO_PAGE_TYPE_FULLSCREEN = "FullScreen";
    public static final String VIDEO_PAGE_TYPE_LIST = "List";
    /**
     * Last position in milliseconds at which the tick loop saw playback advance; it is exposed
     * through getFloatChamber.
     */
    private int mFloatChamber = 0;
    private AdsObject mAdsObject = null;

    /**
     * Set on detach and in finalize and cleared on attach; the tick loop reads it so it won't stop
     * a player that has left the window.
     */
    private boolean isPlayerDetach = false;

    /**
     * Ad length in milliseconds, or -1 when unknown. Reports pass duration / 1000, so -1 is
     * reported as 0 seconds.
     */
    private long duration = -1;
    /**
     * True while a tick loop is running. Only stopPlayback clears it, and StartsTicking reads it
     * to avoid starting a second loop.
     */
    private boolean tickeralive = false;
    private String mVideoPath = null;
    private String mLocalPath = null;
    public boolean isAutoPlay = true;

    /**
     * Created in MPlayerInit, so every constructor path sets it before any playback method uses
     * it.
     */
    private VideoReportHelper mVideoReporter;
    private boolean mIsResume;
    private boolean mIsReplay;

    private TrdPlayerViewClient playerViewEventListener;

    public MPlayerView(Context context) {
        super(context);
        MPlayerInit();
    }

    public MPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        MPlayerInit();
    }

    public MPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        MPlayerInit();
    }

    public MPlayerView(Context context, AdsObject ads) {
        super(context);
        mAdsObject = ads;
        MPlayerInit();
    }

    /**
     * Replaces the shared cache with the singleton from CPCVideoCache; callers hold
     * vcacheObjectLock.
     */
    private static void _setupVCacheImpl(Context context) {
        MPlayerView.vcache = CPCVideoCache.getInstance(context);
    }

    /**
     * Creates the shared cache lazily under the class lock. A cache whose status is -1 is
     * terminated and rebuilt, and any exception leaves vcache null so later calls try again from
     * scratch.
     */
    public static void setupVCache(Context context) {
        synchronized (MPlayerView.vcacheObjectLock)  //同一个锁，同一个对象不能并发
        {
            try {
                if (MPlayerView.vcache == null) {
                    MPlayerView._setupVCacheImpl(context);
                }
                if (MPlayerView.vcache.getCliCashStatus() == -1) {
                    MPlayerView.vcache.terminate();
                    MPlayerView._setupVCacheImpl(context);
                }
            } catch (Exception fue) {
                Log.i("MPlayerView", "Cannot prepare VCache, give up vcache initialization.");
                // Clearing the reference here means the next setupVCache call starts again from
                // the null branch.
                MPlayerView.vcache = null;
                return;
            }
        }
    }

    private static final String mTargetSubDir = "aiclk_video";
    /**
     * Static, so one cache instance serves every MPlayerView in the process.
     */
    private static VideoCache vcache = null;
    private static final Object vcacheObjectLock = new Object();


    /**
     * Callbacks sent to one optional listener: start of playback or rendering, a detected stall,
     * and completion of the video.
     */
    public static interface MPlayerViewEventListener {
        // 视频开始播放
        public void onVideoBeginPlaying(MPlayerView view);

        // 视频被迫停止
        public void onVideoStalled(MPlayerView view);

        // 视频走完全程
        public void onDurationElapsed(MPlayerView view);
    }

    private MPlayerViewEventListener mListener = null;

    public void setMPlayerViewEventListener(MPlayerViewEventListener l) {
        mListener = l;
    }

    public void removeMPlayerViewEventListener() {
        mListener = null;
    }

    public int getFloatChamber() {
        return mFloatChamber;
    }

    /**
     * Position listeners. They are called with 0 when ticking starts and then on each tick during
     * the first six seconds.
     */
    List<PlayerDeck.OnVideoPlayingListener> onVideoPlayingListeners = new ArrayList<>();
    PlayerDeck.OnVideoFinishListener onVideoFinishListener;

    /**
     * Ignores a listener that is already registered, so callBackVideoPosition calls each one at
     * most once per tick.
     */
    public void addOnVideoPlayingListener(PlayerDeck.OnVideoPlayingListener onVideoPlayingListener) {
        if (!onVideoPlayingListeners.contains(onVideoPlayingListener)) {
            onVideoPlayingListeners.add(onVideoPlayingListener);
        }
    }

    public void unregistVideoPlayingListener(PlayerDeck.OnVideoPlayingListener onVideoPlayingListener) {
        onVideoPlayingListeners.remove(onVideoPlayingListener);
    }

    public void setOnVideoFinishListener(PlayerDeck.OnVideoFinishListener onVideoFinishListener) {
        this.onVideoFinishListener = onVideoFinishListener;
    }

    /**
     * Walks the list by index and calls each listener in registration order.
     */
    private void callBackVideoPosition(long pos) {
        for (int index = 0; index < onVideoPlayingListeners.size(); index++) {
            onVideoPlayingListeners.get(index).onPlaying(pos);
        }
    }

    public void setTrdPlayerViewEventListener(TrdPlayerViewClient l) {
        playerViewEventListener = l;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Play time is reported here only when no part of the view is still visible on screen.
        boolean localVisibleRect = getLocalVisibleRect(new Rect());

        // 上报播放时长
        if (!localVisibleRect) {
            VideoTraceReportHelper.reportPlayTime(getContext(), mAdsObject);
        }

        // Marks the view detached so a running tick loop skips stopPlayback when the duration
        // elapses.
        isPlayerDetach = true;
        abandonAudioFocus();
        if (splashImageCallback != null) {
            splashImageCallback.onStop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isPlayerDetach = false;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        try {

            Log.i("anthony", "onVisibilityChanged, view=" + changedView + "visibility=" + (visibility == View.VISIBLE ? "VISIBLE" : (visibility == View.INVISIBLE ? "INVISIBLE" : visibility) + " " + this));
            // Becoming visible starts playback only when nothing is playing and isAutoPlay allows
            // it; start(1) records play type 1 for the reports.
            if (visibility == VISIBLE) {
                if (!isPlaying()) {
                    new Request.Network(getContext()); // 暖机

                    Log.i("cpc_sdk_msg", "mplayerview autostart = " + isAutoPlay());
                    if (isAutoPlay()) {
                        start(1);
                    }
                }

                // Keeps the view's own visibility in step with the change that was dispatched.
                // GONE is turned into INVISIBLE below, so the view keeps its layout space.
                if (getVisibility() == INVISIBLE) {
                    setVisibility(VISIBLE);
                }
            } else if (visibility == GONE) {
                setVisibility(INVISIBLE);
            }

            // Any change to INVISIBLE, including the one set just above, reports the play time so
            // far.
            if (visibility == INVISIBLE) {
                VideoTraceReportHelper.reportPlayTime(getContext(), mAdsObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_MPlayerView_onVisibilityChanged", e.getMessage(), e);
        }
    }

    /**
     * With an ad present, all three must hold: PlayerDeck allows auto start for it, the isAutoPlay
     * field is true, and the ad does not enable app control of the video.
     */
    private boolean isAutoPlay() {
        // When mAdsObject is null the first and last clauses are both true, so only isAutoPlay
        // decides.
        return ((mAdsObject == null) || PlayerDeck.shouldVideoAutoStart(getContext(), mAdsObject)) && isAutoPlay &&
                (mAdsObject == null || !mAdsObject.isEnableAppControlVideo());
    }


    /**
     * Overrides the duration read from the ad material. The value is in milliseconds, and -1 turns
     * off the duration checks in the tick loop.
     */
    public void setOverrideDuration(long override) {
        duration = override;
    }

    /**
     * Main-thread handler that swaps the background of the MPlayerView passed in msg.obj. It acts
     * only on API levels above JELLY_BEAN, where View.setBackground exists.
     */
    private static Handler eventChoice = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.obj != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                MPlayerView caller = (MPlayerView) msg.obj;
                switch (msg.what) {
                    // Clears any background so the video frame shows through.
                    case SPLASH_SCR_DPMS: {


                        if (caller.getBackground() != null) {
                            caller.setBackground(null);
                        }
                    }
                    break;
                    // Puts the splash drawable back only if no background is set. Without a splash
                    // drawable it falls back to clearing the background.
                    case SPLASH_SCR_USER_DEFINE: {

                        if (caller.mBackgroundSplash != null) {
                            if (caller.getBackground() == null) {
                                caller.setBackground(caller.mBackgroundSplash);
                            }

                        } else {
                            Log.e("MPlayerView", "mBackgroundSplash did not set -- fallback to DPMS");
                            caller.setBackground(null);
                        }
                    }
                    break;
                }
            } else {
                Log.e("MPlayerView", "Should not gives an order without caller's reference!");
            }
            super.handleMessage(msg);
        }
    };


    private void AsyncSetBackground(MPlayerView caller, int scr_mode) {
    }

    /**
     * Message codes for eventChoice and AsyncSetBackground: 0 clears the background, and 1 shows
     * the user-defined splash.
     */
    private static final int SPLASH_SCR_DPMS = 0;
    private static final int SPLASH_SCR_USER_DEFINE = 1;


    /**
     * Splash drawable set by setSplashImage(Bitmap). The tick loop and the info listener read it
     * to decide whether a splash can be shown.
     */
    public Drawable mBackgroundSplash = null;


    /**
     * Shows the bitmap as the background at once and keeps it for later reuse. It also replaces
     * the info listener installed in MPlayerInit, because the view holds a single OnInfoListener.
     * The new listener also clears the splash when rendering starts.
     */
    public void setSplashImage(Bitmap bitmap) {
        // splash image.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            Drawable realSrc = new BitmapDrawable(getContext().getResources(), bitmap);
            setBackground(realSrc);
            mBackgroundSplash = realSrc;

            this.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        {
                            setBackground(null);
                            if (mListener != null) {
                                mListener.onVideoBeginPlaying(MPlayerView.this);
                            }
                        }
                        StartsTicking();
                    } else if (what == 805 && mBackgroundSplash != null) {
                        setBackground(mBackgroundSplash);
                    }
                    return false;
                }
            });
        }

    }

    // 图片回调
    SplashImageCallback splashImageCallback;

    /**
     * Registers the callback that receives start, pause, resume, stop and finish events from this
     * view.
     */
    public void setSplashImage(SplashImageCallback callback) {
        this.splashImageCallback = callback;
    }

    @Override
    public void setVideoPath(String path) {
        // A null path is ignored and the previous mVideoPath is kept; reanimate and the error
        // retry reload from that field.
        if (path != null) {
            mVideoPath = path;
            super.setVideoPath(path);
        }
    }

    /**
     * Positions in milliseconds from the current tick and the one before it; comparing them
     * detects a stall.
     */
    int curPos;
    int prePos;
    /**
     * Whole seconds already reported in this tick session, so each second goes to
     * onScaleShowedReportURL and reportNum only once.
     */
    ArrayList<Integer> dedup = new ArrayList<>();


    /**
     * Reports start-play on every call. The double-checked tickeralive test under the view's lock
     * keeps only one tick loop running.
     */
    public void StartsTicking() {
        VideoTraceReportHelper.reportStartPlay(getContext(), mAdsObject);
        if (!tickeralive) {
            synchronized (this) {
                if (!tickeralive) {
                    startTick();
                } else {
                    Log.e("MPlayerView", "I won't start duplicate ticker in one session");
                }
            }
        } else {
            Log.e("MPlayerView", "I won't start duplicate ticker in one session");
        }
    }

    /**
     * True after a tick in which the position did not advance. It keeps the stall listener and
     * splash from firing again until playback moves.
     */
    boolean STALL_SET = false;

    /**
     * Resets the tick state, reports prepare time and position 0, then posts the first tick. Each
     * tick reposts itself after 1000 ms until the duration elapses or tickeralive is cleared.
     */
    private void startTick() {

        tickeralive = true;
        STALL_SET = false;
        // With prePos reset to 0, a first tick that still reads position 0 counts as a stall and
        // calls onVideoStalled.
        prePos = 0;
        curPos = 0;
        dedup.clear();

        VideoTraceReportHelper.reportVideoPrepareTime(getContext(), mAdsObject, true, null);

        callBackVideoPosition(0);

        post(new ICliUtils.SafeRunnable() {
            @Override
            public void Run() {
                try {

                    if (tickeralive) {

                        // Example: if the previous tick read 3000 and this one reads 3000 again,
                        // the else branch flags a stall. A later read of 4000 clears the flag.
                        curPos = getCurrentPosition();
                        if (curPos > prePos) {
                            mFloatChamber = curPos;
                            Log.i("mFloatChamber2", mFloatChamber + "");
                            if (STALL_SET) {
                                STALL_SET = false;
                                if (mBackgroundSplash != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                                    AsyncSetBackground(MPlayerView.this, SPLASH_SCR_DPMS);
                                }
                            }
                        } else {
                            if (!STALL_SET) {
                                Log.i("MPlayerView", "Stalled, draw splash");
                                STALL_SET = true;

                                if (mBackgroundSplash != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                                    AsyncSetBackground(MPlayerView.this, SPLASH_SCR_USER_DEFINE);
                                }

                                if (mListener != null) {
                                    mListener.onVideoStalled(MPlayerView.this);
                                }
                            }
                        }
                        // Stored before the duration checks, so the next tick compares against
                        // this reading.
                        prePos = curPos;

                        // curPos / 1000 == duration / 1000 compares whole seconds, so with
                        // duration 15000 any position from 15000 to 15999 fires onFinish; this
                        // check runs on every tick in that second and can fire more than once, and
                        // never fires while duration is -1.
                        if (duration != -1 && curPos / 1000 == duration / 1000 && curPos != 0 && onVideoFinishListener != null) {
                            onVideoFinishListener.onFinish();
                        }

                        // Example: with duration 15000, a reading of 15200 takes this branch.
                        // Playback stops, second 15 is reported and no further tick is posted, so
                        // the loop ends here.
                        if ((duration != -1) && (curPos >= duration)) {  // elapsed duration
                            Log.i("MPlayerView", "Duration (manually set) elapsed, stop ticking.");
                            // A detached or already-paused player is left alone. Its tickeralive
                            // flag stays true until stopPlayback runs.
                            if (!isPlayerDetach && isPlaying()) {
                                stopPlayback();
                                if (splashImageCallback != null) {
                                    splashImageCallback.onFinish();
                                }
                            } else {
                                Log.i("MPlayerView", "Player already detach, won't enforce it stop");
                            }

                            if (mAdsObject != null && !dedup.contains(duration)) {
                                mAdsObject.onScaleShowedReportURL((int) (duration / 1000));
                                mVideoReporter.reportNum((int) (duration / 1000), mVideoPlayType, (int) (duration / 1000));
                            }
                            mAdsObject.setPlayTime(duration / 1000);

                        } else {
                            if (mAdsObject != null) {

                                mAdsObject.onVideoExposeReport(MPlayerView.this, mVideoPlayType);
                                // Example: position 4700 gives second 4, which is reported once
                                // through dedup. Positions up to 5999 also go to the position
                                // listeners.
                                int selfSec = curPos / 1000;

                                if (selfSec <= 5) {
                                    callBackVideoPosition(curPos);
                                }

                                if (!dedup.contains(selfSec)) {
                                    mAdsObject.onScaleShowedReportURL(selfSec);
                                    dedup.add(selfSec);
                                    mVideoReporter.reportNum((int) (duration / 1000), mVideoPlayType, selfSec);
                                    Log.i("MPlayerView", "REPORT ==> " + String.valueOf(selfSec) + "duration:" + duration);
                                }
                                mAdsObject.setPlayTime(selfSec);

                            }
                            // Reposting only in this branch is what keeps the loop alive. An
                            // exception caught below ends the loop without clearing tickeralive.
                            postDelayed(this, 1000);
                        }


                    }
                } catch (IllegalStateException ile) {
                    ile.printStackTrace();
                    BugMan.asyncReportException(this, "exp_MPlayerView_startTick", ile.getMessage(), ile);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    BugMan.asyncReportException(this, "exp_MPlayerView_startTick", ex.getMessage(), ex);
                }


            }
        });

    }

    /**
     * Releases audio focus and sends a pause report before stopping. Clearing tickeralive at the
     * end lets the next rendering-start event begin a fresh tick loop.
     */
    @Override
    public void stopPlayback() {
        abandonAudioFocus();
        Log.i("MPlayerView", "playback stopped");
        try {
            mVideoReporter.reportPause((int) (duration / 1000), mVideoPlayType);
            if (splashImageCallback != null) {
                splashImageCallback.onStop();
            }
            super.stopPlayback();
        } catch (NullPointerException e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "NullPointerException_MPlayerView_stopPlayback", e);
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_MPlayerView_stopPlayback", e);
        }

        tickeralive = false;
    }

    /**
     * Releases focus before pausing. The tick loop keeps running, and a paused player shows up to
     * it as a stall because the position stops advancing.
     */
    @Override
    public void pause() {
        abandonAudioFocus();
        Log.d("MPlayerView", "pause() called");
        super.pause();
        mVideoReporter.reportPause((int) (duration / 1000), mVideoPlayType);
        if (splashImageCallback != null) {
            splashImageCallback.onPause();
        }
    }

    /**
     * Sets mIsResume, so later completion reports use type 2 through getType.
     */
    @Override
    public void resume() {
        Log.d("MPlayerView", "resume() called");
        super.resume();
        mIsResume = true;
        if (splashImageCallback != null) {
            splashImageCallback.onResume();
        }
    }

    /**
     * Restarts the video from its stored path. Stopping first clears tickeralive, so rendering
     * start after the reload can tick again. mIsReplay makes completion report type 3 unless a
     * resume already happened.
     */
    public void reanimate(int type) {
        try {

            if (isPlaying()) {
                stopPlayback();
            }

            if (!TextUtils.isEmpty((mVideoPath))) {
                setVideoPath(mVideoPath);
            }

            mIsReplay = true;
            start(type);

        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_MPlayerView_reanimate", e);
        }
    }

    @Override
    public void start() {
        // Called before the try block; it does not throw for a view without an ad.
        requestAudioFocus();
        try {
            if (mListener != null) {
                mListener.onVideoBeginPlaying(MPlayerView.this);
            }

            if (splashImageCallback != null) {
                splashImageCallback.onStart();
            }
            super.start();
            // Reports the start with a fixed first type of 1 and the play type last recorded by
            // start(int).
            mVideoReporter.reportStart((int) (duration / 1000), 1, mVideoPlayType);
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_MPlayerView_start", e);
        }
    }

    /**
     * Play type sent with every report. start(int) sets it, and it defaults to 2 until then.
     */
    private int mVideoPlayType = 2;

    /**
     * 播放视频
     *
     * @param type 播放类型
     */
    public void start(int type) {
        // The type is recorded even when the video is already playing, so it changes later reports
        // without restarting playback.
        mVideoPlayType = type;
        if (!isPlaying()) {
            start();

        }
    }

    /**
     * Marks the view detached as well, so a tick still queued won't stop playback.
     */
    @Override
    protected void finalize() {
        isPlayerDetach = true;
    }

    /**
     * Wraps the base handling so exceptions from it are reported to BugMan instead of propagating.
     */
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        try {

            LogMan.i("anthony", "onWindowVisibilityChanged == " + (visibility == VISIBLE ? "VISIBLE" : (visibility == View.INVISIBLE ? "INVISIBLE" : visibility)) + " " + this);
            super.onWindowVisibilityChanged(visibility);
        } catch (NullPointerException e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "NullPointerException_MPlayerView_onWindowVisibilityChanged", String.valueOf(e.getMessage()), e);
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_MPlayerView_onWindowVisibilityChanged", String.valueOf(e.getMessage()), e);
        }
    }

    /**
     * Resume takes precedence over replay: 2 after any resume, otherwise 3 after reanimate,
     * otherwise 1. This class never clears either flag.
     */
    private int getType() {
        int type = 1;
        if (mIsResume) {
            type = 2;
        } else if (mIsReplay) {
            type = 3;
        }
        return type;
    }

    /**
     * Playback events delivered to the callback registered with
     * setSplashImage(SplashImageCallback).
     */
    public interface SplashImageCallback {
        void onPause();

        void onStart();

        void onStop();

        void onFinish();

        void onResume();
    }

    /**
     * Gives up focus held with mAudioFocusChangeListener. Returns 0 when the audio manager or the
     * listener is missing.
     */
    public int abandonAudioFocus() {
        return releaseTheAudioFocus(mAudioFocusChangeListener);
    }

    public int requestAudioFocus() {
        // Focus is requested only for ads whose experiment features contain "316" or that are
        // shown in a landing page; every other ad releases focus instead, so it plays without
        // holding focus. A null mAdsObject releases focus.
        if (mAdsObject != null && (mAdsObject.getExpFeature().contains("316") || mAdsObject.isInLandPage())) {
            return requestTheAudioFocus();
        } else {
            return abandonAudioFocus();
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.isAutoPlay = autoPlay;
    }

    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;

    /**
     * Creates the audio manager and focus listener once. The listener takes no action for any
     * focus change, so losing focus never pauses playback.
     */
    private void initAudioManager() {
        if (mAudioManager == null)
            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (mAudioFocusChangeListener == null)
            mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                            // 重新获得焦点,  可做恢复播放，恢复后台音量的操作
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            // 暂时丢失焦点，这是可以降低音量
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            // 暂时丢失焦点，这是可做暂停操作
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                            // 丢失焦点，这是可做暂停操作
                            break;
                    }
                }
            };
    }

    /**
     * Called from every constructor after mAdsObject is set, so duration and the reporter reflect
     * the ad. Example: material duration 15 gives duration 15000.
     */
    private void MPlayerInit() {

        initAudioManager();

        mVideoReporter = new VideoReportHelper(mAdsObject);
        if (mAdsObject != null) {
            try {
                duration = mAdsObject.getNativeMaterial().duration * 1000;
            } catch (NoSuchMaterialException e) {
                e.printStackTrace();
            }
        }

        // Each playback error is reported through the incite-video or the landing-page channel,
        // depending on the ad. Returning true marks the error as handled by this listener.
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                try {
                    Log.e("MPlayerView", "Receive error what=" + String.valueOf(what) + ", extra=" + String.valueOf(extra));
                    ICliUtils.MapFactory<String, String> mTrack = new ICliUtils.MapFactory<String, String>().append("op1", "SYS_PLAYBACK_ERROR").append("op2", "what=" + what + ", extra=" + extra);
                    if (mAdsObject.isInciteVideo()) {
                        InciteVideoReportHelper.reportEvent(getContext(), mAdsObject, mTrack.getMap());
                    } else {
                        mTrack.append("t", "lpload");
                        NetUtils.AsyncRcvReport(getContext(), mAdsObject, mTrack.getMap());
                    }

                    // 系统错误时重新加载视频并播放
                    if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN
                            && extra == MediaPlayer.MEDIA_ERROR_SYSTEM) {
                        // Reloads through the superclass setter, skipping this class's null check,
                        // and restarts with play type 1.
                        MPlayerView.super.setVideoPath(mVideoPath);
                        MPlayerView.this.start(1);
                    }


                } catch (Throwable t) {
                    t.printStackTrace();
                    BugMan.asyncReportException(this, "exp_MPlayerView_MPlayerInit", t);
                }
                return true;
            }
        });

        setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Log.i("MPlayerView", "visibility=" + String.valueOf(visibility));
            }
        });

        // At natural completion it sends onFinish to the splash callback, reports completion with
        // getType, and tells the listener that the full duration elapsed.
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (splashImageCallback != null) {
                    splashImageCallback.onFinish();
                }
                mVideoReporter.reportComplete((int) (duration / 1000), getType(), mVideoPlayType);
                if (mListener != null) {
                    mListener.onDurationElapsed(MPlayerView.this);
                }
            }
        });


        // On JELLY_BEAN_MR1 and later, the first rendered frame notifies the listener and starts
        // the tick loop. setSplashImage(Bitmap) may replace this listener later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        {
                            if (mListener != null) {
                                mListener.onVideoBeginPlaying(MPlayerView.this);
                            }
                        }
                        StartsTicking();
                    }
                    return false;
                }
            });
        }
    }


    /**
     * Asks for transient focus on the music stream. Returns 0 when the audio manager or the
     * listener has not been created.
     */
    private int requestTheAudioFocus() {
        return mAudioManager != null && mAudioFocusChangeListener != null ? mAudioManager.requestAudioFocus(mAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) : 0;
    }


    /**
     * The parameter hides the field of the same name; abandonAudioFocus passes that field in.
     */
    private int releaseTheAudioFocus(AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener) {
        return mAudioManager != null && mAudioFocusChangeListener != null ? mAudioManager.abandonAudioFocus(mAudioFocusChangeListener) : 0;
    }


}
