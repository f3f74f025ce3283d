/*
 * Gives blocking and RxJava Single forms of the NewsReadDao insert and lookup by ids. Blocking
 * calls rethrow any SQLiteException as a new one holding only the message. Async calls run the dao
 * on the io scheduler when subscribed and wrap the result in an Optional; a dao exception is
 * delivered to onError.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.database.sqlite.SQLiteException;

import com.norvarel.cydarex.lib.datasource.api.Optional;
import com.norvarel.cydarex.lib.datasource.db.entities.NewsReadModel;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class NewsReadDataSource {

    private final NewsReadDao dao;

    private NewsReadDataSource(@NonNull NewsReadDao dao) {
        this.dao = dao;
    }

    public static NewsReadDataSource create(NewsReadDao dao) {
        return new NewsReadDataSource(dao);
    }

    public long insert(NewsReadModel model) throws SQLiteException {
        try {
            return dao.insert(model);
        } catch (SQLiteException exception) {
            throw new SQLiteException(exception.getMessage());
        }
    }

    /**
     * Each subscription runs its own insert, so subscribing twice writes twice; with REPLACE the
     * second write overwrites the first.
     */
    public Single<Optional<Long>> insertAsync(final NewsReadModel model) {
        return Single.create(new SingleOnSubscribe<Optional<Long>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Long>> emitter) {
                Long result = dao.insert(model);
                emitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The returned list can be shorter than ids, because an id with no stored row produces no
     * entry.
     */
    public List<NewsReadModel> findByNids(List<String> ids) throws SQLiteException {
        try {
            return dao.findByNids(ids);
        } catch (SQLiteException exception) {
            throw new SQLiteException(exception.getMessage());
        }
    }

    /**
     * Only the reference to ids is captured, so changes made to the list before subscription
     * affect the query.
     */
    public Single<Optional<List<NewsReadModel>>> findByNidsAsync(final List<String> ids) {
        return Single.create(new SingleOnSubscribe<Optional<List<NewsReadModel>>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<List<NewsReadModel>>> emitter) {
                List<NewsReadModel> result = dao.findByNids(ids);
                emitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }
}
