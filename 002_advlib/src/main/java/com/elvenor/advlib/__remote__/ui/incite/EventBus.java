/*
 * Process-wide bus built on java.util.Observable. register and unRegister accept any object but
 * only add or drop Observers, and postEvent hands each message to every current observer later, on
 * the main looper.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.os.Handler;
import android.os.Looper;

import java.util.Observable;
import java.util.Observer;

/** The incite UI's event bus: registered Observers get each posted EventMsg on the main thread. */
public class EventBus extends Observable {
    private static final EventBus INSTANCE = new EventBus();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static EventBus get() {
        return INSTANCE;
    }

    public void register(Object observer) {
        if (observer instanceof Observer) addObserver((Observer) observer);
    }

    public void unRegister(Object observer) {
        if (observer instanceof Observer) deleteObserver((Observer) observer);
    }

    public void postEvent(final EventMsg msg) {
        main.post(() -> {
            // setChanged must come first or notifyObservers sends nothing; posts run in order on
            // the main thread.
            setChanged();
            notifyObservers(msg);
        });
    }
}
