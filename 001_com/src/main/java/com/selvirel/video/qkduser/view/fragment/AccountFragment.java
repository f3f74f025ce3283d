/*
 * Runs the account settings screen: it shows the current user's avatar, nickname, signature,
 * masked phone number and Wx binding, and lets the user edit each of them. Nickname and signature
 * edits share one save bar. An avatar goes from camera or gallery to a crop step, then an upload,
 * then a modify request. Phone and Wx binding open other screens through Router, and their results
 * come back in onActivityResult. Every server call goes through AccountPresenter, which reports to
 * an anonymous AccountViewWrapper whose callbacks update the shared UserModel in AccountUtil and
 * the views. editMode and editValue link a save to its success callback, and bindTelStatus decides
 * what tapping the Wx row does.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.ImageUtil;
import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.ThirdKeyUtil;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.account.model.UploadImageModel;
import com.selvirel.sdk.config.Constants;
import com.selvirel.sdk.user.model.MemberInfo;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.common.utils.PhoneUtils;
import com.selvirel.video.qkdbase.presenter.IAccountPresenter;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenter;
import com.selvirel.video.qkdbase.view.AccountViewWrapper;
import com.selvirel.video.qkdbase.view.IAccountView;
import com.selvirel.video.qkdbase.widget.EditTextWithClear;
import com.selvirel.video.qkdbase.widget.dialog.DialogHelper;
import com.selvirel.video.qkdbase.widget.sweetdialog.SweetAlertDialog;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.R2;

import java.io.File;
import java.lang.Character.UnicodeBlock;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountFragment extends BaseFragment {

    /**
     * These views are injected by ButterKnife from R2 ids and stay null until binding has
     * happened, which is why refreshUserInfo checks them before use.
     */
    @BindView(R2.id.account_icon_img)
    SimpleDraweeView mIconImg;
    @BindView(R2.id.account_name_tv)
    TextView mNameTv;
    @BindView(R2.id.account_sign_tv)
    TextView mSignTv;
    @BindView(R2.id.account_tel_tv)
    TextView mTelTv;
    @BindView(R2.id.account_bind_wechat_tv)
    TextView mBindWechatTv;

    /**
     * One save bar and edit box serve both nickname and signature editing; showNicknameEdit and
     * showSignatureEdit swap the input filters and prefill the text for each mode.
     */
    @BindView(R2.id.account_save_layout)
    LinearLayout mSaveLayout;
    @BindView(R2.id.account_save_edt)
    EditTextWithClear mSaveEdt;

    /**
     * Local copy of the account model, read by the review-status checks, goBindTel and
     * goBindWechat; replaced whenever member info is fetched successfully.
     */
    private UserModel user;
    /**
     * Used only to delay member info fetches; onDestroy removes its pending posts and sets it to
     * null.
     */
    private WeakHandler handler = new WeakHandler();

    //分别用于绑定新手机号、重新绑定手机号和微信返回后检验绑定手机号的requestCode
    private final int requestBindTelNew = 2001;
    private final int requestBindTelBound = 2002;
    private final int requestBindTelFromWx = 2003;
    /**
     * All activity and permission request codes here are distinct, so onActivityResult and
     * onRequestPermissionsResult can route each result by its code alone.
     */
    private final int requestBindWechat = 2004;
    private final int requestCameraPermission = 9998;
    private final int requestStoragePermission = 9999;
    private final int requestCapture = 10001;
    private final int requestPickImage = 10002;
    private final int requestCrop = 10000;

    /**
     * Nickname must be 2 to 20 chars (the minimum is checked after trimming) and signature at most
     * 100; lengths count Java chars, so each Han character counts as one.
     */
    public final int minNicknameLength = 2;
    public final int maxNicknameLength = 20;
    public final int maxSignatureLength = 100;

    /**
     * The chosen mode is stored in editMode; 0 means no edit has started, and in that case
     * modifyUserInfoSuccess stores nothing.
     */
    private final int modeAvatar = 1;
    private final int modeNickname = 2;
    private final int modeSignature = 3;
    private int editMode = 0;

    /**
     * Set when the camera is launched and read back in handleCameraResult, where it may be
     * replaced by a rotated copy.
     */
    private File cameraFile;
    /**
     * Created in startCrop and read when the crop result arrives, then passed to the upload.
     */
    private File cropFile;

    /**
     * Set in initView and passed to the PhoneUtils helpers together with the request codes that
     * onActivityResult handles.
     */
    private Fragment fragment;
    /**
     * Set by updateUserField; the modify success callback writes editValue into the field that
     * editMode names.
     */
    private String editKey;
    private String editValue;
    private String tempValue;

    private IAccountView view;
    private IAccountPresenter presenter;

    /**
     * Starts from the stored model, then follows member info or the recomputation after
     * requestBindTelFromWx. A value of 1 allows the unbind confirmation, -1 shows no dialog, and
     * any other value asks the user to bind a phone first.
     */
    private int bindTelStatus = -1;
    /**
     * Cleared in onDestroy; every presenter callback returns early once get() yields null, so late
     * responses touch no views.
     */
    private SoftReference<Fragment> fragmentRef;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_acctount;
    }

    @Override
    protected void initData() {
        super.initData();
        // The initial bindTelStatus comes from the stored model and holds until member info
        // arrives.
        user = AccountUtil.getInstance().getUserModel();
        bindTelStatus = user.getIsbindTel();
        fragmentRef = new SoftReference<>(this);
        // Each callback calls super first and then checks fragmentRef before touching views or
        // starting another request.
        view = new AccountViewWrapper(this) {
            @Override
            public void getMemberInfoSuccess(MemberInfo resp) {
                super.getMemberInfoSuccess(resp);
                if (null == fragmentRef || null == fragmentRef.get()){
                    return;
                }
                if (null == resp){
                    return;
                }
                // A successful fetch replaces both the global model and the local one, then
                // redraws the screen; a null response is ignored.
                bindTelStatus = resp.getIsbindTel();
                UserModel tmpUser = resp.getUserModel();
                AccountUtil.getInstance().setUserModel(tmpUser);
                user = tmpUser;
                refreshUserInfo();
            }

            @Override
            public void getMemberInfoFailed(int code, String message) {
                super.getMemberInfoFailed(code, message);
                if (null == fragmentRef || null == fragmentRef.get()){
                    return;
                }
                // Code 500 shows the generic network error string; any other code shows the
                // server's message as a warning.
                if (code == 500) {
                    MsgUtilsWrapper.showToast(activityContext, activityContext.getString(R.string.str_network_error_common), MsgUtilsWrapper.Type.ERROR);
                } else {
                    MsgUtilsWrapper.showToast(activityContext, message, MsgUtilsWrapper.Type.WARNING);
                }
            }

            @Override
            public void bindWxSuccess(Response resp) {
                super.bindWxSuccess(resp);
                if (null == fragmentRef || null == fragmentRef.get()){
                    return;
                }
                // Uses the application context from ContextUtil. Member info is refetched after
                // 500 ms whatever the outcome, so the binding label matches the server. Response
                // code 0 counts as success.
                Context context = ContextUtil.getContext();
                if (context == null) return;
                requestMemberInfo();
                if (resp.getCode() == 0) {
                    MsgUtilsWrapper.showToast(context, "绑定成功");
                } else {
                    MsgUtilsWrapper.showToast(context, resp.getMessage());
                }
            }

            @Override
            public void bindWxFailed(int code, String message) {
                super.bindWxFailed(code, message);
                if (null == fragmentRef || null == fragmentRef.get()){
                    return;
                }
                Context context = ContextUtil.getContext();
                if (context == null) return;
                requestMemberInfo();
                if (code == 500) {
                    MsgUtilsWrapper.showToast(context, context.getString(R.string.str_network_error_common), MsgUtilsWrapper.Type.ERROR);
                } else if (code == -3301) {
                    MsgUtilsWrapper.showToast(context, "绑定失败", MsgUtilsWrapper.Type.WARNING);
                } else {
                    MsgUtilsWrapper.showToast(context, message, MsgUtilsWrapper.Type.WARNING);
                }
            }

            @Override
            public void unbindWxSuccess(Response resp) {
                super.unbindWxSuccess(resp);
                if (null == fragmentRef || null == fragmentRef.get()){
                    return;
                }
                Context context = ContextUtil.getContext();
                if (context == null) return;
                requestMemberInfo();
                // A non-zero response code shows the server message as a warning; code 0 shows the
                // unbind success toast.
                if (resp.getCode() != 0) {
                    MsgUtilsWrapper.showToast(context, resp.getMessage(), MsgUtilsWrapper.Type.WARNING);
                } else {
                    MsgUtilsWrapper.showToast(context, "解绑成功");
                }
            }

            @Override
            public void unbindWxFailed(int code, String message) {
                super.unbindWxFailed(code, message);
                if (null == fragmentRef || null == fragmentRef.get()){
                    return;
                }
                Context context = ContextUtil.getContext();
                if (context == null) return;
                requestMemberInfo();
                if (code == 500) {
                    MsgUtilsWrapper.showToast(context, context.getString(R.string.str_network_error_common), MsgUtilsWrapper.Type.ERROR);
                } else if (code == -3301) {
                    MsgUtilsWrapper.showToast(context, "解绑失败", MsgUtilsWrapper.Type.WARNING);
                } else {
                    MsgUtilsWrapper.showToast(context, message, MsgUtilsWrapper.Type.WARNING);
                }
            }

            @Override
            public void unbindZfbSuccess(Response resp) {
                // Follows the same refresh-then-toast pattern as the Wx unbind callbacks.
                super.unbindZfbSuccess(resp);
                if (null == fragmentRef || null == fragmentRef.get()){
                    return;
                }
                Context context = ContextUtil.getContext();
                if (context == null) return;
                requestMemberInfo();
                if (resp.getCode() != 0) {
                    MsgUtilsWrapper.showToast(context, resp.getMessage(), MsgUtilsWrapper.Type.WARNING);
                } else {
                    MsgUtilsWrapper.showToast(context, "解绑成功");
                }
            }

            @Override
            public void unbindZfbFailed(int code, String message) {
                super.unbindZfbFailed(code, message);
                if (null == fragmentRef || null == fragmentRef.get()){
                    return;
                }
                Context context = ContextUtil.getContext();
                if (context == null) return;
                requestMemberInfo();
                if (code == 500) {
                    MsgUtilsWrapper.showToast(context, context.getString(R.string.str_network_error_common), MsgUtilsWrapper.Type.ERROR);
                } else {
                    MsgUtilsWrapper.showToast(context, message, MsgUtilsWrapper.Type.WARNING);
                }
            }

            @Override
            public void modifyUserInfoSuccess(Response resp) {
                super.modifyUserInfoSuccess(resp);
                if (null == fragmentRef || null == fragmentRef.get()){
                    return;
                }
                // Uses editMode to decide which field editValue belongs to. Example: saving
                // nickname "abc" sets editMode to modeNickname and editValue to "abc", so this
                // block sets the model's nickname, shows "abc", toasts and hides the bar.
                UserModel userModel = AccountUtil.getInstance().getUserModel();
                String verifyTip = null;
                if (resp == null) {
                    return;
                }
                Context context = AccountFragment.this.getContext();
                if (context == null) return;
                switch (editMode) {
                    // The avatar image was already updated in uploadAvatarSuccess, so only the
                    // model changes here.
                    case modeAvatar:
                        verifyTip = "头像修改成功";
                        userModel.setAvatar(editValue);
                        break;
                    case modeNickname:
                        verifyTip = "用户名修改成功";
                        userModel.setNickname(editValue);
                        mNameTv.setText(editValue);
                        break;
                    case modeSignature:
                        verifyTip = "签名修改成功";
                        userModel.setProfile(editValue);
                        mSignTv.setText(editValue);
                        break;
                    // With editMode 0, nothing is stored, no toast is shown and the bar stays as
                    // it is.
                    default:
                        return;
                }
                // Writes the change back to AccountUtil so later reads of the shared model see the
                // new value.
                AccountUtil.getInstance().setUserModel(userModel);
                MsgUtilsWrapper.showToast(context, verifyTip, MsgUtilsWrapper.Type.SUCCESS);
                setSaveBarVisible(false);
            }

            @Override
            public void modifyUserInfoFailed(int code, String message) {
                super.modifyUserInfoFailed(code, message);
                if (null == fragmentRef || null == fragmentRef.get()){
                    return;
                }
                if (code == 500) {
                    MsgUtilsWrapper.showToast(activityContext, activityContext.getString(R.string.str_network_error_common), MsgUtilsWrapper.Type.ERROR);
                } else {
                    MsgUtilsWrapper.showToast(activityContext, message, MsgUtilsWrapper.Type.WARNING);
                }
                // Codes -213 and -214 close the save bar; other failures leave it open with the
                // typed text so the user can retry.
                if (code == -213 || code == -214) {
                    setSaveBarVisible(false);
                }
            }

            @Override
            public void uploadAvatarSuccess(UploadImageModel model) {
                super.uploadAvatarSuccess(model);
                if (null == fragmentRef || null == fragmentRef.get()){
                    return;
                }
                if (model == null) {
                    return;
                }
                // An empty URL stops the flow, so no modify request is sent.
                String url = model.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    mIconImg.setImageURI(url);
                    // Second server step of the avatar flow; editMode is still modeAvatar from
                    // showAvatarPickDialog, so the modify success callback treats it as an avatar
                    // change.
                    updateUserField("avatar", url);
                }
            }

            @Override
            public void uploadAvatarFailed(int code, String message) {
                super.uploadAvatarFailed(code, message);
                if (null == fragmentRef || null == fragmentRef.get()){
                    return;
                }
                if (code == 500) {
                    MsgUtilsWrapper.showToast(activityContext, activityContext.getString(R.string.str_network_error_common), MsgUtilsWrapper.Type.ERROR);
                } else {
                    MsgUtilsWrapper.showToast(activityContext, message, MsgUtilsWrapper.Type.WARNING);
                }
            }
        };
        // The presenter is built with the wrapper, so its results reach the callbacks above.
        presenter = new AccountPresenter(view);
    }

    @Override
    protected void initView(View detailView) {
        fragment = this;
        // refreshUserInfo reads user, which initData assigns.
        refreshUserInfo();
        mSaveEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Truncates text that is too long, for example when it is set programmatically. In
                // nickname mode, 21 chars are cut to the first 20, the cursor moves to the end and
                // a toast appears. That setText fires this method again with exactly 20 chars, so
                // it stops there. Avatar mode has no check.
                String text = mSaveEdt.getText().toString();
                switch (editMode) {
                    case modeNickname:
                        if (text.length() > maxNicknameLength) {
                            mSaveEdt.setText(text.substring(0, maxNicknameLength));
                            mSaveEdt.setSelection(maxNicknameLength);
                            MsgUtilsWrapper.showToast(getContext(), String.format("用户名最多输入%d个字符", maxNicknameLength));
                        }
                        break;
                    case modeSignature:
                        if (text.length() > maxSignatureLength) {
                            mSaveEdt.setText(text.substring(0, maxSignatureLength));
                            mSaveEdt.setSelection(maxSignatureLength);
                            MsgUtilsWrapper.showToast(getContext(), String.format("签名最多输入%d个字符", maxSignatureLength));
                        }
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After clearing, all presenter callbacks return early; removing callbacks also drops any
        // member info fetch still waiting.
        fragmentRef.clear();
        if (null != handler){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void refreshUserInfo() {
        // Returns early if the views are not bound yet, for example when member info arrives
        // before binding.
        if (mIconImg == null || mNameTv == null || mSignTv == null || mTelTv == null) {
            return;
        }
        mIconImg.setImageURI(user.getAvatar());
        mNameTv.setText(user.getNickname());
        mSignTv.setText(user.getProfile());
        // IsBindWX 1 shows the bound label, with the Wx nickname in parentheses when one exists;
        // any other value shows the unbound label.
        if (user.getIsBindWX() == 1) {
            String bindText = "已绑定" + (TextUtils.isEmpty(user.getWxNickname()) ? "" :  "(" + user.getWxNickname() + ")");
            mBindWechatTv.setText(bindText);
        } else {
            mBindWechatTv.setText("未绑定");
        }
        String telephone = user.getTelephone();
        // Numbers of 11 or more chars that do not start with "9" are masked: chars 3 to 6 become
        // "****". Example: "12345678901" shows "123****8901". Shorter numbers, empty numbers and
        // numbers starting with "9" show blank.
        if (!TextUtils.isEmpty(telephone) && telephone.length() >= 11 && !telephone.startsWith("9")) {
            telephone = telephone.substring(0, 3) + "****" +
                    telephone.substring(7, telephone.length());
            mTelTv.setText(telephone);
        } else {
            mTelTv.setText("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick({R2.id.account_icon_layout, R2.id.account_name_layout, R2.id.account_sign_layout,
            R2.id.account_save_tv, R2.id.account_save_bg, R2.id.account_tel_layout,
            R2.id.account_bind_wechat_layout})
    public void onClick(View view) {
        int viewId = view.getId();
        // A review status of 1 blocks editing that field and shows the in-review toast instead.
        if (viewId == R.id.account_icon_layout) {
            if (user.getAvatarReviewStatus() == 1) {
                MsgUtilsWrapper.showToast(activityRef.get(), getString(R.string.str_in_review_tip, getString(R.string.str_avatar)));
            } else {
                showAvatarPickDialog();
            }
        } else if (viewId == R.id.account_name_layout) {
            if (user.getNickNameReviewStatus() == 1) {
                MsgUtilsWrapper.showToast(activityRef.get(), getString(R.string.str_in_review_tip, getString(R.string.str_nickname)));
            } else {
                showNicknameEdit();

            }
        } else if (viewId == R.id.account_sign_layout) {
            if (user.getProfileReviewStatus() == 1) {
                MsgUtilsWrapper.showToast(activityRef.get(), getString(R.string.str_in_review_tip, getString(R.string.str_signature)));
            } else {
                showSignatureEdit();
            }
        } else if (viewId == R.id.account_save_tv) {
            // Closes the keyboard, then saves according to the current mode; avatar mode has no
            // save action here.
            KeyboardUtil.closeSoftKeyboard(mSaveEdt);
            switch (editMode) {
                case modeNickname:
                    saveNickname();
                    break;
                case modeSignature:
                    saveSignature();
                    break;
            }
        } else if (viewId == R.id.account_save_bg) {
            // Tapping the backdrop cancels the edit without sending anything.
            setSaveBarVisible(false);
        } else if (viewId == R.id.account_tel_layout) {
            goBindTel();
        } else if (viewId == R.id.account_bind_wechat_layout) {
            goBindWechat();
        }
    }

    /**
     * 请求会员信息
     */
    private void requestMemberInfo() {
        // Fetches after 500 ms; the result arrives in getMemberInfoSuccess or getMemberInfoFailed.
        handler.postDelayed(() -> presenter.getMemberInfo(), 500L);
    }

    /**
     * 从相机或者图库选择图片
     */
    private void showAvatarPickDialog() {
        // Set before the dialog opens so the later upload and modify responses are matched to the
        // avatar.
        editMode = modeAvatar;
        String[] choices = new String[]{"拍照", "从相册获取"};
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activityRef.get()).setTitle("选择方式").setItems(choices, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                if (activityRef.get() == null) return;
                // Index 0 is the camera and index 1 is the gallery, matching the order of choices.
                if (paramInt == 0) {
                    // Runtime permissions apply from API 23; older versions go straight to the
                    // camera.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        List<String> permissions = new ArrayList<>();
                        if (ContextCompat.checkSelfPermission(activityRef.get(), Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            permissions.add(Manifest.permission.CAMERA);
                        }
                        if (ContextCompat.checkSelfPermission(activityRef.get(), Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        }
                        if (ContextCompat.checkSelfPermission(activityRef.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                        // If any of the three permissions is missing, all three are requested. The
                        // answer arrives in onRequestPermissionsResult under
                        // requestCameraPermission, which then opens the camera.
                        if (permissions.size() > 0) {
                            requestPermissions(new String[]{
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, requestCameraPermission);
                            return;
                        }
                    }
                    // The returned file is where the photo is expected; it is kept for
                    // handleCameraResult.
                    cameraFile = PhoneUtils.takePhoto(fragment, requestCapture);
                } else if (paramInt == 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        List<String> permissions = new ArrayList<String>();
                        if (ContextCompat.checkSelfPermission(activityRef.get(), Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        }
                        if (ContextCompat.checkSelfPermission(activityRef.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                        // Same pattern for the gallery with the two storage permissions, answered
                        // under requestStoragePermission.
                        if (permissions.size() > 0) {
                            requestPermissions(new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, requestStoragePermission);
                            return;
                        }
                    }
                    PhoneUtils.pickImage(fragment, requestPickImage);
                }
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case requestCameraPermission:
                // A cancelled request returns an empty grantResults, which counts as denied here.
                if (grantResults.length > 0 && allPermissionsGranted(grantResults)) {
                    cameraFile = PhoneUtils.takePhoto(fragment, requestCapture);
                } else {
                    MsgUtilsWrapper.showToast(ContextUtil.getContext(), "拍照或存储权限被拒绝！", MsgUtilsWrapper.Type.ERROR);
                }
                break;
            case requestStoragePermission:
                if (grantResults.length > 0 && allPermissionsGranted(grantResults)) {
                    PhoneUtils.pickImage(fragment, requestPickImage);
                } else {
                    MsgUtilsWrapper.showToast(ContextUtil.getContext(), "存储权限被拒绝！", MsgUtilsWrapper.Type.ERROR);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns true only when every entry is granted; an empty array also returns true, which is
     * why the callers check the length first.
     */
    private boolean allPermissionsGranted(@NonNull int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void handleCameraResult() {
        // Without external storage, the user gets a toast and the flow stops.
        if (!PhoneUtils.hasSdcard()) {
            MsgUtilsWrapper.showToast(getContext(), "未找到SD卡，无法存储照片", MsgUtilsWrapper.Type.ERROR);
            return;
        }
        if (null == cameraFile || !cameraFile.exists()) return;
        // A non-zero orientation degree swaps cameraFile for the path of a rotated copy before
        // cropping.
        int degree = ImageUtil.readPictureDegree(cameraFile.getAbsolutePath());
        if (degree != 0) {
            String rotatePath = ImageUtil.rotateBitmap(cameraFile.getAbsolutePath());
            cameraFile = new File(rotatePath);
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activityRef.get(),
                    activityRef.get().getPackageName() + ".fileprovider", cameraFile);
        } else {
            uri = Uri.fromFile(cameraFile);
        }
        startCrop(uri);

    }

    private void handleGalleryResult(Intent intent) {
        // Any exception is printed and swallowed, so a bad gallery pick just does nothing.
        try {
            if (null == intent) return;
            Uri contentURI = intent.getData();
            if (contentURI == null) return;
            // Resolves the content URI to a file path; if it cannot, the pick is dropped.
            String imgPath = PhoneUtils.getPathFromUri(contentURI, activityRef.get());
            if (imgPath == null) return;
            File imgFile = new File(imgPath);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activityRef.get(),
                        activityRef.get().getPackageName() + ".fileprovider", imgFile);
            } else {
                uri = Uri.fromFile(imgFile);
            }
            startCrop(uri);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startCrop(Uri originUri) {
        // Uses the same file name every time, so each crop overwrites the previous one; the result
        // arrives under requestCrop.
        cropFile = new File(Constants.TEMP_DIR, "temp_crop.jpg");
        PhoneUtils.cropImage(fragment, originUri, cropFile, 1, 1, 480, 480, requestCrop);
    }

    private void uploadAvatar(Uri uri) {
        if (null == cropFile) {
            MsgUtilsWrapper.showToast(getContext(), "图片读取失败", MsgUtilsWrapper.Type.ERROR);
            return;
        }
        // Uploads the cropped file; the result arrives in uploadAvatarSuccess or
        // uploadAvatarFailed.
        presenter.uploadAvatar(cropFile);
    }

    private void showNicknameEdit() {
        // The mode is set before setText, so the text watcher that setText fires already sees
        // modeNickname.
        setSaveBarVisible(true);
        editMode = modeNickname;
        String nickname = mNameTv.getText().toString();
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning null keeps the input and "" drops it. Only the first char of the
                // inserted run decides for the whole run, and deletions (start == end) always
                // pass. Example: typing "@" is dropped, while a Han character, a digit, a letter,
                // "-" or "_" is kept.
                if (start < end) {
                    char[] temp = source.toString().toCharArray();
                    if (isHanChar(temp[start]) || Character.isDigit(temp[start])
                            || Character.isLetter(temp[start])
                            || temp[start] == '-' || temp[start] == '_') {
                        return null;
                    } else {
                        return "";
                    }
                }
                return null;
            }
        };
        // The length filter caps input at 20 before the character filter runs.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(maxNicknameLength), filter};
        mSaveEdt.setFilters(filters);
        // Prefills the current nickname and moves the cursor to its end.
        mSaveEdt.setText(TextUtils.isEmpty(nickname) ? "" : nickname);
        if (!TextUtils.isEmpty(mSaveEdt.getText().toString())) {
            mSaveEdt.setSelection(mSaveEdt.getText().toString().length());
        }
    }

    /**
     * Returns true for chars in the listed Unicode blocks, which include general punctuation and
     * halfwidth or fullwidth forms, not only ideographs.
     */
    public boolean isCjkChar(char c) {
        UnicodeBlock ub = UnicodeBlock.of(c);
        return ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                ub == UnicodeBlock.GENERAL_PUNCTUATION ||
                ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    /**
     * Matches one char in the range U+4E00 to U+9FA5 inclusive; the pattern is compiled on every
     * call.
     */
    public boolean isHanChar(char c) {
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher matcher = p.matcher(String.valueOf(c));
        if (matcher.find()) {
            return true;
        }
        return false;
    }


    private void saveNickname() {
        Context context = getContext();
        if (null == context) return;
        // Trims before checking. Example: " a " becomes "a", length 1, which is below 2, so only a
        // toast is shown.
        String tmp = mSaveEdt.getText().toString().trim();
        if (TextUtils.isEmpty(tmp)) {
            MsgUtilsWrapper.showToast(context, "用户名不能为空");
        } else {
            if (tmp.length() < minNicknameLength) {
                MsgUtilsWrapper.showToast(context, "用户名不能小于" + minNicknameLength + "位");
            } else {
                updateUserField("nickname", tmp);
            }
        }
    }

    private void showSignatureEdit() {
        setSaveBarVisible(true);
        editMode = modeSignature;
        String signature = mSignTv.getText().toString();
        // The signature gets only a length filter, so any character is accepted.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(maxSignatureLength)};
        mSaveEdt.setFilters(filters);
        mSaveEdt.setText(TextUtils.isEmpty(signature) ? "" : signature);
        if (!TextUtils.isEmpty(mSaveEdt.getText().toString())) {
            mSaveEdt.setSelection(mSaveEdt.getText().toString().length());
        }
    }

    private void saveSignature() {
        if (null == getContext()) return;
        // Trimmed text is sent as is; an empty result sends "" and clears the signature.
        String tmp = mSaveEdt.getText().toString();
        tmp = tmp.trim();
        if (tmp == null) {
            tmp = "";
        }
        updateUserField("profile", tmp);
    }

    //向服务器提交修改后的用户信息
    private void updateUserField(String key, String value) {
        // Stores the key and value before the request, so the success callback applies whatever
        // value was sent most recently.
        editKey = key;
        editValue = value;
        presenter.modifyUserInfo(editKey, editValue);
    }

    /**
     * 跳转绑定手机界面
     */
    private void goBindTel() {
        if (null == getContext()) return;
        String telephone = user.getTelephone();
        // An empty number, or one starting with "9", is treated as no phone and opens the
        // new-binding flow; otherwise the rebind flow opens. The bundle value equals the request
        // code.
        if (TextUtils.isEmpty(telephone) || telephone.startsWith("9")) {
            Bundle bundle = new Bundle();
            bundle.putInt("key_bind_by_member", requestBindTelNew);
            Router.build("qkan://app/bind_tel_by_member").with(bundle).requestCode(requestBindTelNew).go(this);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("key_bind_by_member", requestBindTelBound);
            Router.build("qkan://app/bind_tel_by_member").with(bundle).requestCode(requestBindTelBound).go(this);
        }
    }

    private void goBindWechat() {
        Context context = getContext();
        if (null == context) return;
        // Not bound: opens the bind screen, whose result, carrying an auth code, comes back under
        // requestBindWechat.
        if (user.getIsBindWX() != 1) {
            Router.build("qkan://app/bind_wechat")
                    .with("should_load_member", false)
                    .with("extra_is_bind_wechat", true)
                    .requestCode(requestBindWechat).go(this);
        } else {
            // Bound with a phone: asks for confirmation before unbinding.
            if (bindTelStatus == 1) {
                new DialogHelper.Builder().setContext(context)
                        .setTitleText("微信解绑提示")
                        .setContentText("当前微信解绑后将无法对该账号进行\n登录和提现，确定解绑微信吗？")
                        .setConfirmText(getString(com.selvirel.video.qkdbase.R.string.str_confirm))
                        .setCancelText(getString(com.selvirel.video.qkdbase.R.string.str_cancel))
                        .setConfirmListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // A fast double tap on confirm is ignored so only one unbind
                                // request goes out.
                                if (ClickUtil.isFastDoubleClick()) {
                                    return;
                                }
                                unbindWechat();
                            }
                        })
                        .create().show();
            } else if (bindTelStatus != -1) {
                new DialogHelper.Builder().setContext(context)
                        .setTitleText("微信解绑提示")
                        .setContentText("您需要先绑定手机号")
                        .setConfirmText(getString(com.selvirel.video.qkdbase.R.string.str_confirm))
                        .setCancelText(getString(com.selvirel.video.qkdbase.R.string.str_cancel))
                        .setConfirmListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                if (ClickUtil.isFastDoubleClick()) {
                                    return;
                                }
                                Bundle bundle = new Bundle();
                                bundle.putInt("key_bind_by_member", requestBindTelNew);
                                Router.build("qkan://app/bind_tel_by_member").with(bundle).requestCode(requestBindTelFromWx).go(AccountFragment.this);
                            }
                        })
                        .create().show();
            }
        }
    }

    private void unbindWechat() {
        if (null == getContext()) return;
        presenter.unbindWx();
    }

    private void bindWechatWithCode(String code) {
        if (null == getContext()) return;
        // Reads the stored openid and unionid, with "" when they are absent.
        String openId = SpUtil.getString("key_wx_openid", "");
        String unionId = SpUtil.getString("key_wx_unionid", "");
        ThirdKeyUtil.getToken();
        // The result arrives in bindWxSuccess or bindWxFailed.
        presenter.bindWx(code, "", openId, unionId, "native");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Context context = getContext();
        if (null == context) return;
        // Crop result: if cropFile is set, it is uploaded; otherwise the toast depends on whether
        // read storage permission is held.
        if (requestCode == requestCrop) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            if (null != cropFile) {
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(activityRef.get(),
                            activityRef.get().getPackageName() + ".fileprovider", cropFile);
                } else {
                    uri = Uri.fromFile(cropFile);
                }
                uploadAvatar(uri);
            } else if (ContextCompat.checkSelfPermission(activityRef.get(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                MsgUtilsWrapper.showToast(getContext(), "没有读取照片权限", MsgUtilsWrapper.Type.WARNING);
            } else {
                MsgUtilsWrapper.showToast(getContext(), "找不到照片", MsgUtilsWrapper.Type.WARNING);
            }
        } else if (requestCode == requestPickImage) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            handleGalleryResult(data);
        } else if (requestCode == requestCapture) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            handleCameraResult();
        } else if (requestCode == requestBindTelNew) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // After a new phone is bound, member info is refetched, which updates bindTelStatus
            // and the display.
            requestMemberInfo();
        } else if (requestCode == requestBindTelBound) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // After a rebind, only the masked number label is refreshed, from the stored model,
            // without a server fetch.
            String telephone = AccountUtil.getInstance().getUserModel().getTelephone();
            if (!TextUtils.isEmpty(telephone) && telephone.length() >= 11 && !telephone.startsWith("9")) {
                telephone = telephone.substring(0, 3) + "****" +
                        telephone.substring(7, telephone.length());
                mTelTv.setText(telephone);
            }
        } else if (requestCode == requestBindTelFromWx) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            String telephone = AccountUtil.getInstance().getUserModel().getTelephone();
            // Recomputes the status from the stored number and retries the Wx tap. Example:
            // "12345678901" gives 1, so the unbind confirmation shows; an empty number gives 0, so
            // the bind-phone prompt shows again.
            bindTelStatus = !TextUtils.isEmpty(telephone) && !telephone.startsWith("9") ? 1 : 0;
            goBindWechat();
        } else if (requestCode == requestBindWechat) {
            if (resultCode != Activity.RESULT_OK) {
                // Result code 1001 gets the not-installed toast; any other non-OK code gets the
                // retry-later toast.
                if (resultCode == 1001) {
                    MsgUtilsWrapper.showToast(context, "绑定微信失败，您未安装微信", MsgUtilsWrapper.Type.WARNING);
                } else {
                    MsgUtilsWrapper.showToast(context, "微信绑定失败，请稍候重试", MsgUtilsWrapper.Type.WARNING);
                }
                return;
            }
            // Read before the null check below. A missing data intent counts as no error code.
            int errorCode = data == null ? 0 : data.getIntExtra("wechat_error_code", 0);
            if (errorCode != 0) {
                MsgUtilsWrapper.showToast(context, "绑定失败", MsgUtilsWrapper.Type.WARNING);
                return;
            }
            // A missing or empty code stops the flow before any bind request is sent.
            String code = null;
            if (data != null) {
                code = data.getStringExtra("wechat_code");
            }
            if (TextUtils.isEmpty(code)) {
                MsgUtilsWrapper.showToast(context, "微信绑定失败，请稍候重试", MsgUtilsWrapper.Type.WARNING);
                return;
            }
            bindWechatWithCode(code);
        }
    }

    public void setSaveBarVisible(boolean visible) {
        // Showing the bar focuses the edit box and opens the keyboard; hiding it closes the
        // keyboard but keeps the text and filters, which the next edit overwrites.
        mSaveLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            mSaveEdt.setFocusable(true);
            mSaveEdt.setFocusableInTouchMode(true);
            mSaveEdt.requestFocus();
            KeyboardUtil.openSoftKeyboard(mSaveEdt);
        } else {
            KeyboardUtil.closeSoftKeyboard(mSaveEdt);
        }
    }

}
