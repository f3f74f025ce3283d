/*
 * Message list contract extended with one call that takes message content and a recipient id.
 */
package com.selvirel.video.social.presenter;

public interface IPrivateMessagePostPresenter extends IMessageListPresenter {
    void sendPrivateMessage(String content, String toId);
}
