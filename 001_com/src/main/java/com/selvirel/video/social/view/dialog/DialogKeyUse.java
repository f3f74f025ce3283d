/*
 * Shows a dialog offering to use a key, with a description built from the same key-to-sentence
 * ratio as the tips dialog but a different format string. Showing reports action "1" under the use
 * tag. The use button calls onEvent(false) and reports "2" only when a listener is set, and close
 * reports "3". Both buttons dismiss the dialog.
 */
package com.selvirel.video.social.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.selvirel.video.qkdbase.util.SocialKeyManager;
import com.selvirel.video.social.R;

public class DialogKeyUse extends LowLeveDialog implements View.OnClickListener {
    public DialogKeyUse(@NonNull Context context) {
        this(context, R.style.AlphaDialog);
    }

    public DialogKeyUse(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.dialog_keyuse);

        TextView keyUse = findViewById(R.id.tv_use_key);
        View closeView = findViewById(R.id.iv_close);
        TextView chartTips = findViewById(R.id.tv_login_tips_desc);

        // This calls the final, empty override below, so no mode is applied here.
        setMode(0);
        setCanceledOnTouchOutside(false);

        keyUse.setOnClickListener(this);
        closeView.setOnClickListener(this);

        int gradient = SocialKeyManager.getInstance().getKeyToSentenceRatio();
        chartTips.setText(String.format(context.getString(R.string.tips_chart_format), gradient));
    }

    @Override
    public void showReal(Context context) {
        super.showReal(context);
        reportEvent(KEY_USE_TAG, "1");
    }

    @Override
    public final void setMode(int mode) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // onEvent runs before dismiss(), which clears the listener.
        if (id == R.id.tv_use_key) {
            if (listener != null) {
                listener.onEvent(false);
                reportEvent(KEY_USE_TAG, "2");
            }
            dismiss();
        } else if (id == R.id.iv_close) {
            dismiss();
            reportEvent(KEY_USE_TAG, "3");
        }
    }
}
