/*
 * Lets any class be the target by returning the actual view separately from the finish callback.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.view.View;

/** The view the coins of AddCoinDialog fly to; it takes the awarded number when they arrive. */
public interface IFinishView {
    View getRealView();

    void finish(int number);
}
