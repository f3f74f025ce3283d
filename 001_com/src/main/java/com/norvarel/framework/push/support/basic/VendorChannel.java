/*
 * Keeps one generated token per channel type for the life of the process and hands incoming
 * message data to PushUtil's shared dispatch.
 */
package com.norvarel.framework.push.support.basic;

import android.content.Context;

import com.norvarel.framework.push.support.common.PushUtil;
import com.norvarel.framework.push.support.controller.InternalManager;
import com.norvarel.framework.push.support.model.ChannelType;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the vendor push SDKs (Xiaomi, Huawei, Meizu, GeTui, Umeng), which are not part of this
 * build: registering gives the channel a local token, reported as its client id, and a message handed
 * to {@link #onMessage} is a channel's pass-through message, dispatched as the channels' messages are
 * (PushUtil.dispatchPushMessage: the notification whose tap opens JFPushClickActivity).
 */
public class VendorChannel {
    /**
     * A concurrent map, so lookups and registrations can come from any thread; tokens are never
     * removed.
     */
    private static final Map<ChannelType, String> tokens = new ConcurrentHashMap<>();

    public static void register(Context context, ChannelType channel) {
        String token = tokens.get(channel);
        if (token == null) {
            // The lower-case enum name, an underscore and the 32 hex digits of a random UUID with
            // its dashes removed, e.g. a constant Abc gives "abc_" followed by 32 characters.
            token = channel.name().toLowerCase() + "_" + UUID.randomUUID().toString().replace("-", "");
            tokens.put(channel, token);
        }
        android.util.Log.d("push", channel + " registered (stand-in, no vendor SDK)");
        // The receiver hears the client id on every register call, even when the token was reused.
        InternalManager.getReceiver().onReceiveClientId(context, token, channel);
    }

    /**
     * Null for a channel that has not registered yet.
     */
    public static String getToken(ChannelType channel) {
        return tokens.get(channel);
    }

    public static void onMessage(Context context, ChannelType channel, String data) {
        PushUtil.dispatchPushMessage(context, data, null, PushUtil.channelTypeToId(channel), channel);
    }
}
