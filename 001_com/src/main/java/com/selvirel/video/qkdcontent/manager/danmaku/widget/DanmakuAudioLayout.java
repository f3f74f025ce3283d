/*
 * Gives voice bubbles a 48 dp minimum content width, so a short length such as 1" still forms a
 * full bubble.
 */
package com.selvirel.video.qkdcontent.manager.danmaku.widget;

import android.content.Context;

/**
 * A voice comment bubble: its length, tapped to play.
 */
public class DanmakuAudioLayout extends DanmakuBaseLayout {
    public DanmakuAudioLayout(Context context) {
        super(context);
        contentView.setMinWidth(dp(48));
    }
}
