/*
 * Ties a dialog to the activity found beneath its context. The constructor unwraps the context
 * down to that activity and registers an application-wide lifecycle listener. When that exact
 * activity is destroyed, the listener unregisters itself and calls onCurrentActivityDestroyed,
 * which dismisses the dialog unless a subclass overrides it.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

/** A dialog that follows the activity it shows over: told when that activity is destroyed. */
public class LifeCycleDialog extends Dialog {
    private final Activity owner;
    /**
     * Every callback except the destroyed one is empty, because only the owner's destruction
     * matters here.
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
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The application sends callbacks for all of its activities, so this identity check
            // keeps another activity's destruction from closing the dialog.
            if (activity == owner) {
                // Unregistering before calling the hook makes the listener act at most once, and
                // the application stops referring to it.
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                onCurrentActivityDestroyed(activity);
            }
        }
    };

    public LifeCycleDialog(Context context) {
        super(context);
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        owner = c instanceof Activity ? (Activity) c : null;
        // With no owner, nothing is registered, so the hook never fires and whoever opened the
        // dialog must dismiss it.
        if (owner != null) owner.getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    /** The activity under the dialog is being destroyed. */
    protected void onCurrentActivityDestroyed(Activity activity) {
        dismiss();
    }
}
