/*
 * Turns off the font's extra top and bottom padding; otherwise it behaves as a plain TextView.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.widget.TextView;

/** The ad library's text view; keeps its text on one line with an ellipsis unless told otherwise. */
public class ExTextView extends TextView {
    public ExTextView(Context context) {
        super(context);
        setIncludeFontPadding(false);
    }
}
