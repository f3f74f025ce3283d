/*
 * Callback for a coin claim: onSuccess receives the claimed item and a repeat flag, and onFail
 * carries no detail.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import com.elvenor.advlib.__remote__.ui.incite.IAppStore;

/** The answer to claiming a task's coins; isRepeat when they had been claimed before. */
public interface AddCoinListener {
    void onSuccess(IAppStore appStore, boolean isRepeat);

    void onFail();
}
