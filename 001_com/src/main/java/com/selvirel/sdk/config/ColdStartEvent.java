/*
 * Immutable event holding one status code; the constructor is private, and create and newInstance
 * are interchangeable factories that build the same thing.
 */
package com.selvirel.sdk.config;

/**
 * Posted when the cold-start config was loaded: status 0 = ok, negative = failed.
 */
public class ColdStartEvent {

    public final int status;

    private ColdStartEvent(int status) {
        this.status = status;
    }

    public static ColdStartEvent create(int status) {
        return new ColdStartEvent(status);
    }

    public static ColdStartEvent newInstance(int status) {
        return new ColdStartEvent(status);
    }
}
