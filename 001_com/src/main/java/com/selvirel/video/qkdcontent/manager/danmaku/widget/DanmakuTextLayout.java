/*
 * Limits a text bubble's content to two lines, so longer comments are cut off after the second
 * line.
 */
package com.selvirel.video.qkdcontent.manager.danmaku.widget;

import android.content.Context;

/**
 * A text comment bubble.
 */
public class DanmakuTextLayout extends DanmakuBaseLayout {
    public DanmakuTextLayout(Context context) {
        super(context);
        contentView.setMaxLines(2);
    }
}
