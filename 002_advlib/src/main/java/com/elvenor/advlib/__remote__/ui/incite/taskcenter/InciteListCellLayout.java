/*
 * Builds one list row in code: an icon, a weighted text column holding the name and description,
 * and a rounded action button, with fixed ids on the row and the button. update fills the row from
 * a task. It loads the logo through ImageLoader and uses the download progress for both the
 * button's background fill and its label.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.framework.ImageLoader;
import com.elvenor.advlib.__remote__.ui.elements.RoundRectButton;
import com.elvenor.advlib.__remote__.ui.incite.AppStoreFragment;
import com.elvenor.advlib.__remote__.ui.incite.Task;

/** A row of a task list: icon, name, description, coins and the action button. */
public class InciteListCellLayout extends LinearLayout {
    /**
     * These ids are generated once, when the class loads, and every row shares them. A click
     * handler can therefore tell a row click from a button click by id.
     */
    public static final int inciteListCellId = View.generateViewId();
    public static final int actionId = View.generateViewId();
    public final ImageView icon;
    public final TextView name;
    public final TextView desc;
    public final RoundRectButton action;

    public InciteListCellLayout(Context context) {
        super(context);
        setId(inciteListCellId);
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
        name.setTextColor(Color.parseColor("#333333"));
        name.setTextSize(15);
        desc = new TextView(context);
        desc.setTextColor(Color.parseColor("#999999"));
        desc.setTextSize(12);
        texts.addView(name);
        texts.addView(desc);
        // Zero width with weight 1 makes the text column take the space left between the icon and
        // the button, so a long name does not push the button out.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        action = new RoundRectButton.Build(context).textSize(13).radius(0.5f).fillColor(0xFFFFE24A)
                .textColor(0xFF333333).padding(pad, pad / 3, pad, pad / 3).build();
        action.setId(actionId);
        addView(action);
    }

    /** Shows the task: its app, coins and how far its download is. */
    public void update(Task task) {
        ImageLoader.get().load(task.getApp_logo(), icon);
        name.setText(task.getApp_name());
        // The description shows the amount converted from coin, not showCoin.
        desc.setText("+" + AppStoreFragment.getCoin(task.getCoin()) + " " + AppStoreFragment.AWARD_DES);
        // Progress sets the button's background fill, and the label below is chosen from the same
        // value.
        action.setBgProgress(task.getProgress());
        // At 100 or more the label is the reward action; from 1 to 99 it is the percentage, for
        // example 45%; at 0 or below it is Download.
        action.setText(task.getProgress() >= 100 ? AppStoreFragment.GET_ACTION_DES
                : task.getProgress() > 0 ? task.getProgress() + "%" : "Download");
    }
}
