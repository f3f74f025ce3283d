/*
 * Opens or closes the soft keyboard for a view through the InputMethodManager of the view's
 * context; both methods ignore a null view.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Shows or hides the soft keyboard for a view. */
public class KeyboardUtil {
    public static void openSoftKeyboard(View view) {
        if (view == null) return;
        // Focus comes first because the input method shows for the focused view; SHOW_IMPLICIT is
        // a request the system may decline.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void closeSoftKeyboard(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding goes through the view's window token, so a view not attached to a window has no
        // token and nothing is hidden.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
