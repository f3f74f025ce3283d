/*
 * Plays a URL as a timed state sequence: QkmPlay resets the per-play data and posts a task that
 * moves from prepared to playing, and a delayed completion task ends the play once the remaining
 * time has passed at the current speed. Position is a base position plus elapsed uptime times
 * speed, so pause, seek and speed changes fold the elapsed time into the base before changing
 * anything. Static members hold state shared by all views: the global and player configs, the
 * network type, the preloaded URLs and weak references to every constructed view, which
 * onTrimMemory walks. Posted tasks and their listener calls run on the main thread.
 */
package com.cydarex.media.player;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.cydarex.media.player.renderview.TextureRenderView;
import com.cydarex.media.player.utils.IQkmPlayer;
import com.cydarex.media.player.utils.QkmLog;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Player view. The native engine is not part of this build: the view runs the engine's state
 * machine (preparing, prepared, playing, paused, completed) on the main looper without decoding,
 * with a clock-driven position over a nominal duration.
 */
public class QkmPlayerView extends FrameLayout {
    public static final String VERSION = "qkm-2.0.0";
    public static boolean XYSDKLOG = false;
    /** Nominal length of a clip, as the stand-in engine reads no media. */
    public static long DEFAULT_DURATION = 15000;
    private static final String TAG = "qkply-QkmPlayerView";

    /**
     * URLs queued by preCachePreloadMediaFile, in insertion order with duplicates collapsed;
     * QkmPlay removes its URL and onTrimMemory clears the set. Always accessed while synchronized
     * on the set itself.
     */
    private static final Set<String> sPreloaded = new LinkedHashSet<>();
    /**
     * Weak references so this list doesn't keep views alive; cleared entries are pruned only by
     * QkmDestroy.
     */
    private static final List<WeakReference<QkmPlayerView>> sViews = new ArrayList<>();
    private static QkmGlobalConfig sGlobalConfig;
    private static Map sPlayerConfig;
    private static IQkmPlayer.NetworkType sNetworkType = IQkmPlayer.NetworkType.NetworkTypeUNKNOW;

    /**
     * Main-looper handler carrying the prepare and completion tasks; QkmPlay and QkmReset remove
     * everything posted on it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TextureRenderView mRenderView;
    private IQkmPlayer.OnInfoListener mInfoListener;
    private IQkmPlayer.OnErrorListener mErrorListener;
    private IQkmPlayer.OnRenderClickListener mRenderClickListener;
    private IQkmPlayer.PlayState mState = IQkmPlayer.PlayState.STATE_IDLE;
    private QkmPlayData mPlayData = new QkmPlayData();
    private QkmPlayerFilterConfig mFilterConfig = new QkmPlayerFilterConfig(QkmPlayerFilterConfig.QkmPlayerFilterBlurMode.None);
    private boolean mMediaCodec;
    private boolean mLoop;
    private boolean mMuted;
    private boolean mAutoAudioFocus = true;
    private boolean mInited;
    private float mVolume = 100f;
    private float mSpeed = 1.0f;
    private String mCachePath;
    private long mDuration;
    /**
     * Position in ms at the last clock start or stop; while playing, the current position is
     * derived from it and mStartClock.
     */
    private long mBasePos;
    /**
     * Uptime at the last clock start; only meaningful while the state is playing.
     */
    private long mStartClock;

    /**
     * Removed whenever the clock stops or restarts, so at most one completion is pending.
     */
    private final Runnable mCompleteTask = new Runnable() {
        @Override
        public void run() {
            onPlayEnd();
        }
    };

    public QkmPlayerView(Context context) {
        this(context, null);
    }

    public QkmPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRenderView = new TextureRenderView(context);
        addView(mRenderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mRenderView.setOnClickListener(v -> {
            if (mRenderClickListener != null) mRenderClickListener.onRenderClick();
        });
        synchronized (sViews) {
            sViews.add(new WeakReference<>(this));
        }
    }

    public static void GlobalInit(Context context, QkmGlobalConfig config) {
        sGlobalConfig = config;
        // Creates or opens the app-private directory qkm_player and keeps it for the resource
        // setup in GlobalSetPlayerConfig.
        QkmGlobalConfigHelper.mPlayerLibDir = context.getDir("qkm_player", Context.MODE_PRIVATE);
    }

    public static void GlobalSetPlayerConfig(Map config) {
        sPlayerConfig = config;
        Object dir = config == null ? null : config.get("resource_directory");
        // The resource directory is applied only when it is a non-empty string and GlobalInit has
        // already set the library directory; calling this before GlobalInit skips that step.
        if (dir instanceof String && !((String) dir).isEmpty() && QkmGlobalConfigHelper.mPlayerLibDir != null) {
            QkmGlobalConfigHelper.configPlayerResourceDir((String) dir);
        }
    }

    public static void NetworkChanged(IQkmPlayer.NetworkType type) {
        sNetworkType = type;
    }

    public static void preCachePreloadMediaFile(String url, QkmPlayOption option) {
        // && binds tighter than ||: a null url always returns, otherwise only a present config
        // with preopen off blocks, so URLs are kept before GlobalInit. option is not stored.
        if (url == null || sGlobalConfig != null && !sGlobalConfig.enablePreopen) return;
        synchronized (sPreloaded) {
            sPreloaded.add(url);
        }
    }

    public static void preCachePreloadMediaFiles(String[] urls, QkmPlayOption[] options) {
        if (urls == null) return;
        for (int i = 0; i < urls.length; i++) {
            // Missing or short options give null for the remaining URLs: three URLs with one
            // option pass null for the second and third.
            preCachePreloadMediaFile(urls[i], options != null && i < options.length ? options[i] : null);
        }
    }

    /** Memory pressure: drop preloaded media; at critical levels release players that are not playing. */
    public static void onTrimMemory(int level) {
        // Preloads are dropped at every trim level.
        synchronized (sPreloaded) {
            sPreloaded.clear();
        }
        // Levels below TRIM_MEMORY_RUNNING_CRITICAL stop here; from it upward, including UI_HIDDEN
        // and the background levels, paused or completed players are reset.
        if (level < ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) return;
        // Live views are copied out under the lock so QkmReset runs without holding it.
        List<QkmPlayerView> views = new ArrayList<>();
        synchronized (sViews) {
            for (WeakReference<QkmPlayerView> ref : sViews) {
                if (ref.get() != null) views.add(ref.get());
            }
        }
        for (QkmPlayerView view : views) {
            // Playing, preparing and idle views are left alone.
            if (view.mState == IQkmPlayer.PlayState.STATE_PAUSED || view.mState == IQkmPlayer.PlayState.STATE_COMPLETED) {
                view.QkmReset();
            }
        }
    }

    public QkmPlayerView QkmEnableMediaCodec(boolean enable) {
        mMediaCodec = enable;
        return this;
    }

    public QkmPlayerView QkmSetAspectRatio(IQkmPlayer.AspectRatio ratio) {
        // Only fill-parent is told apart; every other ratio turns fill off.
        mRenderView.setFillParent(ratio == IQkmPlayer.AspectRatio.AR_ASPECT_FILL_PARENT);
        return this;
    }

    public QkmPlayerView QkmSetCachePath(String path) {
        mCachePath = path;
        return this;
    }

    public QkmPlayerView QkmSetLoop(boolean loop) {
        mLoop = loop;
        return this;
    }

    public QkmPlayerView QkmSetLogLevel(int level) {
        QkmLog.level = level;
        return this;
    }

    public QkmPlayerView QkmSetVolume(float volume) {
        mVolume = volume;
        return this;
    }

    /**
     * Only sets the flag shown in the SDK report; QkmPlay does not check it.
     */
    public QkmPlayerView QkmInitPlayer() {
        mInited = true;
        return this;
    }

    public void setOnInfoListener(IQkmPlayer.OnInfoListener listener) {
        mInfoListener = listener;
    }

    public void setOnErrorListener(IQkmPlayer.OnErrorListener listener) {
        mErrorListener = listener;
    }

    public void setOnRenderClickListener(IQkmPlayer.OnRenderClickListener listener) {
        mRenderClickListener = listener;
    }

    public void QkmPlay(String url, QkmPlayOption option) {
        // Drops any pending prepare or completion task from an earlier play before starting over.
        mHandler.removeCallbacksAndMessages(null);
        // A null or empty URL leaves the previous play data in place and reports error -1 at once,
        // on the calling thread.
        if (url == null || url.isEmpty()) {
            mState = IQkmPlayer.PlayState.STATE_ERROR;
            if (mErrorListener != null) mErrorListener.onError(-1);
            return;
        }
        mPlayData = new QkmPlayData();
        mPlayData.mPlayUrl = url;
        mPlayData.mUsingAVCHWDec = mMediaCodec;
        synchronized (sPreloaded) {
            // Records "true" when the URL was queued by a preload call and removes it, so a second
            // play of the same URL records "false".
            mPlayData.mExtMap.put("preloaded", String.valueOf(sPreloaded.remove(url)));
        }
        mDuration = DEFAULT_DURATION;
        // Start time is clamped to 0..duration: with the default 15000, a startTime of 20000
        // begins at 15000 and -5 begins at 0.
        mBasePos = option != null ? Math.max(0, Math.min(option.startTime, mDuration)) : 0;
        mState = IQkmPlayer.PlayState.STATE_PREPARING;
        // Preparation finishes on a later main-loop pass, never inside this call.
        mHandler.post(() -> {
            mState = IQkmPlayer.PlayState.STATE_PREPARED;
            if (mInfoListener != null) mInfoListener.onPrepared();
            // onPrepared may reset, replay or otherwise move the state on; then the clock is not
            // started and no onRenderStart is sent.
            if (mState != IQkmPlayer.PlayState.STATE_PREPARED) return;
            startClock();
            if (mInfoListener != null) mInfoListener.onRenderStart();
        });
    }

    private void startClock() {
        mState = IQkmPlayer.PlayState.STATE_PLAYING;
        mStartClock = SystemClock.uptimeMillis();
        mHandler.removeCallbacks(mCompleteTask);
        // The delay is the remaining media time at the current speed: duration 15000, base 5000
        // and speed 2.0 wait (15000 - 5000) / 2 = 5000 ms.
        mHandler.postDelayed(mCompleteTask, (long) ((mDuration - mBasePos) / mSpeed));
    }

    private void stopClock() {
        // Read while the state is still playing, so the elapsed time is folded into mBasePos;
        // every caller changes the state only after this.
        mBasePos = QkmGetCurrentPos();
        mHandler.removeCallbacks(mCompleteTask);
    }

    private void onPlayEnd() {
        mBasePos = mDuration;
        // Credits the full duration even when the play began at a start time or after a seek.
        mPlayData.mPlayedTime += mDuration;
        mState = IQkmPlayer.PlayState.STATE_COMPLETED;
        // Listeners may change the state or clear the listener during onCompletion, hence the
        // second null check and the state check before looping.
        if (mInfoListener != null) {
            mInfoListener.onCompletion(true, (int) mDuration);
            if (mInfoListener != null) mInfoListener.onReportPlayData(mPlayData);
        }
        if (mLoop && mState == IQkmPlayer.PlayState.STATE_COMPLETED) {
            mBasePos = 0;
            if (mInfoListener != null) mInfoListener.onReplay(true);
            startClock();
            if (mInfoListener != null) mInfoListener.onRenderStart();
        }
    }

    public void QkmPause() {
        // Only a playing view pauses; a view still preparing keeps its pending prepare task and
        // will start playing.
        if (mState == IQkmPlayer.PlayState.STATE_PLAYING) {
            stopClock();
            mState = IQkmPlayer.PlayState.STATE_PAUSED;
        }
    }

    public void QkmResume() {
        // Resumes from the position held in mBasePos; a completed play first needs a seek, which
        // turns it into paused.
        if (mState == IQkmPlayer.PlayState.STATE_PAUSED) {
            startClock();
        }
    }

    public void QkmRestart() {
        // Needs an earlier QkmPlay with a URL; restarts from 0 in any state, including paused or
        // completed, without a new prepare step.
        if (mPlayData.mPlayUrl.isEmpty()) return;
        mHandler.removeCallbacks(mCompleteTask);
        mBasePos = 0;
        startClock();
        if (mInfoListener != null) mInfoListener.onRenderStart();
    }

    public void QkmSeekTo(long position) {
        // Seeks are allowed while preparing or prepared and only move the starting position then.
        if (mState == IQkmPlayer.PlayState.STATE_IDLE || mState == IQkmPlayer.PlayState.STATE_ERROR) return;
        boolean playing = mState == IQkmPlayer.PlayState.STATE_PLAYING;
        if (playing) stopClock();
        // A seek past the end lands on it: 20000 with duration 15000 gives 15000.
        mBasePos = Math.max(0, Math.min(position, mDuration));
        mPlayData.mSeek.mTimes++;
        if (mInfoListener != null) mInfoListener.onSeekStart((int) mBasePos);
        // Seeking a completed play makes it paused, so QkmResume can continue from the new
        // position.
        if (mState == IQkmPlayer.PlayState.STATE_COMPLETED) mState = IQkmPlayer.PlayState.STATE_PAUSED;
        if (playing) startClock();
        // Both seek callbacks run on the calling thread before this method returns.
        if (mInfoListener != null) mInfoListener.onSeekLoadComplete((int) mBasePos);
    }

    public void QkmReset() {
        // Cancels the prepare and completion tasks; mPlayData and its URL stay, which QkmRestart
        // checks.
        mHandler.removeCallbacksAndMessages(null);
        if (mState == IQkmPlayer.PlayState.STATE_PLAYING) stopClock();
        mState = IQkmPlayer.PlayState.STATE_IDLE;
        mBasePos = 0;
        mDuration = 0;
    }

    public void QkmDestroy() {
        QkmReset();
        mInfoListener = null;
        mErrorListener = null;
        mRenderClickListener = null;
        synchronized (sViews) {
            // Walks backwards so removals don't shift entries not yet visited, pruning cleared
            // references along with this view.
            for (int i = sViews.size() - 1; i >= 0; i--) {
                QkmPlayerView v = sViews.get(i).get();
                if (v == null || v == this) sViews.remove(i);
            }
        }
    }

    public void QkmRefreshDisplay() {
        mRenderView.invalidate();
    }

    public IQkmPlayer.PlayState QkmGetCurState() {
        return mState;
    }

    public boolean QkmIsPlaying() {
        return mState == IQkmPlayer.PlayState.STATE_PLAYING;
    }

    public long QkmGetCurrentPos() {
        if (mState != IQkmPlayer.PlayState.STATE_PLAYING) return mBasePos;
        // Clamped to the duration because the completion task can run a little after the clock
        // reaches the end; base 2000 with 3000 ms elapsed at speed 1.5 gives 6500.
        return Math.min(mDuration, mBasePos + (long) ((SystemClock.uptimeMillis() - mStartClock) * mSpeed));
    }

    public long QkmGetDuration() {
        return mDuration;
    }

    public void QkmSetSpeed(float speed) {
        // Zero and negative speeds are ignored.
        if (speed <= 0) return;
        boolean playing = mState == IQkmPlayer.PlayState.STATE_PLAYING;
        // Elapsed time is folded in at the old speed before the new one applies.
        if (playing) stopClock();
        mSpeed = speed;
        if (playing) startClock();
    }

    public float QkmGetSpeed() {
        return mSpeed;
    }

    public void QkmMute() {
        // Only sets the flag read by QkmIsMute and the SDK report.
        mMuted = true;
    }

    public void QkmUnMute() {
        mMuted = false;
    }

    public boolean QkmIsMute() {
        return mMuted;
    }

    public void QkmSetPlayerFilterConfig(QkmPlayerFilterConfig config) {
        // A null config keeps the previous one.
        if (config != null) {
            mFilterConfig = config;
            mRenderView.setFilterConfig(config);
        }
    }

    public boolean QkmGetIsAutoAudioFocus() {
        return mAutoAudioFocus;
    }

    public void QkmSetAutoAudioFocus(boolean auto) {
        mAutoAudioFocus = auto;
    }

    public void QkmRequestAudioFocus() {
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested with no change listener, so focus changes are not reported back to
        // this view.
        if (am != null) am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public void QkmReleaseAudioFocus() {
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (am != null) am.abandonAudioFocus(null);
    }

    public JSONObject QkmGetSdkReport() {
        JSONObject report = new JSONObject();
        // JSONObject.put throws for a NaN or infinite double such as speed or volume; the error is
        // logged and the keys added so far are returned.
        try {
            report.put("version", VERSION);
            report.put("url", mPlayData.mPlayUrl);
            report.put("state", mState.name());
            report.put("position", QkmGetCurrentPos());
            report.put("duration", mDuration);
            report.put("speed", mSpeed);
            report.put("muted", mMuted);
            report.put("volume", mVolume);
            report.put("loop", mLoop);
            report.put("mediacodec", mMediaCodec);
            report.put("inited", mInited);
            report.put("cache_path", mCachePath == null ? "" : mCachePath);
            report.put("filter", mFilterConfig.blurMode.name());
            report.put("network", sNetworkType.name());
            report.put("local_cache", sGlobalConfig != null && sGlobalConfig.enableLocalCache);
            report.put("player_config", sPlayerConfig != null);
            synchronized (sPreloaded) {
                report.put("preload_count", sPreloaded.size());
            }
        } catch (Exception e) {
            QkmLog.e(TAG, "report error " + e.getMessage());
        }
        return report;
    }

    public QkmPlayData getPlayDat() {
        // Returns the live object, which the next QkmPlay replaces.
        return mPlayData;
    }
}
