/*
 * Turns Retrofit callbacks into EventBus events. enqueue and enqueueCached hand each answer to
 * fill or fillError, which stamp the event with the request id, type and outcome, and post sends
 * it on the default bus. Subclasses choose the event class by overriding createEvent, and every
 * helper builds its event through newEvent, so the override reaches all of them. A live answer
 * whose code is SESSION_TIMEOUT_CODE while a token is stored also posts a separate
 * EBSessionTimeOutEvent before the regular event goes out.
 */
package com.selvirel.sdk;

import android.text.TextUtils;

import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.event.EBSessionTimeOutEvent;
import com.selvirel.sdk.network.BaseNetworkEvent;
import com.selvirel.sdk.network.CacheableCall;
import com.selvirel.sdk.network.CacheableCallback;
import com.selvirel.sdk.network.EMRequest;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Base of the API classes: answers and failures are posted on the EventBus as the event type each
 * API creates, keyed by the requestId of the EMRequest the call returned.
 */
public abstract class BaseApi {

    /**
     * Code and message given to every failed event that has no server answer to report, such as a
     * transport failure or an empty body.
     */
    public static final int DEFAULT_ERROR_CODE = -1;
    public static final String DEFAULT_ERROR_MSG = "network error";
    /** The server's answer to a call whose token it does not know (any more): sign in again. */
    public static final int SESSION_TIMEOUT_CODE = 401;

    protected BaseNetworkEvent createEvent() {
        return new BaseNetworkEvent();
    }

    /**
     * Every helper gets its fresh event here, so overriding createEvent changes the event class on
     * every post path.
     */
    protected BaseNetworkEvent newEvent() {
        return createEvent();
    }

    protected void post(BaseNetworkEvent event) {
        EventBus.getDefault().post(event);
    }

    /** An answer counts as success when there is a body whose code (if it has one) is 0. */
    protected static BaseNetworkEvent fill(BaseNetworkEvent event, int requestId, int type, Object data, Object ext, boolean cache) {
        event.requestId = requestId;
        event.type = type;
        event.data = data;
        event.ext = ext;
        event.setCache(cache);
        // Response here is the sdk envelope class, not Retrofit's; only bodies of that type carry
        // a server code and message.
        if (data instanceof Response) {
            event.code = ((Response) data).getCode();
            event.msg = ((Response) data).getMessage();
            event.success = ((Response) data).success();
            // Cached answers are skipped, so an old cached copy never raises a session timeout.
            // The token must be non-empty, so a guest's 401 stays a plain failed event.
            if (!cache && event.code == SESSION_TIMEOUT_CODE && !TextUtils.isEmpty(AccountUtil.getInstance().getToken())) {
                EventBus.getDefault().post(new EBSessionTimeOutEvent(event.code, event.msg));
            }
        } else {
            // Example: an HTTP error gives a null body, which yields success false, code -1 and
            // the default message. A body that is not an envelope, such as a String, yields
            // success true, code 0 and a null message.
            event.success = data != null;
            event.code = data != null ? 0 : DEFAULT_ERROR_CODE;
            event.msg = data != null ? null : DEFAULT_ERROR_MSG;
        }
        return event;
    }

    /**
     * Unlike fill, this sets no data and no cache flag and never posts a session timeout; the
     * caller supplies code and message.
     */
    protected static BaseNetworkEvent fillError(BaseNetworkEvent event, int requestId, int type, int code, String msg, Object ext) {
        event.requestId = requestId;
        event.type = type;
        event.success = false;
        event.code = code;
        event.msg = msg;
        event.ext = ext;
        return event;
    }

    /**
     * Every postResult overload ends here; the shorter ones pass a null ext and cache false.
     */
    protected void postResult(int requestId, int type, Object data, Object ext, boolean cache) {
        post(fill(newEvent(), requestId, type, data, ext, cache));
    }

    protected void postResult(int requestId, int type, Object data, Object ext) {
        postResult(requestId, type, data, ext, false);
    }

    protected void postResult(int requestId, int type, Object data) {
        postResult(requestId, type, data, null, false);
    }

    /**
     * Same effect as the three-argument postResult; it pairs with postCacheResult, which differs
     * only in setting the cache flag.
     */
    protected void postNoCacheResult(int requestId, int type, Object data) {
        postResult(requestId, type, data, null, false);
    }

    protected void postCacheResult(int requestId, int type, Object data) {
        postResult(requestId, type, data, null, true);
    }

    protected void postErrorEvent(int requestId, int type, int code, String msg, Object ext) {
        post(fillError(newEvent(), requestId, type, code, msg, ext));
    }

    /**
     * Failed event with code -1, the default message and no ext; postError and postErrorWithExtra
     * do the same but carry ext.
     */
    protected void postDefaultError(int requestId, int type) {
        postErrorEvent(requestId, type, DEFAULT_ERROR_CODE, DEFAULT_ERROR_MSG, null);
    }

    protected void postError(int requestId, int type, Object ext) {
        postErrorEvent(requestId, type, DEFAULT_ERROR_CODE, DEFAULT_ERROR_MSG, ext);
    }

    protected void postErrorWithExtra(int requestId, int type, Object ext) {
        postError(requestId, type, ext);
    }

    /**
     * Builds the requested class through its no-argument constructor. A null class, or any failure
     * to instantiate it, falls back to newEvent, so the answer is still posted as this API's own
     * event type.
     */
    private BaseNetworkEvent eventOf(Class<? extends BaseNetworkEvent> eventClass) {
        if (eventClass == null) {
            return newEvent();
        }
        try {
            return eventClass.newInstance();
        } catch (Exception e) {
            return newEvent();
        }
    }

    protected <T> EMRequest enqueue(Call<T> call, int type) {
        return enqueue(call, type, null, null);
    }

    protected <T> EMRequest enqueue(Call<T> call, int type, Object ext) {
        return enqueue(call, type, ext, null);
    }

    /**
     * Sends the call; its body is posted under type as an event of eventClass (null = this API's
     * own event), a transport failure as a failed event carrying ext.
     */
    protected <T> EMRequest enqueue(Call<T> call, final int type, final Object ext, final Class<? extends BaseNetworkEvent> eventClass) {
        // Created before the call is enqueued so both callbacks can tag their events with its
        // requestId, which callers use to match events to this call.
        final EMRequest request = new EMRequest();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, retrofit2.Response<T> response) {
                // A non-2xx answer has a null body, which fill turns into a failed event with code
                // -1.
                post(fill(eventOf(eventClass), request.requestId, type, response.body(), ext, false));
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // The Throwable is not passed on; subscribers see only code -1, the default
                // message and ext.
                post(fillError(eventOf(eventClass), request.requestId, type, DEFAULT_ERROR_CODE, DEFAULT_ERROR_MSG, ext));
            }
        });
        return request.attachCall(call);
    }

    /**
     * Cacheable call: a cached copy (if any) is posted first with isCache() true; the network
     * answer follows, or the failure when the network is down.
     */
    protected <T> EMRequest enqueueCached(CacheableCall<T> call, String cacheKey, final int type) {
        // The cached and the live callback post under the same requestId and type, so one call can
        // produce two events.
        final EMRequest request = new EMRequest();
        call.enqueueWithCacheKey(cacheKey, new CacheableCallback<T>() {
            @Override
            public void onCacheResponse(Call<T> call, retrofit2.Response<T> response) {
                // Setting the cache flag also keeps fill from raising a session timeout on old
                // data.
                postCacheResult(request.requestId, type, response.body());
            }

            @Override
            public void onResponse(Call<T> call, retrofit2.Response<T> response) {
                postNoCacheResult(request.requestId, type, response.body());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Unlike enqueue, this path passes no ext and always uses this API's own event
                // class.
                postDefaultError(request.requestId, type);
            }
        });
        return request.attachCall(call);
    }
}
