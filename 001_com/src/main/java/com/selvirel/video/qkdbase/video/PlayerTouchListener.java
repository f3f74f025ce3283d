/*
 * Groups two callback bases for the player's touch layer. Each has two sets of methods: the
 * primary hooks, and alternate names that only forward to them. Overriding a primary hook
 * therefore also catches calls made through its alternate. Overriding an alternate skips the
 * primary hook.
 */
package com.selvirel.video.qkdbase.video;

/**
 * Gesture callbacks of the player's touch layer (VideoContainerLayout). The layer reports seek,
 * brightness and volume gestures; each has a no-op default so a listener overrides what it needs.
 */
public class PlayerTouchListener {

    /**
     * Names the gesture kinds: default, fling, volume and brightness.
     */
    public enum Type {
        DEFAULT, FLING, VOLUME, BRIGHTNESS
    }

    public abstract static class OnPlayerTouchListener {
        /** Double tap at a side: jump by seekBy ms (negative backwards). */
        public void onFastSeek(int seekBy) {
        }

        /** Horizontal drag: move the seek position by seekProgress ms. */
        public void onSeekMove(int seekProgress) {
        }

        /** The seek gesture ended: play from the chosen position. */
        public void onSeekFinish() {
        }

        /**
         * isMove tells a drag in progress apart from other brightness updates. onBrightnessChanged
         * always passes true.
         */
        public void onBrightnessChange(boolean isMove, int percent) {
        }

        public void onVolumeChange(int percent) {
        }

        public void onDoubleClickProgress(int seekBy) {
            // Forwards to onFastSeek with the same ms offset.
            onFastSeek(seekBy);
        }

        public void onFlingProgress(int seekProgress) {
            onSeekMove(seekProgress);
        }

        public void onSetVideoProgress() {
            onSeekFinish();
        }

        public void onBrightnessChanged(int percent) {
            // Forwards as a drag with isMove true.
            onBrightnessChange(true, percent);
        }

        public void onVolumeChanged(boolean up, int percent) {
            // The up flag is dropped; only the percentage reaches onVolumeChange.
            onVolumeChange(percent);
        }
    }

    /** Which gesture the user made, for the reports (true = forward / up). */
    public abstract static class OnGestureChangeListener {
        public void onProgressGesture(boolean forward) {
        }

        public void onVolumeGesture(boolean up) {
        }

        /**
         * Has no forwarding alternate, so it is called only directly.
         */
        public void onSeekGesture(boolean isFullScreen) {
        }

        public void onBrightnessGesture(boolean up) {
        }

        public void reportFling(boolean forward) {
            onProgressGesture(forward);
        }

        public void reportVolume(boolean up) {
            onVolumeGesture(up);
        }

        /**
         * Goes to the same hook as reportVolume. A listener that overrides only onVolumeGesture
         * cannot tell system-volume gestures from player-volume gestures.
         */
        public void reportSystemVolume(boolean up) {
            onVolumeGesture(up);
        }

        public void reportBrightness(boolean up) {
            onBrightnessGesture(up);
        }
    }
}
