/*
 * Storage of user message entities, with list and JSON-string forms of reading and saving, plus
 * clearing all messages or only the unneeded ones.
 */
package com.selvirel.sdk.user.db;

import com.selvirel.sdk.user.model.db.UserMessageEntity;

import java.util.List;

public interface IUserMessageRepository {
    List<UserMessageEntity> getAllUserMessagesInToList();

    void clearUseLessUserMessages();

    void saveUserMessages(List<UserMessageEntity> list);

    void clearAllUserMessages();

    String getAllUserMessagesInToString();

    void saveUserMessages(String json);
}
