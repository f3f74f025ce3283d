/*
 * An implementation receives one result; onSuccess only passes it on to complete.
 */
package com.norvarel.framework.web.bridge.basic;

/** Answers an asynchronous JS api call. */
public interface CompletionHandler<T> {
    void complete(T result);

    default void onSuccess(T result) {
        complete(result);
    }
}
