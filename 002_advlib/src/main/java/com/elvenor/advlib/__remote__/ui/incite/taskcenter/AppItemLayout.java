/*
 * Builds a vertical cell in code: a 48 dp icon, a one-line name and a rounded button. All three
 * are public fields for an adapter to fill. setActionBtnText chooses the button label. A MyTask
 * with a known state gets a step label; everything else, including a plain Task and a MyTask in
 * state 2 or any other code, shows +showCoin.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.ui.elements.RoundRectButton;
import com.elvenor.advlib.__remote__.ui.incite.AppStoreFragment;
import com.elvenor.advlib.__remote__.ui.incite.IAppStore;
import com.elvenor.advlib.__remote__.ui.incite.MyTask;
import com.elvenor.advlib.__remote__.ui.incite.Task;

/** A cell of a task grade: app icon, name and the action button (what to do next, or the coins). */
public class AppItemLayout extends LinearLayout {
    public final ImageView icon;
    public final TextView name;
    public final RoundRectButton actionBtn;

    public AppItemLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = ICliUtils.PixelUtils.dp2px(context, 8);
        setPadding(pad, pad, pad, pad);
        icon = new ImageView(context);
        int size = ICliUtils.PixelUtils.dp2px(context, 48);
        addView(icon, new LayoutParams(size, size));
        name = new TextView(context);
        name.setTextColor(Color.parseColor("#212121"));
        name.setTextSize(13);
        name.setSingleLine(true);
        addView(name);
        // Uses the same yellow rounded style as the dialog button, with smaller text.
        actionBtn = new RoundRectButton.Build(context).radius(0.5f).fillColor(0xFFFFE24A).textColor(0xFF333333)
                .textSize(11).padding(pad, pad / 2, pad, pad / 2).build();
        addView(actionBtn);
    }

    /**
     * The button text for the task's state: coins to earn, "Download", "Install", "Open" or
     * "Get reward". type is the grade's type (unused states read as coins).
     */
    public void setActionBtnText(int type, IAppStore app) {
        // Going through IAppStore also accepts a plain Task, which returns itself here.
        Task task = app.getApps();
        if (task instanceof MyTask) {
            // Only user tasks have a state; a plain Task skips the switch.
            switch (((MyTask) task).getState()) {
                case 0: actionBtn.setText("Download"); return;
                case 1: actionBtn.setText("Install"); return;
                case 3: actionBtn.setText("Open"); return;
                case 4: actionBtn.setText(AppStoreFragment.GET_ACTION_DES); return;
                // A state without a label falls through to the coin text; for example, state 2
                // with showCoin 50 shows +50.
                default: break;
            }
        }
        // showCoin is shown unchanged, so 120 becomes +120 with no award word.
        actionBtn.setText("+" + task.getShowCoin());
    }
}
