/*
 * Carries out WeMediaClickDao over wemedia_click. insert writes one click in its own transaction
 * through an adapter built in the constructor. findByAuthorIds builds its IN clause at call time
 * with one placeholder per id, binds the ids in list order, and maps each row to a
 * WeMediaClickModel.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.norvarel.cydarex.lib.datasource.db.entities.WeMediaClickModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class WeMediaClickDao_Impl extends WeMediaClickDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter __insertionAdapterOfWeMediaClickModel;

  public WeMediaClickDao_Impl(RoomDatabase database) {
    this.database = database;
    this.__insertionAdapterOfWeMediaClickModel = new EntityInsertionAdapter<WeMediaClickModel>(database) {
      @Override
      public String createQuery() {
        // No nullif is applied here, so author_id and click_time are written exactly as given,
        // including 0. OR REPLACE overwrites a row that clashes on a unique key.
        return "INSERT OR REPLACE INTO `wemedia_click`(`author_id`,`click_time`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WeMediaClickModel value) {
        stmt.bindLong(1, value.authorId);
        stmt.bindLong(2, value.clickTime);
      }
    };
  }

  @Override
  public long insert(WeMediaClickModel state) {
    this.database.beginTransaction();
    try {
      // The write is committed only if insertAndReturnId returns. A thrown exception skips
      // setTransactionSuccessful, so the finally block ends the transaction without committing.
      long _result = this.__insertionAdapterOfWeMediaClickModel.insertAndReturnId(state);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public List<WeMediaClickModel> findByAuthorIds(List<Long> ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from wemedia_click where author_id in (");
    // ids must be non-null because size() is called on it. For ids [3, 7], the builder yields
    // "select * from wemedia_click where author_id in (?,?)" with an argument count of 2. The
    // count passed to acquire must equal the number of placeholders appended.
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final int _argCount = 0 + _inputSize;
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binding starts at slot 1 and follows the list's iteration order, so slot n holds the nth id.
    // A null element is bound as NULL and matches no row.
    for (Long _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfAuthorId = _cursor.getColumnIndexOrThrow("author_id");
      final int _cursorIndexOfClickTime = _cursor.getColumnIndexOrThrow("click_time");
      // Only author_id and click_time are mapped. Repeating an id in the input does not repeat
      // rows, since IN returns each stored row at most once.
      final List<WeMediaClickModel> _result = new ArrayList<WeMediaClickModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WeMediaClickModel _item_1;
        _item_1 = new WeMediaClickModel();
        final long _tmpAuthorId;
        _tmpAuthorId = _cursor.getLong(_cursorIndexOfAuthorId);
        _item_1.authorId = _tmpAuthorId;
        final long _tmpClickTime;
        _tmpClickTime = _cursor.getLong(_cursorIndexOfClickTime);
        _item_1.clickTime = _tmpClickTime;
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
