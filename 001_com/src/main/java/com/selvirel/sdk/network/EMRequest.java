/*
 * Each instance takes the next id from a shared atomic counter that starts at 1, so ids are unique
 * across threads within the process, and id mirrors requestId. The Call is attached after
 * creation. Until one is attached, cancel does nothing and isCanceled returns false.
 */
package com.selvirel.sdk.network;

import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;

/**
 * Handle of one asynchronous API request: the events of its answer carry the same requestId.
 */
public class EMRequest {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public final int requestId;
    public final int id;
    private Call<?> call;

    public EMRequest() {
        requestId = NEXT_ID.getAndIncrement();
        id = requestId;
    }

    public EMRequest attachCall(Call<?> call) {
        this.call = call;
        return this;
    }

    public EMRequest bindCall(Call<?> call) {
        return attachCall(call);
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    public boolean isCanceled() {
        return call != null && call.isCanceled();
    }
}
