/*
 * Hides the soft keyboard for a view and estimates from the window's geometry whether the keyboard
 * is showing.
 */
package com.selvirel.video.qkdbase.widget.kpswitch.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Soft keyboard helpers of the keyboard/panel switch. */
public class KeyboardUtil {

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        view.clearFocus();
    }

    /** True when the visible part of the window is shorter than the root by more than a quarter. */
    public static boolean isKeyboardShown(View rootView) {
        View root = rootView.getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // Example: a root height of 2000 and a visible bottom of 1200 leave 800 hidden, which is
        // above 500, so the keyboard counts as shown. A 150 px gap stays below the quarter and
        // counts as hidden. An unmeasured root of height 0 always gives false.
        int hidden = root.getHeight() - visible.bottom;
        return root.getHeight() > 0 && hidden > root.getHeight() / 4;
    }
}
