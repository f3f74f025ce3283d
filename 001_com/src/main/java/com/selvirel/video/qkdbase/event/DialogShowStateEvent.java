package com.selvirel.video.qkdbase.event;

/** Dialog queue state from DialogManager: 1 showing, 2 all dismissed. */
public class DialogShowStateEvent {

    private int showState;

    public DialogShowStateEvent(int showState) {
        this.showState = showState;
    }

    public int getShowState() {
        return showState;
    }
}
