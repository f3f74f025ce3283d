package com.elvenor.advlib.__remote__.ui.elements.playicon;

/** A play button over a video ad that can show the video's length. */
public interface IPlayIcon {
    /** seconds: the video's length. */
    void setTime(int seconds);
}
