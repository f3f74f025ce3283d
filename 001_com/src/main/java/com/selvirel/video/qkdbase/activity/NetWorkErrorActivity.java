/*
 * Network error screen with a title and a button that opens system settings.
 */
package com.selvirel.video.qkdbase.activity;

import android.content.Intent;
import android.provider.Settings;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.R;

/** Explains what to check when the network is unavailable; the button opens the system settings. */
@Route("qkan://app/network_error")
public class NetWorkErrorActivity extends BaseActivity {

    @Override
    protected int getCustomLayoutId() {
        return R.layout.activity_network_error;
    }

    @Override
    public void initContentViews() {
        setTitleText2(getString(R.string.network_error));
        findViewById(R.id.tv_network_settings).setOnClickListener(v -> {
            // If no activity handles the wireless settings action, startActivity throws and the
            // general settings page opens instead.
            try {
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            } catch (Exception e) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
    }
}
