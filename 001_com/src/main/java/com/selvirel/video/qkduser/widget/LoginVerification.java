/*
 * Shows a full-screen image-captcha dialog and, once the user enters the captcha and confirms,
 * asks the account presenter to send an SMS code to the given phone number. The constructor binds
 * the views and wires the input listeners. It then wraps the activity in an AccountViewWrapper
 * whose overridden callbacks receive every presenter result, and it requests the first captcha
 * image straight away. A displayed image stores imgID, which onConfirm later sends together with
 * tel, useWay and the typed text. Every callback returns early once cancel or dismiss has cleared
 * the soft reference to the activity.
 */
package com.selvirel.video.qkduser.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.framework.core.utils.ImageUtil;
import com.norvarel.framework.core.utils.KeyboardUtil;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.account.model.CaptchaModel;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.common.utils.SoftKeyboardManager;
import com.selvirel.video.qkdbase.presenter.IAccountPresenter;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenter;
import com.selvirel.video.qkdbase.view.AccountViewWrapper;
import com.selvirel.video.qkdbase.view.IAccountView;
import com.norvarel.cydarex.dialog.ForceDialog;
import com.selvirel.video.qkduser.R;
import com.weiqi.slog.SLog;

import java.lang.ref.SoftReference;

public class LoginVerification extends ForceDialog {
    /**
     * Id of the captcha image currently shown; it stays null until an image is displayed and is
     * sent unchanged with the SMS request.
     */
    private String imgID;
    private static String[] tips = {
            "正在验证中,请稍后",
            "正在验证中,请稍后.",
            "正在验证中,请稍后..",
            "正在验证中,请稍后...",
    };

    /**
     * Called after the SMS request counts as sent, just before the dialog cancels itself; a null
     * listener skips both the toast and the call.
     */
    public interface Listener {
        void onQueriedSmsCode();
    }

    /**
     * Both values are forwarded to getSmsCaptcha; useWay is turned into its decimal string there.
     */
    private final String tel;
    private final int useWay;

    @BindView(R.id.login_dialog_close)
    ImageView ivVerifyClose;
    @BindView(R.id.login_dialog_container)
    RelativeLayout rlViewContainer;
    @BindView(R.id.login_dialog_title)
    TextView tvTitle;
    @BindView(R.id.login_dialog_code_img)
    ImageView ivCode;
    @BindView(R.id.login_dialog_code_edt)
    EditText mCodeEdt;
    @BindView(R.id.login_dialog_root)
    FrameLayout svRoot;
    @BindView(R.id.login_dialog_confirm_btn)
    Button mConfirmBtn;
    @BindView(R.id.login_dialog_line)
    View mLineView;
    @BindView(R.id.login_dialog_change)
    TextView mChangeTv;
    @BindView(R.id.login_dialog_error_tv)
    TextView mErrorTv;

    /**
     * Cleared in cancel and dismiss, so presenter callbacks that arrive after the dialog closes
     * find null and touch no views.
     */
    private SoftReference<Activity> mLocalInstance;

    private WeakHandler mWeakHandler;

    private SoftKeyboardManager manager;
    private SoftKeyboardManager.SoftKeyboardStateListener kbdListener;

    /**
     * Counts failed image requests for the whole life of the dialog; nothing resets it, so
     * automatic retries stop after the third failure.
     */
    private int mRequestCount;

    private Listener listener;
    private final Activity activity;

    private IAccountView mAccountView;
    private IAccountPresenter mAccountPresenter;

    public LoginVerification(final Activity ctx, final String tel, final int useWay, final Listener listener) {
        super(ctx, R.style.AlphaDialog);
        mLocalInstance = new SoftReference<>(ctx);
        setContentView(R.layout.layout_login_dialog);
        // -1 is MATCH_PARENT for both width and height, so the dialog fills the window, and
        // ADJUST_RESIZE shrinks it when the keyboard opens.
        getWindow().setLayout(-1, -1);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Binding has to follow setContentView so that the views exist; the listeners added below
        // dereference mCodeEdt at once.
        ButterKnife.bind(this);
        this.tel = tel;
        this.useWay = useWay;
        this.listener = listener;
        this.activity = ctx;
        setCancelable(true);

        mCodeEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // ButterKnife unbind sets bound fields to null, so this listener checks before
                // touching the button.
                if (mConfirmBtn == null) {
                    return;
                }
                String content = s.toString();
                if (TextUtils.isEmpty(content)) {
                    mConfirmBtn.setEnabled(false);
                } else {
                    // The confirm button is enabled only with four or more characters: "ab3" keeps
                    // it disabled, and "ab3d" enables it.
                    if (content.length() < 4) {
                        mConfirmBtn.setEnabled(false);
                    } else {
                        mConfirmBtn.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mCodeEdt.setOnFocusChangeListener((v, hasFocus) -> {
            if (mLineView == null) {
                return;
            }
            mLineView.setSelected(hasFocus);
        });

        // The cast requires ctx to be an AppCompatActivity; any other Activity throws
        // ClassCastException here.
        mAccountView = new AccountViewWrapper((AppCompatActivity) ctx) {
            @Override
            public void getSmsCaptchaSuccess(Response response) {
                super.getSmsCaptchaSuccess(response);
                // A cleared or reclaimed activity reference means the dialog is gone, so the
                // result is ignored.
                if (mLocalInstance == null || mLocalInstance.get() == null) {
                    return;
                }
                Log.e("smsCaptcha", "getSmsCaptcha by LoginVerification Success");
                SLog.e("smsCaptcha", "getSmsCaptcha by LoginVerification Success");
                if (listener != null) {
                    MsgUtilsWrapper.showToast(ctx, "验证码已发送", MsgUtilsWrapper.Type.SUCCESS);
                    listener.onQueriedSmsCode();
                }

                LoginVerification.this.cancel();
            }

            @Override
            public void getSmsCaptchaFailed(int errorCode, String errorMsg) {
                super.getSmsCaptchaFailed(errorCode, errorMsg);
                if (mLocalInstance == null || mLocalInstance.get() == null) {
                    return;
                }
                android.util.Log.e("smsCaptcha", "getSmsCaptcha by LoginVerification Failed errorCode = " + errorCode + ",errorMsg =" + errorMsg);
                SLog.e("smsCaptcha", "getSmsCaptcha by LoginVerification Failed errorCode = " + errorCode + ",errorMsg =" + errorMsg);
                // Error code 0 is handled like success. Any other code shows the message with a
                // pulse, clears the input and loads a new captcha image.
                if (errorCode != 0) {
                    mErrorTv.setText(errorMsg);
                    anim(mErrorTv);
                    mCodeEdt.setText("");
                    getImageCode();
                } else {
                    if (listener != null) {
                        MsgUtilsWrapper.showToast(ctx, "验证码已发送", MsgUtilsWrapper.Type.SUCCESS);
                        listener.onQueriedSmsCode();
                    }
                    LoginVerification.this.cancel();
                }
            }

            @Override
            public void getImageCodeSuccess(CaptchaModel codeModel) {
                super.getImageCodeSuccess(codeModel);
                if (mLocalInstance == null || mLocalInstance.get() == null) {
                    return;
                }
                // A null model only shows an error text; no retry is made.
                if (codeModel == null) {
                    mErrorTv.setText("获取图形验证码失败");
                    return;
                }
                String originalStr = codeModel.imgData;
                // Anything before the first comma is dropped, so "data:image/png;base64,AAAA"
                // becomes "AAAA", while a string without a comma is decoded as it is.
                String base64 = originalStr.contains(",") ? originalStr.split(",")[1] : originalStr;
                Bitmap bitmap = Bytes2Bitmap(Base64.decode(base64.getBytes(), Base64.DEFAULT));
                if (bitmap != null) {
                    // The image, and with it the new imgID, is applied only once ivCode has a
                    // non-zero laid-out size; otherwise this result is dropped and the previous
                    // imgID is kept.
                    if (ivCode != null && ivCode.getWidth() > 0 && ivCode.getHeight() > 0) {
                        bitmap = ImageUtil.scaleBitmapWH(bitmap, ivCode.getWidth(), ivCode.getHeight());
                        ivCode.setImageBitmap(bitmap);
                        imgID = codeModel.id;
                    }
                }
            }

            @Override
            public void getImageCodeFailed(int errorCode, String errorMsg) {
                super.getImageCodeFailed(errorCode, errorMsg);
                if (mLocalInstance == null || mLocalInstance.get() == null) {
                    return;
                }
                mRequestCount++;
                // Failures 1 to 3 trigger another request, and each retry opens the keyboard on
                // the input 500 ms later; the fourth and later failures do nothing.
                if (mRequestCount <= 3) {
                    getImageCode();
                    if (mWeakHandler == null) {
                        mWeakHandler = new WeakHandler();
                    }
                    mWeakHandler.postDelayed(() -> KeyboardUtil.openSoftKeyboard(mCodeEdt), 500);
                }
            }
        };
        mAccountPresenter = new AccountPresenter(mAccountView);

        // The first captcha is requested during construction, before show is called.
        requestImageCode();
    }

    @Override
    public void cancel() {
        // cancel and dismiss both detach the keyboard listener and clear the activity reference,
        // so either way of closing silences late callbacks.
        unRegisterKbdListener();
        mLocalInstance.clear();
        super.cancel();
    }

    @Override
    public void dismiss() {
        unRegisterKbdListener();
        mLocalInstance.clear();
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * This does nothing without a manager, removes the listener only when both exist, and always
     * drops the manager.
     */
    private void unRegisterKbdListener() {
        if (manager == null) {
            return;
        }
        if (kbdListener == null) {
            manager = null;
            return;
        }

        manager.removeSoftKeyboardStateListener(kbdListener);
        manager = null;
    }

    /**
     * The heights are read at call time, so this must run after layout; before layout both are 0.
     */
    private void registerKeyboardListener() {
        final int totalHeight = svRoot.getHeight();
        final int viewHeight = rlViewContainer.getHeight();
        manager = new SoftKeyboardManager(svRoot, totalHeight);
        //创建一个回调
        kbdListener = new SoftKeyboardManager.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // Example: totalHeight 2000 and viewHeight 800 give 600. A 900 px keyboard scrolls
                // the root up by 300, and a 500 px keyboard causes no scroll.
                final int rocketBottomY = (totalHeight - viewHeight) / 2;
                if (keyboardHeightInPx > rocketBottomY) {
                    svRoot.scrollTo(0, keyboardHeightInPx - rocketBottomY);
                }
            }

            @Override
            public void onSoftKeyboardClosed() {
                svRoot.scrollTo(0, 0);
            }
        };
        manager.addSoftKeyboardStateListener(kbdListener);
    }

    /**
     * This is bound to the change-image text and is also called after a failed SMS request and
     * during image retries.
     */
    @OnClick(R.id.login_dialog_change)
    public void getImageCode() {
        requestImageCode();
    }

    @OnClick(R.id.login_dialog_close)
    public void onViewClicked() {
        cancel();
    }

    @OnClick(R.id.login_dialog_confirm_btn)
    public void onConfirm() {
        // No length check is made here; the text watcher's button enabling enforces the
        // four-character minimum.
        getSMSVerifyCode(mCodeEdt.getText().toString());
    }

    private void requestImageCode() {
        mAccountPresenter.getImageCaptcha();
    }

    private Bitmap Bytes2Bitmap(byte[] bytes) {
        // An empty array returns null without decoding; decodeByteArray also returns null for data
        // it cannot decode, and the caller's null check covers both cases.
        if (bytes.length != 0) {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return null;
    }

    private void getSMSVerifyCode(String inputCode) {
        mAccountPresenter.getSmsCaptcha(tel, useWay + "", imgID, inputCode);
    }

    private void anim(View view) {
        // Both axes scale 1 → 1.2 → 1 together over 300 ms, giving a single pulse.
        ObjectAnimator animX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.2f, 1f);
        ObjectAnimator animY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.2f, 1f);

        AnimatorSet set = new AnimatorSet();
        set.play(animX).with(animY);
        set.setDuration(300);
        set.start();
    }
}
