package com.selvirel.video.qkduser.presenter;

import com.selvirel.video.qkdbase.load.IBasePresenter;

/**
 * Person tab: watch history, started and stopped with the page.
 */
public interface IUserPresenter extends IBasePresenter {
    void loadHistory();

    void onStart();

    void onStop();
}
