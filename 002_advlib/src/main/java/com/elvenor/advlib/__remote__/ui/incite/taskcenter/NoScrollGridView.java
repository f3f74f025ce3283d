package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.widget.GridView;

/** A grid inside a scrolling page: as tall as all its rows, it does not scroll by itself. */
public class NoScrollGridView extends GridView {
    public NoScrollGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
