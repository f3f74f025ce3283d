/*
 * Shows a non-cancelable dialog whose title is the app name plus a fixed suffix and whose body is
 * a web view loading a page bundled in the app's assets. Two buttons report the user's choice
 * through OnClickCallback. The view is built once in the constructor. Each button notifies the
 * callback, when one is set, and then dismisses. The BaseDialog hooks give a fixed priority,
 * accept any target view and return null from buildReal.
 */
package com.selvirel.video.qkdbase.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norvarel.cydarex.web.QkdWebView;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.R;
import com.norvarel.cydarex.dialog.BaseDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogConstraintImp;
import com.selvirel.video.qkdbase.widget.dialog.base.QKPageConfig;

public class AllowArgumentDialog extends BaseDialog {

    public static int CURRENT_VERSION = 1;

    TextView mCancelView;
    TextView mSureView;
    TextView mTitleView;
    OnClickCallback mCallback;
    QkdWebView mWebView;

    public AllowArgumentDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
        initView(context);
    }

    private void initView(Context mContext) {
        this.context = mContext;
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_allow_argument, null);
        mCancelView = view.findViewById(R.id.tv_cancel);
        mSureView = view.findViewById(R.id.tv_sure);
        mTitleView = view.findViewById(R.id.tv_title);
        mWebView = view.findViewById(R.id.web_webview);
        mTitleView.setText(String.format("%s隐私政策", ContextUtil.getAppName()));
        mCancelView.setOnClickListener(view1 -> onCLoseClick());
        mSureView.setOnClickListener(view1 -> onSureClick());
        mWebView.loadUrl("file:///android_asset/allow_argument_weikan.html");
        setContentView(view);
        // Back presses cannot dismiss the dialog, so it closes only through the two buttons.
        setCancelable(false);
    }

    /**
     * The callback runs before dismiss, and with no callback set the button still closes the
     * dialog.
     */
    private void onSureClick() {
        if (mCallback != null) {
            mCallback.onSure();
        }
        dismiss();
    }

    private void onCLoseClick() {
        if (mCallback != null) {
            mCallback.onCancel();
        }
        dismiss();
    }

    public void setOnClickCallback(OnClickCallback callback) {
        mCallback = callback;
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }

    @Override
    public int getPriority() {
        return 1048577;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        return true;
    }

    public interface OnClickCallback {
        void onSure();

        void onCancel();
    }
}
