/*
 * Carries no data; newInstance returns a new object on every call.
 */
package com.selvirel.video.qkdbase.event;

/** The inviter was bound. */
public class BindInviterEvent {

    public static BindInviterEvent newInstance() {
        return new BindInviterEvent();
    }
}
