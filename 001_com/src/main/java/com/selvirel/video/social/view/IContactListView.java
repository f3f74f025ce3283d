/*
 * Callbacks a contact-list screen implements so a presenter can push contacts, chat threads,
 * per-thread new or failed messages, errors and the empty state to it.
 */
package com.selvirel.video.social.view;

import android.support.annotation.NonNull;

import com.brinotia.innotechchat.data.Msg;
import com.selvirel.sdk.user.model.Author;

import java.util.List;

public interface IContactListView {
    void showContacts(List<Author> contacts);
    void showThreads(@NonNull List<com.brinotia.innotechchat.data.Thread> threads);
    void showNewMessage(@NonNull Msg msg, String threadId);
    void showMessageFailed(Msg curMsgForThread, String threadId);
    void showError(String message);
    void showEmpty();
}
