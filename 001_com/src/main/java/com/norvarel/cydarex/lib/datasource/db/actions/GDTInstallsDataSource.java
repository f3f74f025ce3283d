/*
 * Gives callers of GDTInstallsDao a blocking form and an RxJava form of each operation. Each
 * blocking method calls the DAO and turns any SQLiteException into a new one holding only the
 * message. Each async method wraps the same DAO call in Single.create: nothing runs until
 * subscription, every subscription repeats the call on Schedulers.io(), and the result is wrapped
 * in Optional. Instances come only from create.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.database.sqlite.SQLiteException;

import com.norvarel.cydarex.lib.datasource.api.Optional;
import com.norvarel.cydarex.lib.datasource.db.entities.GDTADInstallModel;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class GDTInstallsDataSource {

    private final GDTInstallsDao dao;

    private GDTInstallsDataSource(@NonNull GDTInstallsDao dao) {
        this.dao = dao;
    }

    public static GDTInstallsDataSource create(GDTInstallsDao dao) {
        return new GDTInstallsDataSource(dao);
    }

    /**
     * Because the DAO upserts, inserting a model whose package_name already exists replaces that
     * row.
     */
    public long insert(GDTADInstallModel model) throws SQLiteException {
        try {
            return dao.insert(model);
        } catch (SQLiteException e) {
            // Only the message is carried over. The caught exception is not attached as the cause.
            throw new SQLiteException(e.getMessage());
        }
    }

    /**
     * An exception from dao.insert reaches the subscriber through onError and is not rewrapped.
     */
    public Single<Optional<Long>> insertAsync(GDTADInstallModel model) {
        return Single.create(new SingleOnSubscribe<Optional<Long>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Long>> emitter) {
                Long id = dao.insert(model);
                emitter.onSuccess(new Optional<>(id));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Removes the row whose package_name equals the model's. Returns 0 when there is none.
     */
    public int delete(GDTADInstallModel model) throws SQLiteException {
        try {
            return dao.delete(model);
        } catch (SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    /**
     * Each subscription issues the delete again. A second subscription after a successful delete
     * would emit 0.
     */
    public Single<Optional<Integer>> deleteAsync(GDTADInstallModel model) {
        return Single.create(new SingleOnSubscribe<Optional<Integer>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Integer>> emitter) {
                Integer deleted = dao.delete(model);
                emitter.onSuccess(new Optional<>(deleted));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Returns an empty list, never null, when the table has no rows.
     */
    public List<GDTADInstallModel> findAll() throws SQLiteException {
        try {
            return dao.findAll();
        } catch (SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    /**
     * The whole table is read into memory on the io thread before the single emission.
     */
    public Single<Optional<List<GDTADInstallModel>>> findAllAsync() {
        return Single.create(new SingleOnSubscribe<Optional<List<GDTADInstallModel>>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<List<GDTADInstallModel>>> emitter) {
                List<GDTADInstallModel> models = dao.findAll();
                emitter.onSuccess(new Optional<>(models));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Returns null when no row has that package name.
     */
    public GDTADInstallModel findByPackageName(String pkgName) throws SQLiteException {
        try {
            return dao.findByPackageName(pkgName);
        } catch (SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public Single<Optional<GDTADInstallModel>> findByPackageNameAsync(String pkgName) {
        return Single.create(new SingleOnSubscribe<Optional<GDTADInstallModel>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<GDTADInstallModel>> emitter) {
                GDTADInstallModel model = dao.findByPackageName(pkgName);
                // model is null when nothing matches, so the Optional is built around null in that
                // case.
                emitter.onSuccess(new Optional<>(model));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Delegates to the DAO's count, which returns 0 for an empty table.
     */
    public int count() throws SQLiteException {
        try {
            return dao.count();
        } catch (SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    /**
     * The count is boxed into Integer so it can travel in Optional.
     */
    public Single<Optional<Integer>> countAsync() {
        return Single.create(new SingleOnSubscribe<Optional<Integer>>() {
            @Override
            public void subscribe(SingleEmitter<Optional<Integer>> emitter) {
                Integer count = dao.count();
                emitter.onSuccess(new Optional<>(count));
            }
        }).subscribeOn(Schedulers.io());
    }
}
