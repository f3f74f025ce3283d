/*
 * Shows a tips dialog whose description is filled from a format string with the key-to-sentence
 * ratio read from SocialKeyManager, and maps its three buttons to listener callbacks and report
 * events. Showing reports action "1". The primary button calls onEvent(false) and reports "2",
 * close reports "3", and the no-hint button calls onEvent(true) and reports "4". Actions "2" and
 * "4" are reported only when a listener is set, and every button dismisses the dialog.
 */
package com.selvirel.video.social.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.selvirel.video.qkdbase.util.SocialKeyManager;
import com.selvirel.video.social.R;

public class DialogKeyTips extends LowLeveDialog implements View.OnClickListener {
    public DialogKeyTips(@NonNull Context context) {
        this(context, R.style.AlphaDialog);
    }

    public DialogKeyTips(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.dialog_keytips);

        View keyTips = findViewById(R.id.tv_login);
        TextView chartTips = findViewById(R.id.tv_login_tips_desc);
        View closeView = findViewById(R.id.iv_close);
        View noHintView = findViewById(R.id.tv_no_hint);

        setCanceledOnTouchOutside(false);

        keyTips.setOnClickListener(this);
        closeView.setOnClickListener(this);
        noHintView.setOnClickListener(this);

        int gradient = SocialKeyManager.getInstance().getKeyToSentenceRatio();
        chartTips.setText(String.format(context.getString(R.string.tips_chart_format_use), gradient));
    }

    @Override
    public void showReal(Context context) {
        super.showReal(context);
        reportEvent(KEY_TIPS_TAG, "1");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The listener is called before dismiss() because LowLeveDialog.dismiss() sets it to null,
        // so reversing the order would drop the callback.
        if (id == R.id.tv_login) {
            if (listener != null) {
                listener.onEvent(false);
                reportEvent(KEY_TIPS_TAG, "2");
            }
            dismiss();
        } else if (id == R.id.iv_close) {
            dismiss();
            reportEvent(KEY_TIPS_TAG, "3");
        } else if (id == R.id.tv_no_hint) {
            if (listener != null) {
                listener.onEvent(true);
                reportEvent(KEY_TIPS_TAG, "4");
            }
            dismiss();
        }
    }
}
