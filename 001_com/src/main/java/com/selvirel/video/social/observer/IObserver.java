/*
 * Callback contract that receives events of the BaseEvent subtype chosen by the type parameter.
 */
package com.selvirel.video.social.observer;

public interface IObserver<T extends BaseEvent> {

    void onEvent(T event);
}
