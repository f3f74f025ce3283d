/*
 * Adds start, stop and destroy callbacks to BasePresenter so a presenter can follow its host's
 * lifecycle.
 */
package com.norvarel.cydarex.mvp.base;

public interface LifecyclePresenter extends BasePresenter {

    void onStart();

    void onStop();

    void onDestroy();
}
