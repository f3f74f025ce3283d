/*
 * Hides or shows the soft keyboard through the InputMethodManager. Also declares a listener for
 * keyboard show and hide events that carries the keyboard size.
 */
package com.brinotia.innotechchat.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 键盘相关工具类
 */
public class KeyboardUtils {

    public interface OnSoftKeyboardStateChangedListener {
        void onSoftKeyboardStateChanged(boolean shown, int keyboardSize);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // peekDecorView does not create the decor view, and a window token exists only once the
        // view is attached, so before that nothing is hidden.
        View view = activity.getWindow().peekDecorView();
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager inputManger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManger != null) {
                inputManger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static void showKeyboard(Activity activity, View editText) {
        // activity must not be null here; flag 0 asks for the keyboard without forcing it.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }
}
