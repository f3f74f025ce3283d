/*
 * Wraps a QkmPlayerView in a FrameLayout and exposes a VideoView-style API, turning the player's
 * callbacks into MediaPlayer listener calls. The player is muted as soon as it is created. Every
 * listener call receives one lazily made MediaPlayer subclass whose setVolume is redirected to the
 * wrapped player, so callers can unmute through the usual listener argument. Three flags track
 * state: mPrepared gates getDuration, mTargetPlaying records whether playback was asked for so
 * unwanted render starts get paused, and mRenderStarted makes the rendering-start info fire once
 * per opened path.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cydarex.media.player.QkmPlayerView;
import com.cydarex.media.player.QkmPlayData;
import com.cydarex.media.player.utils.IQkmPlayer;

/**
 * A video view with VideoView's calls that starts muted. Playback is QkmPlayerView's (no
 * decoding: prepared, playing, paused and completed as told); the MediaPlayer handed to the
 * listeners only carries the volume to it.
 */
public class MutedVideoView extends FrameLayout {
    private QkmPlayerView mPlayer;
    private MediaPlayer mHandle;
    private MediaPlayer.OnPreparedListener mPreparedListener;
    private MediaPlayer.OnCompletionListener mCompletionListener;
    private MediaPlayer.OnErrorListener mErrorListener;
    private MediaPlayer.OnInfoListener mInfoListener;
    private String mPath;
    /**
     * Set by the player's prepared callback and cleared on open, stop and error; getDuration
     * returns -1 while it is false.
     */
    private boolean mPrepared;
    /**
     * Whether the caller wants playback: start sets it, while pause, stopPlayback and completion
     * clear it.
     */
    private boolean mTargetPlaying;
    /**
     * Ensures MEDIA_INFO_VIDEO_RENDERING_START is reported once per setVideoPath.
     */
    private boolean mRenderStarted;

    public MutedVideoView(Context context) {
        super(context);
        initPlayer(context);
    }

    public MutedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer(context);
    }

    public MutedVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer(context);
    }

    private void initPlayer(Context context) {
        mPlayer = new QkmPlayerView(context);
        // Muted before any path is opened, so nothing is heard until a listener raises the volume
        // through the handle.
        mPlayer.QkmInitPlayer().QkmMute();
        addView(mPlayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // An error clears mPrepared. If no error listener is set, or it returns false, the
        // completion listener is called instead, with MEDIA_ERROR_UNKNOWN as what and the player's
        // code as extra.
        mPlayer.setOnErrorListener(code -> {
            mPrepared = false;
            if (mErrorListener == null || !mErrorListener.onError(handle(), MediaPlayer.MEDIA_ERROR_UNKNOWN, code)) {
                if (mCompletionListener != null) mCompletionListener.onCompletion(handle());
            }
        });
        mPlayer.setOnInfoListener(new IQkmPlayer.OnInfoListener() {
            public void onPrepared() {
                mPrepared = true;
                if (mPreparedListener != null) mPreparedListener.onPrepared(handle());
            }

            // A render start while playback is not wanted pauses the player instead of reporting
            // it, so calling setVideoPath alone does not leave the video playing.
            public void onRenderStart() {
                if (!mTargetPlaying) {
                    mPlayer.QkmPause();
                    return;
                }
                renderStart();
            }

            public void onAudioFocusChanged(int focusChange) {
            }

            public void onBufferingStart(int what) {
                if (mInfoListener != null) mInfoListener.onInfo(handle(), MediaPlayer.MEDIA_INFO_BUFFERING_START, what);
            }

            public void onBufferingEnd(int what) {
                if (mInfoListener != null) mInfoListener.onInfo(handle(), MediaPlayer.MEDIA_INFO_BUFFERING_END, what);
            }

            public void onBufferingUpdate(int percent) {
            }

            public void onInfo(int what) {
                if (mInfoListener != null) mInfoListener.onInfo(handle(), what, 0);
            }

            public void onSeekStart(int position) {
            }

            public void onSeekLoadComplete(int position) {
            }

            // Completion clears mTargetPlaying, so a later start finds STATE_COMPLETED and
            // restarts the video.
            public void onCompletion(boolean isSuccess, int quality) {
                mTargetPlaying = false;
                if (mCompletionListener != null) mCompletionListener.onCompletion(handle());
            }

            public void onReplay(boolean shouldReplay) {
            }

            public void onVideoSizeChanged(int width, int height, int num, int den) {
            }

            public void onReportPlayData(QkmPlayData playData) {
            }
        });
    }

    private void renderStart() {
        // Reached from the render callback and from start's resume branch; the guard keeps
        // listeners from seeing the event twice for one path.
        if (mRenderStarted) return;
        mRenderStarted = true;
        if (mInfoListener != null) mInfoListener.onInfo(handle(), MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
    }

    /**
     * Built once and reused, so every listener gets the same MediaPlayer object; this code never
     * gives it a source or prepares it, and it overrides only setVolume.
     */
    private MediaPlayer handle() {
        if (mHandle == null) {
            mHandle = new MediaPlayer() {
                @Override
                public void setVolume(float left, float right) {
                    // Only the left value is used, and values above 1 are capped: setVolume(0.5f,
                    // x) unmutes and sets 50, while setVolume(0, 0) mutes.
                    if (left <= 0) mPlayer.QkmMute();
                    else mPlayer.QkmUnMute();
                    mPlayer.QkmSetVolume(Math.min(1f, left) * 100f);
                }
            };
        }
        return mHandle;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mPreparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mCompletionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mErrorListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        mInfoListener = l;
    }

    /** Opens the video; it plays once prepared if start() was called. */
    public void setVideoPath(String path) {
        // Resets the prepared and render flags for the new source but keeps mTargetPlaying, so if
        // start was called earlier, the first render goes ahead instead of pausing.
        mPath = path;
        mPrepared = false;
        mRenderStarted = false;
        mPlayer.QkmPlay(path, null);
    }

    public void start() {
        // The intent is recorded first, so a render callback after this call lets playback
        // continue. A paused player resumes and reports render start if it has not already, a
        // completed one restarts, and an idle one reopens the last path; any other state relies on
        // the flag alone.
        mTargetPlaying = true;
        IQkmPlayer.PlayState state = mPlayer.QkmGetCurState();
        if (state == IQkmPlayer.PlayState.STATE_PAUSED) {
            mPlayer.QkmResume();
            renderStart();
        } else if (state == IQkmPlayer.PlayState.STATE_COMPLETED) {
            mPlayer.QkmRestart();
        } else if (state == IQkmPlayer.PlayState.STATE_IDLE && mPath != null) {
            setVideoPath(mPath);
        }
    }

    public void pause() {
        mTargetPlaying = false;
        mPlayer.QkmPause();
    }

    /** Opens the video again after stopPlayback. */
    public void resume() {
        // Reopens only when the player reports idle and a path was set. It leaves mTargetPlaying
        // unchanged, so after stopPlayback the first render pauses unless start is called.
        if (mPath != null && mPlayer.QkmGetCurState() == IQkmPlayer.PlayState.STATE_IDLE) setVideoPath(mPath);
    }

    public void stopPlayback() {
        mTargetPlaying = false;
        mPrepared = false;
        // mPath is kept, so resume or start can reopen the same video.
        mPlayer.QkmReset();
    }

    public boolean isPlaying() {
        return mPlayer.QkmIsPlaying();
    }

    public int getCurrentPosition() {
        return (int) mPlayer.QkmGetCurrentPos();
    }

    public int getDuration() {
        // Returns -1 until prepared; otherwise the player's duration is cast to int.
        return mPrepared ? (int) mPlayer.QkmGetDuration() : -1;
    }

    public void seekTo(int msec) {
        mPlayer.QkmSeekTo(msec);
    }
}
