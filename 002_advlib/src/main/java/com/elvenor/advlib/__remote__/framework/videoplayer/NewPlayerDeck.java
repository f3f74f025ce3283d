/*
 * Wraps one TrdPlayerView that fills the deck and plays the URL of the ad's material, and turns
 * the player client's callbacks into IPlayer state codes for registered listeners. The constructor
 * builds the view, sets the path and wires an anonymous TrdPlayerViewClient. Every reported
 * callback goes through tell(), which reads the current position once and passes it with the code.
 * Callers register listeners and then call startPlayback, which records the play type and stamps
 * the ad's call start time before the player starts.
 */
package com.elvenor.advlib.__remote__.framework.videoplayer;

import android.content.Context;
import android.os.Bundle;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.misc.trdparty.components.TrdPlayerViewClient;
import com.elvenor.advlib.trdparty.components.TrdPlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The newer video ad deck: one TrdPlayerView playing the ad's video, telling its
 * OnPlayingStateChangeListeners each change of state (IPlayer codes).
 */
public class NewPlayerDeck extends BasePlayerDeck {
    private final TrdPlayerView mPlayer;
    private final List<IPlayer.OnPlayingStateChangeListener> mListeners = new ArrayList<>();
    /**
     * Only stored here and handed back by getPlayType; replay and stopPlayback leave it unchanged.
     */
    private int mPlayType;

    public NewPlayerDeck(Context context, AdsObject adsObject) {
        super(context, adsObject);
        mPlayer = new TrdPlayerView(context);
        addView(mPlayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Without an ad object no path is set, so the player has nothing to play.
        if (adsObject != null) mPlayer.setVideoPath(adsObject.native_material.url);
        new TrdPlayerViewClient(mPlayer, adsObject) {
            public void onStartsPlayback(TrdPlayerView v, Bundle b) {
                tell(IPlayer.STATE_START);
            }

            public void onPausePlayback(TrdPlayerView v, Bundle b) {
                tell(IPlayer.STATE_PAUSE);
            }

            public void onStopPlayback(TrdPlayerView v, Bundle b) {
                tell(IPlayer.STATE_STOP);
            }

            public void onCompletePlayback(TrdPlayerView v, Bundle b) {
                // The super call runs the client's own completion handling before listeners hear
                // STATE_END.
                super.onCompletePlayback(v, b);
                tell(IPlayer.STATE_END);
            }

            public void onMediaRenderingStart(TrdPlayerView v, Bundle b) {
                tell(IPlayer.STATE_RENDER);
            }

            // Rendering stop and visibility switching are deliberately empty, so listeners never
            // get a code for them.
            public void onMediaRenderingStop(TrdPlayerView v, Bundle b) {
            }

            public void onPlayerVisibilitySwitching(TrdPlayerView v, int visibility) {
            }
        };
    }

    private void tell(int status) {
        // The position is read once, so every listener gets the same time for one change.
        long pos = mPlayer.getCurrentPosition();
        // Iterating over a copy lets a listener add listeners during its callback without a
        // ConcurrentModificationException.
        for (IPlayer.OnPlayingStateChangeListener l : new ArrayList<>(mListeners)) l.onPlayintStateChanged(status, pos);
    }

    public void addOnPlayingStateChangeListener(IPlayer.OnPlayingStateChangeListener listener) {
        // Null and duplicate listeners are ignored, so each listener hears each change once;
        // nothing here removes a listener.
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    /** playType: how the play was started (1 automatic, 2 by the user), kept for reports. */
    public void startPlayback(int playType) {
        mPlayType = playType;
        // The call start time is stamped before the player is asked to start.
        if (mAdsObject != null) mAdsObject.setCallStartTime(System.currentTimeMillis());
        mPlayer.startPlayback();
    }

    public int getPlayType() {
        return mPlayType;
    }

    public void stopPlayback() {
        mPlayer.stopPlayback();
    }

    /** Plays the video again from its start. */
    public void replay() {
        // Unlike startPlayback, this keeps mPlayType and the call start time as they were.
        mPlayer.stopPlayback();
        mPlayer.startPlayback();
    }

    /** 0 mutes, else full volume. */
    public void setVolume(int volume) {
        mPlayer.setVolume(volume);
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }
}
