/*
 * Thin wrapper around one QkmPlayerView that applies this app's default setup in the constructor
 * and forwards playback, audio focus, reporting and blur calls to the view. The static init sets
 * up the global player config, and preloadMedia also goes through a static call rather than this
 * instance's view. Apart from setFillParent, the methods call the view without a null check, so
 * the view passed in must be non-null.
 */
package com.selvirel.video.qkdbase.video;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cydarex.media.player.QkmGlobalConfig;
import com.cydarex.media.player.QkmPlayData;
import com.cydarex.media.player.QkmPlayOption;
import com.cydarex.media.player.QkmPlayerFilterConfig;
import com.cydarex.media.player.QkmPlayerView;
import com.cydarex.media.player.utils.IQkmPlayer;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.util.VideoPlayerUtils;

import org.json.JSONObject;

public class QkdPlayer {

    /**
     * Set once in the constructor; every forwarding method goes through it.
     */
    private QkmPlayerView playerView;

    public QkdPlayer(QkmPlayerView playerView, boolean looping, boolean forceSoft) {
        this.playerView = playerView;
        initPlayer(looping, forceSoft);
    }

    /**
     * Hardware decoding is used only when software decoding is not forced and the device is on the
     * hard-decode whitelist. The view starts out filling its parent, caches into the app cache
     * directory, uses the given loop flag, log level 4 and volume 50, and QkmInitPlayer runs last,
     * after those settings.
     */
    private void initPlayer(boolean looping, boolean forceSoft) {
        playerView.QkmEnableMediaCodec(!forceSoft && VideoPlayerUtils.isDeviceInHardDecodeWhiteList())
                .QkmSetAspectRatio(IQkmPlayer.AspectRatio.AR_ASPECT_FILL_PARENT)
                .QkmSetCachePath(ContextUtil.getContext().getCacheDir().getAbsolutePath())
                .QkmSetLoop(looping)
                .QkmSetLogLevel(4)
                .QkmSetVolume(50f)
                .QkmInitPlayer();
    }

    /**
     * Switches between filling the parent and fitting inside it; this is the only method here that
     * tolerates a null view.
     */
    public void setFillParent(boolean isFillParent) {
        if (playerView != null){
            playerView.QkmSetAspectRatio(isFillParent ? IQkmPlayer.AspectRatio.AR_ASPECT_FILL_PARENT :
                    IQkmPlayer.AspectRatio.AR_ASPECT_FIT_PARENT);
        }
    }

    public void play(@NonNull String videoInfo, QkmPlayOption qkmPlayOption) {
        playerView.QkmPlay(videoInfo, qkmPlayOption);
    }

    public void reset() {
        playerView.QkmReset();
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        playerView.setKeepScreenOn(keepScreenOn);
    }

    public String getVersion() {
        return QkmPlayerView.VERSION;
    }

    public void setInfoListener(IQkmPlayer.OnInfoListener infoListener) {
        playerView.setOnInfoListener(infoListener);
    }

    public void setErrorListener(IQkmPlayer.OnErrorListener errorListener) {
        playerView.setOnErrorListener(errorListener);
    }

    public void setRenderClickListener(IQkmPlayer.OnRenderClickListener renderClickListener) {
        playerView.setOnRenderClickListener(renderClickListener);
    }

    public boolean isPlaying() {
        return playerView.QkmIsPlaying();
    }

    /**
     * Checks the state first, so pausing a player that is not playing is skipped.
     */
    public void pauseIfPlaying() {
        if (playerView.QkmIsPlaying()) {
            playerView.QkmPause();
        }
    }

    /**
     * Pauses unconditionally, then refreshes the display.
     */
    public void pauseAndRefresh() {
        playerView.QkmPause();
        playerView.QkmRefreshDisplay();
    }

    public void refreshDisplay() {
        playerView.QkmRefreshDisplay();
    }

    public void resume() {
        playerView.QkmResume();
    }

    public IQkmPlayer.PlayState getPlayState() {
        return playerView.QkmGetCurState();
    }

    public void restart() {
        playerView.QkmRestart();
    }

    public void setMuted(boolean mute) {
        if (mute) {
            playerView.QkmMute();
        } else {
            playerView.QkmUnMute();
        }
    }

    public void setVolume(float volume) {
        playerView.QkmSetVolume(volume);
    }

    public QkmPlayerView getPlayerView() {
        return playerView;
    }

    public boolean isAutoAudioFocus() {
        return playerView.QkmGetIsAutoAudioFocus();
    }

    public void setAutoAudioFocus(boolean isAuto) {
        playerView.QkmSetAutoAudioFocus(isAuto);
    }

    public void requestAudioFocus() {
        playerView.QkmRequestAudioFocus();
    }

    public void releaseAudioFocus() {
        playerView.QkmReleaseAudioFocus();
    }

    public JSONObject getSdkReport() {
        return playerView.QkmGetSdkReport();
    }

    public long getDuration() {
        return playerView.QkmGetDuration();
    }

    public long getCurrentPosition() {
        return playerView.QkmGetCurrentPos();
    }

    /**
     * Always returns 0; the view is not consulted.
     */
    public int getStatusCode() {
        return 0;
    }

    public QkmPlayData getPlayData() {
        return playerView.getPlayDat();
    }

    public void destroy() {
        playerView.QkmDestroy();
    }

    public void setLoop(boolean looping) {
        playerView.QkmSetLoop(looping);
    }

    /**
     * Static call on the view class, so it does not depend on this player's view or state.
     */
    public void preloadMedia(@NonNull String videoInfo, QkmPlayOption qkmPlayOption) {
        QkmPlayerView.preCachePreloadMediaFile(videoInfo, qkmPlayOption);
    }

    /**
     * Empty; selecting a source by URL has no effect here.
     */
    public void onSourceSelected(@NonNull String url) {

    }

    /** A source whose ratio suits the screen fills the view; others fit in it. */
    public void onSourceSelected(boolean suitableRatio) {
        setFillParent(suitableRatio);
    }

    /**
     * Empty; releasing a source needs no cleanup in this wrapper.
     */
    public void onSourceReleased(@NonNull String url) {

    }

    /**
     * Same call as getDuration; getPlaybackPosition likewise matches getCurrentPosition.
     */
    public long getTotalDuration() {
        return playerView.QkmGetDuration();
    }

    public long getPlaybackPosition() {
        return playerView.QkmGetCurrentPos();
    }

    /**
     * Global setup with local cache and pre-open enabled; it applies to the view class as a whole
     * rather than to one instance.
     */
    public static void init(Context context) {
        QkmGlobalConfig globalConfig = new QkmGlobalConfig();
        globalConfig.setEnableLocalCache(true);
        globalConfig.setEnablePreopen(true);
        QkmPlayerView.GlobalInit(context, globalConfig);
    }

    public void disableBlur() {
        QkmPlayerFilterConfig filterConfig = new QkmPlayerFilterConfig(QkmPlayerFilterConfig.QkmPlayerFilterBlurMode.None);
        playerView.QkmSetPlayerFilterConfig(filterConfig);
    }

    public void enableFullBlur() {
        QkmPlayerFilterConfig filterConfig = new QkmPlayerFilterConfig(QkmPlayerFilterConfig.QkmPlayerFilterBlurMode.Full);
        playerView.QkmSetPlayerFilterConfig(filterConfig);
    }

    /**
     * Part blur uses a fixed radius and sigma of 20; only the filter percentage comes from the
     * caller.
     */
    public void enablePartBlur(float filterPercent) {
        QkmPlayerFilterConfig filterConfig = new QkmPlayerFilterConfig(QkmPlayerFilterConfig.QkmPlayerFilterBlurMode.Part)
                .setBlurRadius(20)
                .setBlurSigma(20)
                .setPartFilterPercent(filterPercent);
        playerView.QkmSetPlayerFilterConfig(filterConfig);
    }

}
