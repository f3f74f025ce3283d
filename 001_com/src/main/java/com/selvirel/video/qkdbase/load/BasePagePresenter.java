/*
 * Adds paging to the presenter's request state machine. pageIndex holds the next page to request,
 * states 4 to 8 describe load-more outcomes, and a key set filters items repeated across pages.
 * Callers start with refresh or forceRefresh, ask for further pages with loadMore, and pass each
 * network event to a dispatch method. That method sets the state, steps pageIndex back on failure
 * and then calls the result callback. hasMore is true exactly in the base states 0 to 3, so it
 * separates the first-page path from the load-more path, and most branches below depend on it.
 */
package com.selvirel.video.qkdbase.load;

import android.support.annotation.NonNull;
import android.util.SparseIntArray;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.network.BaseNetworkEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePagePresenter<T> extends BasePresenter<T> {

    private static final int STATE_LOADING_MORE = 4;
    protected static final int STATE_LOADED_MORE = 5;
    private static final int STATE_LOAD_MORE_FAILED = 6;
    private static final int STATE_LOAD_MORE_NETWORK_ERROR = 7;
    private static final int STATE_NO_MORE = 8;

    public static final int TYPE_REFRESH = 1;
    public static final int TYPE_LOAD_MORE = 2;

    /**
     * Next page to request. It starts at 1 and becomes 2 after a first page succeeds; the rollback
     * methods never take it below 1.
     */
    private int pageIndex = 1;
    private SparseIntArray dedupKeys;
    /**
     * Set once any cache event is seen and never cleared here; while it is set, the cache-aware
     * rollbacks skip their first decrement.
     */
    private boolean cacheLoaded = false;

    public BasePagePresenter() {
    }

    public BasePagePresenter(T t) {
        super(t);
    }

    /**
     * True for REFRESHING, SUCCESS, FAILED and NETWORK_ERROR; false for the initial -1 and for
     * states 4 to 8.
     */
    public boolean hasMore() {
        return state == STATE_REFRESHING || state == STATE_SUCCESS
                || state == STATE_FAILED || state == STATE_NETWORK_ERROR;
    }

    public boolean isLoading() {
        return state == STATE_REFRESHING || state == STATE_LOADING_MORE;
    }

    /**
     * 是否可以加载更多
     */
    public boolean canLoadMore() {
        return !isLoading() && !isNoMore();
    }

    public boolean hasData() {
        return hasLoadedData();
    }

    /**
     * has any data loaded
     */
    public boolean hasLoadedData() {
        return state == STATE_SUCCESS || state == STATE_FAILED
                || state == STATE_NETWORK_ERROR || state == STATE_LOAD_MORE_FAILED
                || state == STATE_LOAD_MORE_NETWORK_ERROR || state == STATE_LOADED_MORE;
    }

    public boolean isSuccess() {
        return state == STATE_SUCCESS;
    }

    public boolean isNoMore() {
        return state == STATE_NO_MORE;
    }

    /**
     * Overloads the base refresh because the callback type differs; it passes TYPE_REFRESH (1)
     * rather than a page number.
     */
    public void refresh(@NonNull OnReqRefreshCallBack callBack) {
        if (!isLoading()) {
            state = STATE_REFRESHING;
            callBack.onRefresh(TYPE_REFRESH);
        }
    }

    /**
     * Runs the callback before setting REFRESHING, so any state change made synchronously inside
     * onRefresh is replaced. pageIndex ends at 2, so the next loadMore asks for page 2.
     */
    public void forceRefresh(@NonNull OnReqRefreshCallBack callBack) {
        pageIndex = 1;
        callBack.onRefresh(TYPE_REFRESH);
        state = STATE_REFRESHING;
        pageIndex++;
    }

    public void loadMore(@NonNull OnReqLoadMoreCallBack callBack) {
        // Requires pageIndex above 1, so nothing is requested until a first page has advanced it;
        // pageIndex advances when the result is handled, not here.
        if (state != STATE_LOADING_MORE && pageIndex > 1) {
            state = STATE_LOADING_MORE;
            callBack.onLoadMore(pageIndex);
        }
    }

    public void onDataLoaded(int type) {
        // After a refresh pageIndex becomes 2; a load-more at 3 moves it to 4.
        if (type == TYPE_REFRESH) {
            pageIndex = 1;
        }
        pageIndex++;
        if (hasMore()) {
            state = STATE_SUCCESS;
        } else {
            state = STATE_LOADED_MORE;
        }
    }

    /**
     * A first-page success pins pageIndex to 2; a load-more success advances it by one.
     */
    public void onLoadSucceeded() {
        if (hasMore()) {
            pageIndex = 2;
            state = STATE_SUCCESS;
        } else {
            pageIndex++;
            state = STATE_LOADED_MORE;
        }
    }

    /**
     * Leaves pageIndex alone; isCache forces SUCCESS even from a load-more state.
     */
    public void updateStateAfterLoad(boolean isCache) {
        if (hasMore() || isCache) {
            state = STATE_SUCCESS;
        } else {
            state = STATE_LOADED_MORE;
        }
    }

    public void setCacheLoaded(boolean isCache) {
        if (isCache) {
            cacheLoaded = true;
        }
    }

    public void setNoMore() {
        state = STATE_NO_MORE;
    }

    public void onLoadFailed(int type) {
        if (hasMore()) {
            state = STATE_FAILED;
        } else {
            state = STATE_LOAD_MORE_FAILED;
        }
    }

    public void rollbackPage() {
        if (pageIndex > 1) {
            pageIndex--;
        }
        if (hasMore()) {
            state = STATE_FAILED;
        } else {
            state = STATE_LOAD_MORE_FAILED;
        }
    }

    /**
     * Without cached data, pageIndex 4 drops to 3 and then 2; with cacheLoaded it drops only to 3.
     * At 2 without cache it drops to 1 and the second step is skipped.
     */
    public void rollbackTwoPages() {
        if (pageIndex > 1 && !cacheLoaded) {
            pageIndex--;
        }
        if (pageIndex > 2) {
            pageIndex--;
        }
        if (hasMore()) {
            state = STATE_FAILED;
        } else {
            state = STATE_LOAD_MORE_FAILED;
        }
    }

    public void rollbackPageIfNotCache(boolean isCache) {
        if (pageIndex > 1 && !cacheLoaded) {
            pageIndex--;
        }
        if (pageIndex > 2) {
            pageIndex--;
        }
        if (hasMore() && !isCache) {
            state = STATE_FAILED;
        } else {
            state = STATE_LOAD_MORE_FAILED;
        }
    }

    /**
     * Overrides the base setter, so the base dispatch and process methods and
     * dispatchRefreshDedupResult also step pageIndex back by one on a network error.
     */
    @Override
    public void setNetworkErrorState() {
        if (pageIndex > 1) {
            pageIndex--;
        }
        if (hasMore()) {
            state = STATE_NETWORK_ERROR;
        } else {
            state = STATE_LOAD_MORE_NETWORK_ERROR;
        }
    }

    public void onNetworkErrorRollback() {
        if (pageIndex > 1 && !cacheLoaded) {
            pageIndex--;
        }
        if (pageIndex > 2) {
            pageIndex--;
        }
        if (hasMore()) {
            state = STATE_NETWORK_ERROR;
        } else {
            state = STATE_LOAD_MORE_NETWORK_ERROR;
        }
    }

    public void onLoadError(boolean isCache) {
        if (pageIndex > 1 && !cacheLoaded) {
            pageIndex--;
        }
        if (pageIndex > 2) {
            pageIndex--;
        }
        // If a cache event set NO_MORE and the network then fails, callers pass isNoMore() as
        // true, so the state becomes NETWORK_ERROR rather than LOAD_MORE_NETWORK_ERROR.
        if (hasMore() || isCache) {
            state = STATE_NETWORK_ERROR;
        } else {
            state = STATE_LOAD_MORE_NETWORK_ERROR;
        }
    }

    public void setSuccess() {
        state = STATE_SUCCESS;
    }

    protected void processPagedResult(@NonNull BaseNetworkEvent event,
                                      @NonNull ResultCallback callback) {
        // Recorded first so that the rollbacks below already see a cache hit.
        setCacheLoaded(event.isCache());
        if (event.success) {
            Response res = (Response) event.data;
            if (res.getCode() == 0) {
                // A cached page sets NO_MORE, so a later network page passes isNoMore() as true
                // and updateStateAfterLoad yields SUCCESS. Without a prior cache, REFRESHING gives
                // SUCCESS and LOADING_MORE gives LOADED_MORE. pageIndex is not advanced here.
                if (event.isCache()) {
                    setNoMore();
                } else {
                    updateStateAfterLoad(isNoMore());
                }
                callback.onSuccess(res);
            } else {
                rollbackPageIfNotCache(isNoMore());
                callback.onFail(res);
            }
        } else {
            onLoadError(isNoMore());
            callback.onNetworkError();
        }
    }

    protected void dispatchPagedResult(@NonNull int type, @NonNull BaseNetworkEvent event,
                                       @NonNull ResultCallback callback) {
        if (event.type != type) {
            return;
        }
        processPagedResult(event, callback);
    }

    protected <R extends Response> void dispatchPagedViewResult(@NonNull int type,
                                                                @NonNull BaseNetworkEvent event,
                                                                @NonNull ResultViewCallback<R, T> callback) {
        if (event.type != type) {
            return;
        }
        // A released view returns before any state change, so the state stays REFRESHING or
        // LOADING_MORE.
        T view = getView();
        if (view == null) return;
        if (event.success) {
            R res = (R) event.data;
            if (res != null && res.success()) {
                onLoadSucceeded();
                callback.onSuccess(res, view);
            } else {
                // A first-page failure steps pageIndex back and sets FAILED; a load-more failure
                // keeps pageIndex and sets LOAD_MORE_FAILED.
                if (hasMore()) {
                    rollbackPage();
                } else {
                    onLoadFailed(type);
                }
                callback.onFail(res, view);
            }
        } else {
            if (hasMore()) {
                setNetworkErrorState();
            } else {
                // Load-more network errors set the state directly without touching pageIndex.
                state = STATE_LOAD_MORE_NETWORK_ERROR;
            }
            callback.onNetworkError(view);
        }
    }

    protected <R extends Response, K> void dispatchDedupResult(@NonNull int type,
                                                               @NonNull BaseNetworkEvent event,
                                                               @NonNull ResultCallback<R> callback,
                                                               @NonNull RemoveDuplicateCallback<R, K> dedupCallback) {
        if (event.type != type) {
            return;
        }
        setCacheLoaded(event.isCache());
        if (event.success) {
            R res = (R) event.data;
            if (res.getCode() == 0) {
                if (event.isCache()) {
                    setNoMore();
                } else {
                    updateStateAfterLoad(isNoMore());
                }
                // After the update the state is SUCCESS or NO_MORE for a first or cached page,
                // whose keys replace the stored set, and LOADED_MORE for a further page, whose
                // repeats are removed.
                if (hasMore() || isNoMore()) {
                    recordKeys(dedupCallback.getItems(res), dedupCallback);
                } else {
                    removeDuplicates(dedupCallback.getItems(res), dedupCallback);
                }
                callback.onSuccess(res);
            } else {
                rollbackPageIfNotCache(isNoMore());
                callback.onFail(res);
            }
        } else {
            onLoadError(isNoMore());
            callback.onNetworkError();
        }
    }

    protected <R extends Response, K> void dispatchRefreshDedupResult(@NonNull int type,
                                                                      @NonNull BaseNetworkEvent event,
                                                                      @NonNull ResultCallback<R> callback,
                                                                      @NonNull RemoveDuplicateCallback<R, K> dedupCallback) {
        if (event.type != type) {
            return;
        }
        if (event.success) {
            R res = (R) event.data;
            if (res.getCode() == 0) {
                // SUCCESS satisfies hasMore, so this response's keys replace the stored set.
                setSuccessState();
                if (hasMore()) {
                    recordKeys(dedupCallback.getItems(res), dedupCallback);
                } else {
                    removeDuplicates(dedupCallback.getItems(res), dedupCallback);
                }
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

    private <R extends Response, K> void recordKeys(List<K> list,
                                                    @NonNull RemoveDuplicateCallback<R, K> dedupCallback) {
        // A null or empty list returns before clearing, so the previous page's keys stay in place.
        if (list == null || list.size() <= 0) {
            return;
        }
        if (dedupKeys == null) dedupKeys = new SparseIntArray();
        if (dedupKeys.size() > 0) {
            dedupKeys.clear();
        }
        for (K item : list) {
            if (item == null) continue;
            dedupKeys.put(dedupCallback.getKey(item), dedupCallback.getKey(item));
        }
    }

    private <R extends Response, K> void removeDuplicates(List<K> list,
                                                          @NonNull BasePagePresenter.RemoveDuplicateCallback<R, K> dedupCallback) {
        if (list == null || list.size() <= 0) {
            return;
        }
        // With no recorded keys, nothing is filtered and no keys are added.
        if (dedupKeys == null || dedupKeys.size() <= 0) {
            return;
        }
        List<K> duplicates = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            K item = list.get(i);
            if (item == null) continue;
            int key = dedupCallback.getKey(item);
            // A missing key reads as 0 and each key is stored as its own value, so a key of 0
            // never counts as seen. With stored keys {3, 5} and incoming keys [5, 7], the item
            // with 5 is removed and 7 is recorded.
            if (dedupKeys.get(key) == 0) {
                dedupKeys.put(dedupCallback.getKey(item), dedupCallback.getKey(item));
            } else {
                duplicates.add(item);
            }
        }
        if (duplicates.size() > 0) {
            // Changes the list returned by getItems in place.
            list.removeAll(duplicates);
        }
    }


    public interface OnReqLoadMoreCallBack {
        void onLoadMore(int page);
    }

    public interface OnReqRefreshCallBack {
        /**
         * Receives TYPE_REFRESH from refresh and forceRefresh, not a page number.
         */
        void onRefresh(int page);
    }

    public interface RemoveDuplicateCallback<R extends Response, K> {
        int getKey(K k);

        List<K> getItems(R res);
    }
}
