/*
 * Contract for loading a message list, adding one chat message, and teardown.
 */
package com.selvirel.video.social.presenter;

import com.brinotia.innotechchat.data.Msg;

public interface IMessageListPresenter {
    void loadMessages();

    void addMessage(Msg message);

    void onDestroy();
}
