/*
 * Wraps a MainActivityDao with two forms of each table operation. The blocking form calls the DAO
 * and rethrows any SQLiteException as a new SQLiteException that carries the same message. The
 * Async form returns an RxJava Single that does nothing until it is subscribed to; it then runs
 * the same DAO call on the io scheduler and emits the result wrapped in an Optional. The DAO is
 * the only state the class holds.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.database.sqlite.SQLiteException;

import com.norvarel.cydarex.lib.datasource.api.Optional;
import com.norvarel.cydarex.lib.datasource.db.entities.MainActivityModel;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MainActivityDataSource {

    private final MainActivityDao dao;

    /**
     * Private, so instances are made only through create.
     */
    private MainActivityDataSource(@NonNull MainActivityDao dao) {
        this.dao = dao;
    }

    public static MainActivityDataSource create(MainActivityDao mainActivityDao) {
        return new MainActivityDataSource(mainActivityDao);
    }

    /**
     * Only SQLiteException is caught and rethrown; any other runtime exception from the DAO passes
     * through unchanged.
     */
    public long insert(final MainActivityModel model) throws SQLiteException {
        try {
            return dao.insert(model);
        } catch (SQLiteException ex) {
            throw new SQLiteException(ex.getMessage());
        }
    }

    /**
     * An exception thrown by the DAO inside subscribe is routed by Single.create to the
     * subscriber's onError and is not thrown to the caller.
     */
    public Single<Optional<Long>> insertAsync(final MainActivityModel model) {
        return Single.create(new SingleOnSubscribe<Optional<Long>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Long>> singleEmitter) {
                Long result = dao.insert(model);
                // The long id is boxed before wrapping, so this Optional always holds a value.
                singleEmitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Ids come back in input-list order, and the DAO writes the whole list in a single
     * transaction.
     */
    public List<Long> insertAll(final List<MainActivityModel> mainActivityModelList) throws SQLiteException {
        try {
            return dao.insertAll(mainActivityModelList);
        } catch (SQLiteException ex) {
            throw new SQLiteException(ex.getMessage());
        }
    }

    public Single<Optional<List<Long>>> insertAllAsync(final List<MainActivityModel> mainActivityModelList) {
        return Single.create(new SingleOnSubscribe<Optional<List<Long>>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<List<Long>>> singleEmitter) {
                List<Long> result = dao.insertAll(mainActivityModelList);
                singleEmitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Returns the count of deleted rows, which is 0 when nothing matched the model's member_id and
     * aid.
     */
    public int delete(final MainActivityModel model) throws SQLiteException {
        try {
            return dao.delete(model);
        } catch (SQLiteException ex) {
            throw new SQLiteException(ex.getMessage());
        }
    }

    public Single<Optional<Integer>> deleteAsync(final MainActivityModel model) {
        return Single.create(new SingleOnSubscribe<Optional<Integer>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Integer>> singleEmitter) {
                Integer result = dao.delete(model);
                singleEmitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Empties the table and returns the number of rows it held.
     */
    public int deleteAll() throws SQLiteException {
        try {
            return dao.deleteAll();
        } catch (SQLiteException ex) {
            throw new SQLiteException(ex.getMessage());
        }
    }

    public Single<Optional<Integer>> deleteAllAsync() {
        return Single.create(new SingleOnSubscribe<Optional<Integer>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Integer>> singleEmitter) {
                Integer result = dao.deleteAll();
                singleEmitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * A null memberId deletes nothing and returns 0.
     */
    public int deleteByMemberId(final String memberId) throws SQLiteException {
        try {
            return dao.deleteByMemberId(memberId);
        } catch (SQLiteException ex) {
            throw new SQLiteException(ex.getMessage());
        }
    }

    public Single<Optional<Integer>> deleteByMemberIdAsync(final String memberId) {
        return Single.create(new SingleOnSubscribe<Optional<Integer>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Integer>> singleEmitter) {
                Integer result = dao.deleteByMemberId(memberId);
                singleEmitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Returns rows with start_time at or before currentTimeStamp and end_time at or after it; the
     * list is empty when none match.
     */
    public List<MainActivityModel> getActivitiesByTime(long currentTimeStamp) throws SQLiteException {
        try {
            return dao.findByTimestamp(currentTimeStamp);
        } catch (SQLiteException ex) {
            throw new SQLiteException(ex.getMessage());
        }
    }

    /**
     * Emits an Optional that holds a list, which is empty rather than null when no row matches.
     */
    public Single<Optional<List<MainActivityModel>>> getActivitiesByTimeAsync(final long currentTimeStamp) {
        return Single.create(new SingleOnSubscribe<Optional<List<MainActivityModel>>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<List<MainActivityModel>>> singleEmitter) {
                List<MainActivityModel> result = dao.findByTimestamp(currentTimeStamp);
                singleEmitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Uses the same inclusive time window, limited to rows for memberId; a null memberId yields an
     * empty list.
     */
    public List<MainActivityModel> getActivitiesByMemberAndTime(String memberId, long currentTimeStamp) throws SQLiteException {
        try {
            return dao.findByMemberIdAndTimestamp(memberId, currentTimeStamp);
        } catch (SQLiteException ex) {
            throw new SQLiteException(ex.getMessage());
        }
    }

    public Single<Optional<List<MainActivityModel>>> getActivitiesByMemberAndTimeAsync(final String memberId, final long currentTimeStamp) {
        return Single.create(new SingleOnSubscribe<Optional<List<MainActivityModel>>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<List<MainActivityModel>>> singleEmitter) {
                List<MainActivityModel> result = dao.findByMemberIdAndTimestamp(memberId, currentTimeStamp);
                singleEmitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

}
