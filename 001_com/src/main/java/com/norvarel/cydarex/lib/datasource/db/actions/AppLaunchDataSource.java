/*
 * Wraps AppLaunchDao with a blocking and an RxJava form of each call. The blocking methods rethrow
 * any SQLiteException as a new SQLiteException that carries only the message, so the original
 * stack trace and subclass are lost. The Async methods run the DAO call on the io scheduler once
 * subscribed and emit the result inside Optional.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.database.sqlite.SQLiteException;

import com.norvarel.cydarex.lib.datasource.api.Optional;
import com.norvarel.cydarex.lib.datasource.db.entities.AppLaunchModel;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

public class AppLaunchDataSource {

    private final AppLaunchDao dao;

    private AppLaunchDataSource(@NonNull AppLaunchDao _dao) {
        this.dao = _dao;
    }

    public static AppLaunchDataSource create(AppLaunchDao _dao) {
        return new AppLaunchDataSource(_dao);
    }

    public long insert(final AppLaunchModel model) throws SQLiteException {
        try {
            return dao.insert(model);
        } catch (SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public Single<Optional<Long>> insertAsync(final AppLaunchModel model) {
        return Single.<Optional<Long>>create(emitter -> {
            // Nothing runs until subscription; an exception thrown inside create goes to the
            // subscriber's onError instead of the caller.
            Long res = dao.insert(model);
            emitter.onSuccess(new Optional<>(res));
        }).subscribeOn(Schedulers.io());
    }

    public int countByUid(String uid) throws SQLiteException {
        try {
            return dao.countByUid(uid);
        } catch (SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    /**
     * The count is never null, so the emitted Optional is always present.
     */
    public Single<Optional<Integer>> countByUidAsync(String uid) {
        return Single.<Optional<Integer>>create(emitter -> {
            Integer res = dao.countByUid(uid);
            emitter.onSuccess(new Optional<>(res));
        }).subscribeOn(Schedulers.io());
    }
}
