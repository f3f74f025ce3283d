/*
 * An observer event that carries an int type code and an int data value, and data stays 0 when the
 * one-argument constructor is used.
 */
package com.selvirel.video.social.observer;

/**
 * Event passed to observers: a type code and an int payload (for example the last shown id).
 */
public class BaseEvent {
    public int type;
    public int data;

    public BaseEvent(int type) {
        this.type = type;
    }

    public BaseEvent(int type, int data) {
        this.type = type;
        this.data = data;
    }
}
