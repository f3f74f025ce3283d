/*
 * Runs a phone-plus-SMS-code sign-in screen that becomes a bind-phone or change-phone screen when
 * the launch intent carries a bind mode. initData reads the launch extras and connects an
 * AccountPresenter to an anonymous IAccountView whose callbacks update this fragment's views.
 * initView then shapes the layout for the chosen mode. Two text watchers and the agreement
 * checkbox together decide whether the action button is enabled, and onClick sends taps to the SMS
 * request, login or bind, web pages, or hidden tap-sequence dialogs. A successful login stores the
 * user, reports the result, posts a LoginOrLogoutEvent and finishes the host activity; that event
 * also triggers goDest for a pending destination page.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.framework.core.utils.RegexUtil;
import com.norvarel.framework.router.Router;
import com.norvarel.framework.router.RouterUtil;
import com.norvarel.cydarex.web.api.model.ApiRequest;
import com.selvirel.ThirdKeyUtil;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.video.utils.Variables;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.config.AppRestartManager;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.config.InnoManager;
import com.selvirel.video.qkdbase.event.LoginClosedEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.manager.im.IMManager;
import com.selvirel.video.qkdbase.presenter.IAccountPresenter;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenter;
import com.selvirel.video.qkdbase.util.AppDataUtil;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.view.AccountViewWrapper;
import com.selvirel.video.qkdbase.view.IAccountView;
import com.selvirel.video.qkdbase.widget.EditTextWithClear;
import com.selvirel.video.qkdbase.widget.SMSTextView;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.R2;
import com.selvirel.video.qkduser.widget.LoginVerification;
import com.weiqi.slog.SLog;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * 使用fragment实现登录页
 */
public class LoginFragment extends BaseFragment {

    private static final String FROM_NORMAL = "normal";

    public static final int ERROR_CODE_519 = -519;
    /**
     * 必须绑定微信
     */
    public static final int FORCE_BIND_WECHAT = -502;
    /**
     * 必须绑定手机
     */
    public static final int FORCE_BIND_TEL = -503;

    private static final int TAP_COUNT = 6;
    private static final int TAP_INTERVAL = 2000;

    @BindView(R2.id.login_close_btn)
    ImageView mCloseBtn;

    @BindView(R2.id.login_wechat_btn)
    TextView mBindWechatTv;

    @BindView(R2.id.login_btn)
    Button mLoginBtn;

    @BindView(R2.id.login_sms_send_tv)
    SMSTextView mSmsSendTv;

    @BindView(R2.id.login_tel_error_tv)
    TextView mTelErrorTv;

    @BindView(R2.id.login_code_error_tv)
    TextView mCodeErrorTv;

    @BindView(R2.id.login_tel_edt)
    EditTextWithClear mTelEdt;

    @BindView(R2.id.login_ver_code_edt)
    EditTextWithClear mVerCodeEdt;

    @BindView(R2.id.login_tel_line)
    View mTelLine;

    @BindView(R2.id.login_code_line)
    View mCodeLine;

    @BindView(R2.id.login_arg_layout)
    LinearLayout mArgLayout;

    @BindView(R2.id.login_arg_checkbox)
    ImageView mArgCheckBox;

    @BindView(R2.id.login_arg_serect_tv)
    TextView mTextArgSerect;

    @BindView(R2.id.login_arg_tv)
    TextView mTextArg;

    @BindView(R2.id.login_title_tv)
    TextView mTitleTv;

    @BindView(R2.id.login_hint)
    TextView mHintTv;

    /**
     * Created in initData around accountView, so every presenter result comes back through the
     * overrides defined there.
     */
    private IAccountPresenter presenter;
    private IAccountView accountView;
    /**
     * Set by loginSuccess just before handleLoginSuccess reads it; if it is still null there, the
     * attempt is reported and shown as a failure.
     */
    private UserModel user;

    /**
     * Set in doLogin. A value of 2 (TYPE_SMS_LOGIN) is reported as type "0" and any other value as
     * "1". It also decides whether a first-time user is sent to the nickname page.
     */
    private int loginType;
    /**
     * Latest text from telWatcher; codeWatcher reads it to judge both fields together.
     */
    private String telText;
    /**
     * Latest text from codeWatcher; while it is empty, telWatcher leaves the button state
     * unchanged.
     */
    private String codeText;
    /**
     * Number of the last SMS request or login attempt. bindMobileSuccess writes it into the stored
     * user, and LoginVerification receives it.
     */
    private String phone;

    /**
     * loginJudge, fromWeb and webTokenCallback are read from the launch intent and passed on
     * unchanged by openRoute.
     */
    private String loginJudge;
    private boolean fromWeb;
    private String webTokenCallback;

    /**
     * Every presenter callback checks that this still resolves before it touches views. onDestroy
     * clears it, so callbacks that arrive late do nothing.
     */
    private SoftReference<Fragment> selfRef;

    /**
     * 2001 selects bind-phone mode, 2002 selects change-phone mode, and any other value is
     * ordinary login. The value comes from the "key_bind_by_member" intent extra.
     */
    private int bindByMember = 0;

    /**
     * True when the phone text has at least 11 characters and the code has at least 4. The
     * checkbox listener combines it with the checkbox state.
     */
    private boolean inputValid;

    /**
     * Built fresh by login with the typed phone number under "extra_tel"; openRoute adds the
     * forwarding fields before navigating.
     */
    private Bundle pendingRouteExtras;
    private String extraToken;
    /**
     * Six-slot tap history for the title and hint, with the oldest timestamp at index 0; onClick
     * shifts the slots left on each tap.
     */
    private long[] titleTapTimes = new long[6];
    private long[] hintTapTimes = new long[6];

    /**
     * Defaults to "1" when the intent has no source. parseIntent maps "H5" to "12".
     */
    private String fromSource = "1";
    private String activityId = "0";
    private ReportInfo reportInfo;
    private int smsScene = 0;
    private int verifyState = 0;

    /**
     * SMS scene sent with each code request: 7 for login, 6 for bind or change, as set in
     * initView.
     */
    private int smsUseWay = 7;
    /**
     * Cleared on every new SMS request and set once LoginVerification reports that a code was
     * queried.
     */
    private boolean captchaVerified = false;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initData() {
        super.initData();
        reportInfo = new ReportInfo();
        // Launch extras fill fromSource, activityId, bindByMember and the forwarding fields. When
        // the host activity is already gone they keep their defaults.
        if (activityRef.get() != null) {
            parseIntent(activityRef.get().getIntent());
        }

        selfRef = new SoftReference<Fragment>(this);

        // Each override calls the wrapper's super method first, then applies this screen's own
        // handling.
        accountView = new AccountViewWrapper(this) {
            @Override
            public void loginSuccess(UserModel data) {
                super.loginSuccess(data);
                // user must be assigned before handleLoginSuccess runs, because that method treats
                // a null user as a failed login.
                user = data;
                AccountUtil.getInstance().saveUid(data.getUid(), true);
                handleLoginSuccess();
            }

            @Override
            public void loginFailed(int code, String message) {
                super.loginFailed(code, message);
                handleLoginFailed(message);
            }

            @Override
            public void getSmsCaptchaSuccess(Response data) {
                super.getSmsCaptchaSuccess(data);
                if (selfRef != null && selfRef.get() != null) {
                    // Code 0 means the SMS was sent: the countdown starts and focus moves to the
                    // code field. Any other code puts the server message under the phone field.
                    if (data.getCode() == 0) {
                        MsgUtilsWrapper.showToast(activityRef.get(), "验证码已发送", MsgUtilsWrapper.Type.SUCCESS);
                        mSmsSendTv.startCountdown();
                        resetInputErrors();
                    } else {
                        if(-125 == data.getCode()){
                            mTelErrorTv.setText(data.getMessage());
                        }else {
                            mTelErrorTv.setText(data.getMessage());
                        }
                    }
                }
            }

            @Override
            public void getSmsCaptchaFailed(int code, String error) {
                super.getSmsCaptchaFailed(code, error);
                if (selfRef != null && selfRef.get() != null) {
                    // When the failure code is -171 and the screen is still live, a
                    // LoginVerification dialog opens for the same phone and SMS scene. Any other
                    // failure, or a closing screen, only shows the error text.
                    if(code == -171 && !isRemoving() && !activityRef.get().isFinishing()){
                        Log.e("smsCaptcha","getSmsCaptchaFailed need LoginVerification");
                        SLog.e("smsCaptcha","getSmsCaptchaFailed need LoginVerification ");
                        // The listener repeats the success path of a normal send, starting the
                        // countdown and resetting errors, and also marks captchaVerified.
                        LoginVerification verification = new LoginVerification(activityRef.get(), phone, smsUseWay, new LoginVerification.Listener() {
                            @Override
                            public void onQueriedSmsCode() {
                                if (selfRef != null && selfRef.get() != null) {
                                    captchaVerified = true;
                                    mSmsSendTv.startCountdown();
                                    resetInputErrors();
                                }
                            }
                        });

                        verification.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                            }
                        });

                        if (mTelEdt != null) {
                            mTelEdt.clearFocus();
                        }
                        if (mVerCodeEdt != null) {
                            mVerCodeEdt.clearFocus();
                        }
                        verification.show();
                    }else {
                        if (mTelErrorTv != null) {
                            mTelErrorTv.setText(error);
                        }
                    }
                }
            }

            @Override
            public void bindMobileSuccess(Response data) {
                super.bindMobileSuccess(data);
                if (selfRef != null && selfRef.get() != null) {
                    hideLoading2();
                    if (getContext() == null) {
                        return;
                    }
                    // On code 0 the stored user gets the new phone number and the push alias is
                    // refreshed. The host finishes with RESULT_OK only in bind (2001) or change
                    // (2002) mode.
                    if (data.getCode() == 0) {
                        UserModel userModel = AccountUtil.getInstance().getUser();
                        userModel.setTelephone(phone);
                        AccountUtil.getInstance().setUser(userModel);
                        PushHelper.getInstance().setPushAlias();
                        if (activityRef.get() == null) {
                            return;
                        }
                        if (2001 == bindByMember || 2002 == bindByMember) {
                            activityRef.get().setResult(Activity.RESULT_OK);
                            activityRef.get().finish();
                        }
                    } else {
                        showMessage(data.getMessage());
                    }
                }
            }

            @Override
            public void bindMobileFailed(int code, String errortip) {
                super.bindMobileFailed(code, errortip);
                if (selfRef != null && selfRef.get() != null) {
                    hideLoading2();
                    showMessage(errortip);
                }
            }

        };
        presenter = new AccountPresenter(accountView);
    }

    /**
     * Reports the attempt with isSuccess "1", which is the failure marker here because success
     * reports "0", then hides the loading view and shows the server message. For example,
     * loginType 2 with fromSource "12" reports from "12" and type "0".
     */
    private void handleLoginFailed(String message) {
        if (reportInfo == null) {
            reportInfo = new ReportInfo();
        }
        reportInfo.setFrom(fromSource).setType(loginType == 2 ? "0" : "1").setActId(activityId).setIsSuccess("1");
        ReportUtil.reportLoginResult(reportInfo);
        hideLoading2();
        showMessage(message);
    }

    /**
     * Steps run in order: store the user, report to InnoManager, set the push alias, notify
     * IMManager, post LoginOrLogoutEvent(0), then report success. Whichever page follows, the host
     * activity then finishes with RESULT_OK.
     */
    private void handleLoginSuccess() {
        if (selfRef == null || selfRef.get() == null) {
            return;
        }
        hideLoading2();
        if (getContext() == null) {
            return;
        }
        if (reportInfo == null) {
            reportInfo = new ReportInfo();
        }
        reportInfo.setFrom(fromSource).setType(loginType == 2 ? "0" : "1").setActId(activityId);
        if (user == null) {
            reportInfo.setIsSuccess("1");
            ReportUtil.reportLoginResult(reportInfo);
            showMessage("登录失败");
            return;
        }
        AccountUtil.getInstance().setUser(user);
        InnoManager.reportLogin(user.getMemberId());
        PushHelper.getInstance().setPushAlias();
        IMManager.getInstance().onUserLogin();
        EventBus.getDefault().post(new LoginOrLogoutEvent(0));
        reportInfo.setIsSuccess("0");
        ReportUtil.reportLoginResult(reportInfo);
        // Only a first SMS login (loginType 2 and isFirst 1) opens the nickname/avatar page; every
        // other success shows a toast instead.
        if (loginType == 2 && user.getIsFirst() == 1) {
            Router.build("qkan://app/set_nickname_avatar").go(activityRef.get());
        } else {
            MsgUtilsWrapper.showToast(getContext(), "登录成功", MsgUtilsWrapper.Type.SUCCESS);
        }
        if (activityRef.get() != null) {
            activityRef.get().setResult(Activity.RESULT_OK);
            activityRef.get().finish();
        }
    }

    /**
     * Moves focus to the code field with the caret at the end of any existing text, then clears
     * both error lines.
     */
    private void resetInputErrors() {
        mVerCodeEdt.requestFocus();
        String code = mVerCodeEdt.getText().toString();
        if (!TextUtils.isEmpty(code)) {
            mVerCodeEdt.setSelection(code.length());
        }
        mTelErrorTv.setText("");
        mCodeErrorTv.setText("");
    }

    @Override
    public void onDestroy() {
        // LoginClosedEvent is posted before teardown. selfRef is cleared last, so any presenter
        // callback arriving afterwards sees null and exits early.
        EventBus.getDefault().post(new LoginClosedEvent());
        super.onDestroy();
        selfRef.clear();
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initView(View view) {
        // Both agreement labels are formatted strings that take the app name as their argument.
        mTextArg.setText(getString(R.string.str_agreement, getString(R.string.app_name)));
        mTextArgSerect.setText(getString(R.string.str_agreement_serect, getString(R.string.app_name)));
        mTelEdt.addTextChangedListener(telWatcher);
        mVerCodeEdt.addTextChangedListener(codeWatcher);
        // Each underline view is selected exactly while its field has focus.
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
        // The checkbox's selected state is its checked value, and the drawable is swapped to
        // match. It starts checked.
        mArgCheckBox.setSelected(true);
        mArgCheckBox.setImageResource(R.drawable.icon_login_checked);
        mArgCheckBox.setOnClickListener(v -> {
            if (mLoginBtn == null) {
                return;
            }
            boolean flag = !v.isSelected();
            mArgCheckBox.setSelected(flag);
            mArgCheckBox.setImageResource(flag ? R.drawable.icon_login_checked : R.drawable.icon_login_uncheck);
            // The button is enabled only when the box is checked and inputValid is true.
            // Unchecking therefore disables it even when both fields are valid.
            mLoginBtn.setEnabled(flag && inputValid);
        });
        // Bind and change modes hide the WeChat, agreement and hint views, relabel the button and
        // use SMS scene 6. Because the agreement row is hidden, validatePhone skips the agreement
        // check whenever bindByMember is nonzero.
        switch (bindByMember) {
            case 2001:
                mTitleTv.setText("绑定手机号");
                mBindWechatTv.setVisibility(View.GONE);
                mArgLayout.setVisibility(View.GONE);
                mHintTv.setVisibility(View.GONE);
                mLoginBtn.setText("绑定");
                smsUseWay = 6;
                break;
            case 2002:
                mTitleTv.setText("更换手机号");
                mBindWechatTv.setVisibility(View.GONE);
                mArgLayout.setVisibility(View.GONE);
                mHintTv.setVisibility(View.GONE);
                mLoginBtn.setText("更换");
                smsUseWay = 6;
                break;
            default:
                smsUseWay = 7;
                break;
        }
    }


    /**
     * Key used both to read the source from the launch bundle and to pass it on to the WeChat bind
     * page.
     */
    public static final String EXTRA_FROM = "from";
    /**
     * A null intent or bundle leaves the field defaults in place. An "h5" source in any letter
     * case is reported as "12".
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                fromSource = bundle.getString(EXTRA_FROM, "1");
                activityId = bundle.getString("activity_id", "0");
                if( fromSource.equalsIgnoreCase("H5")){
                    fromSource="12";
                }
            }
            loginJudge = intent.getStringExtra("key_login_judge");
            fromWeb = intent.getBooleanExtra("key_is_from_web",false);
            webTokenCallback = intent.getStringExtra("KEY_WEB_NEED_TOKEN_CALLBACK");
            // Absent extras give 0, which means ordinary login mode.
            bindByMember = intent.getIntExtra("key_bind_by_member", 0);
        }
    }


    /**
     * Clears the phone error on every edit. The button state is only recomputed once a code has
     * been typed, so editing the phone with an empty code field changes nothing else.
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
            // Only lengths are checked here. For example, an 11-character phone with a 3-character
            // code is invalid and disables the button. Number format is checked only by
            // validatePhone, when an SMS is requested.
            if (!TextUtils.isEmpty(telText) && !TextUtils.isEmpty(codeText) && telText.length() >= 11 && codeText.length() >= 4) {
                if (mArgCheckBox.isSelected()) {
                    mLoginBtn.setEnabled(true);
                } else {
                    mLoginBtn.setEnabled(false);
                }
                inputValid = true;
            } else {
                mLoginBtn.setEnabled(false);
                inputValid = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Same rule as telWatcher but with no early return, so any code edit recomputes inputValid and
     * the button state.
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
                if (mArgCheckBox.isSelected()) {
                    mLoginBtn.setEnabled(true);
                } else {
                    mLoginBtn.setEnabled(false);
                }
                inputValid = true;
            } else {
                mLoginBtn.setEnabled(false);
                inputValid = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @OnClick({R2.id.login_close_btn, R2.id.login_wechat_btn, R2.id.login_btn, R2.id.login_sms_send_tv, R2.id.login_arg_tv, R2.id.login_title_tv, R2.id.login_hint, R2.id.login_arg_serect_tv})
    public void onClick(View view) {
        int id = view.getId();
        // Closes the soft keyboard, then finishes the host activity.
        if (id == R.id.login_close_btn) {
            KeyboardUtil.closeSoftKeyboard(mCloseBtn);
            activityRef.get().finish();
        } else if (id == R.id.login_wechat_btn) {
            KeyboardUtil.closeSoftKeyboard(mCloseBtn);
            // Opened for request code 1003 so that onActivityResult can close this screen when
            // that page reports a login. An empty source is sent as "10".
            Router.build("qkan://app/bind_wechat")
                    .with("should_load_member", false)
                    .with("wx_appid", ThirdKeyUtil.getWxAppId())
                    .with(LoginFragment.EXTRA_FROM, TextUtils.isEmpty(fromSource) ? "10" : fromSource)
                    .with("login_act_id", activityId)
                    .requestCode(1003)
                    .go(this);
        } else if (id == R.id.login_btn) {
            KeyboardUtil.closeSoftKeyboard(mCloseBtn);
            // Uses the fields' current text; the button's enabled state is the only input gate
            // before login.
            login(mTelEdt.getText().toString(), mVerCodeEdt.getText().toString(), fromSource);
        } else if (id == R.id.login_sms_send_tv) {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            // phone is recorded before validation, so a rejected number still replaces the
            // previous value.
            phone = mTelEdt.getText().toString();
            if (!validatePhone(phone)) {
                return;
            }
            requestSmsCode(phone);
        } else if (id == R.id.login_arg_tv) {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            KeyboardUtil.closeSoftKeyboard(mCloseBtn);
            Router.build("qkan://app/web_activity").with("extra_web_url", H5PathUtil.getH5UrlBody(getActivity()).getArgument()).go(this);
        } else if (id == R.id.login_arg_serect_tv) {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            KeyboardUtil.closeSoftKeyboard(mCloseBtn);
            Router.build("qkan://app/web_activity").with("extra_web_url", H5PathUtil.getH5UrlBody(getActivity()).getArgumentSecret()).go(this);
        } else if (id == R.id.login_title_tv) {
            // 2秒内连点6次标题，弹出环境切换的密码框
            System.arraycopy(titleTapTimes, 1, titleTapTimes, 0, titleTapTimes.length - 1);
            // The slots shift left and the newest tap time goes last, so index 0 holds the time of
            // the tap five taps earlier. For example, taps at 0, 300, 600, 900, 1200 and 1500 ms
            // leave 0 in slot 0; 0 ≥ 1500 − 2000, so the dialog opens. Unused slots are zero,
            // which is far below uptime, so fewer than six taps never trigger it.
            titleTapTimes[titleTapTimes.length - 1] = SystemClock.uptimeMillis();
            if (titleTapTimes[0] >= SystemClock.uptimeMillis() - 2000) {
                showPasswordDialog();
                // A fresh array means the next trigger needs six new taps.
                titleTapTimes = null;
                titleTapTimes = new long[6];
            }
        } else if (id == R.id.login_hint) {
            // 2秒内连点6次提示，弹出城市选择框
            System.arraycopy(hintTapTimes, 1, hintTapTimes, 0, hintTapTimes.length - 1);
            hintTapTimes[hintTapTimes.length - 1] = SystemClock.uptimeMillis();
            if (hintTapTimes[0] >= SystemClock.uptimeMillis() - 2000) {
                showCityDialog().show();
                hintTapTimes = null;
                hintTapTimes = new long[6];
            }
        }
    }

    /**
     * The environment dialog opens only when the typed text matches the fixed value and the app is
     * built debuggable; in every other case a wrong-password toast is shown.
     */
    private void showPasswordDialog() {
        final EditText pswInput = new EditText(getActivity());
        pswInput.setGravity(Gravity.CENTER);
        pswInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
        pswInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        new AlertDialog.Builder(getActivity())
                .setTitle("请输入密码")
                .setIcon(R.mipmap.ic_launcher)
                .setView(pswInput)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> {
                    if(pswInput == null){return;}
                    String s = pswInput.getText().toString();
                    if (TextUtils.equals(s, "qkd888")
                            && (pswInput.getContext().getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                        showEnvDialog().show();
                        return;
                    }
                    ToastUtil.show("密码错误");
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * The first three list items switch environment, show a toast and restart the app. The
     * positive button applies the typed text as a custom environment when it is nonempty and does
     * not restart. The dialog is already shown when it is returned.
     */
    private Dialog showEnvDialog() {
        String[] textArray = {"测试", "预发布", "正式", "自定义"};
        final EditText editText = new EditText(getActivity());
        return new AlertDialog.Builder(activityRef.get())
                .setTitle(TestEnvironmentUtil.getEnvironmentName())
                .setItems(textArray, (dialog, which) -> {
                    if (which == 0) {
                        TestEnvironmentUtil.switchToTest();
                        MsgUtilsWrapper.showToast(getContext(), "已切换到测试环境");
                        restartApp();
                    } else if (which == 1) {
                        TestEnvironmentUtil.switchToPre();
                        MsgUtilsWrapper.showToast(getContext(), "已切换到预发布环境");
                        restartApp();
                    } else if (which == 2) {
                        TestEnvironmentUtil.switchToProd();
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
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Item 0 stores an empty string and every other item stores the city name. Both paths set
     * Variables.cachedText and persist it under "custom_city".
     */
    private Dialog showCityDialog() {
        String[] textArray = {"大连市", "芜湖市", "绍兴市", "湖州市", "惠州市", "绵阳市", "济宁市", "长春市",
                "唐山市", "邯郸市", "盐城市", "江门市", "晋江市"};
        return new AlertDialog.Builder(activityRef.get())
                .setTitle(TestEnvironmentUtil.getEnvironmentName())
                .setItems(textArray, (dialog, which) -> {
                    if (which == 0) {
                        Variables.cachedText = "";
                        SpUtil.putData("custom_city", Variables.cachedText);
                    } else {
                        Variables.cachedText = textArray[which];
                        SpUtil.putData("custom_city", Variables.cachedText);
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Account data is cleared, a restart is requested from AppRestartManager, and then the current
     * process kills itself.
     */
    private void restartApp() {
        AppDataUtil.clearAccountDataForEnvChange();
        AppRestartManager.getInstance().restartApp(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Checks run in order: empty, then format, then the agreement checkbox (login mode only). The
     * first failure writes its message under the phone field and returns false.
     */
    private boolean validatePhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            mTelErrorTv.setText("手机号不能为空");
            return false;
        }
        if (!RegexUtil.isMobileNO(phone)) {
            mTelErrorTv.setText("您输入的手机号格式有误 请重新输入");
            return false;
        }
        if (bindByMember == 0 && !mArgCheckBox.isSelected()) {
            mTelErrorTv.setText("请阅读并勾选用户协议");
            return false;
        }
        return true;
    }

    /**
     * Clears captchaVerified so that an earlier verification does not carry over to this request.
     * The scene is sent as a string, for example 7 becomes "7", with the two trailing arguments
     * empty.
     */
    private void requestSmsCode(String phone) {
        captchaVerified = false;
        this.phone = phone;
        //发验证码。
        presenter.getSmsCaptcha(phone, smsUseWay + "", "", "");
        Log.e("smsCaptcha","getSmsCaptcha click tel = "+phone);
        SLog.e("smsCaptcha","getSmsCaptcha click tel = "+phone);
    }

    /**
     * Guards against fast double taps. Each call replaces pendingRouteExtras with a new bundle
     * holding only the typed phone, then logs in as an SMS login.
     */
    private void login(String phone, String code, String fromSource) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        pendingRouteExtras = new Bundle();
        pendingRouteExtras.putString("extra_tel", phone);
        doLogin(TYPE_SMS_LOGIN, phone, code, fromSource);
    }

    /**
     * Uses the application context from ContextUtil and stops with a toast when offline. The
     * loading view shown here is hidden by the success or failure callback. Bind and change modes
     * call bindMobile instead of login.
     */
    private void doLogin(int type, String mobile, String code, String from) {
        Context context = ContextUtil.getContext();
        if (context == null) {
            return;
        }
        if (!NetworkUtil.isNetworkConnected(context)) {
            MsgUtilsWrapper.showToast(context, "网络尚未连接", MsgUtilsWrapper.Type.ERROR);
            return;
        }
        showLoading2();
        loginType = type;
        phone = mobile;
        switch (bindByMember) {
            case 2001:
            case 2002:
                presenter.bindMobile(mobile, code);
                break;
            default:
                presenter.login(mobile, code, "", type);
                break;
        }
    }

    /**
     * When offline, a network toast replaces the given message; otherwise the message is shown in
     * the SUCCESS toast style.
     */
    private void showMessage(String message) {
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            MsgUtilsWrapper.showToast(activityRef.get(), "网络尚未连接");
            return;
        }
        MsgUtilsWrapper.showToast(getContext(), message, MsgUtilsWrapper.Type.SUCCESS);
    }

    /**
     * doLogin stores this value in loginType, and the reporting and first-login checks compare
     * against it.
     */
    public static final int TYPE_SMS_LOGIN = 2;
    public static final int TYPE_PASSWORD_LOGIN = 3;

    /**
     * 找回密码
     */
    public static final int FORGOT_PASSWORD = -105;
    /**
     * 快速登录
     */
    public static final int QUICK_LOGIN = -121;
    /**
     * 联系客服
     */
    public static final int CONTACT_SERVICE = -122;
    private static final SparseArray<String> LABELS = new SparseArray<>();
    /**
     * Maps the forced-bind codes to their routes; openRoute looks codes up here.
     */
    public static final SparseArray<String> ROUTES = new SparseArray<>();

    static {
        LABELS.put(FORGOT_PASSWORD, "找回密码");
        LABELS.put(QUICK_LOGIN, "快速登录");
        LABELS.put(CONTACT_SERVICE, "联系客服");

        ROUTES.put(FORCE_BIND_WECHAT, "qkan://app/force_bind_wechat");
        ROUTES.put(FORCE_BIND_TEL, "qkan://app/force_bind_tel");
    }

    /**
     * Returns false when the code has no route. Otherwise it adds the forwarding fields to
     * pendingRouteExtras and navigates. For example, -503 (FORCE_BIND_TEL) opens the
     * force-bind-phone route and returns true, while -105 has no entry and returns false.
     */
    private boolean openRoute(int code) {
        String route = ROUTES.get(code);
        if (TextUtils.isEmpty(route)) {
            return false;
        }
        if (pendingRouteExtras == null) {
            pendingRouteExtras = new Bundle();
        }
        pendingRouteExtras.putString("key_login_judge",loginJudge);
        pendingRouteExtras.putBoolean("key_is_from_web",fromWeb);
        pendingRouteExtras.putString("KEY_WEB_NEED_TOKEN_CALLBACK",webTokenCallback);
        Router.build(route).with(pendingRouteExtras).go(this);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && 1003 == requestCode && data != null) {
            boolean flag = data.getBooleanExtra("extra_login_success", false);
            if (flag) {
                if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
                    return;
                }
                activityRef.get().finish();
            }
        }
    }

    /**
     * Delivered on the main thread. Type 0 is the value handleLoginSuccess posts; other types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        if (event.type == 0) {
            goDest();
        }
    }

    /**
     * Reads the "destData" PageSegue from the fragment arguments, calls disAbleLogin on it, and
     * opens it with the host activity. Missing arguments, a missing host activity or absent data
     * do nothing.
     */
    private void goDest() {
        if (activityRef == null || activityRef.get() == null || getArguments() == null) {
            return;
        }
        ApiRequest.PageSegue pageSegue = (ApiRequest.PageSegue) getArguments().getSerializable("destData");
        if (pageSegue != null) {
            pageSegue.disAbleLogin();
            RouterUtil.openSpecifiedPage(activityRef.get(),pageSegue);
        }
    }
}
