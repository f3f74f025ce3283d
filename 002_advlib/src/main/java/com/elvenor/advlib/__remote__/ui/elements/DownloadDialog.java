/*
 * A bottom-anchored dialog box with a status line and a thin progress bar, driven by download code
 * through the progress-indicator calls. setProgress takes a 0–100 percentage and updates both the
 * bar and the text. setProgressAndState picks the finished, paused or ongoing text from the state.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

/** A small box on the landing page showing the ad app's download progress. */
public class DownloadDialog extends ProgressIndicatorDialog {
    private final TextView text;
    private final InciteProgress progress;
    private final AdsObject datamodel;

    public DownloadDialog(Context context, AdsObject datamodel) {
        super(context);
        this.datamodel = datamodel;
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the box's rounded corners show.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
        }
        int pad = ICliUtils.PixelUtils.dp2px(context, 12);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(pad);
        box.setBackground(bg);
        text = new TextView(context);
        text.setTextColor(Color.parseColor("#212121"));
        box.addView(text);
        progress = new InciteProgress(context);
        box.addView(progress, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ICliUtils.PixelUtils.dp2px(context, 6)));
        setContentView(box);
        setCanceledOnTouchOutside(true);
        // This sets the first text at once, which also means datamodel must not be null.
        setProgress(0);
    }

    @Override
    public void setProgress(float percentage) {
        // The bar takes a fraction. For example, 45.7 gives 0.457 on the bar and "45%" in the
        // text, since the cast drops the decimals.
        progress.setProgress(percentage / 100f);
        text.setText("Downloading " + datamodel.getAppName() + " " + (int) percentage + "%");
    }

    @Override
    public void setProgressAndState(ProgressIndicatorState state, float percentage) {
        if (state == ProgressIndicatorState.FINISHED) {
            progress.setProgress(1f);
            text.setText(datamodel.getAppName() + " downloaded");
        } else if (state == ProgressIndicatorState.FAILED || state == ProgressIndicatorState.PAUSED) {
            text.setText("Download of " + datamodel.getAppName() + " paused");
        } else if (percentage >= 0) {
            setProgress(percentage);
        }
    }
}
