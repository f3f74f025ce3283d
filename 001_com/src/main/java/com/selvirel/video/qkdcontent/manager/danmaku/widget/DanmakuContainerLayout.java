/*
 * Only sets vertical orientation. Bubbles stack top to bottom in the order they are added, each
 * spaced by the top margin DanmakuBaseLayout gives itself.
 */
package com.selvirel.video.qkdcontent.manager.danmaku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Column of comment bubbles over a small video; new bubbles are added at the bottom.
 */
public class DanmakuContainerLayout extends LinearLayout {
    public DanmakuContainerLayout(Context context) {
        this(context, null);
    }

    public DanmakuContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
