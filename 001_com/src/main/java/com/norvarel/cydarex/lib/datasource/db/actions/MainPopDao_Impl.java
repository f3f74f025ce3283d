/*
 * Stores and reads main_pop rows through the RoomDatabase given to the constructor. An insertion
 * adapter is built once and turns a MainPopModel into the four bound values of an INSERT OR
 * REPLACE. Both insert paths run that adapter inside a transaction. getByPid runs a one-argument
 * select and maps the first matching row back onto a new model.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.norvarel.cydarex.lib.datasource.db.entities.MainPopModel;

import java.util.List;

public class MainPopDao_Impl extends MainPopDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfMainPopModel;

  public MainPopDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter is reused by insert and insertAll, so its bind order must match the column order
    // in createQuery: pid 1, click 2, show_count 3, max_count 4.
    this.__insertionAdapterOfMainPopModel = new EntityInsertionAdapter<MainPopModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `main_pop`(`pid`,`click`,`show_count`,`max_count`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MainPopModel value) {
        if (value.popId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.popId);
        }
        final int _tmp;
        // click is stored as an integer, 1 for true and 0 for false; getByPid turns any nonzero
        // value back into true.
        _tmp = value.click ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindLong(3, value.showCount);
        stmt.bindLong(4, value.maxCount);
      }
    };
  }

  @Override
  public long insert(final MainPopModel popModel) {
    // The write is kept only if setTransactionSuccessful runs before endTransaction. An exception
    // from the adapter skips that call, so the transaction is rolled back.
    __db.beginTransaction();
    try {
      // Returns the new row id; when REPLACE removes a clashing row, the id is that of the freshly
      // inserted row.
      long _result = __insertionAdapterOfMainPopModel.insertAndReturnId(popModel);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<MainPopModel> list) {
    __db.beginTransaction();
    try {
      // All rows go in under one transaction, so a failure on any element leaves none of them
      // stored; the ids come back in list order.
      List<Long> _result = __insertionAdapterOfMainPopModel.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public MainPopModel getByPid(final String pid) {
    final String _sql = "select * from main_pop where pid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (pid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPopId = _cursor.getColumnIndexOrThrow("pid");
      final int _cursorIndexOfClick = _cursor.getColumnIndexOrThrow("click");
      final int _cursorIndexOfShowCount = _cursor.getColumnIndexOrThrow("show_count");
      final int _cursorIndexOfMaxCount = _cursor.getColumnIndexOrThrow("max_count");
      final MainPopModel _result;
      // Only the first row is read. With no match the result is null, so callers must check for
      // null.
      if(_cursor.moveToFirst()) {
        _result = new MainPopModel();
        _result.popId = _cursor.getString(_cursorIndexOfPopId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfClick);
        _result.click = _tmp != 0;
        _result.showCount = _cursor.getInt(_cursorIndexOfShowCount);
        _result.maxCount = _cursor.getInt(_cursorIndexOfMaxCount);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before release hands the pooled query back, so the query is not
      // reused while its rows are still being read.
      _cursor.close();
      _statement.release();
    }
  }
}
