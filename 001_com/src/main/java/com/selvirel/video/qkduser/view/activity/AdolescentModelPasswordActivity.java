package com.selvirel.video.qkduser.view.activity;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.norvarel.framework.annotation.Route;
import com.selvirel.sdk.QkdApi;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.config.ContentExtra;
import com.selvirel.video.qkdbase.util.AdolescentModelManager;
import com.selvirel.video.qkduser.R;

/**
 * With extra_is_set_pw the 4-digit password is set and adolescent mode turned on; without it the
 * password is checked and the mode turned off.
 */
@Route("qkan://app/adolescent_model_password")
public class AdolescentModelPasswordActivity extends BaseActivity {
    private static final String KEY_PASSWORD = "key_adolescent_model_password";
    private boolean isSetPassword;
    private EditText passwordView;

    @Override
    protected int getCustomLayoutId() {
        return R.layout.activity_adolescent_model_password;
    }

    @Override
    public void initContentViews() {
        isSetPassword = getIntent().getBooleanExtra(ContentExtra.IS_SET_PW, false);
        setTitleText2(getString(R.string.adolescent_model_title));
        ((TextView) findViewById(R.id.tv_adolescent_pw_tip)).setText(isSetPassword ? R.string.adolescent_model_set_pw : R.string.adolescent_model_input_pw);
        passwordView = (EditText) findViewById(R.id.et_adolescent_pw);
        findViewById(R.id.btn_adolescent_pw_confirm).setOnClickListener(v -> confirm());
    }

    private void confirm() {
        String password = passwordView.getText().toString();
        if (password.length() != 4) {
            ToastUtil.showToast(getString(R.string.adolescent_model_pw_short));
            return;
        }
        if (isSetPassword) {
            SpUtil.putData(KEY_PASSWORD, password);
            setModeOn(true);
        } else if (TextUtils.equals(password, SpUtil.getData(KEY_PASSWORD, ""))) {
            setModeOn(false);
            AdolescentModelManager.getInstance().resetDailyUsage();
            AdolescentModelManager.getInstance().setLockShown(false);
        } else {
            ToastUtil.showToast(getString(R.string.adolescent_model_pw_wrong));
            return;
        }
        finish();
    }

    private void setModeOn(boolean on) {
        SpUtil.putData(AdolescentModelHomeActivity.KEY_ON, on);
        QkdApi.getUserApi().setJuniorMode(on);
    }
}
