/*
 * Process-wide push state kept in statics: the config, the receiver, and a singleton holding appId
 * and appVersion. init replaces the config and wraps config.messageReceiver in a MessageAdapter.
 * Until init runs, getConfig returns a default PushConfig and getReceiver returns a stub that only
 * logs.
 */
package com.norvarel.framework.push.support.controller;

import android.app.PendingIntent;
import android.content.Context;

import com.norvarel.framework.push.support.basic.IMessageReceiver;
import com.norvarel.framework.push.support.basic.MessageAdapter;
import com.norvarel.framework.push.support.common.PushUtil;
import com.norvarel.framework.push.support.model.ChannelType;
import com.norvarel.framework.push.support.model.PushConfig;
import com.norvarel.framework.push.support.report.IReportService;

import java.util.List;

public class InternalManager {

    private static final String UNIQUE_ID_KEY = "PUSH_UNIQUE_ID";

    /**
     * Starts as a default instance, so getConfig is non-null before init.
     */
    private static PushConfig config = new PushConfig();

    private static IMessageReceiver receiver;

    private static final InternalManager INSTANCE = new InternalManager();

    /** The push library's own version, sent as a tag. */
    public final String sdkVersion = "1.0.0";
    public String appId;
    public String appVersion;

    public static InternalManager getInstance() {
        return INSTANCE;
    }

    public static void init(PushConfig config) {
        InternalManager.config = config;
        // Falls back to appKey when appId is null.
        INSTANCE.appId = config.appId != null ? config.appId : config.appKey;
        INSTANCE.appVersion = config.versionName;
        // Each init call replaces the previous adapter with a new one.
        receiver = new MessageAdapter(config.messageReceiver);
    }

    /**
     * 消息接收者
     * @return
     */
    public static IMessageReceiver getReceiver() {
        // Before init, a new stub is built on every call. It logs for the four message callbacks
        // and does nothing for setTags, openRegister and bindAlias.
        if (receiver == null) {
            return new IMessageReceiver() {
                @Override
                public void onReceiveClientId(Context context, String clientId, ChannelType channelType) {
                    PushUtil.log("onReceiveClientId: PushReceiver not initialized.");
                }

                @Override
                public void onReceiveMessage(Context context, String message, ChannelType channelType) {
                    PushUtil.log("onReceiveMessage: PushReceiver not initialized.");
                }

                @Override
                public void onClickNotification(Context context, String message, ChannelType channelType) {
                    PushUtil.log("onClickNotification: PushReceiver not initialized.");
                }

                @Override
                public void onReceiveData(Context context, String data, boolean isShow, ChannelType channel, int notifyId, PendingIntent pendingIntent) {
                    PushUtil.log("onReceiveData: PushReceiver not initialized.");
                }

                @Override
                public void setTags(Context context, String clientId, String uid, List<String> tags) {

                }

                @Override
                public void openRegister(Context context, String clientId, String uid) {

                }

                @Override
                public void bindAlias(Context context, String clientId, String uid, String token) {

                }
            };
        }
        return receiver;
    }

    /**
     * 推送配置
     * @return
     */
    public static PushConfig getConfig() {
        return config;
    }

    /**
     * Reads from the static config, so every caller shares whatever config init last set.
     */
    public IReportService getReportService() {
        return config.getReportService();
    }

}
