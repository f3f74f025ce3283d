/*
 * Single callback for handing a list of chat messages to a view.
 */
package com.selvirel.video.social.view;

import com.brinotia.innotechchat.data.Msg;

import java.util.List;

public interface IMessageListView {
    void showMessages(List<Msg> messages);
}
