/*
 * Wraps a QkmPlayerView filling the frame and translates its state and callbacks into
 * TrdPlayerViewEventListener events. A self-reposting Runnable sends position and duration every
 * second while the engine reports playing. It starts on render start or resume and is removed on
 * pause, stop, error, completion and recycle. startPlayback picks resume, restart or fresh play
 * from the engine state. Extra engine settings and a few stored values are reached by command name
 * through evaluateCommand.
 */
package com.elvenor.advlib.trdparty.components;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.cydarex.media.player.QkmPlayData;
import com.cydarex.media.player.QkmPlayerView;
import com.cydarex.media.player.utils.IQkmPlayer;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils.VideoManager;

/**
 * The video player component of the ad decks ("AdVideoView"): a QkmPlayerView (no decoding:
 * prepared, playing, paused, completed as told) whose events go to one TrdPlayerViewEventListener,
 * with a stepping event each second of play. Engine settings go through evaluateCommand.
 */
public class TrdPlayerView extends FrameLayout {
    /**
     * Period, in milliseconds, between onPlaybackStepping callbacks.
     */
    private static final long STEP_MS = 1000;

    public interface TrdPlayerViewEventListener {
        void onStartsPlayback(TrdPlayerView playerView, Bundle exObject);

        void onPausePlayback(TrdPlayerView playerView, Bundle exObject);

        void onStopPlayback(TrdPlayerView playerView, Bundle exObject);

        void onCompletePlayback(TrdPlayerView playerView, Bundle exObject);

        void onErrorPlayback(TrdPlayerView playerView, String errorCode, Bundle exObject);

        void onMediaRenderingStart(TrdPlayerView playerView, Bundle exObject);

        void onMediaRenderingStop(TrdPlayerView playerView, Bundle exObject);

        void onPlaybackStepping(TrdPlayerView playerView, long steppingTime, long durationTime, Bundle exObject);

        void onPlayerVisibilitySwitching(TrdPlayerView playerView, int visibility);
    }

    private final QkmPlayerView mQkmPlayerView;
    private TrdPlayerViewEventListener mListener;
    private String mVideoPath;
    /**
     * Only stored and read back through the "QkmSetVerion" and "QkmGetVersion" commands; the
     * engine never sees it.
     */
    private int mVersion;
    /**
     * Only stored; the "QkmIsProgressControllerShown" command returns it, and nothing else here
     * reads it.
     */
    private boolean mProgressController = true;
    /**
     * Reposts itself every STEP_MS and ends on the first run that finds the engine not playing.
     * Stepping therefore stops even without an explicit removeCallbacks.
     */
    private final Runnable mStepper = new Runnable() {
        @Override
        public void run() {
            if (!mQkmPlayerView.QkmIsPlaying()) return;
            if (mListener != null) mListener.onPlaybackStepping(TrdPlayerView.this, getCurrentPosition(), getDuration(), new Bundle());
            postDelayed(this, STEP_MS);
        }
    };

    public TrdPlayerView(Context context) {
        super(context);
        mQkmPlayerView = new QkmPlayerView(context);
        mQkmPlayerView.QkmInitPlayer();
        addView(mQkmPlayerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // An error ends stepping, then reports the engine's numeric code as a string.
        mQkmPlayerView.setOnErrorListener(code -> {
            removeCallbacks(mStepper);
            if (mListener != null) mListener.onErrorPlayback(this, String.valueOf(code), new Bundle());
        });
        mQkmPlayerView.setOnInfoListener(new IQkmPlayer.OnInfoListener() {
            public void onPrepared() {
            }

            // Stepping for fresh playback begins at the first rendered frame. Removing the
            // callback first keeps at most one stepping loop pending.
            public void onRenderStart() {
                if (mListener != null) mListener.onMediaRenderingStart(TrdPlayerView.this, new Bundle());
                removeCallbacks(mStepper);
                post(mStepper);
            }

            public void onAudioFocusChanged(int focusChange) {
            }

            public void onBufferingStart(int what) {
            }

            public void onBufferingEnd(int what) {
            }

            public void onBufferingUpdate(int percent) {
            }

            public void onInfo(int what) {
            }

            public void onSeekStart(int position) {
            }

            public void onSeekLoadComplete(int position) {
            }

            public void onCompletion(boolean isSuccess, int quality) {
                // Stepping is stopped before the listener hears of completion.
                removeCallbacks(mStepper);
                if (mListener != null) mListener.onCompletePlayback(TrdPlayerView.this, new Bundle());
            }

            public void onReplay(boolean shouldReplay) {
            }

            public void onVideoSizeChanged(int width, int height, int num, int den) {
            }

            public void onReportPlayData(QkmPlayData playData) {
            }
        });
    }

    public void setTrdPlayerViewEventListener(TrdPlayerViewEventListener listener) {
        mListener = listener;
    }

    public void setVideoPath(String path) {
        mVideoPath = path;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    /** Plays the video set by setVideoPath: from the start, or on from where it was paused. */
    public void startPlayback() {
        // The engine state decides the action. Paused resumes and restarts stepping at once.
        // Completed restarts. Idle or error plays mVideoPath anew. Any other state leaves the
        // engine untouched, yet onStartsPlayback is sent in every case.
        IQkmPlayer.PlayState state = mQkmPlayerView.QkmGetCurState();
        if (state == IQkmPlayer.PlayState.STATE_PAUSED) {
            mQkmPlayerView.QkmResume();
            post(mStepper);
        } else if (state == IQkmPlayer.PlayState.STATE_COMPLETED) {
            mQkmPlayerView.QkmRestart();
        } else if (state == IQkmPlayer.PlayState.STATE_IDLE || state == IQkmPlayer.PlayState.STATE_ERROR) {
            mQkmPlayerView.QkmPlay(mVideoPath, null);
        }
        if (mListener != null) mListener.onStartsPlayback(this, new Bundle());
    }

    public void pause() {
        // Returns without an event when the engine is not playing, so a second pause sends
        // nothing.
        if (!mQkmPlayerView.QkmIsPlaying()) return;
        mQkmPlayerView.QkmPause();
        removeCallbacks(mStepper);
        if (mListener != null) mListener.onPausePlayback(this, new Bundle());
    }

    public void resume() {
        // Acts only from the paused state, and goes through startPlayback so that stepping and the
        // start event follow.
        if (mQkmPlayerView.QkmGetCurState() == IQkmPlayer.PlayState.STATE_PAUSED) startPlayback();
    }

    public void stopPlayback() {
        // Removes stepping before the reset. The render-stop event is sent first, then the stop
        // event.
        removeCallbacks(mStepper);
        mQkmPlayerView.QkmReset();
        if (mListener != null) {
            mListener.onMediaRenderingStop(this, new Bundle());
            mListener.onStopPlayback(this, new Bundle());
        }
    }

    /** Stops and lets go of the engine; the view leaves the shared pool and is not played again. */
    public void recycle() {
        removeCallbacks(mStepper);
        mQkmPlayerView.QkmDestroy();
        // Clearing the listener keeps any late engine callback from reaching the host after
        // recycle.
        mListener = null;
        VideoManager.getInstance().removeTrdPlayerView(this, false);
    }

    public boolean isPlaying() {
        return mQkmPlayerView.QkmIsPlaying();
    }

    public long getCurrentPosition() {
        return mQkmPlayerView.QkmGetCurrentPos();
    }

    public long getDuration() {
        return mQkmPlayerView.QkmGetDuration();
    }

    public void seekTo(long position) {
        mQkmPlayerView.QkmSeekTo(position);
    }

    /** volume: 0 mutes, 1 or more is full volume. */
    public void setVolume(int volume) {
        // Any positive value unmutes and sets the engine volume to 100, so 1 and 50 both give full
        // volume.
        if (volume <= 0) {
            mQkmPlayerView.QkmMute();
        } else {
            mQkmPlayerView.QkmUnMute();
            mQkmPlayerView.QkmSetVolume(100f);
        }
    }

    public void toggleProgressController(boolean show) {
        mProgressController = show;
    }

    /** Engine settings and actions by name; returns what the command reads, else null. */
    @SuppressWarnings("unchecked")
    public <T> T evaluateCommand(String command, Object... params) {
        // Only the first parameter is read. Commands that take a value ignore it when its type
        // does not match.
        Object p = params != null && params.length > 0 ? params[0] : null;
        switch (command) {
            case "QKM_MUTE":
                mQkmPlayerView.QkmMute();
                return null;
            case "QKM_UNMUTE":
                mQkmPlayerView.QkmUnMute();
                return null;
            case "QKM_REQUEST_AUDIO_FOCUS":
                mQkmPlayerView.QkmRequestAudioFocus();
                return null;
            case "QKM_RELEASE_AUDIO_FOCUS":
                mQkmPlayerView.QkmReleaseAudioFocus();
                return null;
            case "QKM_SET_AUTO_AUDIO_FOCUS":
                if (p instanceof Boolean) mQkmPlayerView.QkmSetAutoAudioFocus((Boolean) p);
                return null;
            // Callers must use the command names exactly as spelled in these cases.
            case "QkmSetVerion":
                if (p instanceof Integer) mVersion = (Integer) p;
                return null;
            case "QkmGetVersion":
                // Gives 0 until a version has been stored.
                return (T) Integer.valueOf(mVersion);
            case "QkmIsProgressControllerShown":
                return (T) Boolean.valueOf(mProgressController);
            default:
                return null;
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only relays the window visibility to the listener; playback itself is not changed here.
        if (mListener != null) mListener.onPlayerVisibilitySwitching(this, visibility);
    }
}
