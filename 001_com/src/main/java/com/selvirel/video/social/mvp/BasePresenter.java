/*
 * Presenter contract; the presenters shown cancel their queued network calls in detach.
 */
package com.selvirel.video.social.mvp;

public interface BasePresenter {

    void detach();
}
