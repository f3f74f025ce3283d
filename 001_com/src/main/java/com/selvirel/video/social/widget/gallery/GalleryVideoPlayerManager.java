/*
 * Drives one reusable player for a gallery of videos. A caller calls init, then
 * setCurrentVideoItem for each item; that checks the item, clears per-item counters and, when the
 * network is connected, starts playback on a QkdPlayer created lazily on GalleryPlayerLayout's
 * video view. Player callbacks come back to this object, which schedules a delayed loading
 * spinner, adds up watch time between start and stop pairs, polls the position once a second to
 * send one-shot progress reports, and shows a retry tip on error. Reports and most UI changes go
 * out through OnVideoPlayListener, while onResume, onPause and onDestroy pause, resume and tear
 * down that state.
 */
package com.selvirel.video.social.widget.gallery;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.cydarex.media.player.QkmPlayData;
import com.cydarex.media.player.QkmPlayOption;
import com.cydarex.media.player.utils.IQkmPlayer;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoModel;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkType;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.config.LoginPopupManager;
import com.selvirel.video.qkdbase.video.PlayerUtils;
import com.selvirel.video.qkdbase.video.QkdPlayer;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.VideoReportInfo;
import com.weiqi.slog.SLog;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

public class GalleryVideoPlayerManager implements IQkmPlayer.OnInfoListener, IQkmPlayer.OnErrorListener, GalleryPlayerLayout.OnVideoViewListener {

    public static final String TAG = GalleryVideoPlayerManager.class.getSimpleName();

    private static final int WIFI = 1001;
    private static final int NO_CONNECT = 1002;
    private static final int NETWORK_TRAFFIC = 1003;

    private OnVideoPlayListener mListener;
    private WeakHandler mHandler;
    private Context mContext;
    private VideoItemModel mVideoItemModel;
    private QkdPlayer mPlayer;
    private QkmPlayOption mPlayOption;
    private GalleryPlayerLayout mVideoLayout;
    private String mPlayerVersion;
    private int mAbPlay4gRemind;
    /**
     * Set together with the item; its size text feeds getTrafficUseSize and its url goes into
     * error reports.
     */
    private VideoPlayerInfo mVideoPlayerInfo;
    private ResizeOptions mResizeOptions;
    /**
     * Runs the once-a-second refreshProgress loop. cancelProgress clears it and sets it to null,
     * and refreshProgress or setBackgroundProgress create it again when needed.
     */
    private WeakHandler mProgressHandler;
    /**
     * One-shot guards for the PERCENT and PERCENT2 reports; resetPlayerData sets both back to true
     * for each new item.
     */
    private boolean isNeedRePortPercent;
    private boolean isNeedRePortPercent2;
    private boolean mIsPlayError;
    /**
     * Last error code from onError. startAndCheckNetwork and clearReportData reset it, and
     * onResume checks it to choose between restarting and resuming.
     */
    private int mPlayErrorCode;
    private boolean mIsRenderStart;
    private boolean mIsPlaying;
    private boolean mIsPlayCompletion;
    /**
     * Only updated through setLoop when a player exists; onCompletion reads it to decide whether
     * to count a replay.
     */
    private boolean mIsLoop;
    private int mCurState;
    // PLAY COUNT
    private int mPlayCount;
    /**
     * Start of the open watch interval from elapsedRealtime, or 0 when no interval is open.
     */
    private long mUserWatchTimestamps;
    /**
     * Total duration in ms, taken from the player in onPrepared; it stays 0 until then, which
     * keeps refreshProgress from reporting.
     */
    private long mDurationTime;
    /**
     * Watched milliseconds for the current item, summed from closed intervals.
     */
    private long mWatchTime;

    /**
     * Report kinds passed to OnVideoPlayListener.onSendReportInfo; the value sent with most of
     * them is a position or duration in ms.
     */
    public enum Action {
        START, PERCENT, PERCENT2, BREAK, COMPLETION, RESTART, END,
    }

    /**
     * Has to run before setCurrentVideoItem, because startVideo builds the player on this layout's
     * video view and reuses the one play option created here for every play.
     */
    public void init(Context context, OnVideoPlayListener listener) {
        mAbPlay4gRemind = AbTestManager.getInstance().getPlay4gRemind();
        mContext = context;
        mResizeOptions = new ResizeOptions(ScreenUtil.getScreenWidth() / 3, ScreenUtil.getScreenHeight() / 3);
        mVideoLayout = new GalleryPlayerLayout(context);
        mVideoLayout.setListener(this);
        mListener = listener;
        mPlayOption = new QkmPlayOption();
    }

    /**
     * Pauses playback and closes the current watch interval without releasing the player, dropping
     * any pending spinner task and hiding the spinner and center tips.
     */
    public void reset() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pauseIfPlaying();
        }
        clearHandlerTask();
        if (mListener != null) {
            mListener.setProgressVisibility(false);
        }
        hideViewLayoutNetworkTips();
        stopRecordWatchTime();
    }

    /**
     * Preloads only when the A/B flag allows mobile preloading or the device is on Wi-Fi, the url
     * is non-empty, and a player already exists (the first startVideo creates it).
     */
    public void preloadRecordEntity(String url, QkmPlayOption playOption) {
        if ((AbTestManager.getInstance().is4gPreload() || TextUtils.equals(NetworkUtil
                .getNetworkType(ContextUtil.getContext()), NetworkType.NETWORK_WIFI.toString()))
                && !TextUtils.isEmpty(url) && mPlayer != null) {
            mPlayer.preloadMedia(url, playOption);
        }
    }

    public ViewGroup getPlayerLayout() {
        return mVideoLayout;
    }

    /**
     * Acts only when the player is paused, prepared or preparing; with no player or any other
     * state it returns without touching the watch timer.
     */
    public void onResume() {
        if (mPlayer == null || (mPlayer.getPlayState() != IQkmPlayer.PlayState.STATE_PAUSED &&
                mPlayer.getPlayState() != IQkmPlayer.PlayState.STATE_PREPARED &&
                mPlayer.getPlayState() != IQkmPlayer.PlayState.STATE_PREPARING)) {
            return;
        }
        // After this particular error code no plain resume is tried: the tips are removed and
        // playback restarts from the beginning through the network check.
        if (mPlayErrorCode == -90006) {
            if (mVideoLayout != null) {
                mVideoLayout.removeCenterTips();
            }
            startAndCheckNetwork();
        } else {
            if (mPlayer != null) {
                mPlayer.resume();
            }
        }
        startRecordWatchTime();
    }

    /**
     * pauseAndRefresh is used on every pause; a configuration change also refreshes the display.
     * The watch interval is closed either way.
     */
    public void onPause(final boolean changeConfiguration) {
        if (mPlayer != null) {
            mPlayer.pauseAndRefresh();
            if (changeConfiguration) {
                mPlayer.refreshDisplay();
            }
        }
        stopRecordWatchTime();
    }

    /**
     * The watch interval is closed and the END report reads the player's position before the
     * player is reset and destroyed. When no player was ever created, the layout is destroyed
     * directly instead. The spinner task and progress loop are then cancelled so neither runs
     * again.
     */
    public void onDestroy() {
        mIsRenderStart = false;
        stopRecordWatchTime();
        onSendReportInfo(Action.END, String.valueOf(mPlayer != null ? mPlayer.getCurrentPosition() : 0L));
        onSendReportToServer();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mPlayer != null) {
            mPlayer.setKeepScreenOn(false);
            mPlayer.reset();
            mPlayer.destroy();
        } else if (mVideoLayout != null) {
            mVideoLayout.onDestroy();
        }
        clearHandlerTask();
        cancelProgress();
        hideViewLayoutNetworkTips();
    }

    /**
     * Resets the player without destroying it, so a later startVideo reuses the same instance.
     */
    public void resetVideoPlayer() {
        SLog.d(TAG, "resetVideoPlayer");
        if (mPlayer != null) {
            mPlayer.setKeepScreenOn(false);
            mPlayer.reset();
        }
    }

    /**
     * Rejects the item if the item, its id, its video info or the player info is missing, and then
     * keeps the previous item. Otherwise it resets the previous playback, stores the new item,
     * clears per-item counters and starts playback if the network is connected.
     */
    public void setCurrentVideoItem(VideoItemModel videoItemModel, VideoPlayerInfo videoPlayerInfo) {
        if (videoItemModel == null || TextUtils.isEmpty(videoItemModel.getId()) || videoItemModel.getVideoInfo() == null || videoPlayerInfo == null) {
            SLog.d(TAG, "setCurrentVideoItem videoItemModel data check error");
            return;
        }
        if (mPlayer != null) {
            mPlayer.reset();
        }
        mVideoItemModel = videoItemModel;
        mVideoPlayerInfo = videoPlayerInfo;
        SLog.d(TAG, "setCurrentVideoItem vId:" + videoItemModel.getId() + " title:" + videoItemModel.getTitle());
        resetPlayerData();
        startAndCheckNetwork();
    }

    /**
     * Only drops the item reference; startVideo returns early until a new item is set.
     */
    public void resetVideoItem() {
        mVideoItemModel = null;
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public void muteVideo(boolean isMute) {
        if (mPlayer == null) {
            return;
        }
        mPlayer.setMuted(isMute);
    }

    /**
     * Clears the stored error code before checking, so after a failed check onResume takes the
     * resume path. With no connection a toast is shown and nothing plays.
     */
    private void startAndCheckNetwork() {
        mPlayErrorCode = 0;
        if (!NetworkUtil.isNetworkConnected(ContextUtil.getContext())) {
            showToast("当前无网络，请检查网络后重试！");
            return;
        }
        startVideo();
    }

    private void showToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        MsgUtilsWrapper.showToast(mContext, message);
    }

    /**
     * Each call resets the player and plays the item's usable resolution from time zero. The START
     * report goes out before the first player exists, so on the first call its playback-position
     * field is empty. After play it clears pending spinner tasks, schedules the spinner 500 ms
     * later and posts the progress loop.
     */
    private void startVideo() {
        if (mVideoItemModel == null) {
            return;
        }
        LoginPopupManager.getInstance().shouldShow(LoginPopupManager.Type.PLAY);
        onSendReportInfo(Action.START, null);
        if (mPlayer == null) {
            // Created once and reused for all items; it renders into the layout's video view and
            // sends both info and error callbacks here.
            mPlayer = new QkdPlayer(mVideoLayout.getVideoView(), true, false);
            mPlayer.setKeepScreenOn(true);
            mPlayer.setInfoListener(this);
            mPlayer.setErrorListener(this);
            mPlayerVersion = mPlayer.getVersion();
        }
        mPlayer.reset();
        VideoModel.VideoRes videoRes = PlayerUtils.getUsableVideoRes(mVideoItemModel.getVideoInfo());
        mPlayOption.p2pType = mVideoItemModel.getP2pType();
        mPlayOption.startTime = 0;
        mPlayOption.pageName = String.valueOf(10013);
        mPlayer.setFillParent(PlayerUtils.isVideoRatioFit(videoRes));
        mPlayer.play(videoRes.getUrl(), mPlayOption);
        mIsPlaying = true;
        startRecordWatchTime();
        clearHandlerTask();
        setProgressVisibilityDelay();
        setBackgroundProgress();
    }

    /**
     * Does nothing until a player exists, so a call before the first startVideo leaves looping
     * off.
     */
    public void setLoop(boolean isLoop) {
        if (mPlayer == null) {
            return;
        }
        mIsLoop = isLoop;
        mPlayer.setLoop(mIsLoop);
    }

    /**
     * The spinner appears only if nothing cancels this task within 500 ms: onRenderStart,
     * onBufferingEnd and reset clear it first. It also stays hidden while center tips are visible.
     */
    private void setProgressVisibilityDelay() {
        if (mHandler == null) {
            mHandler = new WeakHandler();
        }
        mHandler.postDelayed(() -> {
            if (mListener != null && (mVideoLayout == null || !mVideoLayout.isCenterTipsVisibility())) {
                mListener.setProgressVisibility(true);
            }
        }, 500L);
    }

    /**
     * Removes every pending task on the spinner handler; the progress loop has its own handler and
     * keeps running.
     */
    private void clearHandlerTask() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Sends the current play count, plus the playback position, which is an empty string before a
     * player exists.
     */
    private void onSendReportInfo(Action action, String value) {
        if (mListener != null) {
            mListener.onSendReportInfo(action, mVideoItemModel, value, String.valueOf(mPlayCount),
                    mPlayer != null ? String.valueOf(mPlayer.getPlaybackPosition()) : "");
        }
    }

    /**
     * Starts each item with play count 1, zero duration and watch time, both percent reports
     * armed, and the progress loop stopped.
     */
    private void resetPlayerData() {
        SLog.d(TAG, "resetPlayerData");
        mPlayCount = 1;
        mDurationTime = 0;
        mWatchTime = 0;
        isNeedRePortPercent = true;
        isNeedRePortPercent2 = true;
        mIsPlayCompletion = false;
        mIsRenderStart = false;
        mIsPlaying = false;
        cancelProgress();
        clearReportData();
    }

    private void hideViewLayoutNetworkTips() {
        if (mVideoLayout != null) {
            Log.d(TAG, "hidden center tips");
            mVideoLayout.removeCenterTips();
        }
    }

    /**
     * Estimates the remaining download size from the info's size text, treating its last character
     * as the unit. The number is scaled by the unplayed share, kept at 0.1 or more, rounded to one
     * decimal and halved when isMobile. For "10M" at 40% played: 10 × 60 × 0.01 = 6.0, formatted
     * "6.0", trimmed to "6", halved to 3.0, giving "3.0M". Without size info it returns "2M".
     */
    private String getTrafficUseSize(boolean isMobile) {
        if (mVideoPlayerInfo != null && !TextUtils.isEmpty(mVideoPlayerInfo.size)) {
            String size = mVideoPlayerInfo.size;
            String number = size.substring(0, size.length() - 1);
            try {
                float num = Float.parseFloat(number);
                num = num * (100 - getCurrentVideoPercent()) * 0.01f;
                num = num < 0.1 ? 0.1f : num;
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                String format = decimalFormat.format(num);
                if (format.endsWith(".0")) {
                    format = format.substring(0, format.length() - 2);
                }
                num = Float.parseFloat(format);
                num = isMobile ? num / 2f : num;
                size = num + size.substring(size.length() - 1);
            } catch (Exception e) {
                try {
                    size = Float.parseFloat(number) / 2 + size.substring(size.length() - 1);
                } catch (NumberFormatException e1) {
                    // keep the original size text
                }
            }
            return size;
        }
        return "2M";
    }

    /**
     * Whole percent of the total duration played, truncated: 15000 ms of 60000 ms gives 25.
     * Returns 0 with no player.
     */
    private int getCurrentVideoPercent() {
        if (mPlayer == null) {
            return 0;
        }
        return (int) (mPlayer.getPlaybackPosition() * 1.0f / mPlayer.getTotalDuration() * 100);
    }

    private void setBackgroundProgress() {
        if (mProgressHandler == null) {
            mProgressHandler = new WeakHandler();
        }
        // Posted with no delay; refreshProgress then schedules its own next run.
        mProgressHandler.post(() -> refreshProgress());
    }

    /**
     * Removing the callbacks and then setting the handler to null stops the loop; a later
     * setBackgroundProgress creates a new one.
     */
    private void cancelProgress() {
        if (mProgressHandler != null) {
            mProgressHandler.removeCallbacksAndMessages(null);
            mProgressHandler = null;
        }
    }

    /**
     * Each tick compares the position with mDurationTime and sends each percent report at most
     * once per item. With a 10000 ms duration and position 4200, percent is 42: PERCENT2 fires
     * because the position is at least 4000, while PERCENT waits for 80% or 30000 ms. The method
     * reschedules itself every second until cancelProgress removes it.
     */
    private void refreshProgress() {
        long position = mPlayer.getCurrentPosition();
        if (position > 0 && mDurationTime > 0) {
            int percent = (int) (position * 1.0f / mDurationTime * 100);
            if (isNeedRePortPercent && (percent >= 80 && percent <= 100 || position >= 30000)) {
                isNeedRePortPercent = false;
                onSendReportInfo(Action.PERCENT, String.valueOf(position));
            }
            if (isNeedRePortPercent2 && (percent >= 80 || position >= 4000)) {
                isNeedRePortPercent2 = false;
                onSendReportInfo(Action.PERCENT2, String.valueOf(position));
            }
        }
        if (mProgressHandler == null) {
            mProgressHandler = new WeakHandler();
        }
        mProgressHandler.postDelayed(() -> refreshProgress(), 1000L);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int screenW, int screenH) {
    }

    @Override
    public void onAudioFocusChanged(int focusChange) {
    }

    /**
     * The total duration is only known here; until this runs mDurationTime is 0 and
     * refreshProgress sends no percent reports.
     */
    @Override
    public void onPrepared() {
        SLog.d(TAG, "onPrepared mVideoDuration:" + mDurationTime);
        if (mPlayer != null) {
            mDurationTime = mPlayer.getTotalDuration();
        }
        mIsPlayCompletion = false;
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    /**
     * On the first frame it hides the cover, cancels the pending spinner task, hides the spinner
     * and opens a watch interval.
     */
    @Override
    public void onRenderStart() {
        SLog.d(TAG, "player onRenderStart");
        mIsRenderStart = true;
        if (mListener != null) {
            mListener.hideCoverImg();
        }
        clearHandlerTask();
        if (mListener != null) {
            mListener.setProgressVisibility(false);
        }
        startRecordWatchTime();
    }

    /**
     * Buffering pauses watch time and re-arms the 500 ms spinner delay, so a stall that ends
     * sooner never shows the spinner.
     */
    @Override
    public void onBufferingStart(int delayMilli) {
        SLog.d(TAG, "onBufferingStart");
        clearHandlerTask();
        setProgressVisibilityDelay();
        stopRecordWatchTime();
    }

    @Override
    public void onBufferingEnd(int delayMilli) {
        SLog.d(TAG, "onBufferingEnd");
        clearHandlerTask();
        if (mListener != null) {
            mListener.setProgressVisibility(false);
        }
        startRecordWatchTime();
    }

    /**
     * Unlike buffering, a seek shows the spinner at once unless center tips are visible.
     */
    @Override
    public void onSeekStart(int delayMilli) {
        if (mListener != null && (mVideoLayout == null || !mVideoLayout.isCenterTipsVisibility())) {
            mListener.setProgressVisibility(true);
        }
        stopRecordWatchTime();
    }

    @Override
    public void onSeekLoadComplete(int delayMilli) {
        if (mListener != null) {
            mListener.setProgressVisibility(false);
        }
        startRecordWatchTime();
    }

    /**
     * COMPLETION and the server report carry the full duration. With looping on, the play count
     * goes up before RESTART is sent, so RESTART and later reports carry the new count.
     */
    @Override
    public void onCompletion(boolean isSuccess, int quality) {
        SLog.d(TAG, "player onCompletion b:" + isSuccess + " i:" + quality);
        stopRecordWatchTime();
        onSendReportInfo(Action.COMPLETION, String.valueOf(mDurationTime));
        onSendReportToServer();
        mIsPlayCompletion = true;
        if (!mIsLoop) {
            return;
        }
        mPlayCount++;
        onSendReportInfo(Action.RESTART, String.valueOf(mDurationTime));
    }

    /**
     * Sends BREAK with the playback position only while the player is playing; otherwise it does
     * nothing, not even stopping the watch timer.
     */
    public void onVideoBreak() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            stopRecordWatchTime();
            onSendReportInfo(Action.BREAK, String.valueOf(mPlayer.getPlaybackPosition()));
        }
    }

    /**
     * Copies the player's statistics into a VideoReportInfo for the listener; nothing is built
     * when there is no listener.
     */
    @Override
    public void onReportPlayData(QkmPlayData qkmPlayData) {
        SLog.d(TAG, "player onReportPlayData");
        if (mListener == null) {
            return;
        }
        VideoReportInfo videoReportInfo = new VideoReportInfo();
        videoReportInfo.url = qkmPlayData.mPlayUrl;
        if (mVideoItemModel != null) {
            videoReportInfo.contentId = this.mVideoItemModel.getId();
        }
        videoReportInfo.videoType = "smallVideo";
        videoReportInfo.blockNum = qkmPlayData.mCaton.mTimes;
        videoReportInfo.blockTime = qkmPlayData.mCaton.mCostTm;
        videoReportInfo.durationTime = qkmPlayData.mPlayedTime;
        videoReportInfo.dnsUseTime = qkmPlayData.mDnsParser.mCost1;
        videoReportInfo.ipUseTime = qkmPlayData.mConnect.mCost1;
        videoReportInfo.firstPackageUseTime = qkmPlayData.mFirstPkgRcv.mCost1;
        videoReportInfo.firstRenderArrUseTime = qkmPlayData.mFirstVidRcv.mCost1;
        videoReportInfo.firstRenderComUseTime = qkmPlayData.mFirstVidRender.mCost1;
        videoReportInfo.playerVersion = mPlayerVersion;
        videoReportInfo.seekNum = qkmPlayData.mSeek.mTimes;
        videoReportInfo.seekTime = qkmPlayData.mSeek.mCostTm;
        videoReportInfo.connectIpAddr = qkmPlayData.mConnectIpAddr;
        videoReportInfo.playerExtMap = qkmPlayData.mExtMap;
        mListener.onPlayerDataReport(videoReportInfo);
    }

    @Override
    public void onReplay(boolean shouldReplay) {
        SLog.d(TAG, "onReplay b:" + shouldReplay);
    }

    /**
     * The listener hears of every click before the type is handled. Type 1 stores a flag under
     * key_play_no_wifi_next and plays directly, with no network check; type 2 retries through
     * startAndCheckNetwork. Other types only notify the listener.
     */
    @Override
    public void onCenterButtonClick(View view, int type) {
        if (mListener != null) {
            mListener.onCenterTipsClick();
        }
        switch (type) {
            case 1:
                SpUtil.putData("key_play_no_wifi_next", true);
                startVideo();
                break;
            case 2:
                startAndCheckNetwork();
                break;
        }
    }

    @Override
    public void onInfo(int stateCode) {
    }

    /**
     * The error report is built before any state changes, using the video view's play data for the
     * connect address, hardware decode flag and extras. Afterwards the code is kept for onResume,
     * a type 2 retry tip is shown, and the spinner and cover are hidden.
     */
    @Override
    public void onError(int stateCode) {
        stopRecordWatchTime();
        if (mListener != null) {
            VideoReportInfo videoReportInfo = new VideoReportInfo();
            videoReportInfo.playerVersion = mPlayerVersion;
            videoReportInfo.url = mVideoPlayerInfo.url;
            if (mVideoLayout != null && mVideoLayout.getVideoView() != null) {
                QkmPlayData qkmPlayData = mVideoLayout.getVideoView().getPlayDat();
                videoReportInfo.connectIpAddr = qkmPlayData.mConnectIpAddr;
                videoReportInfo.isUsingAVCHW = qkmPlayData.mUsingAVCHWDec;
                videoReportInfo.playerExtMap = qkmPlayData.mExtMap;
            }
            videoReportInfo.playErrorCode = stateCode;
            mListener.onPlayerErrorReport(videoReportInfo);
        }
        mPlayErrorCode = stateCode;
        Log.d(TAG, "player error");
        mIsPlayError = true;
        mVideoLayout.setCenterTips(2, "视频加载失败", "点击重试");
        if (mListener != null) {
            mListener.setProgressVisibility(false);
            mListener.hideCoverImg();
            mListener.onCenterTipsShow();
        }
    }

    /**
     * A second call before a stop replaces the open interval's start time.
     */
    private void startRecordWatchTime() {
        mUserWatchTimestamps = SystemClock.elapsedRealtime();
    }

    /**
     * Adds the open interval to mWatchTime and closes it; with no open interval it does nothing.
     * An interval started at 5000 ms and stopped at 8000 ms adds 3000.
     */
    private void stopRecordWatchTime() {
        if (mUserWatchTimestamps > 0) {
            mWatchTime += SystemClock.elapsedRealtime() - mUserWatchTimestamps;
            mUserWatchTimestamps = 0;
        }
    }

    /**
     * Sends the play count and total duration; onCompletion and onDestroy call it.
     */
    private void onSendReportToServer() {
        if (mListener != null) {
            mListener.onSendReportToServer(String.valueOf(mPlayCount), String.valueOf(mDurationTime));
        }
    }

    /**
     * Also clears the stored error code, so onResume does not take the restart path for a new
     * item.
     */
    private void clearReportData() {
        mWatchTime = 0;
        mDurationTime = 0;
        mPlayErrorCode = 0;
    }

    public interface OnVideoPlayListener {
        void setProgressVisibility(boolean visibility);

        void onPlayerDataReport(VideoReportInfo videoReportInfo);

        void onPlayerErrorReport(VideoReportInfo videoReportInfo);

        void onCenterTipsShow();

        void onCenterTipsClick();

        /**
         * videoTime is the action's value (a position or duration in ms, or null for START), count
         * is the play count, and playVideoTime is the current playback position.
         */
        void onSendReportInfo(GalleryVideoPlayerManager.Action action, VideoItemModel videoItemModel, String videoTime, String count, String playVideoTime);

        void onSendReportToServer(String count, String videoTime);

        void hideCoverImg();
    }
}
