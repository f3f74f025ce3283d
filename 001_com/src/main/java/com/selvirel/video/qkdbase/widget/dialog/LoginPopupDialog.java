/*
 * Shows a full-screen login prompt with a background image, a title, phone and WeChat entries and
 * a close button, shown through BaseDialog with a fixed priority. Every user action sends
 * reportEvent226 with the caller-supplied from and picture id plus an action code, then dismisses.
 * The phone and WeChat entries also pass the tapped view to OnLoginPopupHandleCallback. The same
 * callback hears the show outcome: success from showReal, and wait or failure from fightResult.
 */
package com.selvirel.video.qkdbase.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.util.CrashHelper;
import com.norvarel.cydarex.dialog.BaseDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogConstraintImp;
import com.selvirel.video.qkdbase.widget.dialog.base.QKPageConfig;

import statistic.report.ReportUtil;

public class LoginPopupDialog extends BaseDialog implements View.OnClickListener {

    private OnLoginPopupHandleCallback mCallback;
    private SimpleDraweeView mBgImg;
    private ImageView mCloseImg;
    private TextView mTitleText;
    private RelativeLayout mPhoneLayout;
    private RelativeLayout mWechatLayout;

    private String mPicId;
    private String mFrom;

    public LoginPopupDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
        init(context);
    }

    private void init(Context context) {
        // Not cancelable, so back press does nothing. The dialog closes from the close button, the
        // two login entries or a tap outside the popup.
        setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_login_popup, null);
        setContentView(view);

        // The second call replaces the first with explicit screen-sized layout params so the
        // inflated root fills the window.
        setContentView(view, new ViewGroup.LayoutParams(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight()));

        RelativeLayout rootLayout = view.findViewById(R.id.rl_login_popup);
        mBgImg = view.findViewById(R.id.img_login_popup_bg);
        mCloseImg = view.findViewById(R.id.img_login_popup_close);
        mTitleText = view.findViewById(R.id.text_login_popup_title);
        mPhoneLayout = view.findViewById(R.id.layout_login_popup_phone);
        mWechatLayout = view.findViewById(R.id.layout_login_popup_wechat);

        mCloseImg.setOnClickListener(this);
        mPhoneLayout.setOnClickListener(this);
        mWechatLayout.setOnClickListener(this);
        // Taps on the outer view count as a tap outside the popup and report action "1".
        view.setOnClickListener(view1 -> spaceCloseClick());
        // Making the popup body clickable lets it consume taps, so touches inside it never reach
        // the outer view's close listener.
        rootLayout.setClickable(true);
    }

    private void spaceCloseClick() {
        ReportUtil.reportEvent226(new ReportInfo().setFrom(mFrom).setAction("1").setPicId(mPicId));
        dismiss();
    }

    @Override
    public void showReal(Context ctx) {
        if (mCallback != null) {
            mCallback.onShowSuccess();
        }
        if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
            CrashHelper.logDebug("**************showReal, context is finish**************");
            return;
        }
        super.showReal(ctx);
    }

    @Override
    public void fightResult(int result) {
        if (result == 1) {
            if (mCallback != null) {
                mCallback.onShowWait();
            }
        } else if (result == 16 || result == 256) {
            if (mCallback != null) {
                mCallback.onShowFailed();
            }
        }
        super.fightResult(result);
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        return true;
    }

    @Override
    public int getPriority() {
        return 5;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_login_popup_close) {
            ReportUtil.reportEvent226(new ReportInfo().setFrom(mFrom).setAction("4").setPicId(mPicId));
            dismiss();
        } else if (v.getId() == R.id.layout_login_popup_phone) {
            ReportUtil.reportEvent226(new ReportInfo().setFrom(mFrom).setAction("2").setPicId(mPicId));
            if (mCallback != null) {
                mCallback.onPhoneClick(v);
            }
            dismiss();
        } else if (v.getId() == R.id.layout_login_popup_wechat) {
            ReportUtil.reportEvent226(new ReportInfo().setFrom(mFrom).setAction("3").setPicId(mPicId));
            if (mCallback != null) {
                mCallback.onWechatClick(v);
            }
            dismiss();
        }
    }

    public void setBgImg(String url) {
        // The fields are assigned in the constructor, so this returns early only if the layout
        // lacks the view.
        if (mBgImg == null) {
            return;
        }
        // Asks LoadImageUtil to decode the image at 280 by 370 dp, converted to pixels, and to
        // center-crop it.
        LoadImageUtil.loadImageWithResizeOptions(mBgImg, url, R.color.color_aaaaaa,
                new ResizeOptions(ScreenUtil.dp2px(280.0F), ScreenUtil.dp2px(370.0F)),
                ScalingUtils.ScaleType.CENTER_CROP, ScreenUtil.dp2px(8.0F));
    }

    public void setTitle(String title) {
        if (mTitleText == null) {
            return;
        }
        mTitleText.setText(title);
    }

    public void setPicid(String picId) {
        mPicId = picId;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public void setOnLoginPopupHandleCallback(OnLoginPopupHandleCallback callback) {
        mCallback = callback;
    }

    public interface OnLoginPopupHandleCallback {
        void onShowSuccess();

        void onShowFailed();

        void onShowWait();

        void onPhoneClick(View view);

        void onWechatClick(View view);
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }
}
