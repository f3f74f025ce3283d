/*
 * Declares the types a player view shares with its callers. These are the play state and aspect
 * ratio enums, a network type enum, and three callback interfaces: one for info events, one for
 * error codes and one for taps on the render surface.
 */
package com.cydarex.media.player.utils;

import com.cydarex.media.player.QkmPlayData;

/** Contract of the player view: its states, aspect ratios, network types and listeners. */
public interface IQkmPlayer {

    enum PlayState {
        STATE_IDLE, STATE_PREPARING, STATE_PREPARED, STATE_PLAYING, STATE_PAUSED, STATE_COMPLETED, STATE_ERROR
    }

    enum AspectRatio {
        AR_ASPECT_FIT_PARENT, AR_ASPECT_FILL_PARENT
    }

    enum NetworkType {
        NetworkTypeNO, NetworkType2G, NetworkType3G, NetworkType4G, NetworkTypeWIFI, NetworkTypeUNKNOW
    }

    /**
     * Events arrive through this one listener, so an implementer must supply every method, even
     * the ones it ignores.
     */
    interface OnInfoListener {
        void onPrepared();

        void onRenderStart();

        void onAudioFocusChanged(int focusChange);

        void onBufferingStart(int what);

        void onBufferingEnd(int what);

        void onBufferingUpdate(int percent);

        void onInfo(int what);

        void onSeekStart(int position);

        void onSeekLoadComplete(int position);

        void onCompletion(boolean isSuccess, int quality);

        void onReplay(boolean shouldReplay);

        void onVideoSizeChanged(int width, int height, int num, int den);

        void onReportPlayData(QkmPlayData playData);
    }

    interface OnErrorListener {
        void onError(int errCode);
    }

    interface OnRenderClickListener {
        void onRenderClick();
    }
}
