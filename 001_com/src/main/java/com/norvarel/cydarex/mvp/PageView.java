/*
 * Lists the calls a page host makes on its view: building the content view, passing through the
 * activity lifecycle, saving and restoring state, and redrawing after model changes.
 */
package com.norvarel.cydarex.mvp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/** The view side of a page: its content, lifecycle, saved state and model updates. */
public interface PageView {
    int getLayoutId();

    View createContentView();

    void onContentViewCreated(View contentView);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    Activity getActivity();

    Bundle getArguments();

    void showMessage(String msg);

    void saveState(Bundle state);

    void restoreState(Bundle state);

    void updateView();

    void onModelChanged(Model.ModelChangeEvent event);
}
