package com.selvirel.video.qkdbase.event;

/** Badge count of a social menu (-1 clears it). */
public class SocialMenuBadgeEvent {

    private int mMenuType;
    private int mBadgeCount;

    private SocialMenuBadgeEvent() {
    }

    public static SocialMenuBadgeEvent newInstance(int mMenuType, int mBadgeCount) {
        SocialMenuBadgeEvent e = new SocialMenuBadgeEvent();
        e.mMenuType = mMenuType;
        e.mBadgeCount = mBadgeCount;
        return e;
    }

    public int getmMenuType() {
        return mMenuType;
    }

    public int getmBadgeCount() {
        return mBadgeCount;
    }
}
