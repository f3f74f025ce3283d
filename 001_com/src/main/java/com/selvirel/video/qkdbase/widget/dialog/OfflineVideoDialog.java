/*
 * Builds a plain message dialog in code, with Cancel and then Continue laid out at the end of a
 * button row. Each button calls its optional caller listener and then dismisses. The overrides
 * give it a fixed queue priority of 5, no copy for other contexts, and permission to show on every
 * page.
 */
package com.selvirel.video.qkdbase.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.cydarex.dialog.BaseDialog;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogConstraintImp;
import com.selvirel.video.qkdbase.widget.dialog.base.QKPageConfig;

/** Asks whether to continue the paused offline downloads; confirm and cancel both close it. */
public class OfflineVideoDialog extends BaseDialog {

    private View.OnClickListener mConfirmListener;
    private View.OnClickListener mCancelListener;

    public OfflineVideoDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
        // Turns 20 dp into pixels for the padding around the dialog content.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(context);
        message.setText(R.string.offline_continue_message);
        message.setTextColor(0xFF222222);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        // The caller's listener runs before dismiss, so it still sees the dialog as showing. When
        // no listener is set, the tap only closes the dialog.
        buttons.addView(button(context, R.string.cancel, v -> {
            if (mCancelListener != null) {
                mCancelListener.onClick(v);
            }
            dismiss();
        }));
        // Confirm is added last, so with Gravity.END it sits at the far end of the row.
        buttons.addView(button(context, R.string.offline_continue_confirm, v -> {
            if (mConfirmListener != null) {
                mConfirmListener.onClick(v);
            }
            dismiss();
        }));
        root.addView(buttons);
        setContentView(root);
    }

    private static TextView button(Context context, int text, View.OnClickListener listener) {
        TextView view = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(text);
        view.setTextColor(0xFF1E88E5);
        view.setOnClickListener(listener);
        return view;
    }

    /**
     * The listener is read only when the button is clicked, so it can be set at any time before
     * the tap.
     */
    public void setmConfirmListener(View.OnClickListener listener) {
        mConfirmListener = listener;
    }

    public void setmCancelListener(View.OnClickListener listener) {
        mCancelListener = listener;
    }

    @Override
    public int getPriority() {
        return 5;
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        // Returning null means this dialog offers no copy of itself for another context.
        return null;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        // The dialog may show on every page.
        return true;
    }
}
