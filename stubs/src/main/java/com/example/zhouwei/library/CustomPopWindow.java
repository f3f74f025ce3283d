// Stand-in for the CustomPopwindow library (not served here): only the members the app calls.
package com.example.zhouwei.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** A PopupWindow around a content view, built by PopupWindowBuilder. */
public class CustomPopWindow {

    private View mContentView;
    private int mWidth;
    private int mHeight;
    private boolean mFocusable = true;
    private boolean mOutsideTouchable = true;
    private PopupWindow mPopupWindow;

    private CustomPopWindow build() {
        mPopupWindow = new PopupWindow(mContentView,
                mWidth != 0 ? mWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                mHeight != 0 ? mHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(mFocusable);
        // A background is needed for outside touches to close the window.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(mOutsideTouchable);
        mPopupWindow.update();
        return this;
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        if (mPopupWindow != null) {
            mPopupWindow.showAsDropDown(anchor, xOff, yOff);
        }
        return this;
    }

    public void dissmiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public static class PopupWindowBuilder {
        private final CustomPopWindow mWindow;

        /**
         * The context is ignored here; the library keeps it to inflate a layout given by resource
         * id, which this stub cannot take.
         */
        public PopupWindowBuilder(Context context) {
            mWindow = new CustomPopWindow();
        }

        public PopupWindowBuilder setView(View view) {
            mWindow.mContentView = view;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            mWindow.mWidth = width;
            mWindow.mHeight = height;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            mWindow.mFocusable = focusable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            mWindow.mOutsideTouchable = outsideTouchable;
            return this;
        }

        public CustomPopWindow create() {
            return mWindow.build();
        }
    }
}
