/*
 * Reads and writes the web_html_cache table through a RoomDatabase, with rows keyed by url. The
 * constructor builds one insert-or-replace adapter and one shared delete statement, and these are
 * reused on every call. Writes run inside a transaction that commits only once
 * setTransactionSuccessful has been reached. Reads acquire a RoomSQLiteQuery, walk the Cursor and
 * release both in finally. Columns are mapped to WebHtmlCacheModel fields by name, so a renamed
 * column makes getColumnIndexOrThrow throw.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.norvarel.cydarex.lib.datasource.db.entities.WebHtmlCacheModel;

import java.util.ArrayList;
import java.util.List;

public class WebHtmlCacheDao_Impl extends WebHtmlCacheDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfWebHtmlCacheModel;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByUrl;

    public WebHtmlCacheDao_Impl(RoomDatabase db) {
        this.__db = db;
        this.__insertionAdapterOfWebHtmlCacheModel = new EntityInsertionAdapter<WebHtmlCacheModel>(db) {
            @Override
            public String createQuery() {
                // Positions 1 to 3 take url, md5 and content. Because url is the primary key, OR
                // REPLACE swaps out an existing row for the same url instead of failing on the
                // key.
                return "INSERT OR REPLACE INTO `web_html_cache`(`url`,`md5`,`content`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WebHtmlCacheModel value) {
                // A null field is bound as SQL NULL. All three branches bind their own position,
                // which keeps parameters aligned with the column list in createQuery.
                if (value.url == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.url);
                }
                if (value.md5 == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.md5);
                }
                if (value.content == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.content);
                }
            }
        };
        this.__preparedStmtOfDeleteByUrl = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "delete from web_html_cache where url = ?";
            }
        };
    }

    @Override
    public long insert(WebHtmlCacheModel webHtmlCache) {
        // If insertAndReturnId throws, success is never marked, so endTransaction in finally rolls
        // the write back.
        this.__db.beginTransaction();
        try {
            // This is the SQLite row id of the row just inserted or of the one that replaced an
            // older row.
            long _result = this.__insertionAdapterOfWebHtmlCacheModel.insertAndReturnId(webHtmlCache);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int deleteByUrl(String url) {
        // The shared statement must be handed back with release after use; acquire and release
        // stay paired through the finally block.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByUrl.acquire();
        this.__db.beginTransaction();
        try {
            // A null url binds NULL. Since url = NULL is never true in SQL, such a call deletes
            // nothing and returns 0.
            if (url == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, url);
            }
            // This is the count of rows deleted. It is 0 when no row has this url and at most 1,
            // because url is the primary key.
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            // The statement is released only after the transaction ends, so it is not reused while
            // the delete is still open.
            this.__preparedStmtOfDeleteByUrl.release(_stmt);
        }
    }

    @Override
    public List<WebHtmlCacheModel> findAll() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from web_html_cache;", 0);
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
            int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            // The list is presized to the cursor's row count. An empty table yields an empty list,
            // not null.
            List<WebHtmlCacheModel> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                WebHtmlCacheModel _item = new WebHtmlCacheModel();
                _item.url = _cursor.getString(_cursorIndexOfUrl);
                _item.md5 = _cursor.getString(_cursorIndexOfMd5);
                _item.content = _cursor.getString(_cursorIndexOfContent);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public WebHtmlCacheModel findByUrl(String url) {
        WebHtmlCacheModel _result;
        // The query takes one bind argument. As with delete, a null url matches no row and so ends
        // in a null result.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from web_html_cache where url = ?;", 1);
        if (url == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, url);
        }
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
            int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            // Only the first row is read, since the url key allows at most one. An empty cursor
            // returns null.
            if (_cursor.moveToFirst()) {
                _result = new WebHtmlCacheModel();
                _result.url = _cursor.getString(_cursorIndexOfUrl);
                _result.md5 = _cursor.getString(_cursorIndexOfMd5);
                _result.content = _cursor.getString(_cursorIndexOfContent);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the query returned to its pool even when reading a column
            // throws.
            _cursor.close();
            _statement.release();
        }
    }
}
