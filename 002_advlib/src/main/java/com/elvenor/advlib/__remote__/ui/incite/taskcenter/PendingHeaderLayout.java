package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.ui.incite.AppStoreFragment;

/** Head of the pending tasks: coins got and coins still to get; the title opens today's done tasks. */
public class PendingHeaderLayout extends LinearLayout {
    public final TextView title;
    public final TextView gotAward;
    public final TextView toDoAward;

    public PendingHeaderLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#FF6A3D"));
        int pad = ICliUtils.PixelUtils.dp2px(context, 12);
        setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setText("Done today >");
        title.setTextColor(Color.WHITE);
        addView(title);
        LinearLayout row = new LinearLayout(context);
        gotAward = number(context, row, "Got (" + AppStoreFragment.AWARD_DES + ")");
        toDoAward = number(context, row, "To get (" + AppStoreFragment.AWARD_DES + ")");
        addView(row);
    }

    private static TextView number(Context context, LinearLayout row, String label) {
        LinearLayout col = new LinearLayout(context);
        col.setOrientation(VERTICAL);
        col.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView num = new TextView(context);
        num.setTextColor(Color.WHITE);
        num.setTextSize(22);
        num.setText("0");
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setText(label);
        col.addView(num);
        col.addView(text);
        row.addView(col, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return num;
    }
}
