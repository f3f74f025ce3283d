package com.selvirel.sdk.social.api;

import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialType;
import com.selvirel.sdk.social.model.SendQuickMsgResponseData;

/**
 * Each method only builds and returns an EMRequest; the request itself is sent and answered
 * elsewhere. Argument order differs between methods (requestUserStatus takes scene before action,
 * requestUserAction takes action first), so check each signature rather than copying a
 * neighbouring call.
 */
public interface ISocialApi {

    EMRequest requestUserStatus(int scene, int action, int to);

    EMRequest requestUserAction(int action, int scene, String toUserId);

    EMRequest requestUserReport(int action, int scene, String authorChatId, String category);

    EMRequest requestUserMessage(int action, int scene, String userId, String fromUserId, int msgType);

    EMRequest requestUserInfo(int action, String scene);

    EMRequest requestSocialChannel(SocialType socialType, String unreadSender);

    EMRequest requestSocialChannelWithCount(SocialType socialType, String unreadSender, int category, String firstUserId);

    EMRequest requestSocialChannelWithStatus(SocialType socialType, String direction, String firstUserId, int status);

    EMRequest requestSocialChatMessage(SocialType socialType, String userId, String extra, String direction, String chatAuthorChatId);

    /**
     * The extended variant below takes the same first eight arguments in the same order, plus
     * tipType and key.
     */
    EMRequest requestSocialChatSend(SocialType socialType, String fromUserId, String msgId, String text, String direction, String chatAuthorChatId, String userId, int status);

    EMRequest requestSocialChatSendExtended(SocialType socialType, String fromUserId, String msgId, String text, String direction, String chatAuthorChatId, String userId, int status, int tipType, String key);

    EMRequest requestChatList(String query);

    EMRequest requestChatListPage(String query, int page);

    EMRequest requestChatSince(String query, long since);

    EMRequest requestChatPayload(String query, Object payload);

    EMRequest requestChatByUser(String query, String userId);

    EMRequest requestChatByUserPage(String query, String userId, int page);

    EMRequest requestChatByUserAndKey(String query, String userId, String key);

    EMRequest requestChatSendMessage(String query, String id, String fromUserId, String content, int type);

    EMRequest requestChatSendText(String query, String userId, String fromUserId, String msgId, String text);

    EMRequest requestSendQuickMessage(String query, String userId, String fromUserId, String msgId, String text, SendQuickMsgResponseData data);

    EMRequest requestSendMessageWithType(String query, String userId, String fromUserId, String msgId, String text, String mimeType, int type);

    EMRequest requestPresetMessages();

    EMRequest requestPresetMessagesByType(int count, int minInterval, String sT, String chatPreKey);

    EMRequest requestPresetMessageBySocial(SocialType socialType, String unreadSender);

    EMRequest requestDeleteChat(String query);

    EMRequest requestDeleteChatByUser(String query, String userId);

    EMRequest requestQuickMessages();

    EMRequest requestQuickMessageByUser(String query);

    EMRequest requestQuickMessageByUserAndKey(String query, String id);

    EMRequest requestSpeechToken();

    EMRequest requestSpeechTokenByUser(String query);

    EMRequest requestSpeechTokenByUserAndKey(String query, String id);

    EMRequest requestBlockList();

    EMRequest requestBlockByUser(String query);

    EMRequest requestFollowList();
}
