/*
 * Registers itself on the root view's layout callbacks when constructed. On each layout pass it
 * compares the full root height with the bottom of the visible window area to decide whether the
 * keyboard is up. An opened flag makes each open and each close report once, however many layout
 * passes follow. Listeners are called in the order they were added.
 */
package com.selvirel.video.qkdbase.common.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches a root view's visible height and reports the soft keyboard opening and closing
 * (the given total height is the caller's layout height; the window height is what is measured).
 */
public class SoftKeyboardManager implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final View rootView;
    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
    private boolean opened;

    public SoftKeyboardManager(View rootView, int totalHeight) {
        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        // Example: a root 2000 px high whose visible area ends at 1200 gives a keyboard of 800 px.
        // That is above the 500 px quarter, so opened fires with 800.
        int screenHeight = rootView.getRootView().getHeight();
        int keyboardHeight = screenHeight - visible.bottom;
        if (!opened && keyboardHeight > screenHeight / 4) {
            opened = true;
            // Iterates over a copy so a listener may add or remove listeners from inside its
            // callback.
            for (SoftKeyboardStateListener l : new ArrayList<>(listeners)) {
                l.onSoftKeyboardOpened(keyboardHeight);
            }
        } else if (opened && keyboardHeight < screenHeight / 4) {
            opened = false;
            for (SoftKeyboardStateListener l : new ArrayList<>(listeners)) {
                l.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.remove(listener);
        // Once the last listener is removed, the manager stops listening to layout passes.
        if (listeners.isEmpty()) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
