package com.selvirel.video.qkdcontent.weight.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.selvirel.video.qkdcontent.R;

/**
 * "Not interested" popup shown at a small video cell's dislike button.
 */
public class SmallVideoDislikeDialog {
    private final PopupWindow popupWindow;
    private final View anchor;
    private OnDislikeClickListener listener;

    public interface OnDislikeClickListener {
        void onClick(View target);
    }

    public SmallVideoDislikeDialog(Context context, View anchor) {
        this.anchor = anchor;
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_small_video_dislike, null);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        content.findViewById(R.id.tv_small_video_dislike).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    public void setOnDislikeClickListener(OnDislikeClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (anchor != null && anchor.getWindowToken() != null) {
            popupWindow.showAsDropDown(anchor);
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
