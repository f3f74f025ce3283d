package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;

/** A row of a task group: app icon, name, description and the coins button. */
public class TaskGroupItemLayout extends LinearLayout {
    public final ImageView icon;
    public final TextView name;
    public final TextView des;
    public final TextView btn;

    public TaskGroupItemLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = ICliUtils.PixelUtils.dp2px(context, 12);
        setPadding(pad, pad, pad, pad);
        icon = new ImageView(context);
        int size = ICliUtils.PixelUtils.dp2px(context, 44);
        addView(icon, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(pad, 0, pad, 0);
        name = new TextView(context);
        name.setTextColor(Color.parseColor("#212121"));
        name.setTextSize(15);
        texts.addView(name);
        des = new TextView(context);
        des.setTextSize(12);
        texts.addView(des);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        btn = new TextView(context);
        btn.setGravity(Gravity.CENTER);
        btn.setTextColor(Color.parseColor("#333333"));
        btn.setBackgroundColor(0xFFFFE24A);
        btn.setPadding(pad, pad / 2, pad, pad / 2);
        addView(btn);
    }
}
