/*
 * The on entry points all route into the two onMove hooks, so a listener that overrides only
 * onMoveForeground and onMoveBackground still sees every change.
 */
package com.selvirel.video.qkdbase.common.lifecycle;

/**
 * App-level foreground/background changes from AppLifeBroker; a listener overrides the
 * onMove* hooks it needs (the first foreground counts as a move to the foreground).
 */
public abstract class AppLifeListener {

    public void onMoveForeground() {
    }

    public void onMoveBackground() {
    }

    public void onAppExit() {
    }

    /**
     * Overriding this hook separates the first foreground from later ones, since the default just
     * forwards.
     */
    public void onFirstForeground() {
        onMoveForeground();
    }

    public void onForeground() {
        onMoveForeground();
    }

    public void onBackground() {
        onMoveBackground();
    }
}
