/*
 * Event that carries only an int type, set through a chainable setter that returns this.
 */
package com.selvirel.sdk.video;

/**
 * Posted when a player view was taken away from the screen of the given type.
 */
public class PlayerRemovedEvent {

    public int type;

    public PlayerRemovedEvent type(int type) {
        this.type = type;
        return this;
    }
}
