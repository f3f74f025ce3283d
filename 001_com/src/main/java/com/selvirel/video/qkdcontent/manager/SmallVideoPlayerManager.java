/*
 * Drives playback of one short video at a time inside a SmallVideoPlayLayout. setup builds the
 * layout and registers on EventBus, and must run before setVideoItem or stopPlayback, which use
 * playLayout without a null check. setVideoItem shows the cover, resets the per-item counters and
 * calls startPlayWithNetworkCheck, which uses the offline cache, connectivity and stored
 * preferences to decide whether to play at once, toast a traffic warning, or show a center tip and
 * wait for a tap. playVideo creates a single QkdPlayer on first use and reuses it for later items,
 * applies the item's mask and starts a progress loop that sends PERCENT and PERCENT2 once per
 * item. Player callbacks, network events and tip clicks all update the same fields, and watch time
 * is summed between recordStartTime and accumulatePlayTime pairs.
 */
package com.selvirel.video.qkdcontent.manager;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.norvarel.framework.router.Router;
import com.cydarex.media.player.QkmPlayData;
import com.cydarex.media.player.QkmPlayOption;
import com.cydarex.media.player.utils.IQkmPlayer;
import com.selvirel.ThirdKeyUtil;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoMaskModel;
import com.selvirel.sdk.video.model.VideoModel;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NetworkType;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.config.LoginPopupManager;
import com.selvirel.video.qkdbase.event.LoginClosedEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.MaskShareSuccessEvent;
import com.selvirel.video.qkdbase.event.NetWorkChangeEvent;
import com.selvirel.video.qkdbase.video.PlayerViewManager;
import com.selvirel.video.qkdbase.video.QkdPlayer;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.VideoReportInfo;
import com.selvirel.video.qkdcontent.common.VideoUtil;
import com.selvirel.video.qkdcontent.weight.SmallVideoPlayLayout;
import com.weiqi.slog.SLog;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * 小视频播放管理器
 */
public class SmallVideoPlayerManager implements IQkmPlayer.OnErrorListener, IQkmPlayer.OnInfoListener,  SmallVideoPlayLayout.OnVideoViewListener {

    public static final String TAG = "SmallVideoPlayerManager";
    /**
     * Compared with NetWorkChangeEvent.getState() and stored in networkState, so a repeat event
     * for the state already handled is dropped.
     */
    private static final int STATE_WIFI = 1001;
    private static final int STATE_NO_NETWORK = 1002;
    private static final int STATE_MOBILE_DATA = 1003;

    private SmallVideoPlayLayout playLayout;
    private QkdPlayer player;
    private QkmPlayOption playOption;
    /**
     * Read once in setup. Values 0 to 3 choose toast, center tip or silent play in
     * startPlayWithNetworkCheck and showFlowDialog, and any other value takes the default branch,
     * which matches case 0 in both.
     */
    private int flowMode;

    private OnSmallVideoPlayListener playListener;
    /**
     * Starts at 1 for each item and grows by one on each completion, so it counts loop rounds and
     * goes out with every action and stat report.
     */
    private int playIndex;
    /**
     * Taken from the player in onPrepared and 0 before that; while it is 0, checkProgress computes
     * no percentage.
     */
    private long videoDuration;
    /**
     * Sum of the closed play intervals for the current item, added to by accumulatePlayTime and
     * zeroed by resetPlayData and resetCounters.
     */
    private long elapsedPlayTime;
    private long seekPosition;
    /**
     * True until the first playVideo. It makes the first report START rather than SCROLL, and it
     * stops setVideoItem and onPlayBreak from reporting before anything has played.
     */
    private boolean isFirstPlay = true;
    /**
     * Re-armed by resetPlayData and cleared by checkProgress after the first matching report, so
     * each of these two reports goes out once per item.
     */
    private boolean percentReportPending;
    private boolean percent2ReportPending;
    /**
     * Set on completion and cleared in onPrepared; while it is set, network change events are
     * ignored.
     */
    private boolean isCompleted = false;
    /**
     * Used together with hasError in the WIFI branch of onNetWorkChangeEvent to restart a video
     * that rendered and then failed.
     */
    private boolean renderStarted = false;
    private boolean hasError = false;
    /**
     * Set by playVideo and cleared only by resetPlayData, so it stays true through pauses and
     * errors.
     */
    private boolean isPlaying;
    /**
     * Set by startPlayWithNetworkCheck and cleared by stopPlayback.
     */
    private boolean isActive; // 是否处于播放流程中，用于过滤网络变化事件

    private Context context;
    private VideoItemModel currentVideo;
    private VideoPlayerInfo playerInfo;
    private ResizeOptions resizeOptions;
    private String playerVersion;
    /**
     * Last player error code, kept for resumePlayback; cleared at each start attempt and by
     * resetCounters.
     */
    private int errorCode;
    /**
     * Starts at 0, which matches none of the three states, so the first event of any state is
     * handled.
     */
    private int networkState;
    private String connectIpAddr;
    /**
     * Carries only the delayed loading-indicator task, so clearing all of its callbacks cancels
     * just that task.
     */
    private WeakHandler delayHandler;
    /**
     * Carries the self-rescheduling checkProgress loop.
     */
    private WeakHandler progressHandler;
    /**
     * Start of the currently open play interval, or 0 when no interval is open.
     */
    private long startTimestamp;

    /**
     * Callbacks to the hosting page; every call site checks playListener for null first.
     */
    public interface OnSmallVideoPlayListener {
        void onVideoReady();

        void onPlayError(VideoReportInfo videoReportInfo);

        /**
         * position and playIndex arrive as strings, and maxPosition is the player's playback
         * position, or empty when no player exists yet.
         */
        void onPlayAction(Action action, String position, String playIndex, String maxPosition);

        void onPlayStat(String playIndex, String maxPosition);

        void onLoadingChanged(boolean shouldShow);

        void onBackClicked(View view);

        void onPlayData(VideoReportInfo videoReportInfo);

        void onLoadingVisible(boolean shouldShow);

        void onMaskAction(int action);

        void onUserInteraction();

        void onRetryRequested();
    }

    /**
     * Reported in this order over an item's life: START or SCROLL when play begins, PERCENT and
     * PERCENT2 from progress, BREAK on interruption, COMPLETION then RESTART at each loop end, and
     * END on release.
     */
    public enum Action {
        START, SCROLL, PERCENT, PERCENT2, BREAK, COMPLETION, RESTART, END
    }

    /**
     * flowMode is read here only, so later changes to the test value do not apply to this manager.
     * The cover resize size is one third of the screen in each dimension, and the layout reports
     * its clicks back to this object.
     */
    public void setup(Context context, OnSmallVideoPlayListener playListener) {
        flowMode = AbTestManager.getInstance().getPlay4gRemind();
        this.context = context;
        resizeOptions = new ResizeOptions(ScreenUtil.getScreenWidth() / 3, ScreenUtil.getScreenHeight() / 3);
        playLayout = new SmallVideoPlayLayout(context);
        playLayout.setListener(this);
        registerBus(context);
        this.playListener = playListener;
        playOption = new QkmPlayOption();
    }

    /**
     * Pauses only a playing player. It clears isActive so network events are ignored until the
     * next start, swaps in the placeholder cover, hides the video and tips, and closes the open
     * time interval.
     */
    public void stopPlayback() {
        if (player != null && player.isPlaying()) {
            player.pauseIfPlaying();
        }
        isActive = false;
        cancelLoadingTip();
        if (null != playListener)
            playListener.onLoadingVisible(false);
        playLayout.setPlaceholderCover();
        setVideoVisible(false);
        hideCenterTips();
        accumulatePlayTime();
    }

    /**
     * 预加载指定地址的视频（WIFI 下或开启 4G 预加载时）
     * @param playUrl
     * @param playOption
     */
    public void playUrl(String playUrl, QkmPlayOption playOption) {
        // Preloads only when 4G preload is enabled or the device is on WIFI. Because the player is
        // created by the first playVideo, nothing is preloaded before that.
        if (AbTestManager.getInstance().is4gPreload() || TextUtils.equals(NetworkUtil.getNetworkType(ContextUtil.getContext()), NetworkType.NETWORK_WIFI.toString())) {
            if (!TextUtils.isEmpty(playUrl) && player != null) {
                player.preloadMedia(playUrl, playOption);
            }
        }
    }

    public void setVideoVisible(boolean shouldShow) {
        if (null == playLayout) return;
        playLayout.setVideoGoneVisibility(shouldShow);
    }

    public ViewGroup getPlayView() {
        return playLayout;
    }

    /**
     * Acts only when the player is paused, prepared or preparing; in any other state it returns
     * without opening a time interval.
     */
    public void resumePlayback() {
        if (player == null ||
                !(player.getPlayState() == IQkmPlayer.PlayState.STATE_PAUSED
                        || player.getPlayState() == IQkmPlayer.PlayState.STATE_PREPARED
                        || player.getPlayState() == IQkmPlayer.PlayState.STATE_PREPARING)) {
            return;
        }
        // 上次出错码为 -90006 时重新走网络检查并播放
        if (errorCode == -90006) {
            if (null != playLayout) playLayout.hideCenterTips();
            startPlayWithNetworkCheck();
        } else {
            if (null != player) player.resume();
        }
        // Opens a new play interval after either branch.
        recordStartTime();
    }

    /**
     * With rest true the display is also refreshed after the pause. Either way the open time
     * interval is closed.
     */
    public void pausePlayer(boolean rest) {
        if (player != null) {
            player.pauseAndRefresh();
            if (rest) player.refreshDisplay();
        }
        accumulatePlayTime();
    }

    /**
     * END and the play stat are reported before teardown, while the player can still give its
     * position; END carries 0 when no player exists. Without a player, only the layout's own
     * player is destroyed.
     */
    public void release() {
        renderStarted = false;
        accumulatePlayTime();
        reportAction(Action.END, String.valueOf(player != null ? player.getCurrentPosition() : 0));
        reportPlayStat();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (player != null) {
            player.setKeepScreenOn(false);
            player.reset();
            player.destroy();
        } else {
            if (null != playLayout) playLayout.destroyPlayer();
        }
        cancelLoadingTip();
        stopPercentTimer();
        hideCenterTips();
    }

    /**
     * 只停止并重置播放器，其它状态不变
     */
    public void resetPlayer() {
        SLog.d(TAG, "resetVideoPlayer");
        if (player != null) {
            player.setKeepScreenOn(false);
            player.reset();
        }
    }

    /**
     * Invalid input returns early and leaves the previous video, its counters and the player
     * untouched.
     */
    public void setVideoItem(VideoItemModel videoItemModel, VideoPlayerInfo videoPlayerInfo) {
        if (videoItemModel == null || TextUtils.isEmpty(videoItemModel.getId()) || videoItemModel.getVideoInfo() == null || videoPlayerInfo == null) {
            SLog.d(TAG, "setCurrentVideoItem videoItemModel data check error");
            return;
        }
        // Resetting first stops the previous item's stream before the new cover is shown.
        if (player != null) {
            player.reset();
        }
        currentVideo = videoItemModel;
        playerInfo = videoPlayerInfo;
        VideoModel.VideoRes videoRes = VideoUtil.getUsableVideoRes(currentVideo.getVideoInfo());
        // The orientation flag comes from the resolution VideoUtil picks and is passed to the
        // cover loader.
        final boolean isPortrait = VideoUtil.isSuitableRatio(videoRes);
        playLayout.loadCoverImage(isPortrait, LoadImageUtil.buildSizedUrl(videoItemModel.getFirstCoverImgUrl(),
                resizeOptions.width, resizeOptions.height));
        playLayout.showCover();
        SLog.d(TAG, "setCurrentVideoItem vId:" + videoItemModel.getId() + " title:" + videoItemModel.getTitle());
        // The stat for the previous item must go out before resetPlayData clears its playIndex and
        // duration. It is skipped before the first play, because there is nothing to report yet.
        if (!isFirstPlay) reportPlayStat();
        resetPlayData();
        startPlayWithNetworkCheck();
    }

    public void setPlayerMuted(boolean muted) {
        if (player == null) return;
        player.setMuted(muted);
    }

    /**
     * Checks run in order: offline cache, connectivity, WIFI, the stored mobile-data consent, then
     * the shared traffic-warning flag. Only the no-network path and the consent dialog stop
     * without playing.
     */
    private void startPlayWithNetworkCheck() {
        errorCode = 0;
        isActive = true;
        // A cached file plays without any network check.
        if (currentVideo != null && !TextUtils.isEmpty(currentVideo.getOfflineCachePath())) {
            playVideo();
            return;
        }
        // isActive stays true here, so a later WIFI or mobile-data event can start playback.
        if (!NetworkUtil.isNetworkConnected(ContextUtil.getContext())) {
            showMessage("当前无网络，请检查网络后重试！");
            return;
        }
        if (NetworkUtil.isWifi(ContextUtil.getContext())) {
            playVideo();
            return;
        }
        // When wifi_notify is set, the stored consent is ignored. For example, with both
        // preferences true on mobile data, continuePlay becomes false and the flow dialog appears.
        boolean wifiNotify = SpUtil.getData("wifi_notify", false);
        boolean continuePlay = SpUtil.getData("key_play_no_wifi_next", false);
        if (wifiNotify) continuePlay = false;
        if (NetworkUtil.isMobileNetwork((ContextWrapper) ContextUtil.getContext()) && !continuePlay) {
            showFlowDialog();
            return;
        }
        // The warning flag is shared through PlayerViewManager, and only modes 1 and 2 set it.
        // Modes 0 and default toast the estimate on every play, and mode 3 stays silent; all four
        // then play.
        if (NetworkUtil.isMobileNetwork((ContextWrapper) ContextUtil.getContext()) && !PlayerViewManager.getInstance().isTrafficWarned()){
            String msg;
            boolean is4gFake = AbTestManager.getInstance().is4gFake();
            switch (flowMode) {
                case 0:
                    msg = String.format(is4gFake ? "极速省流中，预计消耗%s流量" : "播放视频将消耗%s流量", estimateTraffic(is4gFake));
                    ToastUtil.showToast(msg);
                    break;
                case 1:
                    PlayerViewManager.getInstance().setTrafficWarned(true);
                    ToastUtil.showToast("当前为非WIFI环境，请注意流量消耗");
                    break;
                case 2:
                    PlayerViewManager.getInstance().setTrafficWarned(true);
                    ToastUtil.showToast("当前为非WIFI环境，请注意流量消耗");
                    break;
                case 3:
                    break;
                default:
                    msg = String.format(is4gFake ? "极速省流中，预计消耗%s流量" : "播放视频将消耗%s流量", estimateTraffic(is4gFake));
                    ToastUtil.showToast(msg);
            }
            playVideo();
            return;
        }
        // Reached on mobile data after the warning was already given, or on a connection that is
        // neither WIFI nor mobile.
        playVideo();
    }

    private void showMessage(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        MsgUtilsWrapper.showMessage(context, msg);
    }

    /**
     * 播放视频
     */
    private void playVideo() {
        // Releases music playback and checks the login popup before reporting. The first call
        // reports START with an empty maxPosition, because the player does not exist yet.
        if (currentVideo == null) return;
        if (PlayerViewManager.getInstance().isMusicPlayingState()){
            PlayerViewManager.getInstance().releaseMusic();
        }
        LoginPopupManager.getInstance().shouldShow(LoginPopupManager.Type.PLAY);
        reportAction(isFirstPlay ? Action.START : Action.SCROLL, null);
        // The player is built once on the layout's video view and kept for later items; after
        // this, only reset and play are used.
        if (player == null) {
            player = new QkdPlayer(playLayout.getVideoView(), true, false);
            player.setKeepScreenOn(true);
            player.setInfoListener(this);
            player.setErrorListener(this);
            playerVersion = player.getVersion();
        }
        // The mask is applied before reset and play, so the blur state is set when the new stream
        // starts.
        applyVideoMask(currentVideo, playLayout);
        player.reset();
        VideoModel.VideoRes videoRes = VideoUtil.getUsableVideoRes(currentVideo.getVideoInfo());
        playOption.p2pType = currentVideo.getP2pType();
        playOption.pageName = String.valueOf(1003);
        player.onSourceSelected(VideoUtil.isSuitableRatio(videoRes));
        // An offline cache path wins over the remote URL, and an empty URL is passed when no
        // usable resolution exists.
        String playUrl = !TextUtils.isEmpty(currentVideo.getOfflineCachePath()) ? currentVideo.getOfflineCachePath() : (videoRes == null ? "" : videoRes.getUrl());
        player.play(playUrl, playOption);
        // The state is updated after play() is called. The loading tip is rescheduled and the
        // progress loop is started for this play.
        isFirstPlay = false;
        isPlaying = true;
        hasError = false;
        recordStartTime();
        cancelLoadingTip();
        scheduleLoadingTip();
        startPercentTimer();
    }

    /**
     * The loading indicator appears only if no render start, buffering end or stop cancels the
     * task within 500 ms, and not while a center tip is showing.
     */
    private void scheduleLoadingTip() {
        if (null == delayHandler) delayHandler = new WeakHandler();
        delayHandler.postDelayed(() -> {
            if (null != playListener && (null == playLayout || !playLayout.isCenterTipsShowing())) playListener.onLoadingVisible(true);
        }, 500);
    }

    private void cancelLoadingTip() {
        if (null != delayHandler) {
            delayHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The guard matters because EventBus throws when the same subscriber registers twice.
     */
    private void registerBus(Context context) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void reportAction(Action action, String pos) {
        if (null == playListener) return;
        playListener.onPlayAction(action, pos, String.valueOf(playIndex), player != null ? String.valueOf(player.getPlaybackPosition()) : "");
    }

    /**
     * Re-arms both percent reports, stops the progress loop and clears the per-item flags;
     * playVideo restarts the loop.
     */
    private void resetPlayData() {
        SLog.d(TAG, "resetPlayerData");
        playIndex = 1;
        videoDuration = 0;
        elapsedPlayTime = 0;
        percentReportPending = true;
        percent2ReportPending = true;
        isCompleted = false;
        renderStarted = false;
        isPlaying = false;
        stopPercentTimer();
        resetCounters();
    }

    /**
     * Modes 0, 1 and default show tip type 1 with a continue button, and tapping it stores consent
     * and plays. Mode 2 toasts once through the shared flag and plays, and mode 3 plays silently.
     * The listener then gets onVideoReady and onRetryRequested in every mode.
     */
    private void showFlowDialog() {
        if (null == playLayout) return;
        String pos = "";
        boolean is4gFake = AbTestManager.getInstance().is4gFake();
        switch (flowMode) {
            case 0:
                pos = String.format(is4gFake ? "已开启省流模式\n播放消耗超过%s流量" : "播放视频将消耗%s流量", estimateTraffic(is4gFake));
                playLayout.showCenterTips(1, pos, "继续播放");
                break;
            case 1:
                pos = String.format(is4gFake ? "已开启省流模式\n播放消耗超过%s流量" : "播放视频将消耗%s流量", estimateTraffic(is4gFake));
                playLayout.showCenterTips(1, pos, "继续播放");
                break;
            case 2:
                if (!PlayerViewManager.getInstance().isTrafficWarned()){
                    PlayerViewManager.getInstance().setTrafficWarned(true);
                    ToastUtil.showToast("当前为非WIFI环境，请注意流量消耗");
                }
                playVideo();
                break;
            case 3:
                playVideo();
                break;
            default:
                pos = String.format(is4gFake ? "已开启省流模式\n播放消耗超过%s流量" : "播放视频将消耗%s流量", estimateTraffic(is4gFake));
                playLayout.showCenterTips(1, pos, "继续播放");
                break;
        }
        if (null != playListener) {
            playListener.onVideoReady();
            playListener.onRetryRequested();
        }
    }

    private void hideCenterTips() {
        if (null != playLayout) {
            Log.d(TAG, "hidden center tips");
            playLayout.hideCenterTips();
        }
    }

    /**
     * playerInfo.size is read as a number followed by one unit character, and the estimate covers
     * the unplayed share. Example: "10M" at 30% played gives 10*70*0.01 = 7.0, which is formatted
     * as "7", parsed back to 7.0 and returned as "7.0M"; with is4gFake it gives "3.5M". The value
     * is floored at 0.1 before halving.
     */
    private String estimateTraffic(boolean is4gFake) {
        if (playerInfo != null && !TextUtils.isEmpty(playerInfo.size)) {
            String size = playerInfo.size;
            size = size.substring(0, size.length() - 1);
            try {
                float remain = Float.parseFloat(size);
                remain = remain * (100 - getBufferPercent()) * 0.01f;
                if (remain < 0.1) remain = 0.1f;
                String value = new DecimalFormat("0.0").format(remain);
                if (value.endsWith(".0")) {
                    value = value.substring(0, value.length() - 2);
                }
                remain = Float.parseFloat(value);
                if (is4gFake) {
                    remain = remain / 2;
                }
                return remain + playerInfo.size.substring(playerInfo.size.length() - 1);
            } catch (Exception e) {
                try {
                    float remain = Float.parseFloat(size) / 2;
                    return remain + playerInfo.size.substring(playerInfo.size.length() - 1);
                } catch (NumberFormatException nfe) {
                    return playerInfo.size;
                }
            }
        }
        // Returned when no size is known.
        return "2M";
    }

    /**
     * Played share of the total as a whole percent, truncated. For example, position 15000 of
     * 60000 gives 25; without a player the result is 0.
     */
    private int getBufferPercent() {
        if (null == player) {
            return 0;
        }
        return (int) (player.getPlaybackPosition() * 1.0f / player.getTotalDuration() * 100);
    }

    private void startPercentTimer() {
        if (null == progressHandler) {
            progressHandler = new WeakHandler();
        }
        // The first check runs on the next handler turn, and checkProgress then reschedules itself
        // every 1000 ms.
        progressHandler.post(() -> {
            checkProgress();
        });
    }

    /**
     * Removes the pending check and drops the handler; startPercentTimer creates a new one.
     */
    private void stopPercentTimer() {
        if (null != progressHandler) {
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
    }

    /**
     * Example with duration 20000: at 4000 the position is 20% and reaches the 4000 mark, so
     * PERCENT2 fires; at 16000 (80%) PERCENT fires. With duration 120000, PERCENT fires at 30000
     * (25%) instead.
     */
    private void checkProgress() {
        long current = player.getCurrentPosition();
        if (current > 0 && videoDuration > 0) {
            int percent = (int) (current * 1.0f / videoDuration * 100);
            if (percentReportPending && ((percent >= 80 && percent <= 100) || current >= 30000)) {
                percentReportPending = false;
                reportAction(Action.PERCENT, String.valueOf(current));
            }
            if (percent2ReportPending && ((percent >= 80) || current >= 4 * 1000)) {
                percent2ReportPending = false;
                reportAction(Action.PERCENT2, String.valueOf(current));
            }
        }
        // Recreates the handler if it was dropped, then schedules the next check one second later.
        if(null == progressHandler) progressHandler = new WeakHandler();
        progressHandler.postDelayed(() -> checkProgress(), 1000);
    }

    /**
     * The duration is known only after preparation, and clearing isCompleted lets network events
     * count again on a new loop.
     */
    @Override
    public void onPrepared() {
        SLog.d(TAG, "onPrepared mVideoDuration:" + videoDuration);
        if (player != null) {
            videoDuration = player.getTotalDuration();
        }
        isCompleted = false;
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int num, int den) {
    }

    /**
     * Hides the cover and any loading indicator, and opens the play interval from the first
     * rendered frame.
     */
    @Override
    public void onRenderStart() {
        SLog.d(TAG, "player onRenderStart");
        renderStarted = true;
        if (null != playListener) playListener.onVideoReady();
        playLayout.hideCover();
        cancelLoadingTip();
        if (null != playListener) playListener.onLoadingVisible(false);
        recordStartTime();
    }

    @Override
    public void onAudioFocusChanged(int focusChange) {
    }

    /**
     * Buffering closes the play interval and re-arms the delayed loading indicator.
     */
    @Override
    public void onBufferingStart(int what) {
        SLog.d(TAG, "onBufferingStart");
        cancelLoadingTip();
        scheduleLoadingTip();
        accumulatePlayTime();
    }

    @Override
    public void onBufferingEnd(int what) {
        SLog.d(TAG, "onBufferingEnd");
        cancelLoadingTip();
        if (null != playListener) playListener.onLoadingVisible(false);
        recordStartTime();
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onInfo(int what) {
    }

    /**
     * The seek indicator shows at once, without the 500 ms delay, unless a center tip is showing.
     */
    @Override
    public void onSeekStart(int position) {
        if (null != playListener && (null == playLayout || !playLayout.isCenterTipsShowing())) {
            playListener.onLoadingVisible(true);
        }
        accumulatePlayTime();
    }

    @Override
    public void onSeekLoadComplete(int position) {
        seekPosition = position;
        if (null != playListener) playListener.onLoadingVisible(false);
        recordStartTime();
    }

    /**
     * Order matters: COMPLETION and the stat carry the finished round's index before playIndex
     * grows, and RESTART carries the new one. For example, the first loop reports 1, and RESTART
     * reports 2.
     */
    @Override
    public void onCompletion(boolean isSuccess, int quality) {
        SLog.d(TAG, "player onCompletion b:" + isSuccess + " i:" + quality);
        accumulatePlayTime();
        reportAction(Action.COMPLETION, String.valueOf(videoDuration));
        reportPlayStat();
        playIndex++;
        isCompleted = true;
        reportAction(Action.RESTART, String.valueOf(videoDuration));
    }

    /**
     * Does nothing before the first play or without a player.
     */
    public void onPlayBreak() {
        if (player == null || isFirstPlay) return;
        accumulatePlayTime();
        reportAction(Action.BREAK, String.valueOf(player.getPlaybackPosition()));
    }

    /**
     * The connect address is stored even when no listener is set, and the player's timing and
     * stall counters are copied into the report.
     */
    @Override
    public void onReportPlayData(QkmPlayData qkmPlayData) {
        SLog.d(TAG, "player onReportPlayData");
        connectIpAddr = qkmPlayData.mConnectIpAddr;
        if (null == playListener) return;
        VideoReportInfo reportInfo = new VideoReportInfo();
        reportInfo.url = qkmPlayData.mPlayUrl;
        if (currentVideo != null) {
            reportInfo.contentId = currentVideo.getId();
        }
        reportInfo.videoType = "smallVideo";
        reportInfo.blockNum = qkmPlayData.mCaton.mTimes;
        reportInfo.blockTime = qkmPlayData.mCaton.mCostTm;
        reportInfo.durationTime = qkmPlayData.mPlayedTime;
        reportInfo.dnsUseTime = qkmPlayData.mDnsParser.mCost1;
        reportInfo.ipUseTime = qkmPlayData.mConnect.mCost1;
        reportInfo.firstPackageUseTime = qkmPlayData.mFirstPkgRcv.mCost1;
        reportInfo.firstRenderArrUseTime = qkmPlayData.mFirstVidRcv.mCost1;
        reportInfo.firstRenderComUseTime = qkmPlayData.mFirstVidRender.mCost1;
        reportInfo.playerVersion = playerVersion;
        reportInfo.seekNum = qkmPlayData.mSeek.mTimes;
        reportInfo.seekTime = qkmPlayData.mSeek.mCostTm;
        reportInfo.connectIpAddr = qkmPlayData.mConnectIpAddr;
        reportInfo.playerExtMap = qkmPlayData.mExtMap;

        playListener.onPlayData(reportInfo);
    }

    @Override
    public void onReplay(boolean shouldReplay) {
        SLog.d(TAG, "onReplay b:" + shouldReplay);
    }

    /**
     * Position 1 is the traffic tip: it stores consent and plays without further checks. Position
     * 2 is the error tip: it retries through the full network check. Other positions only notify
     * the listener.
     */
    @Override
    public void onCenterTipsClicked(View view, int position) {
        if (null != playListener) {
            playListener.onUserInteraction();
        }
        switch (position) {
            case 1:
                SpUtil.putData("key_play_no_wifi_next", true);
                playVideo();
                break;
            case 2:
                startPlayWithNetworkCheck();
                break;
        }
    }

    @Override
    public void onBackClicked(View view) {
        if (null == playListener) return;
        playListener.onBackClicked(view);
    }

    /**
     * The error report adds data read from the video view. The code is kept so resumePlayback can
     * restart fully, hasError enables the WIFI restart, and tip type 2 offers a retry.
     */
    @Override
    public void onError(int errCode) {
        accumulatePlayTime();
        if (null != playListener) {
            VideoReportInfo reportInfo = new VideoReportInfo();
            reportInfo.playerVersion = playerVersion;
            reportInfo.url = playerInfo.url;
            if (null != playLayout && null != playLayout.getVideoView()) {
                QkmPlayData qkmPlayData = playLayout.getVideoView().getPlayDat();
                reportInfo.connectIpAddr = qkmPlayData.mConnectIpAddr;
                reportInfo.isUsingAVCHW = qkmPlayData.mUsingAVCHWDec;
                reportInfo.playerExtMap = qkmPlayData.mExtMap;
            }
            reportInfo.playErrorCode = errCode;
            playListener.onPlayError(reportInfo);
        }
        errorCode = errCode;
        Log.d(TAG, "player error");
        hasError = true;
        playLayout.showCenterTips(2, "视频加载失败", "点击重试");
        if (null != playListener) {
            playListener.onLoadingVisible(false);
            playListener.onVideoReady();
            playListener.onRetryRequested();
        }
    }

    /**
     * Pairs with accumulatePlayTime, which adds time only while an interval is open.
     */
    private void recordStartTime() {
        startTimestamp = SystemClock.elapsedRealtime();
    }

    /**
     * Example: a record at 1000 and an accumulate at 4500 add 3500 and reset the timestamp to 0,
     * so a second accumulate adds nothing.
     */
    private void accumulatePlayTime() {
        if (startTimestamp > 0) {
            elapsedPlayTime += SystemClock.elapsedRealtime() - startTimestamp;
            startTimestamp = 0;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetWorkChangeEvent networkChangeEvent) {
        // Cached videos and inactive or completed ones ignore network changes.
        if (currentVideo != null && !TextUtils.isEmpty(currentVideo.getOfflineCachePath())) return;
        // 过滤掉不在当前活动状态的视频
        if (!isActive) return;

        if (this.isCompleted) return;
        if (networkChangeEvent.getState() == STATE_NO_NETWORK) {
            if (STATE_NO_NETWORK == networkState) return;
            networkState = STATE_NO_NETWORK;
            SLog.i(TAG, "当前无网络");
            accumulatePlayTime();
        } else if (networkChangeEvent.getState() == STATE_MOBILE_DATA) {
            if (STATE_MOBILE_DATA == networkState) return;
            networkState = STATE_MOBILE_DATA;
            SLog.i(TAG, "当前网络为流量");
            boolean wifiNotify = SpUtil.getData("wifi_notify", false);
            boolean continuePlay = SpUtil.getData("key_play_no_wifi_next", false);
            if (!wifiNotify && continuePlay && isPlaying) return;
            pausePlayer(false);
            showFlowDialog();
        } else if (networkChangeEvent.getState() == STATE_WIFI) {
            if (STATE_WIFI == networkState) return;
            networkState = STATE_WIFI;
            SLog.i(TAG, "当前网络为WIFI mIsPlaying:" + isPlaying + " mIsRenderStart:" + renderStarted);
            hideCenterTips();
            if (isPlaying && !(renderStarted && hasError)) return;
            playVideo();
        }
    }

    // 根据视频的遮罩配置对画面做模糊处理并显示遮罩
    private void applyVideoMask(VideoItemModel currentVideo, SmallVideoPlayLayout playLayout) {
        // No mask, a mask switched off, or the UNKNOWN action clears blur and overlay. LOGIN
        // applies only while logged out, and SHARE always applies. The blur is full-screen for
        // FULLSCREEN regions and a third of the frame otherwise, and is skipped without a player
        // while the overlay still shows.
        if (null == currentVideo || null == playLayout) return;
        VideoMaskModel mask = currentVideo.getVideoMask();
        if (null == mask) {
            dismissMask();
            return;
        }
        if (!mask.isOn()) {
            dismissMask();
            return;
        }
        VideoMaskModel.Action action = mask.getAction();
        if (action == VideoMaskModel.Action.UNKNOWN) {
            dismissMask();
            return;
        }
        switch (action) {
            case LOGIN:
                if (!AccountUtil.getInstance().isLogin()) {
                    if (mask.getRegion() == VideoMaskModel.Region.FULLSCREEN) {
                        if (null != player) player.enableFullBlur();
                    } else {
                        if (null != player) player.enablePartBlur(1.0f / 3);
                    }
                    playLayout.showMaskForAction(action, mask.getTitle());
                    //视频模糊上报
                    ReportUtil.reportEvent224(new ReportInfo().setType("1").setVideoId(currentVideo.getId()).setFrom("1")
                            .setPlace(mask.getRegion() == VideoMaskModel.Region.FULLSCREEN ? "1" : "2"));
                } else {
                    dismissMask();
                }
                break;
            case SHARE:
                if (mask.getRegion() == VideoMaskModel.Region.FULLSCREEN) {
                    if (null != player) player.enableFullBlur();
                } else {
                    if (null != player) player.enablePartBlur(1.0f / 3);
                }
                //视频模糊上报
                ReportUtil.reportEvent224(new ReportInfo().setType("0").setVideoId(currentVideo.getId()).setFrom("1")
                        .setPlace(mask.getRegion() == VideoMaskModel.Region.FULLSCREEN ? "1" : "2"));
                playLayout.showMaskForAction(action, mask.getTitle());
                break;
        }
    }

    /**
     * Clears both the player's blur and the layout's overlay; each is skipped when absent.
     */
    private void dismissMask() {
        if (null != player) player.disableBlur();
        if (null != playLayout) playLayout.hideMask();
    }

    @Override
    public void onTelLoginClicked() {
        // Without a context from setup, the tap does nothing.
        if (null == context) return;
        Router.build("qkan://app/account_login").with("from", "20").go(context);
    }

    @Override
    public void onWechatLoginClicked() {
        if (null == context) return;
        Router.build("qkan://app/bind_wechat")
                .with("should_load_member", false)
                .with("wx_appid", ThirdKeyUtil.getWxAppId())
                .with("from", "20").go(context);
    }

    @Override
    public void onShareClicked(int from) {
        if (null != playListener) playListener.onMaskAction(from);
    }

    /**
     * Acts only while the overlay shows and the mask is absent or a SHARE mask. It then removes
     * the overlay, asks the video API to unlock the mask for this id, and posts the id on
     * EventBus.
     */
    public void handleShareSuccess() {
        if (null == playLayout || !playLayout.isMaskShowing()) return;
        if (currentVideo == null) return;
        if (currentVideo.getVideoMask() != null
                && currentVideo.getVideoMask().getAction() != VideoMaskModel.Action.SHARE)
            return;
        dismissMask();
        QkdApi.getVideoApi().unlockVideoMask(currentVideo.getId());
        EventBus.getDefault().post(new MaskShareSuccessEvent(currentVideo.getId()));
    }

    /**
     * Codes 1 and 2 show a failure toast; 4 and any other code are silent.
     */
    public void handleShareFailure(int failureCode) {
        if (null == playLayout || !playLayout.isMaskShowing()) return;
        if (currentVideo == null) return;
        if (currentVideo.getVideoMask() != null
                && currentVideo.getVideoMask().getAction() != VideoMaskModel.Action.SHARE)
            return;
        switch (failureCode) {
            case 4:
                break;
            case 1:
            case 2:
                ToastUtil.showToast("分享失败");
                break;
        }
    }

    /**
     * Returns UNKNOWN when there is no current video or no mask, so callers need no null checks.
     */
    private VideoMaskModel.Action getMaskAction() {
        if (currentVideo == null) return VideoMaskModel.Action.UNKNOWN;
        if (currentVideo.getVideoMask() == null) return VideoMaskModel.Action.UNKNOWN;
        return currentVideo.getVideoMask().getAction();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginClosedEvent(LoginClosedEvent event) {

    }

    /**
     * Only type 0 events clear a LOGIN mask; other mask types stay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        if (event.type != 0) return;
        if (getMaskAction() != VideoMaskModel.Action.LOGIN) return;
        dismissMask();

    }

    /**
     * Sends the current round index and duration; callers must call it before these are reset.
     */
    private void reportPlayStat() {
        if (null == playListener) return;
        playListener.onPlayStat(String.valueOf(playIndex), String.valueOf(videoDuration));
    }

    /**
     * Also clears errorCode, so a new item never takes the full-restart path in resumePlayback.
     */
    private void resetCounters() {
        elapsedPlayTime = 0; // 打开新视频时重置累计播放时长
        videoDuration = 0; // 重置当前视频时长
        errorCode = 0;
    }

    // Names the small-video detail fragment calls.
    public void setMute(boolean muted) { setPlayerMuted(muted); }
    public void resume() { resumePlayback(); }
    /**
     * Calls playVideo directly, skipping the network and traffic checks.
     */
    public void replay() { playVideo(); }
    /** Player states handed on by the page: 1 pauses, 2 resumes, 4 stops. */
    public void applyState(int state) {
        // Any other state value is ignored.
        if (state == 1) pausePlayer(false);
        else if (state == 2) resumePlayback();
        else if (state == 4) stopPlayback();
    }
}
