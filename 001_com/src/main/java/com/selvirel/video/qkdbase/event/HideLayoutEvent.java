package com.selvirel.video.qkdbase.event;

/** The hide-layout A/B mode changed. */
public class HideLayoutEvent {

    private int hideLayout;

    private HideLayoutEvent() {
    }

    public static HideLayoutEvent newInstance(int hideLayout) {
        HideLayoutEvent e = new HideLayoutEvent();
        e.hideLayout = hideLayout;
        return e;
    }

    public int getHideLayout() {
        return hideLayout;
    }
}
