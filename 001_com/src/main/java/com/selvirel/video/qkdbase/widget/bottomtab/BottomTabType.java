/*
 * Lists the bottom tabs, each with a fixed bar position and two labels: one for the unselected
 * state and one for the selected state.
 */
package com.selvirel.video.qkdbase.widget.bottomtab;

/**
 * The bottom tabs of the main screen, in bar order. The titles may be replaced at run time (the
 * social tab takes its text from the A/B config).
 */
public enum BottomTabType {
    HOME(0, "Home", "Refresh"),
    CAREFULLY(1, "Featured", "Featured"),
    SMALL_VIDEO(2, "Shorts", "Shorts"),
    SOCIAL(3, "Social", "Social"),
    LIVE(4, "Live", "Live"),
    PERSON(5, "Me", "Me");

    public final int position;
    /**
     * These labels are public and not final, and every enum constant is shared by the whole app,
     * so a write here changes the label for every reader.
     */
    public String unSelectText;
    public String selectText;

    BottomTabType(int position, String unSelectText, String selectText) {
        this.position = position;
        this.unSelectText = unSelectText;
        this.selectText = selectText;
    }
}
