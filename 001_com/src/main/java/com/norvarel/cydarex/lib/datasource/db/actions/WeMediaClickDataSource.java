/*
 * Gives callers blocking and RxJava forms of the WeMediaClickDao calls. The blocking insert and
 * findByAuthorIds run on the calling thread and turn any SQLiteException into a new
 * SQLiteException with the same message. The Single forms wait for subscription, run the DAO on
 * Schedulers.io, and emit the result inside an Optional.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.database.sqlite.SQLiteException;

import com.norvarel.cydarex.lib.datasource.api.Optional;
import com.norvarel.cydarex.lib.datasource.db.entities.WeMediaClickModel;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class WeMediaClickDataSource {


    /**
     * The only way to build an instance, since the constructor is private. The given DAO is kept
     * for every later call.
     */
    public static WeMediaClickDataSource of(WeMediaClickDao dao) {
        return new WeMediaClickDataSource(dao);
    }

    private final WeMediaClickDao dao;

    private WeMediaClickDataSource(
            @NonNull WeMediaClickDao dao
    ) {
        this.dao = dao;
    }

    @SuppressWarnings("unchecked")
    public long insert(WeMediaClickModel model) throws SQLiteException {
        try {
            return dao.insert(model);
        } catch (SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public Single<Optional<Long>> insertSingle(WeMediaClickModel model) {

        return Single.create((SingleOnSubscribe<Optional<Long>>) emitter -> {
            Long res = dao.insert(model);
            emitter.onSuccess(new Optional<>(res));
        }).subscribeOn(Schedulers.io());
    }

    @SuppressWarnings("unchecked")
    public List<WeMediaClickModel> findByAuthorIds(List<Long> ids) throws SQLiteException {
        try {
            return dao.findByAuthorIds(ids);
        } catch (SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public Single<Optional<List<WeMediaClickModel>>> findByAuthorIdsSingle(List<Long> ids) {

        // The ids list is read when the Single is subscribed, not when this method is called, so
        // changes made to it in between are seen by the query.
        return Single.create((SingleOnSubscribe<Optional<List<WeMediaClickModel>>>) emitter -> {
            List<WeMediaClickModel> res = dao.findByAuthorIds(ids);
            emitter.onSuccess(new Optional<>(res));
        }).subscribeOn(Schedulers.io());
    }
}
