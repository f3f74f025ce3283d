/*
 * Wraps a NewsListDao with blocking and RxJava forms of bulk insert, read, earliest-save-time
 * lookup and delete, each scoped to one cid and news type. Blocking methods turn any
 * SQLiteException into a new one carrying only its message. Async methods defer the dao call until
 * subscription and run it on the io scheduler, so the work has not happened when they return.
 * Writes give a Completable, and reads give a Single whose value is wrapped in an Optional.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.database.sqlite.SQLiteException;

import com.norvarel.cydarex.lib.datasource.api.Optional;
import com.norvarel.cydarex.lib.datasource.db.entities.DbNewsListModel;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class NewsListDataSource {

    private final NewsListDao dao;

    private NewsListDataSource(@NonNull NewsListDao dao) {
        this.dao = dao;
    }

    public static NewsListDataSource create(NewsListDao dao) {
        return new NewsListDataSource(dao);
    }

    public void insertAll(List<DbNewsListModel> list) throws SQLiteException {
        try {
            dao.insertAll(list);
        } catch (SQLiteException exception) {
            // Only the message of the caught exception survives into the new one.
            throw new SQLiteException(exception.getMessage());
        }
    }

    public Completable insertAllAsync(final List<DbNewsListModel> list) {
        // The insert runs once per subscription. If the dao throws, onComplete is skipped and
        // Completable.create routes the exception to onError.
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(@NonNull CompletableEmitter emitter) {
                dao.insertAll(list);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Rows come back ordered by save_time ascending, as the dao query sets.
     */
    public List<DbNewsListModel> findByCidAndType(String cid, boolean isVideo) throws SQLiteException {
        try {
            return dao.findByCidAndType(cid, isVideo);
        } catch (SQLiteException exception) {
            throw new SQLiteException(exception.getMessage());
        }
    }

    public Single<Optional<List<DbNewsListModel>>> findByCidAndTypeAsync(String cid, boolean isVideo) {
        return Single.create(new SingleOnSubscribe<Optional<List<DbNewsListModel>>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<List<DbNewsListModel>>> emitter) {
                // Runs on an io thread at subscription; any exception from the query goes to
                // onError instead of being thrown to the caller.
                List<DbNewsListModel> result = dao.findByCidAndType(cid, isVideo);
                emitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    public long findEarliestSaveTime(String cid, boolean isVideo) throws SQLiteException {
        try {
            return dao.findEarliestSaveTime(cid, isVideo);
        } catch (SQLiteException exception) {
            throw new SQLiteException(exception.getMessage());
        }
    }

    public Single<Optional<Long>> findEarliestSaveTimeAsync(String cid, boolean isVideo) {
        return Single.create(new SingleOnSubscribe<Optional<Long>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Long>> emitter) {
                // The primitive long from the dao is boxed so it can be placed in the Optional.
                Long result = dao.findEarliestSaveTime(cid, isVideo);
                emitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Removes all rows for this cid and type in one statement.
     */
    public void deleteByCidAndType(String cid, boolean isVideo) throws SQLiteException {
        try {
            dao.deleteByCidAndType(cid, isVideo);
        } catch (SQLiteException exception) {
            throw new SQLiteException(exception.getMessage());
        }
    }

    /**
     * Returns at once; the delete happens only when the Completable is subscribed, and again on
     * each further subscription.
     */
    public Completable deleteByCidAndTypeAsync(final String cid, final boolean isVideo) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(@NonNull CompletableEmitter emitter) {
                dao.deleteByCidAndType(cid, isVideo);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }
}
