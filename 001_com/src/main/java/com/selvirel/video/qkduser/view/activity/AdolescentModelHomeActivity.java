package com.selvirel.video.qkduser.view.activity;

import android.widget.Button;
import android.widget.TextView;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.Router;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.config.ContentExtra;
import com.selvirel.video.qkduser.R;

/**
 * Adolescent mode: shows whether it is on and turns it on (set a password) or off (enter it).
 */
@Route("qkan://app/adolescent_model_home")
public class AdolescentModelHomeActivity extends BaseActivity {
    static final String KEY_ON = "key_is_adolescent_model_on";
    private TextView stateView;
    private Button switchButton;

    @Override
    protected int getCustomLayoutId() {
        return R.layout.activity_adolescent_model_home;
    }

    @Override
    public void initContentViews() {
        setTitleText2(getString(R.string.adolescent_model_title));
        stateView = (TextView) findViewById(R.id.tv_adolescent_state);
        switchButton = (Button) findViewById(R.id.btn_adolescent_switch);
        switchButton.setOnClickListener(v -> Router.build("qkan://app/adolescent_model_password")
                .with(ContentExtra.IS_SET_PW, !SpUtil.getData(KEY_ON, false)).go(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean on = SpUtil.getData(KEY_ON, false);
        stateView.setText(on ? R.string.adolescent_model_on : R.string.adolescent_model_off);
        switchButton.setText(on ? R.string.adolescent_model_turn_off : R.string.adolescent_model_turn_on);
    }
}
