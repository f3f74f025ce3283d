/*
 * Ties a dialog's lifetime to EventBus messages: an observer dismisses the dialog on a matching
 * event and then unregisters itself.
 */
package com.elvenor.advlib.__remote__.ui.behavior.event;

import android.app.Dialog;

import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

public class EventHelper {
    /** The incite dialog being closed (100) or the coins paid (112) closes the dialog too. */
    public static void registCloseDialogEvent(Dialog dialog) {
        // A weak reference keeps the bus from holding the dialog alive. Once the dialog is
        // collected, the next event unregisters the observer.
        final WeakReference<Dialog> ref = new WeakReference<>(dialog);
        EventBus.get().register(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                Dialog d = ref.get();
                if (d == null) {
                    EventBus.get().unRegister(this);
                    return;
                }
                // Every bus message must be an EventMsg, or the cast fails.
                int what = ((EventMsg) arg).what;
                if (what == 100 || what == 112) {
                    EventBus.get().unRegister(this);
                    if (d.isShowing()) d.dismiss();
                }
            }
        });
    }
}
