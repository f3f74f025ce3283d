/*
 * Declares a generic callback that hands one result of type T to action.
 */
package com.norvarel.framework.core.callback;

/** A one-shot result callback. */
public interface ICallback<T> {
    void action(T t);
}
