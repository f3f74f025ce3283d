/*
 * Shows a themed dialog with two alternative panels for voice input feedback. The first panel
 * shows a volume-level image or the slide-up-to-cancel hint, and the second shows the
 * release-to-cancel or publishing state. show inflates the layout lazily and caches the four
 * views. Every other method does nothing unless the dialog is showing, and each state method makes
 * one panel visible while hiding the other. dismiss drops the dialog, so the next show inflates a
 * fresh layout.
 */
package com.selvirel.video.qkdbase.manager;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirel.video.qkdbase.R;

/**
 * 语音Dailog显示
 */
public class SpeechDialogManager {
    private Dialog dialog;
    private Context context;
    private TextView textView;
    private RelativeLayout bgLayout;

    private TextView textView2;
    private RelativeLayout bgLayout2;

    public SpeechDialogManager(Context context) {
        super();
        this.context = context;
    }

    public void show() {
        // Views are looked up only when the dialog is created, and they stay in use until dismiss
        // clears the dialog.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.SpeechDialogTheme);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.dialog_speech, null);
            dialog.setContentView(view);
            bgLayout = view.findViewById(R.id.dm_rl_bg);
            textView = view.findViewById(R.id.dm_tv_txt);

            bgLayout2 = view.findViewById(R.id.dm_rl_bg2);
            textView2 = view.findViewById(R.id.dm_tv_txt2);
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void showSlideUpCancel() {
        if (dialog != null && dialog.isShowing()) {
            bgLayout.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);

            bgLayout2.setVisibility(View.GONE);
            textView2.setVisibility(View.GONE);

            bgLayout.setBackgroundResource(R.drawable.icon_yuyin_voice1);
            textView.setText("手指上滑，取消发送");
        }
    }

    public void showReleaseCancel() {
        if (dialog != null && dialog.isShowing()) {
            bgLayout.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);

            bgLayout2.setVisibility(View.VISIBLE);
            textView2.setVisibility(View.VISIBLE);

            bgLayout2.setBackgroundResource(R.drawable.icon_yuyin_cancel);
            textView2.setText("松开手指，取消发送");
        }
    }

    public void dismiss() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            // Only a showing dialog is cleared; a dialog hidden some other way keeps its instance,
            // and show reuses it.
            dialog = null;
        }
    }

    public void updateVoice(int level, String text) {
        if (dialog != null && dialog.isShowing()) {
            try {
                // Levels outside 1 to 5 fall back to 5: level 3 picks icon_yuyin_voice3, while 0
                // or 7 pick icon_yuyin_voice5.
                if (level <= 0 || level >= 6) {
                    level = 5;
                }
                // The drawable is looked up by name at run time; lookup errors are ignored, and
                // the text update below still runs.
                int resId = context.getResources().getIdentifier("icon_yuyin_voice" + level, "drawable", context.getPackageName());
                bgLayout.setBackgroundResource(resId);
            } catch (Exception ignored) {
            }
            // Empty text leaves the current text in place.
            if (!TextUtils.isEmpty(text)) {
                textView.setText(text);
            }
        }
    }

    public void showPublishing() {
        if (dialog != null && dialog.isShowing()) {

            bgLayout2.setVisibility(View.VISIBLE);
            textView2.setVisibility(View.VISIBLE);

            bgLayout.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);

            bgLayout2.setBackgroundResource(R.drawable.sample_footer_loading);
            textView2.setText("评论发布中");
        }
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Replaces the view that updateVoice and showSlideUpCancel write to.
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }
}
