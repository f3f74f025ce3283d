/*
 * View contract that is handed the presenter type it is paired with.
 */
package com.selvirel.video.social.mvp;

public interface BaseView<T> {

    void setPresenter(T presenter);
}
