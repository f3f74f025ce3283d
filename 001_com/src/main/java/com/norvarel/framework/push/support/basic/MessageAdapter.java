/*
 * Delegating IMessageReceiver that forwards every callback, with unchanged arguments, to the
 * receiver given at construction. Subclasses can override single callbacks and still reach the
 * wrapped receiver through getReceiver. This lets them add behavior around a callback without
 * reimplementing the rest of the interface.
 */
package com.norvarel.framework.push.support.basic;

import android.app.PendingIntent;
import android.content.Context;

import com.norvarel.framework.push.support.model.ChannelType;

import java.util.List;

public class MessageAdapter implements IMessageReceiver {

    /**
     * Never reassigned after construction; if it is null, every forwarded call throws
     * NullPointerException.
     */
    private IMessageReceiver receiver;

    public MessageAdapter(IMessageReceiver receiver) {
        this.receiver = receiver;
    }


    @Override
    public void onReceiveClientId(Context context, String clientId, ChannelType channel) {
        this.receiver.onReceiveClientId(context, clientId, channel);
    }

    @Override
    public void onReceiveMessage(Context context, String messageJson, ChannelType channel) {
        this.receiver.onReceiveMessage(context, messageJson, channel);
    }

    @Override
    public void onClickNotification(Context context, String jsonMsg, ChannelType channel) {
        this.receiver.onClickNotification(context, jsonMsg, channel);
    }

    @Override
    public void onReceiveData(
            Context context, String data, boolean isActive, ChannelType channel, int msgId, PendingIntent pendingIntent
    ) {
        // isActive, msgId and pendingIntent pass through untouched, so the wrapped receiver sees
        // exactly the values the channel supplied.
        this.receiver.onReceiveData(
                context, data, isActive, channel, msgId, pendingIntent
        );
    }

    @Override
    public void openRegister(Context context, String key, String secret) {
        this.receiver.openRegister(context, key, secret);
    }

    @Override
    public void bindAlias(Context context, String key, String userToken, String type) {
        this.receiver.bindAlias(context, key, userToken, type);
    }

    @Override
    public void setTags(Context context, String userToken, String md5Token, List<String> tags) {
        this.receiver.setTags(context, userToken, md5Token, tags);
    }

    /**
     * Protected, so only subclasses and classes in this package can reach the wrapped receiver.
     */
    protected IMessageReceiver getReceiver() {
        return this.receiver;
    }
}
