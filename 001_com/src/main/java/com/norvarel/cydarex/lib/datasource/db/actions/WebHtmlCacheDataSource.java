/*
 * Wraps a WebHtmlCacheDao with a synchronous and an RxJava Single form of insert, read-all,
 * read-by-url and delete. Each synchronous method runs the DAO call on the caller's thread and
 * rethrows any SQLiteException as a new one with the same message. Each async method runs the same
 * DAO call only on subscription, on Schedulers.io(), and emits the result inside an Optional.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.database.sqlite.SQLiteException;

import com.norvarel.cydarex.lib.datasource.api.Optional;
import com.norvarel.cydarex.lib.datasource.db.entities.WebHtmlCacheModel;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class WebHtmlCacheDataSource {
    private final WebHtmlCacheDao dao;

    private WebHtmlCacheDataSource(@NonNull WebHtmlCacheDao dao) {
        this.dao = dao;
    }

    /**
     * The constructor is private, so this static factory is the only way to make an instance.
     */
    public static WebHtmlCacheDataSource of(WebHtmlCacheDao dao) {
        return new WebHtmlCacheDataSource(dao);
    }

    public long insert(WebHtmlCacheModel webHtmlCacheModel) throws SQLiteException {
        try {
            return this.dao.insert(webHtmlCacheModel);
        } catch (SQLiteException e) {
            // The new exception carries the original message, but the caught exception is not
            // attached as its cause.
            throw new SQLiteException(e.getMessage());
        }
    }

    public Single<Optional<Long>> insertAsync(final WebHtmlCacheModel webHtmlCacheModel) {
        return Single.create(new SingleOnSubscribe<Optional<Long>>() {
            public void subscribe(SingleEmitter<Optional<Long>> emitter) throws Exception {
                // The insert runs once per subscription. If the DAO throws inside subscribe,
                // Single.create passes the exception to onError instead of emitting a value.
                emitter.onSuccess(new Optional(WebHtmlCacheDataSource.this.dao.insert(webHtmlCacheModel)));
            }
        }).subscribeOn(Schedulers.io());
    }

    public List<WebHtmlCacheModel> getAll() throws SQLiteException {
        try {
            return this.dao.findAll();
        } catch (SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public Single<Optional<List<WebHtmlCacheModel>>> getAllAsync() {
        return Single.create(new SingleOnSubscribe<Optional<List<WebHtmlCacheModel>>>() {
            public void subscribe(SingleEmitter<Optional<List<WebHtmlCacheModel>>> emitter) throws Exception {
                // An empty table emits an Optional holding an empty list.
                emitter.onSuccess(new Optional(WebHtmlCacheDataSource.this.dao.findAll()));
            }
        }).subscribeOn(Schedulers.io());
    }

    public WebHtmlCacheModel getByUrl(String url) throws SQLiteException {
        try {
            return this.dao.findByUrl(url);
        } catch (SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public Single<Optional<WebHtmlCacheModel>> getByUrlAsync(final String url) {
        return Single.create(new SingleOnSubscribe<Optional<WebHtmlCacheModel>>() {
            public void subscribe(SingleEmitter<Optional<WebHtmlCacheModel>> emitter) throws Exception {
                // When no row matches, findByUrl returns null. That null goes into the Optional
                // rather than straight to onSuccess, which rejects null in RxJava 2.
                emitter.onSuccess(new Optional(WebHtmlCacheDataSource.this.dao.findByUrl(url)));
            }
        }).subscribeOn(Schedulers.io());
    }

    public int delete(String url) throws SQLiteException {
        try {
            return this.dao.deleteByUrl(url);
        } catch (SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public Single<Optional<Integer>> deleteAsync(final String url) {
        return Single.create(new SingleOnSubscribe<Optional<Integer>>() {
            public void subscribe(SingleEmitter<Optional<Integer>> emitter) throws Exception {
                // Emits the deleted-row count, which is 0 when no row had this url.
                emitter.onSuccess(new Optional(WebHtmlCacheDataSource.this.dao.deleteByUrl(url)));
            }
        }).subscribeOn(Schedulers.io());
    }
}
