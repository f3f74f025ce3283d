/*
 * Wraps a MainPopDao with blocking and RxJava Single forms of insert, bulk insert and lookup by
 * pid. The blocking methods catch any SQLiteException and throw a new one carrying just the
 * message. The Async methods do the dao call only when subscribed, on the io scheduler, and wrap
 * the result in an Optional. Instances come from create, since the constructor is private.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.database.sqlite.SQLiteException;

import com.norvarel.cydarex.lib.datasource.api.Optional;
import com.norvarel.cydarex.lib.datasource.db.entities.MainPopModel;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MainPopDataSource {

    private final MainPopDao dao;

    private MainPopDataSource(@NonNull MainPopDao dao) {
        this.dao = dao;
    }

    public static MainPopDataSource create(MainPopDao dao) {
        return new MainPopDataSource(dao);
    }

    public long insert(MainPopModel model) throws SQLiteException {
        try {
            return dao.insert(model);
        } catch (SQLiteException exception) {
            // The thrown exception keeps only the message text of the one caught; its stack and
            // cause are not carried over.
            throw new SQLiteException(exception.getMessage());
        }
    }

    public Single<Optional<Long>> insertAsync(final MainPopModel model) {
        // Nothing touches the database until subscription, and each subscriber triggers its own
        // insert. Single.create catches what subscribe throws, so a SQLiteException here reaches
        // onError rather than the caller.
        return Single.create(new SingleOnSubscribe<Optional<Long>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Long>> emitter) {
                Long result = dao.insert(model);
                emitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    public List<Long> insertAll(List<MainPopModel> list) throws SQLiteException {
        try {
            // The whole list is stored as one transaction by the dao, so a failure here means none
            // of the rows were kept.
            return dao.insertAll(list);
        } catch (SQLiteException exception) {
            throw new SQLiteException(exception.getMessage());
        }
    }

    public Single<Optional<List<Long>>> insertAllAsync(List<MainPopModel> list) {
        return Single.create(new SingleOnSubscribe<Optional<List<Long>>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<List<Long>>> emitter) {
                List<Long> result = dao.insertAll(list);
                emitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    public MainPopModel findByPid(String pid) throws SQLiteException {
        try {
            return dao.getByPid(pid);
        } catch (SQLiteException exception) {
            throw new SQLiteException(exception.getMessage());
        }
    }

    public Single<Optional<MainPopModel>> findByPidAsync(String pid) {
        return Single.create(new SingleOnSubscribe<Optional<MainPopModel>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<MainPopModel>> emitter) {
                // A pid with no row gives a null model, which is passed to the Optional as it is.
                MainPopModel result = dao.getByPid(pid);
                emitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }
}
