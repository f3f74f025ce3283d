/*
 * Contract for loading contact pages, fresh or continued, loading online users, and teardown.
 */
package com.selvirel.video.social.presenter;

public interface IContactListPresenter {

    void loadPage(boolean refresh);

    void loadOnlineUsers();

    void onDestroy();
}
