/*
 * A SingleObserver that ignores the subscription and the success value and only prints the stack
 * trace on error, so an async Single can be subscribed without handling its result.
 */
package com.norvarel.cydarex.lib.datasource;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class IgnoreAllSubscriber<T> implements SingleObserver<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onSuccess(T t) {

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
