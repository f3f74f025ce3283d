/*
 * Shows a not-logged-in prompt with a login button and a close button, and lets callers replace
 * its tip text. Showing reports action "1" under the unlogin tag. Login calls onEvent(false) and
 * reports "2" only when a listener is set, then dismisses. Close dismisses and reports "3".
 */
package com.selvirel.video.social.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvirel.video.social.R;

public class DialogUnLogin extends LowLeveDialog implements View.OnClickListener {

    /**
     * Kept as a field so setFromAndTips can change the tip text after construction.
     */
    TextView tipsView;

    public DialogUnLogin(@NonNull Context context) {
        this(context, R.style.AlphaDialog);
    }

    public DialogUnLogin(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.dialog_unlogin);

        View login = findViewById(R.id.tv_login);
        View closeView = findViewById(R.id.iv_close);
        tipsView = findViewById(R.id.tv_login_tips);

        setCanceledOnTouchOutside(false);

        closeView.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    @Override
    public void showReal(Context context) {
        super.showReal(context);
        reportEvent(KEY_UNLOGIN_TAG, "1");
    }

    @Override
    public void setFromAndTips(String from, String tips) {
        super.setFromAndTips(from, tips);
        // A null or empty tips string leaves the layout's own text in place, while from is still
        // stored by the superclass call.
        if (tipsView != null && !TextUtils.isEmpty(tips)) {
            tipsView.setText(tips);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_login) {
            if (listener != null) {
                listener.onEvent(false);
                reportEvent(KEY_UNLOGIN_TAG, "2");
            }
            dismiss();
        } else if (id == R.id.iv_close) {
            dismiss();
            reportEvent(KEY_UNLOGIN_TAG, "3");
        }
    }
}
