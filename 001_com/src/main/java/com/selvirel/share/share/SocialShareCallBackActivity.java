/*
 * Receives WeChat's reply to a share, either at launch or through a new intent, and hands it to
 * the WeChat SDK with this activity as the event handler before closing. Share-message responses
 * go to WeChatShareProxy.handleResponse, which reports them to the stored callback.
 */
package com.selvirel.share.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selvirel.share.WeChat;
import com.selvirel.share.share.wechat.WeChatShareProxy;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Where WeChat comes back after a share (declared as the app's wxapi.WXEntryActivity): hands
 * the response to WeChatShareProxy and closes.
 */
public class SocialShareCallBackActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent returns the latest reply, not the one the
        // activity was launched with.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        try {
            WeChat.getApi().handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when handleIntent throws an exception, so the activity does not stay on screen
        // after a failed dispatch.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types are ignored, so no callback fires for them.
        if (resp instanceof SendMessageToWX.Resp) {
            WeChatShareProxy.handleResponse((SendMessageToWX.Resp) resp);
        }
    }
}
