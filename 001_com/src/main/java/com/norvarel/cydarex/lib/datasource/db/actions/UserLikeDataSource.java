/*
 * Exposes UserLikeDao in two forms. The blocking insert and exists call the DAO directly and
 * rethrow any SQLiteException as a new one with the same message. insertSingle and existsSingle
 * defer the same call until subscription and run it on the RxJava io scheduler.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.database.sqlite.SQLiteException;

import com.norvarel.cydarex.lib.datasource.api.Optional;
import com.norvarel.cydarex.lib.datasource.db.entities.UserLikeModel;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

public class UserLikeDataSource {


    public static UserLikeDataSource of(UserLikeDao dao) {
        return new UserLikeDataSource(dao);
    }

    private final UserLikeDao dao;

    private UserLikeDataSource(
            @NonNull UserLikeDao dao
    ) {
        this.dao = dao;
    }

    @SuppressWarnings("unchecked")
    public long insert(UserLikeModel model) throws SQLiteException {
        try {
            return dao.insert(model);
        } catch (SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public Single<Optional<Long>> insertSingle(UserLikeModel model) {

        // An exception from dao.insert inside the lambda reaches the subscriber through onError.
        // On success, the row id is wrapped in Optional and emitted once.
        return Single.create((SingleOnSubscribe<Optional<Long>>) emitter -> {
            Long res = dao.insert(model);
            emitter.onSuccess(new Optional<>(res));
        }).subscribeOn(Schedulers.io());
    }

    @SuppressWarnings("unchecked")
    public boolean exists(String memberId, String contentId) throws SQLiteException {
        try {
            return dao.exists(memberId, contentId);
        } catch (SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public Single<Optional<Boolean>> existsSingle(String memberId, String contentId) {

        return Single.create((SingleOnSubscribe<Optional<Boolean>>) emitter -> {
            // The primitive boolean from the DAO is boxed to a non-null Boolean before being
            // wrapped, so a missing pair gives false rather than an absent value.
            Boolean res = dao.exists(memberId, contentId);
            emitter.onSuccess(new Optional<>(res));
        }).subscribeOn(Schedulers.io());
    }
}
