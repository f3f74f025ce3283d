/*
 * The contract between the host and a task centre page. The host hands over its fragment through
 * init, builds the view with createView, and forwards resume, stop, visibility and destroy events.
 * It asks isScrollTop to know whether the content is at its top, and calls refresh with its own
 * listener.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elvenor.advlib.ui.front.TaskCenterRefreshListener;

/** A task centre page as the host drives it: made for a fragment, then resumed, refreshed, destroyed. */
public interface ITaskCenterAppstoreFragment {
    void init(Fragment fragment);

    View createView(Activity activity);

    void resume(Context context);

    void stop(Context context);

    void destroyView();

    boolean isScrollTop();

    void userVisibleHint(boolean isVisibleToUser);

    void destroy();

    Fragment getFragment();

    void setConfig(String json);

    void refresh(Context context, TaskCenterRefreshListener refreshListener);
}
