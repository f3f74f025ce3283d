/*
 * Callback contract that push channels report to. It covers client id delivery, messages,
 * notification clicks and pass-through data, plus hooks for registration, alias binding and tag
 * setting. Each call carries the Context and, where it applies, the ChannelType that produced the
 * event.
 */
package com.norvarel.framework.push.support.basic;

import android.app.PendingIntent;
import android.content.Context;

import com.norvarel.framework.push.support.model.ChannelType;

import java.util.List;

public interface IMessageReceiver {

    void onReceiveClientId(Context context, String clientId, ChannelType channel);

    void onReceiveMessage(Context context, String messageJson, ChannelType channel);

    void onClickNotification(Context context, String jsonMsg, ChannelType channel);

    /**
     * 用此接口，来接收第三方的透传消息
     */
    void onReceiveData(Context context, String data, boolean isActive, ChannelType channel, int msgId, PendingIntent pendingIntent);

    void openRegister(Context context, String key, String secret);

    void bindAlias(Context context, String key, String userToken, String type);

    void setTags(Context context, String userToken, String md5Token, List<String> tags);
}
