/*
 * Shows a lock-screen permission prompt with a confirm button and a close icon, each calling an
 * optional caller listener and then dismissing. Listeners are read at tap time, so the setters may
 * run any time before the user acts. It reports priority 65537 to the base dialog and allows
 * showing on every target view.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import com.norvarel.cydarex.dialog.BaseDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirel.video.qkdbase.R;

public class LockScreenPermissionAlertDialog extends BaseDialog {

    /**
     * Bound from dialog_lock_screen_permission_alert in initView; package-private rather than
     * private.
     */
    TextView mTvConfirm;
    ImageView mIvClose;
    private View.OnClickListener mCancelListener;
    private View.OnClickListener mConfirmListener;
    private DialogInterface.OnCancelListener mOnCancelListener;

    private Context mContext;

    public LockScreenPermissionAlertDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
        initView(context);
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        return true;
    }

    @Override
    public int getPriority() {
        // Same priority value as NotificationPermissionAlertDialog.
        return 65537;
    }

    private void initView(Context context) {
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_lock_screen_permission_alert, null);
        mTvConfirm = view.findViewById(R.id.tv_comfirm);
        mIvClose = view.findViewById(R.id.iv_close);
        // The caller's listener runs before dismiss, so it sees the dialog still showing.
        mTvConfirm.setOnClickListener(v -> {
            if (mConfirmListener != null) {
                mConfirmListener.onClick(v);
            }
            dismiss();
        });


        mIvClose.setOnClickListener(v -> {
            if (mCancelListener != null) {
                mCancelListener.onClick(v);
            }
            dismiss();
        });

        // With setCancelable(false) the back key and outside taps do not cancel, so this runs only
        // on an explicit cancel() call; it forwards the event and then dismisses.
        setOnCancelListener(dialog -> {
            if (mOnCancelListener != null) {
                mOnCancelListener.onCancel(dialog);
            }
            dismiss();
        });
        setContentView(view);
        setCancelable(false);
        setOnDismissListener(dialog -> {

        });
        setOnShowListener(dialog -> {

        });
    }

    public void setmCancelListener(View.OnClickListener mCancelListener) {
        this.mCancelListener = mCancelListener;
    }

    public void setmConfirmListener(View.OnClickListener mConfirmListener) {
        this.mConfirmListener = mConfirmListener;
    }

    public void setmOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.mOnCancelListener = onCancelListener;
    }

}
