/*
 * Message-list view that also accepts the author the conversation is held with.
 */
package com.selvirel.video.social.view;

import com.selvirel.sdk.user.model.Author;

public interface IPrivateMessagePostView extends IMessageListView {
    void setTargetAuthor(Author author);
}
