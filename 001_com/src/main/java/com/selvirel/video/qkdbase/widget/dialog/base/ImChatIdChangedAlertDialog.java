/*
 * A non-cancelable alert inflated from a layout with a confirm text and a close icon. Each of them
 * runs the caller's optional click listener and then dismisses the dialog. For the dialog queue it
 * can show on any page and reports priority 65537, so under fight a new one replaces another 65537
 * dialog that is on top.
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

public class ImChatIdChangedAlertDialog extends BaseDialog{
    /**
     * Set once in initView from the inflated layout; if the layout lacks these ids, the
     * setOnClickListener calls there throw a NullPointerException.
     */
    TextView mTvConfirm;
    ImageView mIvClose;
    private Context mContext;
    private View.OnClickListener mConfirmListener;
    private View.OnClickListener mCancelListener;
    private DialogInterface.OnCancelListener mOnCancelListener;

    public ImChatIdChangedAlertDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
        initView(context);
    }


    private void initView(Context context) {
        mContext = context;
        // Inflated with no parent, then handed to setContentView below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_im_chat_id_change_alert, null);
        mTvConfirm = view.findViewById(R.id.tv_comfirm);
        mIvClose = view.findViewById(R.id.iv_close);
        // The caller's listener runs before dismiss(), and the dialog is dismissed whether or not
        // a listener was set.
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
        // With setCancelable(false) below, back presses do not cancel, so this runs only when
        // cancel() is called in code.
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

    /**
     * Null is accepted, since each handler checks for it and only dismisses.
     */
    public void setmCancelListener(View.OnClickListener mCancelListener) {
        this.mCancelListener = mCancelListener;
    }

    public void setmConfirmListener(View.OnClickListener mConfrimListener) {
        this.mConfirmListener = mConfrimListener;
    }

    public void setmOnCancelListener(DialogInterface.OnCancelListener mOnCancelListener) {
        this.mOnCancelListener = mOnCancelListener;
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }

    /**
     * Always showable, whatever page is passed in.
     */
    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        return true;
    }

    /**
     * 65537 in fight's table: against another 65537 on top, the older one is removed and this one
     * is queued and shown.
     */
    @Override
    public int getPriority() {
        return 65537;
    }
}
