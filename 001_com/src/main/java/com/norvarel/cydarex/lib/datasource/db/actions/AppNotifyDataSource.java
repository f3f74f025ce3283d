/*
 * Gives callers of AppNotifyDao a blocking and an RxJava form of insert and of lookup by
 * notification id. The blocking methods rethrow SQLiteException as a new exception that holds only
 * the message. The Single forms do the work on the io scheduler once subscribed.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.database.sqlite.SQLiteException;

import com.norvarel.cydarex.lib.datasource.api.Optional;
import com.norvarel.cydarex.lib.datasource.db.entities.AppNotifyModel;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

public class AppNotifyDataSource {

    private final AppNotifyDao dao;

    private AppNotifyDataSource(@NonNull AppNotifyDao _dao) {
        this.dao = _dao;
    }

    public static AppNotifyDataSource create(AppNotifyDao _dao) {
        return new AppNotifyDataSource(_dao);
    }

    public long insert(final AppNotifyModel model) throws SQLiteException {
        try {
            return dao.insert(model);
        } catch (SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public Single<Optional<Long>> insertAsync(final AppNotifyModel model) {
        // Nothing runs until subscription, and a DAO exception reaches the subscriber through
        // onError.
        return Single.<Optional<Long>>create(emitter -> {
            Long res = dao.insert(model);
            emitter.onSuccess(new Optional<>(res));
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Returns null when no row has that id.
     */
    public AppNotifyModel findByNotifyId(String msgId) throws SQLiteException {
        try {
            return dao.findByNotifyId(msgId);
        } catch (SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    /**
     * A missing notification becomes an empty Optional because a Single cannot emit null; callers
     * check isPresent before calling get.
     */
    public Single<Optional<AppNotifyModel>> findByNotifyIdAsync(final String msgId) {
        return Single.<Optional<AppNotifyModel>>create(emitter -> {
            AppNotifyModel res = dao.findByNotifyId(msgId);
            emitter.onSuccess(new Optional<>(res));
        }).subscribeOn(Schedulers.io());
    }

}
