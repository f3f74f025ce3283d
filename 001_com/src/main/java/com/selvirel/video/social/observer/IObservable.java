/*
 * Contract for a source that registers and unregisters observers and can be torn down.
 */
package com.selvirel.video.social.observer;

public interface IObservable {

    void register(IObserver observer);

    void unregister(IObserver observer);

    void destroy();
}
