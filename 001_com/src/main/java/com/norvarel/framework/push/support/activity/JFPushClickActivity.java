/*
 * Handles a tapped push notification. It reads the launching intent's extras and reports the click
 * to UTrack when a "body" payload is present. It then forwards the "jf_push_extra" string and its
 * channel to the registered receiver, and finishes within the same onCreate.
 */
package com.norvarel.framework.push.support.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.framework.push.R;
import com.norvarel.framework.push.support.common.PushUtil;
import com.norvarel.framework.push.support.controller.InternalManager;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class JFPushClickActivity extends Activity {
    private Bundle extras;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jfpush_click);
        if (getIntent() != null) {
            extras = getIntent().getExtras();
        }

        // Called even when extras is null; handleExtras returns at once in that case.
        handleExtras(extras);

        // Finishing right away means the activity does not stay open; the receiver decides what
        // happens next.
        finish();
    }

    private void handleExtras(Bundle extras) {
        if (extras == null) {
            return;
        }
        try {
            // The body is parsed as JSON into a UMessage; a parse or tracking failure is only
            // printed and does not stop the click forwarding below.
            if (extras.containsKey("body")) {
                try {
                    UTrack.getInstance(getApplicationContext()).trackMsgClick(new UMessage(new JSONObject(getIntent().getStringExtra("body"))));
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        String extra = extras.getString("jf_push_extra", "");
        // The platform id defaults to 0 when absent and is mapped to a ChannelType by
        // PushUtil.channelTypeFromId.
        int channelId = extras.getInt("jf_push_platform", 0);
        // A missing or empty extra skips the receiver callback, so only clicks that carry an extra
        // reach onClickNotification.
        if (!TextUtils.isEmpty(extra)) {
            //进行点击处理
            InternalManager.getReceiver().onClickNotification(this, extra, PushUtil.channelTypeFromId(channelId));

        }
    }

}
