/*
 * Base for presenters that hold their view through a soft reference, subscribe to EventBus and
 * turn network events into a request state plus a success, failure or network-error callback. A
 * dispatch method drops events whose type differs from the one it was given, sets the state from
 * event.success and the response, then calls the callback. The view variants also drop the event
 * once the view is gone. The state setters are overridable, and the paging subclass overrides
 * setNetworkErrorState.
 */
package com.selvirel.video.qkdbase.load;

import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.network.BaseNetworkEvent;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;

public abstract class BasePresenter<T> implements LifecycleObserver, IBasePresenter {

    protected static final int STATE_REFRESHING = 0;
    protected static final int STATE_SUCCESS = 1;
    protected static final int STATE_FAILED = 2;
    protected static final int STATE_NETWORK_ERROR = 3;

    /**
     * A SoftReference lets the view be collected under memory pressure, so getView may return null
     * even before onDestroy.
     */
    protected SoftReference<T> viewRef;
    /**
     * -1 matches no named state until the first refresh or result.
     */
    protected int state = -1;

    public BasePresenter() {
        // getEventSubscriber and needsEventBus run during construction, so subclass overrides
        // execute before subclass fields are initialised and must not rely on them. EventBus also
        // rejects a subscriber that has no @Subscribe method.
        if (getEventSubscriber() != null && needsEventBus()) {
            EventBus.getDefault().register(getEventSubscriber());
        }
    }

    public BasePresenter(T t) {
        viewRef = new SoftReference<>(t);
        if (viewRef.get() instanceof LifecycleOwner) {
            ((LifecycleOwner) viewRef.get()).getLifecycle().addObserver(this);
        }
        // This constructor checks isRegistered first; the no-argument constructor does not.
        if (getEventSubscriber() != null && !EventBus.getDefault().isRegistered(getEventSubscriber()) && needsEventBus()) {
            EventBus.getDefault().register(getEventSubscriber());
        }
    }

    protected Object getEventSubscriber() {
        return this;
    }

    protected T getView() {
        return viewRef == null ? null : viewRef.get();
    }

    protected boolean needsEventBus() {
        return true;
    }

    @Override
    public void onDestroy() {
        // With the reference dropped, the view-based methods ignore later events.
        viewRef = null;
        if (getEventSubscriber() != null && needsEventBus()) {
            EventBus.getDefault().unregister(getEventSubscriber());
        }
    }

    @Override
    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    protected void setSuccessState() {
        state = STATE_SUCCESS;
    }

    protected void setFailedState() {
        state = STATE_FAILED;
    }

    protected void setNetworkErrorState() {
        state = STATE_NETWORK_ERROR;
    }

    /**
     * Only REFRESHING blocks a new refresh; any other state, including -1, starts one.
     */
    protected void refresh(@NonNull OnReqRefreshCallBack callBack) {
        if (!isRefreshing()) {
            state = STATE_REFRESHING;
            callBack.onRefresh();
        }
    }

    protected void dispatchResult(@NonNull int type, @NonNull BaseNetworkEvent event,
                                  @NonNull ResultCallback callback) {
        if (event.type != type) return;
        processResult(event, callback);
    }

    protected void processResult(@NonNull BaseNetworkEvent event, @NonNull ResultCallback callback) {
        if (event.success) {
            Response res = (Response) event.data;
            // A null response counts as failure and reaches onFail as null.
            if (res != null && res.success()) {
                setSuccessState();
                callback.onSuccess(res);
            } else {
                setFailedState();
                callback.onFail(res);
            }
        } else {
            setNetworkErrorState();
            callback.onNetworkError();
        }
    }

    protected <R extends Response> void dispatchViewResult(@NonNull int type,
                                                           @NonNull BaseNetworkEvent event,
                                                           @NonNull ResultViewCallback<R, T> callback) {
        if (event.type != type) return;
        T view = getView();
        if (view == null) return;
        if (event.success) {
            R res = (R) event.data;
            if (res != null && res.success()) {
                setSuccessState();
                callback.onSuccess(res, view);
            } else {
                setFailedState();
                callback.onFail(res, view);
            }
        } else {
            setNetworkErrorState();
            callback.onNetworkError(view);
        }
    }

    /**
     * Filters nothing by event type, and passes event.ext unchanged to every callback.
     */
    protected <R extends Response> void processViewExtResult(@NonNull BaseNetworkEvent event,
                                                             @NonNull ResultViewWithExtCallback<R, T> callback) {
        T view = getView();
        if (view == null) return;
        if (event.success) {
            R res = (R) event.data;
            if (res != null && res.success()) {
                setSuccessState();
                callback.onSuccess(res, event.ext, view);
            } else {
                setFailedState();
                callback.onFail(res, event.ext, view);
            }
        } else {
            setNetworkErrorState();
            callback.onNetworkError(event.ext, view);
        }
    }

    public interface OnReqRefreshCallBack {
        void onRefresh();
    }

    public interface ResultCallback<R extends Response> {
        void onSuccess(R t);

        void onFail(R t);

        void onNetworkError();
    }

    public interface ResultViewCallback<R extends Response, V> {
        void onSuccess(R res, V view);

        void onFail(R res, V view);

        void onNetworkError(V view);
    }

    public interface ResultViewWithExtCallback<R extends Response, V> {
        void onSuccess(R res, Object ext, V view);

        void onFail(R res, Object ext, V view);

        void onNetworkError(Object ext, V view);
    }
}
