/*
 * A plain TextView subclass whose constructors only pass through. Any badge shape or colour must
 * come from the layout or the caller.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Small message badge text (count or label) on a rounded background. */
public class MsgView extends TextView {

    public MsgView(Context context) {
        super(context);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
