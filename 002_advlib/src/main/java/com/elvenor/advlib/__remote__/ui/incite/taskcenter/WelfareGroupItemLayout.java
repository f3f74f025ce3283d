package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;

/** A cell of the welfare group: icon, name and its button, stacked. */
public class WelfareGroupItemLayout extends LinearLayout {
    public final ImageView icon;
    public final TextView name;
    public final TextView btn;

    public WelfareGroupItemLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = ICliUtils.PixelUtils.dp2px(context, 8);
        setPadding(pad, pad, pad, pad);
        icon = new ImageView(context);
        int size = ICliUtils.PixelUtils.dp2px(context, 40);
        addView(icon, new LayoutParams(size, size));
        name = new TextView(context);
        name.setTextColor(Color.parseColor("#212121"));
        name.setTextSize(13);
        addView(name);
        btn = new TextView(context);
        btn.setGravity(Gravity.CENTER);
        btn.setTextColor(Color.parseColor("#333333"));
        btn.setBackgroundColor(0xFFFFE24A);
        btn.setPadding(pad, pad / 2, pad, pad / 2);
        addView(btn);
    }
}
