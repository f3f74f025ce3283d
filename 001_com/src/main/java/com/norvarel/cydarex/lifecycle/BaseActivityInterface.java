/*
 * Contract for activity-like screens: helpers that start activities by class with an optional
 * request code and Bundle, a finish call, a loading flag, a layout id with three init hooks for
 * view, data and listeners, an active check, and show, hide and release callbacks.
 */
package com.norvarel.cydarex.lifecycle;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.LayoutRes;

public interface BaseActivityInterface {

    void startActivity(Class<? extends Activity> activity);

    void startActivityForResult(Class<? extends Activity> activity, int requestCode);

    void startActivityForResultWithBundle(Class<? extends Activity> activity, int requestCode, Bundle extraData);

    void startActivityWithBundle(Class<? extends Activity> activity, Bundle extraData);

    void finishActivity();

    void setLoading(boolean isLoading);

    @LayoutRes
    int getLayoutId();

    void onInitView();

    void onInitData();

    void onInitListener();

    boolean isActivityActive();

    void onShow();

    void onHide();

    void onRelease();
}
