/*
 * A white cover with an indeterminate spinner above a grey "Loading…" label, stacked vertically
 * and centred.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** "Loading" over a landing page until it has loaded. */
public class WebLoadingView extends LinearLayout {
    public WebLoadingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // A ProgressBar built from a context alone shows the platform's default indeterminate
        // spinner.
        addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("Loading…");
        text.setTextColor(Color.GRAY);
        addView(text);
    }
}
