/*
 * Wraps a UserActionDao in two call styles per operation. The blocking methods call the DAO on the
 * caller's thread and rethrow any SQLiteException as a new SQLiteException that carries only its
 * message. The Single variants run the same DAO call on the RxJava io scheduler once subscribed
 * and emit the result wrapped in Optional. Instances come only from of, which keeps the DAO for
 * every call.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.database.sqlite.SQLiteException;

import com.norvarel.cydarex.lib.datasource.api.Optional;
import com.norvarel.cydarex.lib.datasource.db.entities.UserActionModel;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class UserActionDataSource {


    public static UserActionDataSource of(UserActionDao dao) {
        return new UserActionDataSource(dao);
    }

    private final UserActionDao dao;

    private UserActionDataSource(
            @NonNull UserActionDao dao
    ) {
        this.dao = dao;
    }

    @SuppressWarnings("unchecked")
    public long insert(UserActionModel model) throws SQLiteException {
        try {
            return dao.insert(model);
        } catch (SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public Single<Optional<Long>> insertSingle(UserActionModel model) {

        // Nothing touches the database until subscription. subscribeOn moves the DAO call onto
        // Schedulers.io, and an exception thrown inside the lambda reaches the subscriber as
        // onError instead of being thrown to the caller.
        return Single.create((SingleOnSubscribe<Optional<Long>>) emitter -> {
            Long res = dao.insert(model);
            emitter.onSuccess(new Optional<>(res));
        }).subscribeOn(Schedulers.io());
    }

    @SuppressWarnings("unchecked")
    public List<UserActionModel> findByTimeAndMetric(long time, String metric) throws SQLiteException {
        try {
            return dao.findSince(time, metric);
        } catch (SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public Single<Optional<List<UserActionModel>>> findByTimeAndMetricSingle(long time, String metric) {

        return Single.create((SingleOnSubscribe<Optional<List<UserActionModel>>>) emitter -> {
            List<UserActionModel> res = dao.findSince(time, metric);
            emitter.onSuccess(new Optional<>(res));
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Takes offset before limit, the reverse of the DAO, and puts them back in limit, offset order
     * when calling findPage. Callers must follow this wrapper's order, not the DAO's.
     */
    @SuppressWarnings("unchecked")
    public List<UserActionModel> findPageByUidAndMetric(String userId, String metric, long time, long offset, long limit) throws SQLiteException {
        try {
            return dao.findPage(userId, metric, time, limit, offset);
        } catch (SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public Single<Optional<List<UserActionModel>>> findPageByUidAndMetricSingle(String userId, String metric, long time, long offset, long limit) {

        return Single.create((SingleOnSubscribe<Optional<List<UserActionModel>>>) emitter -> {
            List<UserActionModel> res = dao.findPage(userId, metric, time, limit, offset);
            emitter.onSuccess(new Optional<>(res));
        }).subscribeOn(Schedulers.io());
    }

}
