/*
 * Implements H5StorageDao on one RoomDatabase. insert runs a reusable INSERT OR REPLACE adapter
 * inside a transaction. findValueByKey runs a pooled one-argument query, reads column 0 of the
 * first row, and closes the cursor and releases the query in finally.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.norvarel.cydarex.lib.datasource.db.entities.H5StorageModel;

@SuppressWarnings("unchecked")
public class H5StorageDao_Impl extends H5StorageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<H5StorageModel> __insertionAdapterOfH5StorageModel;

  public H5StorageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfH5StorageModel = new EntityInsertionAdapter<H5StorageModel>(__db) {
      @Override
      public String createQuery() {
        // Because of REPLACE, writing an existing locale_key overwrites its value instead of
        // failing.
        return "INSERT OR REPLACE INTO `h5_locale`(`locale_key`,`locale_value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, H5StorageModel value) {
        // Null fields are bound as SQL NULL. Placeholder 1 is the key and placeholder 2 is the
        // value, matching the column list.
        if (value.localeKey == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.localeKey);
        }
        if (value.localeValue == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.localeValue);
        }
      }
    };
  }

  @Override
  long insert(H5StorageModel h5StorageModel) {
    __db.beginTransaction();
    try {
      // Returns the row id that the insert statement reports.
      long _result = __insertionAdapterOfH5StorageModel.insertAndReturnId(h5StorageModel);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Without the earlier setTransactionSuccessful call, this rolls the insert back. That is
      // also what happens when the insert throws.
      __db.endTransaction();
    }
  }

  @Override
  String findValueByKey(String key) {
    final String _sql = "select locale_value from h5_locale where locale_key = ?;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        // The query selects one column, so index 0 is locale_value. It can still be null if a NULL
        // value was stored.
        _result = _cursor.getString(0);
      } else {
        // A missing key and a stored NULL both come back as null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released only after the cursor is closed, even when reading throws.
      _statement.release();
    }
  }
}
