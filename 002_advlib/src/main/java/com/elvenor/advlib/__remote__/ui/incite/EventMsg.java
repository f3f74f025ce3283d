/*
 * Observers match on what, e.g. 100 in AppStoreFragment.update, or 11, which the presenter posts
 * with the paid task; obj is null with the one-argument constructor.
 */
package com.elvenor.advlib.__remote__.ui.incite;

/** A message of the incite UI's event bus: what happened, and an optional object. */
public class EventMsg {
    public int what;
    public Object obj;

    public EventMsg(int what) {
        this.what = what;
    }

    public EventMsg(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }
}
