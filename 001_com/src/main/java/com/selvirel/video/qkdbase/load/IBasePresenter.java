/*
 * Minimal contract: release on destroy and report whether a refresh is running.
 */
package com.selvirel.video.qkdbase.load;

public interface IBasePresenter {

    void onDestroy();

    boolean isRefreshing();
}
