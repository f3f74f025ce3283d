/*
 * Gives blocking and RxJava Single forms of the PlayAnimRecordDao insert, list and count calls, so
 * code outside this package can reach the package-private dao. Blocking forms rethrow any
 * SQLiteException as a new one with only the message. Async forms defer the dao call to
 * subscription on the io scheduler and wrap the value in an Optional; dao errors are delivered to
 * onError.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.database.sqlite.SQLiteException;

import com.norvarel.cydarex.lib.datasource.api.Optional;
import com.norvarel.cydarex.lib.datasource.db.entities.PlayAnimRecordModel;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PlayAnimRecordDataSource {

    private final PlayAnimRecordDao dao;

    private PlayAnimRecordDataSource(@NonNull PlayAnimRecordDao dao) {
        this.dao = dao;
    }

    public static PlayAnimRecordDataSource create(PlayAnimRecordDao dao) {
        return new PlayAnimRecordDataSource(dao);
    }

    public long insert(PlayAnimRecordModel model) throws SQLiteException {
        try {
            return dao.insert(model);
        } catch (SQLiteException exception) {
            // Only the message of the caught exception is carried into the new one, not its stack.
            throw new SQLiteException(exception.getMessage());
        }
    }

    public Single<Optional<Long>> insertAsync(final PlayAnimRecordModel model) {
        return Single.create(new SingleOnSubscribe<Optional<Long>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Long>> emitter) {
                // The primitive row id is boxed for the Optional; a failing insert rolls back and
                // reaches onError instead.
                Long result = dao.insert(model);
                emitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * Returns the records with anim_play_time strictly greater than timestamp, or an empty list
     * when none match.
     */
    public List<PlayAnimRecordModel> findByAnimId(String animId, long timestamp) throws SQLiteException {
        try {
            return dao.findByAnimId(animId, timestamp);
        } catch (SQLiteException exception) {
            throw new SQLiteException(exception.getMessage());
        }
    }

    public Single<Optional<List<PlayAnimRecordModel>>> findByAnimIdAsync(final String animId, final long timestamp) {
        return Single.create(new SingleOnSubscribe<Optional<List<PlayAnimRecordModel>>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<List<PlayAnimRecordModel>>> emitter) {
                List<PlayAnimRecordModel> result = dao.findByAnimId(animId, timestamp);
                emitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * Uses the same filter as findByAnimId but counts inside the database, so no rows are loaded.
     * For example, plays at 900, 1000 and 1200 with timestamp 1000 give 1.
     */
    public int countByAnimId(String animId, long timestamp) throws SQLiteException {
        try {
            return dao.countByAnimId(animId, timestamp);
        } catch (SQLiteException exception) {
            throw new SQLiteException(exception.getMessage());
        }
    }

    /**
     * Each subscription runs a fresh count, so subscribing again later can give a different
     * number.
     */
    public Single<Optional<Integer>> countByAnimIdAsync(final String animId, final long timestamp) {
        return Single.create(new SingleOnSubscribe<Optional<Integer>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Integer>> emitter) {
                Integer result = dao.countByAnimId(animId, timestamp);
                emitter.onSuccess(new Optional<>(result));
            }
        }).subscribeOn(Schedulers.io());
    }

}
