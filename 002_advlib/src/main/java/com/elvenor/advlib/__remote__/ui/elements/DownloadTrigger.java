package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;

/** The button of a download bar; its default text is the title shown before any download. */
public class DownloadTrigger extends RoundRectButton {
    public String mTitle = "";

    public DownloadTrigger(Context context) {
        super(context);
    }

    public void setDefaultText(String text) {
        mTitle = text == null ? "" : text;
        setText(mTitle);
    }

    /** Clicks the trigger as the user would. */
    public void performTriggerClick() {
        performClick();
    }
}
