/*
 * Shows a dialog where the user enters an invite code to bind an inviter, then switches from the
 * input panel to a success panel. The normal confirm button checks for a non-empty code and a
 * logged-in user, shows a progress wheel, and asks the SocialKeyPresenter to bind. The presenter
 * answers through an anonymous view: it hides the wheel and either shows the success panel with
 * the key count or toasts the error. Each close or confirm path reports an action code tagged with
 * `from`, then destroys the presenter; success-confirm also routes to the main page's social tab.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import com.norvarel.cydarex.dialog.BaseDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.social.model.SocialKeyResponseModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.view.KProgressHUD;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.presenter.impl.SocialKeyPresenter;
import com.selvirel.video.qkdbase.view.ISocialKeyView;
import com.selvirel.video.qkdbase.widget.EditTextWithClear;
import com.selvirel.video.qkdbase.widget.kpswitch.util.KeyboardUtil;

import statistic.report.ReportUtil;

public class InputInviteCodeDialog extends BaseDialog {

    private ConstraintLayout mClMainNormal;
    private ConstraintLayout mClMainSuccess;
    private TextView        mTvConfirmNormal;
    private TextView        mTvConfirmSuccess;
    private TextView        mTvTitleSuccess;
    private ImageView       mIvCloseNormal;
    private ImageView       mIvCloseSuccess;
    private EditTextWithClear mEtwcInviteCode;
    private View.OnClickListener  mCancelListener;
    private View.OnClickListener mConfirmListener;
    private DialogInterface.OnCancelListener mOnCancelListener;
    private KProgressHUD mProgressDialog;
    /**
     * Source tag copied into every ReportInfo the click handlers send; it is read at tap time, so
     * setFrom only has to run before the user taps.
     */
    private String from;
    private Context mContext;

    private boolean     mIsInputSuccess = false;

    /**
     * Assigned at the end of initView, after the click listeners are installed; the listeners only
     * use it when tapped, so it is non-null by then.
     */
    private SocialKeyPresenter mSocialKeyPresenter = null;


    public InputInviteCodeDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
        initView(context);
    }

    public void setFrom(String from) {
        this.from = from;
    }

    private void initView(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input_invite_code, null);
        mClMainNormal = view.findViewById(R.id.cl_main_normal);
        mClMainSuccess = view.findViewById(R.id.cl_main_success);
        mTvConfirmNormal = view.findViewById(R.id.tv_comfirm_normal);
        mTvConfirmSuccess = view.findViewById(R.id.tv_comfirm_success);
        mIvCloseNormal = view.findViewById(R.id.iv_close_normal);
        mIvCloseSuccess = view.findViewById(R.id.iv_close_success);
        mEtwcInviteCode = view.findViewById(R.id.etwc_invite_code);
        mTvTitleSuccess = view.findViewById(R.id.tv_title_success);

        // The dialog opens with the keyboard hidden, and the window resizes when the keyboard
        // appears so the input and confirm button stay in view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The outside confirm listener runs before validation, so it fires even when the code is
        // empty or the user is not logged in.
        mTvConfirmNormal.setOnClickListener(v -> {
            if (mConfirmListener != null) {
                mConfirmListener.onClick(v);
            }
            KeyboardUtil.hideKeyboard(mEtwcInviteCode);
            ReportUtil.reportInviteCodeDialog(new ReportInfo().setAction("3").setFrom(from));
            // Trimmed, so a code of only spaces counts as empty and just triggers the prompt
            // toast.
            String inviteCode = mEtwcInviteCode.getText().toString().trim();
            if (TextUtils.isEmpty(inviteCode)) {
                MsgUtilsWrapper.showToast(context, "请填写邀请码");
            } else {
                // When not logged in, checkLogin opens the login page with tag "38" and no bind
                // request is sent; this dialog stays open.
                if (!checkLogin("38")) {
                    return;
                }
                // The wheel stays up until one of the presenter's bind callbacks dismisses it.
                showProgressDialog();
                mSocialKeyPresenter.requestBindInviter(inviteCode);
            }
        });

        mTvConfirmSuccess.setOnClickListener(v -> {
            if (mConfirmListener != null) {
                mConfirmListener.onClick(v);
            }
            ReportUtil.reportInviteCodeDialog(new ReportInfo().setAction("4").setFrom(from));
            // Each closing path destroys the presenter before dismissing, so it does not outlive
            // the dialog.
            mSocialKeyPresenter.onDestroy();
            dismiss();
            // Opens the main page with the social menu fragment selected and the
            // extra_social_should_jump_to_im flag set to true.
            Bundle bundle = new Bundle();
            bundle.putString("type", "social_menu_fragment");
            bundle.putBoolean("extra_social_should_jump_to_im", true);
            Router.build("qkan://app/main")
                    .with(bundle)
                    .go(mContext);
        });

        mIvCloseNormal.setOnClickListener(v -> {
            if (mCancelListener != null) {
                mCancelListener.onClick(v);
            }
            KeyboardUtil.hideKeyboard(mEtwcInviteCode);
            ReportUtil.reportInviteCodeDialog(new ReportInfo().setAction("1").setFrom(from));
            mSocialKeyPresenter.onDestroy();
            dismiss();
        });

        mIvCloseSuccess.setOnClickListener(v -> {
            if (mCancelListener != null) {
                mCancelListener.onClick(v);
            }
            ReportUtil.reportInviteCodeDialog(new ReportInfo().setAction("2").setFrom(from));
            mSocialKeyPresenter.onDestroy();
            dismiss();
        });

        // setCancelable(false) below blocks back-key and outside-touch cancel, so this runs only
        // on an explicit cancel() call; it forwards the event and destroys the presenter but
        // reports no action.
        setOnCancelListener(dialog -> {
            if (mOnCancelListener != null) {
                mOnCancelListener.onCancel(dialog);
            }
            mSocialKeyPresenter.onDestroy();
        });
        setContentView(view);
        setCancelable(false);
        setOnDismissListener(dialog -> {
        });
        setOnShowListener(dialog -> {
        });

        // Only the two bind callbacks do anything, since this dialog only calls
        // requestBindInviter; the key-count and key-task callbacks are left empty.
        mSocialKeyPresenter = new SocialKeyPresenter(new ISocialKeyView() {
            @Override
            public void onBindInviterSuccess(int keyCount) {
                dismissProgressDialog();
                changeToSuccessStatus(keyCount);
            }

            @Override
            public void onBindInviterFailed(String msg) {
                dismissProgressDialog();
                MsgUtilsWrapper.showToast(context, msg);
            }

            @Override
            public void onGetKeyCountSuccess(SocialKeyResponseModel model) {

            }

            @Override
            public void onGetKeyCountFailed() {

            }

            @Override
            public void onGetKeyTaskSuccess(SocialKeyResponseModel model) {

            }

            @Override
            public void onGetKeyTaskFailed() {

            }
        });
        mSocialKeyPresenter.setSyncEnabled(false);

        // Width is 80% of the screen width, e.g. a 1080 px screen gives (int) 864.0 = 864; height
        // matches parent and gravity centres the window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (ScreenUtil.getScreenWidth() * 0.8); // 宽度
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT; // 高度
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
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

    /**
     * Stores 2 under key_social_bind_inviter in shared preferences, hides the input panel and
     * shows the success panel, whose title is the prefix followed by the count, e.g. keyCount 5
     * ends in "x5".
     */
    private void changeToSuccessStatus(int keyCount) {
        SpUtil.putData("key_social_bind_inviter", 2);
        mIsInputSuccess = true;
        mClMainNormal.setVisibility(View.GONE);
        mClMainSuccess.setVisibility(View.VISIBLE);
        mTvTitleSuccess.setText("钥匙x" + keyCount);
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Any earlier wheel is dismissed first so repeated confirm taps do not stack wheels; a new one
     * is created on every call.
     */
    public void showProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        mProgressDialog = KProgressHUD.create(mContext).setStyle(KProgressHUD.Style.PROGRESS_WHEEL);
        mProgressDialog.show();
    }

    /**
     * Returns false and opens the login page tagged with the given value when no user is logged
     * in; callers must stop on false. The parameter shadows the `from` field.
     */
    public boolean checkLogin(String from) {
        if (!AccountUtil.getInstance().isLogin()) {
            Router.build("qkan://app/account_login").with("from", from).go(ContextUtil.getContext());
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int getPriority() {
        return 4102;
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        return true;
    }
}
