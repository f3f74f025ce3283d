/*
 * Contract for a paged online user list with refresh, load more and a more-available query, plus a
 * separate online status load.
 */
package com.selvirel.video.social.presenter;

public interface ISocialOnlinePresenter {

    void refresh();

    void loadMore();

    void loadOnlineStatus();

    boolean hasMore();
}
