/*
 * A rounded button used as the action of a download bar.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;

/** The button of a download bar; its default text is the title shown before any download. */
public class DownloadTrigger extends RoundRectButton {
    /** The text view of the title (the button's own text). */
    public final android.widget.TextView mTitle = this;

    public DownloadTrigger(Context context) {
        super(context);
    }

    public void setDefaultText(String text) {
        // null becomes empty text. Since mTitle is this button, this is setText on the button
        // itself.
        mTitle.setText(text == null ? "" : text);
    }

    /** Clicks the trigger as the user would. */
    public void performTriggerClick() {
        // Runs the click listener as a tap would.
        performClick();
    }
}
