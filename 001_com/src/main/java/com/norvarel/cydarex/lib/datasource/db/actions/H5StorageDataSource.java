/*
 * Public front for the package-private H5StorageDao, offering blocking and RxJava forms of the
 * key/value write and lookup. The blocking forms rethrow SQLiteException as a new exception
 * holding only the message. The async forms defer the DAO call to subscription on Schedulers.io()
 * and emit the result in Optional.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.database.sqlite.SQLiteException;

import com.norvarel.cydarex.lib.datasource.api.Optional;
import com.norvarel.cydarex.lib.datasource.db.entities.H5StorageModel;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

public class H5StorageDataSource {

    /**
     * Typed as the abstract DAO. create accepts any subclass from this package, such as
     * H5StorageDao_Impl.
     */
    private final H5StorageDao dao;

    private H5StorageDataSource(@NonNull H5StorageDao dao) {
        this.dao = dao;
    }

    public static H5StorageDataSource create(H5StorageDao dao) {
        return new H5StorageDataSource(dao);
    }

    /**
     * Upserts the pair, so an existing key takes the new value.
     */
    public long insert(H5StorageModel h5StorageModel) throws SQLiteException {
        try {
            return dao.insert(h5StorageModel);
        } catch (SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    /**
     * Each subscription writes the pair again. Exceptions reach the subscriber through onError.
     */
    public Single<Optional<Long>> insertAsync(H5StorageModel h5StorageModel) {
        return Single.create(new SingleOnSubscribe<Optional<Long>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Long>> emitter) {
                Long id = dao.insert(h5StorageModel);
                emitter.onSuccess(new Optional<>(id));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Returns null when the key is absent or when its stored value is NULL.
     */
    public String findValueByKey(String key) throws SQLiteException {
        try {
            return dao.findValueByKey(key);
        } catch (SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public Single<Optional<String>> findValueByKeyAsync(String key) {
        return Single.create(new SingleOnSubscribe<Optional<String>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<String>> emitter) {
                // value may be null, and it is wrapped as is.
                String value = dao.findValueByKey(key);
                emitter.onSuccess(new Optional<>(value));
            }
        }).subscribeOn(Schedulers.io());
    }
}
