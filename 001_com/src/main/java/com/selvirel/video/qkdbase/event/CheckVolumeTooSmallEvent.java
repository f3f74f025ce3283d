/*
 * Carries the page code and an optional toast view. The one-argument constructor leaves toastView
 * null, so receivers must handle both cases.
 */
package com.selvirel.video.qkdbase.event;

import android.view.View;

/** Asks VolumeManager to check for a too-low volume; from = page code. */
public class CheckVolumeTooSmallEvent {

    private int from;
    private View toastView;

    public CheckVolumeTooSmallEvent(int from) {
        this.from = from;
    }

    public CheckVolumeTooSmallEvent(int from, View toastView) {
        this.from = from;
        this.toastView = toastView;
    }

    public int getFrom() {
        return from;
    }

    public View getToastView() {
        return toastView;
    }
}
