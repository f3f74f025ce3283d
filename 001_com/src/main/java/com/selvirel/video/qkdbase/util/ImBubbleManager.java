/*
 * A single shared instance that writes the unread count to the social tab's badge through
 * BottomTabManager; updateImBubble is the same call.
 */
package com.selvirel.video.qkdbase.util;

import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;

/**
 * The chat bubble of the social tab: the unread count of the latest chat thread shown as the
 * tab's badge (the sender details are not drawn by the bar).
 */
public class ImBubbleManager {

    private static final ImBubbleManager INSTANCE = new ImBubbleManager();

    public static ImBubbleManager getInstance() {
        return INSTANCE;
    }

    public void updateBubble(String avatar, int unReads, String nickName, String distance) {
        // Negative counts are clamped, e.g. -2 becomes 0, the same value hideBubble sets.
        BottomTabManager.getInstance().setPop(BottomTabType.SOCIAL, Math.max(unReads, 0));
    }

    public void updateImBubble(String avatar, int unReads, String nickName, String distance) {
        updateBubble(avatar, unReads, nickName, distance);
    }

    public void hideBubble() {
        BottomTabManager.getInstance().setPop(BottomTabType.SOCIAL, 0);
    }
}
