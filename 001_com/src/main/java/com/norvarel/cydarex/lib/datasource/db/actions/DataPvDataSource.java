/*
 * Wraps a DataPvDao so callers can pick a blocking call or an RxJava Single for each operation.
 * Blocking methods call the DAO directly and turn any SQLiteException into a new one built from
 * the caught message alone. Async methods run the same DAO call inside Single.create on the io
 * scheduler and wrap the result in Optional. Instances come only from create, because the
 * constructor is private.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.database.sqlite.SQLiteException;

import com.norvarel.cydarex.lib.datasource.api.Optional;
import com.norvarel.cydarex.lib.datasource.db.entities.DataPvModel;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds no state beyond the DAO, so one instance can back both the blocking and the async calls.
 */
public class DataPvDataSource {

    private final DataPvDao dao;

    private DataPvDataSource(@NonNull DataPvDao dao) {
        this.dao = dao;
    }

    public static DataPvDataSource create(DataPvDao dao) {
        return new DataPvDataSource(dao);
    }

    public long insert(DataPvModel model) throws SQLiteException {
        try {
            // Returns whatever id dao.insert reports for the row.
            return dao.insert(model);
        } catch (SQLiteException e) {
            // The new exception has the caught message but not the caught exception as its cause,
            // so the original stack trace does not reach the caller.
            throw new SQLiteException(e.getMessage());
        }
    }

    public Single<Optional<Long>> insertAsync(DataPvModel model) {
        // The insert is deferred to subscription and repeated for every subscriber.
        // subscribeOn(Schedulers.io()) moves it off the subscribing thread. An exception thrown by
        // dao.insert inside subscribe reaches the subscriber through onError, not as a throw, and
        // it is not converted the way the blocking insert converts it.
        return Single.create(new SingleOnSubscribe<Optional<Long>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Long>> emitter) {
                Long id = dao.insert(model);
                emitter.onSuccess(new Optional<>(id));
            }
        }).subscribeOn(Schedulers.io());
    }

    public boolean exists(String memberId, int advId, String platform, String impressionId) throws SQLiteException {
        try {
            // The four values go to hasRecord unchanged and in the same order, and its boolean is
            // returned as is.
            return dao.hasRecord(memberId, advId, platform, impressionId);
        } catch (SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }


    public Single<Optional<Boolean>> existsAsync(String memberId, int advId, String platform, String impressionId) {
        return Single.create(new SingleOnSubscribe<Optional<Boolean>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Boolean>> emitter) {
                // The primitive result is boxed so that it can be carried in Optional through the
                // Single.
                Boolean result = dao.hasRecord(memberId, advId, platform, impressionId);
                emitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Calls deleteBefore, so rows older than the timestamp are removed and the returned int is
     * what that call returns.
     */
    public int deleteBefore(long timestamp) throws SQLiteException {
        try {
            return dao.deleteBefore(timestamp);
        } catch (SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    /**
     * Deletes like deleteBefore does; nothing runs until the Single is subscribed, and each subscription
     * repeats the delete.
     */
    public Single<Optional<Integer>> deleteBeforeAsync(long timestamp) {
        return Single.create(new SingleOnSubscribe<Optional<Integer>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Integer>> emitter) {
                Integer deleted = dao.deleteBefore(timestamp);
                emitter.onSuccess(new Optional<>(deleted));
            }
        }).subscribeOn(Schedulers.io());
    }
}
