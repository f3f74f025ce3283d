package com.selvirel.video.qkdcontent.weight.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selvirel.video.qkdcontent.R;

/**
 * Bottom sheet to hide an ad: one "not interested" button. The pages set the button's listener
 * under different names; all of them set the same listener.
 */
public class ADDislikeDialog extends Dialog {
    private OnADDislikeClickListener listener;

    public interface OnADDislikeClickListener {
        void onDislikeClick(View view);
    }

    public ADDislikeDialog(@NonNull Context context) {
        super(context, R.style.DislikeDialog);
        setCanceledOnTouchOutside(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ad_dislike);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        findViewById(R.id.tv_ad_dislike).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDislikeClick(v);
            }
            dismiss();
        });
        findViewById(R.id.tv_ad_dislike_cancel).setOnClickListener(v -> dismiss());
    }

    public void setOnADDislikeClickListener(OnADDislikeClickListener listener) {
        this.listener = listener;
    }

    public void setOnDislikeClickListener(OnADDislikeClickListener listener) {
        this.listener = listener;
    }

    public void setOnConfirmClickListener(OnADDislikeClickListener listener) {
        this.listener = listener;
    }

    public void setOnConfirmListener(OnADDislikeClickListener listener) {
        this.listener = listener;
    }
}
