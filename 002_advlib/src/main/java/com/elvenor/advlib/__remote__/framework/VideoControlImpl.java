/*
 * Playback commands and queries that ad video decks implement, so callers can drive them without
 * knowing the player.
 */
package com.elvenor.advlib.__remote__.framework;

/** What a video ad's deck can be told to do. */
public interface VideoControlImpl {
    void start();

    void pausePlay();

    void stopPlay();

    void replay();

    void seekTo(int position);

    boolean isPlaying();

    long getCurrentPosition();

    void setMute(boolean isMute);
}
