/*
 * Defines the playback state codes 0 to 5 that player decks send to an
 * OnPlayingStateChangeListener, together with the playback position in ms.
 */
package com.elvenor.advlib.__remote__.framework.videoplayer;

/** A player of the new decks. */
public interface IPlayer {
    int STATE_START = 0;
    int STATE_PAUSE = 1;
    int STATE_RESUME = 2;
    int STATE_RENDER = 3;
    int STATE_STOP = 4;
    int STATE_END = 5;

    /** status: 0 start, 1 pause, 2 resume, 3 first frame, 4 stop, 5 end; time: position in ms. */
    interface OnPlayingStateChangeListener {
        void onPlayintStateChanged(int status, long time);
    }
}
