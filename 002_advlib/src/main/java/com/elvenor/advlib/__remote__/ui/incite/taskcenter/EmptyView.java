/*
 * A centred grey message on a white background, fixed in code, shown in place of the pending-task
 * list when that list is empty.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** Shown in place of an empty list of pending tasks. */
public class EmptyView extends TextView {
    public EmptyView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#999999"));
        setBackgroundColor(Color.WHITE);
        setText("No pending tasks. Try an app from the task list to earn coins.");
    }
}
