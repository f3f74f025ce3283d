/*
 * Acts as a single shared controller for one video playback that the pages start, stop and steer.
 * A start call first stops whatever is playing and takes the player view from LongVplayer. It may
 * then swap the passed info for a cached copy from VideoCacheResolver, and finally hands
 * everything to PlayerViewManager, which prepares the clip and attaches it into the container. The
 * start calls set playerView, playerViewManager and videoType, and the stop, detach, pause and
 * state methods read them, so most of those methods return early until a start has run. Most
 * public methods after the preload calls are aliases that forward to an earlier method.
 */
package com.selvirel.video.qkdbase.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.cydarex.media.player.QkmPlayOption;
import com.cydarex.media.player.QkmPlayerView;
import com.cydarex.media.player.utils.IQkmPlayer;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkType;
import com.selvirel.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerManager {

    /**
     * Has no members, so it marks the int type argument of the start methods but accepts any int
     * value.
     */
    public @interface VideoType{

    }

    private List<QkmPlayerView> playerViews = new ArrayList<>();
    /**
     * Player view of the current playback. Each start takes it from LongVplayer, and every stop
     * sets it back to null.
     */
    private QkmPlayerView playerView;
    /**
     * Assigned by the first start and kept after that; the null checks elsewhere cover the time
     * before any start.
     */
    private PlayerViewManager playerViewManager;
    /**
     * Type passed to the last start call. detachView removes the view and releases the player only
     * when its id equals this value; before any start it is 0.
     */
    private int videoType;
    /**
     * A single option object reused for every neighbour preload in startPlaybackWithPreload. Its
     * p2pType is overwritten with that of the clip being started.
     */
    private QkmPlayOption playOption = new QkmPlayOption();

    private VideoPlayerManager(){

    }

    /**
     * Holder idiom: the instance is built when getInstance first loads Holder, and JVM class
     * initialisation creates it exactly once.
     */
    private static class Holder{
        private static VideoPlayerManager instance = new VideoPlayerManager();
    }

    public static VideoPlayerManager getInstance(){
        return Holder.instance;
    }

    /**
     * Only clears PlayerViewManager's callbacks. Unlike the two-argument release, it neither stops
     * playback nor nulls the fields.
     */
    public void release(){
        PlayerViewManager.getInstance().clearCallback();
    }

    /**
     * Starts a clip and preloads up to three neighbours. The auto-play flag passed to stopPlayback
     * is true only when both mute and collectStatus are false; in that case the shared player is
     * reset unless music is playing in the background.
     */
    public void startPlaybackWithPreload(Context context, @VideoType int type, ViewGroup container, VideoPlayerInfo playerInfo, VideoPlayerInfo previous, VideoPlayerInfo last, VideoPlayerInfo whoCallMe, int position, boolean mute, boolean collectStatus, VideoPlayerCallback callback) {
        if (playerInfo == null) {
            return;
        }
        this.videoType = type;
        // The previous clip must be stopped before getPlayerView, because stopping sets playerView
        // to null.
        stopPlayback(!mute && !collectStatus,true);
        playerView = LongVplayer.getInstance().getPlayerView(context);
        // If the clip is not an offline cache and the resolver holds a cached entry, that entry
        // replaces the passed info. It keeps the caller's isDetailFeedTop and full-screen support,
        // and its isOfflineCache flag is forced to false.
        if (!playerInfo.isOfflineCache) {
            boolean hasCache = VideoCacheResolver.getInstance().hasCache(playerInfo.contentId);
            if (hasCache){
                VideoPlayerInfo cache = VideoCacheResolver.getInstance().getCache(playerInfo.contentId);
                cache.isOfflineCache = false;
                cache.isDetailFeedTop = playerInfo.isDetailFeedTop;
                cache.setSupportFullScreen(playerInfo.isSupportFullScreen());
                playerInfo = cache;
            }
        }
        playOption.p2pType = playerInfo.p2pType;
        // Preloading runs when the A/B flag allows it or when the network type string equals the
        // Wi-Fi one. Null neighbours are skipped.
        if (AbTestManager.getInstance().is4gPreload() || TextUtils.equals(NetworkUtil.getNetworkType(ContextUtil.getContext()), NetworkType.NETWORK_WIFI.toString())) {
            if (last != null) {
                QkmPlayerView.preCachePreloadMediaFile(last.url, playOption);
            }
            if (previous != null) {
                QkmPlayerView.preCachePreloadMediaFile(previous.url, playOption);
            }
            if (whoCallMe != null) {
                QkmPlayerView.preCachePreloadMediaFile(whoCallMe.url, playOption);
            }
        }
        playerViewManager = PlayerViewManager.getInstance();
        // Mind the argument order: here the sixth flag is !collectStatus, the seventh is mute, and
        // the offline flag is always false. startPlayback passes !mute, collectStatus and
        // isOffline in those places.
        playerViewManager.preparePlay(context, type, playerInfo, playerView, callback, !collectStatus, mute, false);
        playerViewManager.attachToView(container,mute, false);
    }

    /**
     * Starts a clip without neighbour preloading. Compared with startPlaybackWithPreload, it stops
     * the old clip through stopPlaybackAndReset with the new info, looks up the cache only when
     * mute is false, and passes mute to setUserAllowMobile before preparePlay.
     */
    public void startPlayback(Context context, @VideoType int type, ViewGroup container, VideoPlayerInfo playerInfo, boolean mute, boolean collectStatus, boolean isOffline, VideoPlayerCallback callback){
        if (playerInfo == null) {
            return;
        }
        this.videoType = type;
        LongVplayer longVplayer = LongVplayer.getInstance();
        stopPlaybackAndReset(!mute && !collectStatus, true, playerInfo);
        playerView = longVplayer.getPlayerView(context);
        if (!mute && !playerInfo.isOfflineCache) {
            boolean hasCache = VideoCacheResolver.getInstance().hasCache(playerInfo.contentId);
            if (hasCache){
                VideoPlayerInfo cache = VideoCacheResolver.getInstance().getCache(playerInfo.contentId);
                cache.isOfflineCache = false;
                cache.isDetailFeedTop = playerInfo.isDetailFeedTop;
                cache.setSupportFullScreen(playerInfo.isSupportFullScreen());
                playerInfo = cache;
            }
        }
        playerViewManager = PlayerViewManager.getInstance();
        playerViewManager.setUserAllowMobile(mute);
        playerViewManager.preparePlay(context, type, playerInfo, playerView, callback, !mute, collectStatus, isOffline);
        playerViewManager.attachToView(container, collectStatus, isOffline);
    }

    /**
     * Forwards active unchanged to the manager's setMute; does nothing before the first start.
     */
    public void setPlayerActive(boolean active) {
        if (playerViewManager == null) {
            return;
        }
        playerViewManager.setMute(active);
    }

    public void stopPlayback(boolean needAutoPlay,boolean recyclable){
        stopPlaybackAndReset(needAutoPlay, recyclable, null);
    }

    /**
     * Releases the manager first, passing playerInfo through (null when called from stopPlayback).
     * Only when needAutoPlay is set does it reset the shared LongVplayer (skipped while background
     * music plays) and clear the manager's listeners. playerView is nulled in every case, so the
     * next start must fetch it again.
     */
    public void stopPlaybackAndReset(boolean needAutoPlay,boolean recyclable, VideoPlayerInfo playerInfo){
        if(playerViewManager != null) {
            playerViewManager.release(needAutoPlay, recyclable, playerInfo);
        }
        if (needAutoPlay) {
            LongVplayer longVplayer = LongVplayer.getInstance();
            boolean backgroundPlaying = PlayerViewManager.getInstance().isMusicPlaying();
            if (!backgroundPlaying){
                longVplayer.resetPlayer();
            }
            if (playerViewManager != null) {
                playerViewManager.clearListeners();
            }
        }
        playerView = null;
    }

    public float getPlaybackSpeed() {
        // Falls back to normal speed 1.0 before any start.
        return playerViewManager != null ? playerViewManager.getSpeed() : 1F;
    }

    /**
     * Saves the play state through the manager instead of pausing the view directly.
     */
    public void pause(){
        if(playerViewManager != null) {
            playerViewManager.savePlayState();
        }
    }

    /**
     * Hides a page. The manager hears about every id, but only a matching id pulls the view out of
     * its parent and releases the shared player, and the release is skipped while music plays in
     * the background. removeViewInLayout removes the view without requesting a new layout pass.
     */
    public void detachView(int id){
        if(playerViews != null)
            playerViews.clear();
        if(playerViewManager != null){
            playerViewManager.onPageHidden(id);
        }
        if(videoType != id){
            return;
        }
        if (playerView != null && playerView.getParent() != null) {
            ((ViewGroup) playerView.getParent()).removeViewInLayout(playerView);
        }
        boolean backgroundPlaying = PlayerViewManager.getInstance().isMusicPlaying();
        if (!backgroundPlaying){
            LongVplayer.getInstance().releasePlayer();
        }
    }

    public void resume() {
        if(playerViewManager != null){
            playerViewManager.replay();
        }
    }

    public void destroy(){
        if(playerViewManager != null){
            playerViewManager.exitFullScreen();
        }
    }

    public boolean isPlaying() {
        return playerViewManager != null && playerViewManager.isPlaying();
    }

    public void updatePlayState(boolean needAutoPlay, int id){
        // A view that is playing, preparing or prepared is paused through pauseByPage with the
        // same id. Any other state, including no view at all, only refreshes the display, and only
        // when needAutoPlay is set.
        if(this.playerView != null && (playerView.QkmGetCurState() == IQkmPlayer.PlayState.STATE_PLAYING || playerView.QkmGetCurState() == IQkmPlayer.PlayState.STATE_PREPARING || playerView.QkmGetCurState() == IQkmPlayer.PlayState.STATE_PREPARED)){
            if(playerViewManager != null){
                playerViewManager.pauseByPage(needAutoPlay, id);
            }
        }else{
            if(needAutoPlay){
                if(playerViewManager != null) {
                    playerViewManager.refreshDisplay();
                }
            }
        }
    }

    /**
     * retryAfterError runs first whenever a manager exists. onPageShown follows only for a paused,
     * prepared or preparing view, and only while no traffic warning is active.
     */
    public void resumeAt(int id){
        if(playerViewManager != null){
            playerViewManager.retryAfterError();
        }
        if(playerViewManager != null && playerView != null
                && (
                playerView.QkmGetCurState() == IQkmPlayer.PlayState.STATE_PAUSED || playerView.QkmGetCurState() == IQkmPlayer.PlayState.STATE_PREPARED || playerView.QkmGetCurState() == IQkmPlayer.PlayState.STATE_PREPARING)
                && !playerViewManager.isTrafficWarned()){
            playerViewManager.onPageShown(id);
        }
    }

    /**
     * Sets the manager's collect status; setCollected does the same thing.
     */
    public void setAutoPlay(boolean flag){
        if(playerViewManager != null)
            playerViewManager.setCollectStatus(flag);
    }

    /**
     * Passes ratio on to the manager's setRatioThreshold; does nothing before the first start.
     */
    public void setVolume(double ratio){
        if(playerViewManager != null)
            playerViewManager.setRatioThreshold(ratio);
    }

    /**
     * Passes progress on to the manager's setTimeThreshold.
     */
    public void seekTo(long progress){
        if(playerViewManager != null)
            playerViewManager.setTimeThreshold(progress);
    }

    /**
     * Passes muted on to the manager's setLoadingVisible.
     */
    public void setMuted(boolean muted){
        if(playerViewManager != null){
            playerViewManager.setLoadingVisible(muted);
        }
    }

    /**
     * Passes locked on to the manager's setCoverBlackBg.
     */
    public void setLocked(boolean locked){
        if(playerViewManager != null){
            playerViewManager.setCoverBlackBg(locked);
        }
    }

    public boolean isFullScreen() {
        return playerViewManager != null && playerViewManager.isFullScreenMode();
    }

    /**
     * Returns at once on a null or empty url list. Otherwise both lists become arrays in their own
     * order and are handed over together; the network check is made after the arrays are built.
     */
    public void preCacheMediaFiles(List<String> info, List<QkmPlayOption> options) {
        if (info != null && info.size() > 0) {
            String[] temp = info.toArray(new String[info.size()]);
            QkmPlayOption[] options1 = options.toArray(new QkmPlayOption[options.size()]);
            if (AbTestManager.getInstance().is4gPreload() || TextUtils.equals(NetworkUtil.getNetworkType(ContextUtil.getContext()), NetworkType.NETWORK_WIFI.toString())) {
                QkmPlayerView.preCachePreloadMediaFiles(temp, options1);
            }
        }
    }

    /**
     * Uses the same network rule as the neighbour preload; a null or empty url is skipped.
     */
    public void preCacheMediaFile(String url, QkmPlayOption options1) {
        if (AbTestManager.getInstance().is4gPreload() || TextUtils.equals(NetworkUtil.getNetworkType(ContextUtil.getContext()), NetworkType.NETWORK_WIFI.toString())) {
            if (!TextUtils.isEmpty(url)) {
                QkmPlayerView.preCachePreloadMediaFile(url, options1);
            }
        }
    }

    // Names the pages call, handed on to the calls above (same order of arguments).
    public void play(Context context, @VideoType int type, ViewGroup container, VideoPlayerInfo playerInfo, VideoPlayerInfo previous, VideoPlayerInfo last, VideoPlayerInfo whoCallMe, int position, boolean mute, boolean collectStatus, VideoPlayerCallback callback) {
        startPlaybackWithPreload(context, type, container, playerInfo, previous, last, whoCallMe, position, mute, collectStatus, callback);
    }

    /**
     * The eight-argument play forwards to startPlayback, which does no neighbour preloading.
     */
    public void play(Context context, @VideoType int type, ViewGroup container, VideoPlayerInfo playerInfo, boolean mute, boolean collectStatus, boolean isOffline, VideoPlayerCallback callback) {
        startPlayback(context, type, container, playerInfo, mute, collectStatus, isOffline, callback);
    }

    /** Readies a url ahead of its turn (the detail page's next clip); the current play goes on. */
    public void playUrl(String url, QkmPlayOption option) {
        preCacheMediaFile(url, option);
    }

    /**
     * Makes the same preCacheMediaFile call as playUrl.
     */
    public void preload(String url, QkmPlayOption option) {
        preCacheMediaFile(url, option);
    }

    public void preloadList(List<String> urls, List<QkmPlayOption> options) {
        preCacheMediaFiles(urls, options);
    }

    /**
     * stop, stopPlay and reset are the same full stop with auto-play and recyclable both true, so
     * the shared player is reset unless background music plays.
     */
    public void stop() {
        stopPlayback(true, true);
    }

    public void stopPlay() {
        stopPlayback(true, true);
    }

    public void reset() {
        stopPlayback(true, true);
    }

    /**
     * These three two-argument methods pass both flags straight to stopPlayback.
     */
    public void stop(boolean needAutoPlay, boolean recyclable) {
        stopPlayback(needAutoPlay, recyclable);
    }

    public void release(boolean needAutoPlay, boolean recyclable) {
        stopPlayback(needAutoPlay, recyclable);
    }

    public void releasePlayer(boolean needAutoPlay, boolean recyclable) {
        stopPlayback(needAutoPlay, recyclable);
    }

    /**
     * Unlike releasePlayer(boolean, boolean), this only clears callbacks through release().
     */
    public void releasePlayer() {
        release();
    }

    /** Takes the layout off the current clip but leaves the shared player as it is. */
    public void detachPlayer() {
        // With needAutoPlay false, resetPlayer and clearListeners are skipped, but the manager is
        // still released and playerView nulled.
        stopPlayback(false, true);
    }

    /** After the end of a clip: the layout is let go, the player stays for the next one. */
    public void finishPlay() {
        stopPlayback(false, true);
    }

    /**
     * detach, releaseByType and releaseScene all call detachView with the same id.
     */
    public void detach(int id) {
        detachView(id);
    }

    public void releaseByType(int id) {
        detachView(id);
    }

    public void releaseScene(int id) {
        detachView(id);
    }

    /**
     * resume(int) and removePosition both go to resumeAt; the no-argument resume() calls replay
     * instead.
     */
    public void resume(int id) {
        resumeAt(id);
    }

    public void removePosition(int id) {
        resumeAt(id);
    }

    public void changePlayState(boolean needAutoPlay, int id) {
        updatePlayState(needAutoPlay, id);
    }

    public void updateState(boolean needAutoPlay, int id) {
        updatePlayState(needAutoPlay, id);
    }

    public void setActive(boolean active) {
        setPlayerActive(active);
    }

    /**
     * Forwards to setAutoPlay, so autoNext ends up as the manager's collect status.
     */
    public void applySetting(boolean autoNext) {
        setAutoPlay(autoNext);
    }

    public void setCollected(boolean collected) {
        if (playerViewManager != null) {
            playerViewManager.setCollectStatus(collected);
        }
    }

    public float getSpeed() {
        return getPlaybackSpeed();
    }

    public float getPlaySpeed() {
        return getPlaybackSpeed();
    }

    public boolean isPlayerPlaying() {
        return isPlaying();
    }

    public boolean isInFullScreen() {
        return isFullScreen();
    }

    public void replay() {
        resume();
    }

    /**
     * setTimeThreshold and setRatioThreshold go through seekTo and setVolume to the manager's
     * methods of the same names.
     */
    public void setTimeThreshold(long timeThreshold) {
        seekTo(timeThreshold);
    }

    public void setRatioThreshold(double ratioThreshold) {
        setVolume(ratioThreshold);
    }

    /** Continue on mobile data without asking again (the next clip of auto-next). */
    public void setContinuePlay(boolean continuePlay) {
        // Goes to PlayerViewManager.getInstance() directly, so it takes effect even before the
        // first start.
        PlayerViewManager.getInstance().setUserAllowMobile(continuePlay);
    }

    public void setSkipCover(boolean skip) {
        // Inverted: skip=true sends false to setCoverBlackBg through setLocked.
        setLocked(!skip);
    }

    /** Reuse of the player view (layout and QkmPlayerView) for the next clip. */
    public void setReusePlayer(boolean reuse) {
        PlayerViewManager.getInstance().setKeepPlayerView(reuse);
    }

    /**
     * setReusePlayer, setReuseSurface and setResumeFullScreen all write the same keep-player-view
     * flag, so whichever is called last wins.
     */
    public void setReuseSurface(boolean reuse) {
        PlayerViewManager.getInstance().setKeepPlayerView(reuse);
    }

    public void setResumeFullScreen(boolean resume) {
        PlayerViewManager.getInstance().setKeepPlayerView(resume);
    }

    /**
     * Only switches into full screen: true toggles once when not already in full screen, and false
     * never leaves it.
     */
    public void setFullScreenOnStart(boolean fullScreen) {
        if (fullScreen && playerViewManager != null && !playerViewManager.isFullScreenMode()) {
            playerViewManager.toggleFullScreen();
        }
    }

    /** A new clip needs a new player view; a reload of the same clip keeps it. */
    public void setNeedRefresh(boolean needRefresh) {
        // Inverted: needRefresh=true sets keep-player-view to false.
        PlayerViewManager.getInstance().setKeepPlayerView(!needRefresh);
    }
}
