/*
 * Runs the news_read queries on a RoomDatabase. A reusable insertion adapter binds nid and the
 * read flag into an INSERT OR REPLACE executed in a transaction. findByNids builds its IN clause
 * at call time, with one placeholder per id, and then maps each result row to a NewsReadModel.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.norvarel.cydarex.lib.datasource.db.entities.NewsReadModel;

import java.util.ArrayList;
import java.util.List;

public class NewsReadDao_Impl extends NewsReadDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfNewsReadModel;

  public NewsReadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNewsReadModel = new EntityInsertionAdapter<NewsReadModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `news_read`(`nid`,`read`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsReadModel value) {
        if (value.newsId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.newsId);
        }
        final int _tmp;
        // read is stored as 1 or 0, and findByNids maps any nonzero value back to true.
        _tmp = value.isRead ? 1 : 0;
        stmt.bindLong(2, _tmp);
      }
    };
  }

  @Override
  public long insert(final NewsReadModel model) {
    __db.beginTransaction();
    try {
      // The transaction is kept only when setTransactionSuccessful runs; an exception from the
      // adapter rolls it back.
      long _result = __insertionAdapterOfNewsReadModel.insertAndReturnId(model);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<NewsReadModel> findByNids(final List<String> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from news_read where nid in (");
    // ids must not be null, since its size sets the placeholder count. For example, three ids give
    // "in (?,?,?)" with three bound arguments, and an empty list gives "in ()" with none.
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Arguments are bound from index 1 in list order. A null id is bound as SQL NULL, which an IN
    // test never matches.
    for (String _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfNewsId = _cursor.getColumnIndexOrThrow("nid");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("read");
      // The list is sized from the cursor's count so it need not grow. Rows come in the order the
      // database returns them, not the order of ids, and an id with no row has no entry.
      final List<NewsReadModel> _result = new ArrayList<NewsReadModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NewsReadModel _item_1;
        _item_1 = new NewsReadModel();
        _item_1.newsId = _cursor.getString(_cursorIndexOfNewsId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _item_1.isRead = _tmp != 0;
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
