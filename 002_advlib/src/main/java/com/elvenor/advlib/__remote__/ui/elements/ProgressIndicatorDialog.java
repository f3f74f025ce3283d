/*
 * Base dialog that records which activity it was opened over and, while started, passes
 * activity-stopped events from the whole application to subclasses. The lifecycle callbacks are
 * registered in onStart and removed in onStop, so they exist only between those calls. Progress,
 * state and Observer updates do nothing here; subclasses override setProgress, which
 * setProgressAndState routes to, and onActivityStopped. place moves the window by absolute offsets
 * from its top-left corner.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.elvenor.advlib.__remote__.ui.incite.LifeCycleDialog;

import java.util.Observable;
import java.util.Observer;

/**
 * A dialog over an ad page that shows a download's progress, placed at a given spot; while shown
 * it hears when an activity stops (the user left for the installer or the app).
 */
public abstract class ProgressIndicatorDialog extends LifeCycleDialog implements IProgressIndicator, Observer {
    /**
     * Only the stopped event is forwarded; the other callbacks are empty.
     */
    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            ProgressIndicatorDialog.this.onActivityStopped(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
    private final Application application;
    /** hashCode of the activity the dialog was opened over. */
    protected int pCurrentComponent;

    public ProgressIndicatorDialog(Context context) {
        super(context);
        // The application is kept so callbacks can be registered for every activity, not only the
        // host.
        application = (Application) context.getApplicationContext();
        Context c = context;
        // Unwraps ContextWrapper layers until it reaches an Activity, so the hash identifies the
        // host activity; if there is none, the hash belongs to the innermost base context.
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        pCurrentComponent = c.hashCode();
    }

    public void setDialogLocationX(int x) {
        place(x, null);
    }

    public void setDialogLocationY(int y) {
        place(null, y);
    }

    private void place(Integer x, Integer y) {
        Window window = getWindow();
        if (window == null) return;
        WindowManager.LayoutParams lp = window.getAttributes();
        // Gravity becomes top-start, so x and y count from the top-left; setting one axis keeps
        // the offset already stored for the other.
        lp.gravity = Gravity.TOP | Gravity.START;
        if (x != null) lp.x = x;
        if (y != null) lp.y = y;
        window.setAttributes(lp);
    }

    @Override
    public void setProgress(float percentage) {
    }

    @Override
    public void setProgressAndState(ProgressIndicatorState state, float percentage) {
        // The state is ignored here; only the percentage reaches setProgress.
        setProgress(percentage);
    }

    @Override
    public void update(Observable o, Object arg) {
    }

    /** An activity stopped while the dialog was shown. */
    public void onActivityStopped(Activity activity) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (application != null) application.registerActivityLifecycleCallbacks(callbacks);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (application != null) application.unregisterActivityLifecycleCallbacks(callbacks);
    }
}
