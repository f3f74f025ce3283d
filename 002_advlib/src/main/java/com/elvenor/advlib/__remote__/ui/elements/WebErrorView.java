/*
 * A white error page with a message above two stacked pill buttons: an outlined one for reloading
 * and a filled one for opening the ad. Neither button does anything until its owner attaches
 * listeners through the two setters.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Shown when a landing page failed: "Reload" and "Open ad" buttons. */
public class WebErrorView extends LinearLayout {
    private final RoundRectButton reload;
    private final RoundRectButton openAd;

    public WebErrorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        TextView text = new TextView(context);
        text.setText("The page could not be loaded");
        text.setTextColor(Color.DKGRAY);
        addView(text);
        // Radius 0.5 makes pill ends, and the padding values are pixels, not dp.
        reload = new RoundRectButton.Build(context).text("Reload").radius(0.5f).strokenColor(Color.LTGRAY)
                .textColor(Color.DKGRAY).padding(40, 16, 40, 16).build();
        addView(reload);
        openAd = new RoundRectButton.Build(context).text("Open ad").radius(0.5f).fillColor(0xFFFFE24A)
                .textColor(0xFF333333).padding(40, 16, 40, 16).build();
        addView(openAd);
    }

    /**
     * Replaces any listener set earlier on the reload button.
     */
    public void setReoldClickListener(OnClickListener listener) {
        reload.setOnClickListener(listener);
    }

    public void setAdClickListener(OnClickListener listener) {
        openAd.setOnClickListener(listener);
    }
}
