/*
 * Drives a phone-number screen that either signs the user in with an SMS code or, when the
 * launching intent marks a bind or change scene, binds that number to the current account.
 * initData reads the intent and builds an AccountViewWrapper whose overridden callbacks receive
 * every result of the AccountPresenter. initView then adapts the shared layout to the scene and
 * wires watchers that enable the submit button only when both fields are long enough and the
 * agreement box is ticked. Sending a code goes through validateInput and requestSmsCode, and
 * submitting goes through submitLogin and performLogin, which pick bind or login from
 * mBindByMember; the phone, scene type and report fields are shared state read by the callbacks.
 * Tapping the title six times within two seconds opens a dialog that switches the server
 * environment and restarts the process.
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
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.config.AppRestartManager;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.config.InnoManager;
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
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.R2;
import com.selvirel.video.qkduser.widget.LoginVerification;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class BindMobileFragment extends BaseFragment {

    @BindView(R2.id.login_close_btn)
    ImageView mCloseBtn;
    @BindView(R2.id.login_title_tv)
    TextView mTitleTv;
    @BindView(R2.id.login_tel_edt)
    EditTextWithClear mTelEdt;
    @BindView(R2.id.login_tel_line)
    View mTelLine;
    @BindView(R2.id.login_code_edt)
    EditTextWithClear mVerCodeEdt;
    @BindView(R2.id.login_code_line)
    View mCodeLine;
    @BindView(R2.id.login_hint_tv)
    TextView mHintTv;
    @BindView(R2.id.login_btn)
    Button mLoginBtn;
    @BindView(R2.id.login_bind_wechat)
    TextView mBindWechatTv;
    @BindView(R2.id.login_sms_send_tv)
    SMSTextView mSmsSendTv;
    @BindView(R2.id.login_arg_checkbox)
    ImageView mArgCheckBox;
    @BindView(R2.id.login_arg_tv)
    TextView mTextArg;
    @BindView(R2.id.login_ll_arg)
    LinearLayout mArgLayout;
    @BindView(R2.id.login_tel_error_tv)
    TextView mTelErrorTv;
    @BindView(R2.id.login_code_error_tv)
    TextView mCodeErrorTv;

    /**
     * Holds this fragment softly; onDestroy clears it, and every presenter callback returns early
     * when get() yields null, so results arriving after destruction touch no views.
     */
    private SoftReference<Fragment> mFragmentRef;
    private IAccountPresenter mPresenter;
    private IAccountView mAccountView;
    private String mPhone;
    /**
     * Set by performLogin; reports map 2 to type "0" and anything else to "1".
     */
    private int mLoginType;//登录方式
    /**
     * True when the phone has at least 11 characters and the code at least 4; kept apart from the
     * button's enabled state so ticking the agreement box can re-enable the button without
     * rereading the fields.
     */
    private boolean mCanSubmit;
    /**
     * Latest text of each field, copied by the two watchers so either watcher can test both
     * lengths.
     */
    private String mTelInput;
    private String mCodeInput;
    /**
     * Extras for a follow-up route; submitLogin seeds it with the typed number and navigateToRoute
     * adds the judge, web flag and token callback from the intent.
     */
    private Bundle mRouteExtras;
    private String mLoginJudge;
    private boolean mIsFromWeb;
    private String mWebTokenCallback;
    private String mUnusedText;
    private ReportInfo mReportInfo;
    /**
     * parseIntent reads it from key_bind_by_member; 2001 and 2002 switch the screen to bind and
     * change mode, and any other value keeps sign-in behaviour.
     */
    private int mBindByMember = 0;//区分是否是绑定会员相关的绑定手机，默认不是绑定会员相关
    /**
     * Uptimes of the last six title taps, oldest first; handleTitleTap shifts it left on every
     * tap.
     */
    private long mTapTimes[] = new long[6];
    //=======上报使用开始=========
    private String mFrom = "1";//登录来源
    private String mActId = "0";//登录来源活动
    //=======上报使用结束=========
    private static final int BIND_SCENE = 6;//绑定手机号场景
    private static final int TAP_DURATION = 2000;
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_ACTIVITY_ID = "activity_id";
    public static final int CODE_FORCE_BIND_WECHAT = -502;
    public static final int CODE_FORCE_BIND_TEL = -503;
    public static final int LOGIN_TYPE_TEL_BIND = 2;//手机号登录
    public static final int LOGIN_TYPE_WECHAT_BIND = 3;
    private int mAttemptCount = 0;
    private int mRetryLimit = 0;
    /**
     * Sent as the scene of every SMS request and to LoginVerification; initView sets 6 for both
     * bind and change scenes and 7 otherwise.
     */
    private int mSceneType = 7;          //当前场景

    /**
     * Maps a response code to the route opened by navigateToRoute; codes absent here make it
     * return false.
     */
    public static final SparseArray<String> ROUTE_MAP = new SparseArray<>();
    private static final SparseArray<String> LABEL_MAP = new SparseArray<>();
    public static final int CODE_FIND_PASSWORD = -105;    //找回密码
    public static final int CODE_QUICK_LOGIN = -121;      //快速登录
    public static final int CODE_CONTACT_SERVICE = -122;  //联系客服
    public static final int CODE_PENDING_BIND = -519;
    /**
     * requestSmsCode resets it to false on each new request.
     */
    private boolean mSmsCodeQueried = false;//本次弹窗期间是否查询过验证码
    private static final String DEFAULT_TYPE = "normal";


    static {
        // Filled once when the class loads, so both maps are shared by every instance.
        LABEL_MAP.put(CODE_FIND_PASSWORD, "找回密码");
        LABEL_MAP.put(CODE_QUICK_LOGIN, "快速登录");
        LABEL_MAP.put(CODE_CONTACT_SERVICE, "联系客服");
        ROUTE_MAP.put(CODE_FORCE_BIND_WECHAT, "qkan://app/force_bind_wechat");
        ROUTE_MAP.put(CODE_FORCE_BIND_TEL, "qkan://app/force_bind_tel");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initData() {
        super.initData();
        // A fresh ReportInfo per fragment; the callbacks recreate it if it is null before filling
        // from, type and activity id.
        mReportInfo = new ReportInfo();
        // The intent is read only while the owning activity is still referenced; otherwise from,
        // activity id and bind scene keep their defaults.
        if (activityRef.get() != null) {
            Intent intent = activityRef.get().getIntent();
            parseIntent(intent);
        }
        mFragmentRef = new SoftReference<>(this);
        // Each callback below first runs the wrapper's own handling, then returns early once
        // mFragmentRef is cleared, before any view is touched.
        mAccountView = new AccountViewWrapper(this) {

            @Override
            public void loginSuccess(UserModel userEntity) {
                super.loginSuccess(userEntity);
                if (mFragmentRef == null || mFragmentRef.get() == null) {
                    return;
                }
                hideLoading2();
                if (userEntity != null) {
                    // The uid is saved even when later steps bail out because the context is gone.
                    AccountUtil.getInstance().saveUid(userEntity.getUid(), true);
                }
                if (getContext() == null) {
                    return;
                }
                if (mReportInfo == null) {
                    mReportInfo = new ReportInfo();
                }
                // Example: a code sign-in from performLogin sets mLoginType to 2, so type is "0";
                // isSuccess is "1" on failure and "0" on success.
                mReportInfo.setFrom(mFrom).setType(mLoginType == 2 ? "0" : "1").setActId(mActId);
                // A null user counts as a failed login: it is reported with isSuccess "1", a
                // message is shown and the activity stays open.
                if (userEntity == null) {
                    mReportInfo.setIsSuccess("1");
                    ReportUtil.reportEvent118(mReportInfo);
                    showMessage("登录失败");
                    return;
                }
                // The user is stored before the push alias, IM and the login event are updated,
                // and the activity finishes only after the event is posted and the result
                // reported.
                AccountUtil.getInstance().saveUser(userEntity);
                MsgUtilsWrapper.showToast(getContext(), "登录成功", MsgUtilsWrapper.Type.SUCCESS);
                InnoManager.reportLogin(userEntity.getMemberId());
                PushHelper.getInstance().setPushAlias();
                IMManager.getInstance().onUserLogin();
                EventBus.getDefault().post(new LoginOrLogoutEvent(0));
                mReportInfo.setIsSuccess("0");
                ReportUtil.reportEvent118(mReportInfo);
                if (activityRef.get() != null) {
                    activityRef.get().finish();
                }
            }

            @Override
            public void loginFailed(int code, String msg) {
                super.loginFailed(code, msg);
                if (mFragmentRef == null || mFragmentRef.get() == null) {
                    return;
                }
                if (mReportInfo == null) {
                    mReportInfo = new ReportInfo();
                }
                // Every failure is reported the same way as a null user on success, then the
                // server message is shown.
                mReportInfo.setFrom(mFrom).setType(mLoginType == 2 ? "0" : "1").
                        setActId(mActId).setIsSuccess("1");
                ReportUtil.reportEvent118(mReportInfo);
                hideLoading2();
                showMessage(msg);
            }

            @Override
            public void getSmsCaptchaSuccess(Response response) {
                super.getSmsCaptchaSuccess(response);
                if (mFragmentRef == null || mFragmentRef.get() == null) {
                    return;
                }
                // Code 0 means sent: the countdown starts and focus moves to the code field; any
                // other code leaves the countdown idle and shows the server message under the
                // phone field.
                if (response.getCode() == 0) {
                    MsgUtilsWrapper.showToast(activityRef.get(), "验证码已发送", MsgUtilsWrapper.Type.SUCCESS);
                    mSmsSendTv.startCountdown();
                    focusCodeInput();
                } else if (response.getCode() == -125) {
                    mTelErrorTv.setText(response.getMessage());
                } else {
                    mTelErrorTv.setText(response.getMessage());
                }
            }

            @Override
            public void getSmsCaptchaFailed(int code, String msg) {
                super.getSmsCaptchaFailed(code, msg);
                if (mFragmentRef == null || mFragmentRef.get() == null) {
                    return;
                }
                // Code -171 opens a LoginVerification dialog for the same phone and scene instead
                // of an error, but only while the fragment is not being removed and the activity
                // is not finishing; every other failure just shows msg under the phone field.
                if (code == -171 && !isRemoving() && !activityRef.get().isFinishing()) {
                    final LoginVerification dialog = new LoginVerification(activityRef.get(), mPhone, mSceneType, new LoginVerification.Listener() {
                        @Override
                        public void onQueriedSmsCode() {
                            if (mFragmentRef == null || mFragmentRef.get() == null) {
                                return;
                            }
                            mSmsCodeQueried = true;
                            mSmsSendTv.startCountdown();
                            focusCodeInput();
                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                        }
                    });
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
                if (mFragmentRef == null || mFragmentRef.get() == null) {
                    return;
                }
                hideLoading2();
                if (getContext() == null) {
                    return;
                }
                // A non-zero code counts as a failed bind even though the request itself
                // completed.
                if (response.getCode() != 0) {
                    showMessage(response.getMessage());
                    return;
                }
                // mPhone was set by performLogin to the submitted number, so later edits to the
                // field do not change what is stored on the user.
                UserModel userEntity = AccountUtil.getInstance().getUser();
                userEntity.setTelephone(mPhone);
                AccountUtil.getInstance().saveUser(userEntity);
                PushHelper.getInstance().setPushAlias();
                if (activityRef.get() == null) {
                    return;
                }
                //手机绑定/更换手机号完成后关闭页面
                if (mBindByMember == 2001 || mBindByMember == 2002) {
                    // RESULT_OK tells the caller the bind or change finished; outside scenes 2001
                    // and 2002 the activity stays open.
                    activityRef.get().setResult(Activity.RESULT_OK);
                    activityRef.get().finish();
                }
            }

            @Override
            public void bindMobileFailed(int code, String msg) {
                super.bindMobileFailed(code, msg);
                if (mFragmentRef == null || mFragmentRef.get() == null) {
                    return;
                }
                hideLoading2();
                showMessage(msg);
            }
        };
        mPresenter = new AccountPresenter(mAccountView);
    }

    private void focusCodeInput() {
        // Moves the caret to the end of any code already typed and clears both error lines, since
        // a fresh code has just been sent.
        mVerCodeEdt.requestFocus();
        String text = mVerCodeEdt.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            mVerCodeEdt.setSelection(text.length());
        }
        mTelErrorTv.setText("");
        mCodeErrorTv.setText("");
    }

    @Override
    protected void initEvents() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After clear(), callbacks still pending in the presenter see a null reference and return
        // without touching views.
        mFragmentRef.clear();
    }

    @Override
    protected void initView(View view) {
        // fragment_login also holds the sign-in screen's code field, hint and WeChat button; this screen shows its own
        mVerCodeEdt.setVisibility(View.VISIBLE);
        mHintTv.setVisibility(View.VISIBLE);
        mBindWechatTv.setVisibility(View.VISIBLE);
        view.findViewById(R.id.login_ver_code_edt).setVisibility(View.GONE);
        view.findViewById(R.id.login_hint).setVisibility(View.GONE);
        view.findViewById(R.id.login_wechat_btn).setVisibility(View.GONE);
        mTextArg.setText(getString(R.string.str_agreement, getString(R.string.app_name)));
        mTelEdt.addTextChangedListener(mTelWatcher);
        mVerCodeEdt.addTextChangedListener(mCodeWatcher);
        // Underlines follow focus; the null checks skip the update when the bound views are gone.
        mTelEdt.setOnFocusChangeListener((v, hasFocus) -> {
            if (mTelLine == null) return;
            mTelLine.setSelected(hasFocus);
        });
        mVerCodeEdt.setOnFocusChangeListener((v, hasFocus) -> {
            if (mCodeLine == null) return;
            mCodeLine.setSelected(hasFocus);
        });
        // The agreement starts ticked, so in bind and change scenes, where the box is hidden, the
        // button depends only on field lengths.
        mArgCheckBox.setSelected(true);
        mArgCheckBox.setImageResource(R.drawable.icon_login_checked);
        mArgCheckBox.setOnClickListener(checkBox -> {
            if (mLoginBtn == null) return;
            // Toggling flips the box and recomputes the button from the new state and mCanSubmit,
            // without rereading the fields.
            boolean shouldCheck = !checkBox.isSelected();
            mArgCheckBox.setSelected(shouldCheck);
            mArgCheckBox.setImageResource(shouldCheck ? R.drawable.icon_login_checked : R.drawable.icon_login_uncheck);
            mLoginBtn.setEnabled(shouldCheck && mCanSubmit);//协议和手机号码、验证码必须同时满足才可点击
        });
        // Reads mBindByMember, which only holds the intent's value if initData has already parsed
        // it.
        switch (mBindByMember) {
            case 2001: // 绑定手机号场景
                mTitleTv.setText("绑定手机号");
                mBindWechatTv.setVisibility(View.GONE);
                mArgLayout.setVisibility(View.GONE);
                mHintTv.setVisibility(View.GONE);
                mLoginBtn.setText("绑定");
                // Both 2001 and 2002 use SMS scene 6; the default branch keeps 7.
                mSceneType = 6;
                break;
            case 2002: // 更换手机号场景
                mTitleTv.setText("更换手机号");
                mBindWechatTv.setVisibility(View.GONE);
                mArgLayout.setVisibility(View.GONE);
                mHintTv.setVisibility(View.GONE);
                mLoginBtn.setText("更换");
                mSceneType = 6;
                break;
            default:
                mSceneType = 7;
        }
    }

    /**
     * 参数解析,用于上报和获取下一步路由地址
     *
     * @param intent
     */
    private void parseIntent(Intent intent) {
        // A null intent or missing extras keeps the field defaults.
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                mFrom = extras.getString(EXTRA_FROM, "1");
                mActId = extras.getString(EXTRA_ACTIVITY_ID, "0");
                // Example: from "h5" or "H5" becomes "12"; any other value is kept as sent.
                if (mFrom.equalsIgnoreCase("H5")) {
                    mFrom = "12";
                }
            }
            mLoginJudge = intent.getStringExtra("key_login_judge");
            mIsFromWeb = intent.getBooleanExtra("key_is_from_web", false);
            mWebTokenCallback = intent.getStringExtra("KEY_WEB_NEED_TOKEN_CALLBACK");
            mBindByMember = intent.getIntExtra("key_bind_by_member", 0);
        }
    }

    @OnClick({R2.id.login_close_btn, R2.id.login_bind_wechat, R2.id.login_btn, R2.id.login_sms_send_tv, R2.id.login_arg_tv, R2.id.login_title_tv})
    public void onClick(View view) {
        // One handler for six views, dispatched by view id.
        int id = view.getId();
        if (id == R.id.login_close_btn) {
            KeyboardUtil.closeSoftKeyboard(mCloseBtn);
            activityRef.get().finish();
        } else if (id == R.id.login_bind_wechat) {
            KeyboardUtil.closeSoftKeyboard(mCloseBtn);
            // Opens the WeChat bind route with a fixed from of "10" and the current activity id.
            Router.build("qkan://app/bind_wechat")
                    .with("should_load_member", false)
                    .with("wx_appid", ThirdKeyUtil.getWxAppId())
                    .with("from", "10")
                    .with("login_act_id", mActId)
                    .go(this);
        } else if (id == R.id.login_btn) {
            KeyboardUtil.closeSoftKeyboard(mCloseBtn);
            submitLogin(mTelEdt.getText().toString(), mVerCodeEdt.getText().toString(), mFrom);
        } else if (id == R.id.login_sms_send_tv) {
            // Debounced, then the typed number is kept in mPhone and validated before the
            // presenter is asked for a code.
            if (ClickUtil.isFastDoubleClick()) return;
            mPhone = mTelEdt.getText().toString();
            if (!validateInput(mPhone)) return;
            requestSmsCode(mPhone);
        } else if (id == R.id.login_arg_tv) {
            if (ClickUtil.isFastDoubleClick()) return;
            KeyboardUtil.closeSoftKeyboard(mCloseBtn);
            Router.build("qkan://app/web_activity")
                    .with("extra_web_url", H5PathUtil.getH5UrlBody(getActivity()).getArgument())
                    .go(this);
        } else if (id == R.id.login_title_tv) {
            handleTitleTap();
        }
    }

    private void handleTitleTap() {
        // Example: taps at 0, 300, 600, 900, 1200 and 1500 ms leave the 0 ms tap at index 0; since
        // 0 is not older than 1500 - 2000, the dialog opens. Unfilled slots hold zero, so fewer
        // than six taps do not qualify once uptime passes two seconds.
        System.arraycopy(mTapTimes, 1, mTapTimes, 0, mTapTimes.length - 1);
        mTapTimes[mTapTimes.length - 1] = SystemClock.uptimeMillis();
        if (mTapTimes[0] >= SystemClock.uptimeMillis() - 2000) {
            Dialog dialog = showEnvSwitchDialog();
            dialog.show();
            // Resetting the array makes the next dialog need six new taps.
            mTapTimes = null;
            mTapTimes = new long[6];
        }
    }

    private Dialog showEnvSwitchDialog() {
        // Item indexes match the branches below; index 3 has no branch, so a custom base URL takes
        // effect only through the OK button.
        String[] items = new String[]{"测试", "预发布", "正式", "自定义"};
        final EditText inputView = new EditText(getActivity());
        Dialog alertDialog = new AlertDialog.Builder(activityRef.get())
                .setTitle(TestEnvironmentUtil.getEnvironmentName())
                .setItems(items, (dialog, which) -> {
                    if (which == 0) {
                        TestEnvironmentUtil.switchToTest();
                        MsgUtilsWrapper.showText(getContext(), "已切换到测试环境");
                        restartApp();
                    } else if (which == 1) {
                        TestEnvironmentUtil.switchToPre();
                        MsgUtilsWrapper.showText(getContext(), "已切换到预发布环境");
                        restartApp();
                    } else if (which == 2) {
                        TestEnvironmentUtil.switchToProd();
                        MsgUtilsWrapper.showText(getContext(), "已切换到正式环境");
                        restartApp();
                    }
                }).setView(inputView).setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An empty input leaves the base URL unchanged.
                                if (!TextUtils.isEmpty(inputView.getText()))
                                    TestEnvironmentUtil.overrideBaseUrl(inputView.getText().toString());
                            }
                        }).setCancelable(false)
                .show();
        // Builder.show() has already displayed the dialog, and setCancelable(false) stops back
        // presses and outside taps from dismissing it.
        return alertDialog;
    }

    private void restartApp() {
        // Account data is cleared first, then the restart is requested, and only then is the
        // process killed; killing earlier would skip both.
        AppDataUtil.clearAccountDataForEnvChange();
        AppRestartManager.getInstance().restartApp(0);
        Process.killProcess(Process.myPid());
    }

    private boolean validateInput(String phone) {
        // Checks run in order: empty, mobile format, then agreement; the first failure writes to
        // the phone error line and returns false. Bind and change scenes (non-zero mBindByMember)
        // skip the agreement check.
        if (TextUtils.isEmpty(phone)) {
            mTelErrorTv.setText("手机号不能为空");
            return false;
        }
        if (!RegexUtil.isMobileNO(phone)) {
            mTelErrorTv.setText("您输入的手机号格式有误 请重新输入");
            return false;
        }
        if (mBindByMember == 0 && !mArgCheckBox.isSelected()) {
            mTelErrorTv.setText("请阅读并勾选用户协议");
            return false;
        }
        return true;
    }

    private void requestSmsCode(String phone) {
        // Resets the dialog flag and records the number before the request, so the callbacks use
        // this phone.
        mSmsCodeQueried = false;
        mPhone = phone;
        // The scene is sent as a string, for example "6" when binding; the last two arguments are
        // empty.
        mPresenter.getSmsCaptcha(phone, "" + mSceneType, "", "");
    }

    private TextWatcher mTelWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Any edit clears the phone error; while no code has been typed the button state is
            // left as it is.
            mTelErrorTv.setText("");
            mTelInput = charSequence.toString();
            if (TextUtils.isEmpty(mCodeInput)) {
                return;
            }
            // Example: an 11-character number with a 4-character code sets mCanSubmit; the button
            // enables only if the agreement box is also ticked.
            if (!TextUtils.isEmpty(mTelInput) && !TextUtils.isEmpty(mCodeInput) && mTelInput.length() >= 11 && mCodeInput.length() >= 4) {
                if (mArgCheckBox.isSelected()) {
                    mLoginBtn.setEnabled(true);
                } else {
                    mLoginBtn.setEnabled(false);
                }
                mCanSubmit = true;
            } else {
                mLoginBtn.setEnabled(false);
                mCanSubmit = false;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
    private TextWatcher mCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Same rule as the phone watcher, but it runs even when the phone is empty, which then
            // disables the button.
            mCodeErrorTv.setText("");
            mCodeInput = charSequence.toString();
            if (!TextUtils.isEmpty(mTelInput) && !TextUtils.isEmpty(mCodeInput) && mTelInput.length() >= 11 && mCodeInput.length() >= 4) {
                if (mArgCheckBox.isSelected()) {
                    mLoginBtn.setEnabled(true);
                } else {
                    mLoginBtn.setEnabled(false);
                }
                mCanSubmit = true;
            } else {
                mLoginBtn.setEnabled(false);
                mCanSubmit = false;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private void submitLogin(String mobile, String code, String action) {
        // Debounced; the typed number goes into the route extras and the login always uses type 2.
        if (ClickUtil.isFastDoubleClick()) return;
        mRouteExtras = new Bundle();
        mRouteExtras.putString("extra_tel", mobile);
        performLogin(2, mobile, code, action);
    }

    private void performLogin(int loginType, String mobile, String code, String action) {
        Context context = ContextUtil.getAppContext();
        // The app context is used for the network check, so this works even if the fragment is
        // detached.
        if (context == null) return;
        if (!NetworkUtil.isNetworkConnected(context)) {
            MsgUtilsWrapper.showToast(context, "网络尚未连接", MsgUtilsWrapper.Type.ERROR);
            return;
        }
        // Loading is shown before the request; the login and bind callbacks each call
        // hideLoading2, while the SMS callbacks do not.
        showLoading2();
        mLoginType = loginType;
        mPhone = mobile;
        // Bind and change scenes call bindMobile with only number and code; other scenes sign in
        // with an empty third argument.
        if (mBindByMember == 2001 || mBindByMember == 2002) {
            mPresenter.bindMobile(mobile, code);
        } else {
            mPresenter.login(mobile, code, "", loginType);
        }
    }

    private void showMessage(String msg) {
        // When offline the passed message is replaced by a not-connected notice.
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            MsgUtilsWrapper.showText(activityRef.get(), "网络尚未连接");
        } else {
            MsgUtilsWrapper.showToast(getContext(), msg, MsgUtilsWrapper.Type.SUCCESS);
        }
    }

    private boolean navigateToRoute(int code) {
        // Example: -503 yields the force_bind_tel route; any code not in ROUTE_MAP returns false
        // without navigating.
        String route = ROUTE_MAP.get(code);
        if (TextUtils.isEmpty(route)) {
            return false;
        }
        // Extras from submitLogin, such as extra_tel, are kept, and the intent's judge, web flag
        // and token callback are added.
        if (mRouteExtras == null) mRouteExtras = new Bundle();
        mRouteExtras.putString("key_login_judge", mLoginJudge);
        mRouteExtras.putBoolean("key_is_from_web", mIsFromWeb);
        mRouteExtras.putString("KEY_WEB_NEED_TOKEN_CALLBACK", mWebTokenCallback);
        Router.build(route).with(mRouteExtras).go(this);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes only for request code 1003 returning RESULT_OK with extra_login_success true;
        // other results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1003 && data != null
                && data.getBooleanExtra("extra_login_success", false)) {
            if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                activityRef.get().finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        // Only type 0, which loginSuccess posts, opens the destination page.
        if (event.type == 0) {
            openDestinationPage();
        }
    }

    private void openDestinationPage() {
        if (activityRef == null || activityRef.get() == null) return;
        ApiRequest.PageSegue pageSegue = null;
        // The destination comes from the fragment arguments under destData; without it nothing
        // opens.
        if (getArguments() != null) {
            pageSegue = (ApiRequest.PageSegue) getArguments().getSerializable("destData");
        }
        if (pageSegue != null) {
            // 确保登录后不要再跳转到登录页。
            pageSegue.disAbleLogin();
            RouterUtil.openSpecifiedPage(activityRef.get(), pageSegue);
        }
    }

}
