/*
 * Shows a small confirm dialog that closes on a touch outside it; callers set the title and button
 * text after construction. The views are looked up once in the constructor, so each setter does
 * nothing if the layout lacks its view.
 */
package com.selvirel.video.social.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvirel.video.social.R;

public class ChatRecallDialog extends Dialog {

    private TextView tvTitle;
    private TextView tvConfirm;

    public ChatRecallDialog(@NonNull Context context) {
        super(context, R.style.DislikeDialog);
        setCanceledOnTouchOutside(true);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_chat_recall, null);
        setContentView(contentView);
        tvTitle = contentView.findViewById(R.id.tv_recall_title);
        tvConfirm = contentView.findViewById(R.id.tv_recall_confirm);
    }

    public void setTitle(String title) {
        if (tvTitle == null) {
            return;
        }
        tvTitle.setText(title);
    }

    public void setConfirmText(String confirmText) {
        if (tvConfirm == null) {
            return;
        }
        tvConfirm.setText(confirmText);
    }

    public void setConfirmClickListener(View.OnClickListener onClickListener) {
        if (tvConfirm == null) {
            return;
        }
        // The button always dismisses the dialog after running the caller's listener, and it still
        // dismisses when the listener passed in is null.
        tvConfirm.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
            this.dismiss();
        });
    }
}
