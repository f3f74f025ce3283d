/*
 * Lets the user bind a mobile number to the current account, using a number field, an SMS code
 * field, a send-code view and a bind button. The send view validates the number and asks the
 * account presenter for an SMS captcha. The bind button sends the number and code through the
 * presenter's bindMobile. Results return through the AccountViewWrapper callbacks built in
 * initData, so initData must run before any click. Those callbacks show errors, start the resend
 * countdown, or, on success, store the number on the cached user and finish the host activity with
 * RESULT_OK. The telephone field is shared between these steps: it is written when a code is
 * requested or a bind starts, and read by the verification dialog and the success callback.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.framework.core.utils.RegexUtil;
import com.norvarel.framework.router.RouterUtil;
import com.norvarel.cydarex.web.api.model.ApiRequest;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.config.AppRestartManager;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.presenter.IAccountPresenter;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenter;
import com.selvirel.video.qkdbase.util.AppDataUtil;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.view.AccountViewWrapper;
import com.selvirel.video.qkdbase.view.IAccountView;
import com.selvirel.video.qkdbase.widget.EditTextWithClear;
import com.selvirel.video.qkdbase.widget.SMSTextView;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.R2;
import com.selvirel.video.qkduser.widget.LoginVerification;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindMobileForQttLiveFragment extends BaseFragment {

    /**
     * Keys of codeRoutes, which the static block below maps to router URIs.
     */
    public static final int FORCE_BIND_WECHAT_CODE = -502;
    public static final int FORCE_BIND_TEL_CODE = -503;

    public static final int CODE_FIND_PASSWORD = -105;
    public static final int CODE_QUICK_LOGIN = -121;
    public static final int CODE_CONTACT_SERVICE = -122;

    /**
     * Holds a display label for each account error code; the static block below fills in three
     * entries.
     */
    private static final SparseArray<String> codeLabels = new SparseArray<>();

    static {
        codeLabels.put(CODE_FIND_PASSWORD, "找回密码");
        codeLabels.put(CODE_QUICK_LOGIN, "快速登录");
        codeLabels.put(CODE_CONTACT_SERVICE, "联系客服");
    }

    public static final int CODE_ERROR_519 = -519;
    public static final String FROM_KEY = "from";
    public static final String ACTIVITY_ID_KEY = "activity_id";

    private static final int MAX_TAP_COUNT = 6;
    private static final int DOUBLE_TAP_INTERVAL_MS = 2000;
    /**
     * Holds the uptime of each of the last six taps, with the oldest at index 0;
     * checkEnvSwitchGesture shifts it on every tap.
     */
    private long[] clickTimestamps = new long[MAX_TAP_COUNT];

    public static final SparseArray<String> codeRoutes = new SparseArray<>();

    private boolean canSubmit;
    /**
     * These are the defaults kept when the intent has no extras; parseIntent overwrites both from
     * the extras.
     */
    private String fromSource = "1";
    private String activityId = "0";
    @BindView(R2.id.login_close_btn)
    ImageView mCloseBtn;
    @BindView(R2.id.login_tel_nub_edt)
    EditTextWithClear mTelEdt;
    @BindView(R2.id.login_ver_code_edt)
    EditTextWithClear mVerCodeEdt;
    @BindView(R2.id.login_sms_send_tv)
    SMSTextView mSmsSendTv;
    @BindView(R2.id.login_btn)
    Button mLoginBtn;
    @BindView(R2.id.login_tel_nub_error)
    TextView mTelErrorTv;
    @BindView(R2.id.login_code_error)
    TextView mCodeErrorTv;
    @BindView(R2.id.login_tel_nub_line)
    View mTelLine;
    @BindView(R2.id.login_code_line)
    View mCodeLine;

    private String telText;
    private String codeText;
    private IAccountPresenter accountPresenter;
    private IAccountView accountView;
    private int loginType;
    private String telephone;
    private ReportInfo reportInfo;
    /**
     * initView sets this to 6. sendSmsCode and the verification dialog use whichever value it
     * holds when they run.
     */
    private int smsType = 7;
    /**
     * Set true when the verification dialog reports that a code was fetched, and set back to false
     * by each new sendSmsCode.
     */
    private boolean smsCodeQueried = false;
    private Bundle extras;
    /**
     * Every presenter callback checks this reference first. onDestroy clears it, so responses that
     * arrive after destruction are ignored.
     */
    private SoftReference<Fragment> selfRef;

    public static final int TYPE_BIND = 2;
    public static final int TYPE_RELOGIN = 3;

    static {
        codeRoutes.put(FORCE_BIND_WECHAT_CODE, "qkan://app/force_bind_wechat");
        codeRoutes.put(FORCE_BIND_TEL_CODE, "qkan://app/force_bind_tel");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_tel_for_qttlive;
    }

    @Override
    protected void initData() {
        super.initData();
        reportInfo = new ReportInfo();
        Intent intent;
        // The intent is parsed only while the host activity is still held; otherwise fromSource
        // and activityId keep their defaults.
        if (activityRef.get() != null) {
            intent = activityRef.get().getIntent();
            parseIntent(intent);
        }
        selfRef = new SoftReference<>(this);
        // Each override calls super first and then returns early once selfRef is cleared, so views
        // are not touched after onDestroy.
        accountView = new AccountViewWrapper(this) {

            @Override
            public void getSmsCaptchaSuccess(Response response) {
                super.getSmsCaptchaSuccess(response);
                if (selfRef == null || selfRef.get() == null) {
                    return;
                }
                // A response code of 0 means the code was sent: the toast is shown, the resend
                // countdown starts and focus moves to the code field.
                if (0 == response.getCode()) {
                    MsgUtilsWrapper.showToast(activityRef.get(), "验证码已发送", MsgUtilsWrapper.Type.SUCCESS);
                    mSmsSendTv.startCountdown();
                    resetCodeInput();
                } else if (response.getCode() == -125) {
                    mTelErrorTv.setText(response.getMessage());
                } else {
                    mTelErrorTv.setText(response.getMessage());
                }
            }

            @Override
            public void getSmsCaptchaFailed(int code, String msg) {
                super.getSmsCaptchaFailed(code, msg);
                if (selfRef == null || selfRef.get() == null) {
                    return;
                }
                // Code -171 opens a LoginVerification dialog, but only while the fragment is not
                // being removed and the activity is not finishing. Any other failure code shows
                // msg as an error under the number.
                if (code == -171 && !isRemoving() && !activityRef.get().isFinishing()) {
                    // The dialog gets the number most recently requested and the current smsType.
                    // Its success path starts the countdown and refocuses the code field, the same
                    // as a direct captcha success.
                    LoginVerification dialog = new LoginVerification(activityRef.get(), telephone, smsType, new LoginVerification.Listener() {
                        @Override
                        public void onQueriedSmsCode() {
                            if (selfRef == null || selfRef.get() == null) {
                                return;
                            }
                            smsCodeQueried = true;
                            mSmsSendTv.startCountdown();
                            resetCodeInput();
                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                    // Both fields lose focus before the dialog is shown. Null checks are used
                    // because the bound views may already be cleared.
                    if (mTelEdt != null) {
                        mTelEdt.clearFocus();
                    }
                    if (mVerCodeEdt != null) {
                        mVerCodeEdt.clearFocus();
                    }
                    DialogManager.showDialog(activityRef.get(), dialog);
                } else {
                    if (mTelErrorTv != null) {
                        mTelErrorTv.setText(msg);
                    }
                }
            }

            @Override
            public void bindMobileSuccess(Response response) {
                super.bindMobileSuccess(response);
                if (selfRef == null || selfRef.get() == null) {
                    return;
                }
                // The loading indicator started in doLogin is hidden before the context check, so
                // it is dismissed even when the fragment has detached.
                hideLoading2();
                if (getContext() == null) {
                    return;
                }
                // On code 0, the number saved by doLogin is written into the cached UserModel and
                // saved back. The push alias is then refreshed, and the activity returns RESULT_OK
                // and finishes.
                if (response.getCode() == 0) {
                    UserModel user = AccountUtil.getInstance().getUser();
                    user.setTelephone(telephone);
                    AccountUtil.getInstance().setUser(user);
                    PushHelper.getInstance().setPushAlias();
                    if (activityRef.get() == null) {
                        return;
                    }
                    activityRef.get().setResult(Activity.RESULT_OK);
                    activityRef.get().finish();
                } else {
                    showToast(response.getMessage());
                }
            }

            @Override
            public void bindMobileFailed(int code, String msg) {
                super.bindMobileFailed(code, msg);
                if (selfRef == null || selfRef.get() == null) {
                    return;
                }
                // The indicator is hidden before the failure message is shown; showToast replaces
                // msg with the network message when offline.
                hideLoading2();
                showToast(msg);
            }
        };
        accountPresenter = new AccountPresenter(accountView);
    }

    /**
     * Moves focus to the code field and puts the cursor after any existing text (for "12", the
     * selection is 2). It also clears both error labels.
     */
    private void resetCodeInput() {
        mVerCodeEdt.requestFocus();
        String codeStr = mVerCodeEdt.getText().toString();
        if (!TextUtils.isEmpty(codeStr)) {
            mVerCodeEdt.setSelection(codeStr.length());
        }
        mTelErrorTv.setText("");
        mCodeErrorTv.setText("");
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the reference makes any still-pending presenter callbacks return early.
        selfRef.clear();
    }

    @Override
    protected void initView(View view) {
        mTelEdt.addTextChangedListener(telWatcher);
        mVerCodeEdt.addTextChangedListener(codeWatcher);
        // Each field's focus state selects or deselects its underline view. The null check covers
        // callbacks that arrive after unbinding.
        mTelEdt.setOnFocusChangeListener((v, hasFocus) -> {
            if (mTelLine == null) {
                return;
            }
            mTelLine.setSelected(hasFocus);
        });
        mVerCodeEdt.setOnFocusChangeListener((v, hasFocus) -> {
            if (mCodeLine == null) {
                return;
            }
            mCodeLine.setSelected(hasFocus);
        });
        smsType = 6;
    }

    @Override
    protected void initEvents() {
    }

    /**
     * Reads "from" (default "1") and "activity_id" (default "0"). A "from" of "H5", in any letter
     * case, becomes "12", so "h5" is stored as "12".
     */
    private void parseIntent(Intent intent) {
        if (null != intent) {
            Bundle data = intent.getExtras();
            if (null != data) {
                fromSource = data.getString(FROM_KEY, "1");
                activityId = data.getString(ACTIVITY_ID_KEY, "0");
                if (fromSource.equalsIgnoreCase("H5")) {
                    fromSource = "12";
                }
            }
        }
    }

    @OnClick({R2.id.login_close_btn, R2.id.login_btn, R2.id.login_sms_send_tv})
    public void onClick(View view) {
        // The three bound views share this handler and are told apart by id; each branch first
        // hides the soft keyboard except the send-code branch.
        if (view.getId() == R.id.login_close_btn) {
            KeyboardUtil.closeSoftKeyboard(mCloseBtn);
            activityRef.get().finish();
        } else if (view.getId() == R.id.login_btn) {
            KeyboardUtil.closeSoftKeyboard(mCloseBtn);
            // Field text is passed unvalidated; login adds only a fast-double-click guard before
            // sending the bind request.
            String telStr = mTelEdt.getText().toString();
            String codeStr = mVerCodeEdt.getText().toString();
            login(telStr, codeStr, fromSource);
        } else if (view.getId() == R.id.login_sms_send_tv) {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            // telephone is assigned before validation, so it holds the typed text even when the
            // number is rejected.
            telephone = mTelEdt.getText().toString();
            if (!isValidMobile(telephone)) {
                return;
            }
            sendSmsCode(telephone);
        }
    }

    // Shows the environment switch dialog after six taps within two seconds.
    private void checkEnvSwitchGesture() {
        // Shifts the taps left by one and appends the current uptime. The dialog fires when the
        // oldest of the six is no more than 2000 ms old: taps at 0, 300, … 1500 ms qualify on the
        // sixth. The array is then replaced with zeros, so the next trigger needs six fresh taps.
        System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
        clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();
        if (clickTimestamps[0] >= (SystemClock.uptimeMillis() - DOUBLE_TAP_INTERVAL_MS)) {
            showEnvSwitchDialog().show();
            clickTimestamps = null;
            clickTimestamps = new long[MAX_TAP_COUNT];
        }
    }

    /**
     * Builds and shows a dialog titled with the current environment name. The first three items
     * switch environment, toast, and restart the process. The positive button passes any non-empty
     * text in the edit field to switchToCustom, without a restart.
     */
    private Dialog showEnvSwitchDialog() {
        String[] items = {"测试", "预发布", "正式", "自定义"};
        final EditText editText = new EditText(getActivity());
        return new AlertDialog.Builder(activityRef.get())
                .setTitle(TestEnvironmentUtil.getEnvName())
                .setItems(items, (dialog, which) -> {
                    if (which == 0) {
                        TestEnvironmentUtil.switchToTest();
                        MsgUtilsWrapper.showToast(getContext(), "已切换到测试环境");
                        restartApp();
                    } else if (which == 1) {
                        TestEnvironmentUtil.switchToPre();
                        MsgUtilsWrapper.showToast(getContext(), "已切换到预发布环境");
                        restartApp();
                    } else if (which == 2) {
                        TestEnvironmentUtil.switchToProduction();
                        MsgUtilsWrapper.showToast(getContext(), "已切换到正式环境");
                        restartApp();
                    }
                })
                .setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(editText.getText())) {
                            TestEnvironmentUtil.switchToCustom(editText.getText().toString());
                        }
                    }
                }).setCancelable(false)
                .show();
    }

    /**
     * Order matters: data is cleared and the restart is scheduled before the current process kills
     * itself.
     */
    private void restartApp() {
        AppDataUtil.clearData();
        AppRestartManager.getInstance().restart(0);
        Process.killProcess(Process.myPid());
    }

    /**
     * Writes the reason into mTelErrorTv and returns false for empty text or text that RegexUtil
     * rejects; it returns true only when both checks pass.
     */
    private boolean isValidMobile(String telStr) {
        if (TextUtils.isEmpty(telStr)) {
            mTelErrorTv.setText("手机号不能为空");
            return false;
        }
        if (!RegexUtil.isMobileNO(telStr)) {
            mTelErrorTv.setText("您输入的手机号格式有误 请重新输入");
            return false;
        }
        return true;
    }

    /**
     * Resets smsCodeQueried and records the number before the request, because the callbacks and
     * verification dialog read telephone. smsType is sent as a string, followed by two empty
     * strings.
     */
    private void sendSmsCode(String telStr) {
        smsCodeQueried = false;
        telephone = telStr;
        accountPresenter.getSmsCaptcha(telStr, smsType + "", "", "");
    }

    /**
     * The number is kept in extras under "extra_tel". The login type passed on is 2, the same
     * value as TYPE_BIND.
     */
    private void login(String telStr, String codeStr, String fromSource) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        extras = new Bundle();
        extras.putString("extra_tel", telStr);
        doLogin(2, telStr, codeStr, fromSource);
    }

    /**
     * Uses the context from ContextUtil rather than the fragment's own, and returns silently if
     * there is none. When offline it shows an error toast and never shows loading. Otherwise
     * loading stays visible until bindMobileSuccess or bindMobileFailed hides it.
     */
    private void doLogin(int loginType, String tel, String code, String source) {
        Context context = ContextUtil.getContext();
        if (context == null) {
            return;
        }
        if (!NetworkUtil.isNetworkConnected(context)) {
            MsgUtilsWrapper.showToast(context, "网络尚未连接", MsgUtilsWrapper.Type.ERROR);
            return;
        }
        showLoading2();
        this.loginType = loginType;
        this.telephone = tel;
        accountPresenter.bindMobile(tel, code);
    }

    /**
     * When the device is offline, the network message replaces msg. Otherwise msg is shown with
     * the SUCCESS style, whatever its content.
     */
    private void showToast(String msg) {
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            MsgUtilsWrapper.showToast(activityRef.get(), "网络尚未连接");
        } else {
            MsgUtilsWrapper.showToast(getContext(), msg, MsgUtilsWrapper.Type.SUCCESS);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request 1003 whose data carries "extra_login_success" as true
        // finishes the host activity, and only if it is not already finishing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1003) {
                if (data == null) {
                    return;
                }
                boolean loginSuccess = data.getBooleanExtra("extra_login_success", false);
                if (!loginSuccess) {
                    return;
                }
                if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                    activityRef.get().finish();
                }
            }
        }
    }

    /**
     * Reads a serializable PageSegue under "destData" from the fragment arguments. It turns off
     * the login requirement on it, then routes to it; it does nothing without arguments or that
     * entry.
     */
    private void openDestPage() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (getArguments() != null) {
            ApiRequest.PageSegue pageSegue = (ApiRequest.PageSegue) getArguments().getSerializable("destData");
            if (pageSegue != null) {
                pageSegue.disAbleLogin();
                RouterUtil.openSpecifiedPage(activityRef.get(), pageSegue);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent loginOrLogoutEvent) {

    }

    /**
     * Clears the number error and stores the text. While the code field is empty it returns early,
     * leaving the button state as it was. With code "1234", a 10-digit number disables the bind
     * button and an 11-digit number enables it.
     */
    private TextWatcher telWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mTelErrorTv.setText("");
            telText = s.toString();
            if (TextUtils.isEmpty(codeText)) {
                return;
            }
            if (!TextUtils.isEmpty(telText) && !TextUtils.isEmpty(codeText) && telText.length() >= 11 && codeText.length() >= 4) {
                mLoginBtn.setEnabled(true);
                canSubmit = true;
            } else {
                mLoginBtn.setEnabled(false);
                canSubmit = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Unlike telWatcher, this always recomputes the button state. It needs at least 11 characters
     * of number and 4 of code, so code "123" disables the button whatever the number.
     */
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mCodeErrorTv.setText("");
            codeText = s.toString();
            if (!TextUtils.isEmpty(telText) && !TextUtils.isEmpty(codeText) && telText.length() >= 11 && codeText.length() >= 4) {
                mLoginBtn.setEnabled(true);
                canSubmit = true;
            } else {
                mLoginBtn.setEnabled(false);
                canSubmit = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
