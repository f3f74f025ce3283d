/*
 * Stores user_action rows and reads them back through a RoomDatabase: insert writes one
 * UserActionModel inside its own transaction, while findSince and findPage bind their arguments to
 * pooled RoomSQLiteQuery statements and map each cursor row, field by field, into a new
 * UserActionModel. The single insertion adapter is built in the constructor and reused by every
 * insert, and the two queries share nothing beyond the database. Each query closes its cursor and
 * then releases its statement in a finally block, so both are handed back even when row mapping
 * throws.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.norvarel.cydarex.lib.datasource.db.entities.UserActionModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class UserActionDao_Impl extends UserActionDao {
  /**
   * Used by the insertion adapter and by both queries, so every read and write in this class goes
   * through this one database.
   */
  private final RoomDatabase database;

  /**
   * Built once per DAO, so the INSERT text and its binding logic are set up a single time and
   * reused by every insert call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUserActionModel;

  public UserActionDao_Impl(RoomDatabase database) {
    this.database = database;
    this.__insertionAdapterOfUserActionModel = new EntityInsertionAdapter<UserActionModel>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an actionId of 0 into NULL, which leaves the id to the table for a
        // model that has none yet. A nonzero id is written as given and, with OR REPLACE,
        // overwrites a stored row that clashes on a unique key. The eight placeholders follow the
        // column list, which is the order bind fills them in.
        return "INSERT OR REPLACE INTO `user_action`(`id`,`uid`,`metric`,`time`,`year`,`month`,`day`,`data`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserActionModel value) {
        // Slots 1 to 8 match the column order in createQuery. The numeric fields are bound
        // directly, and each String field goes through bindNull instead of bindString when it is
        // null.
        stmt.bindLong(1, value.actionId);
        if (value.userId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userId);
        }
        if (value.metric == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.metric);
        }
        stmt.bindLong(4, value.time);
        stmt.bindLong(5, value.year);
        stmt.bindLong(6, value.month);
        stmt.bindLong(7, value.day);
        if (value.data == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.data);
        }
      }
    };
  }

  @Override
  public long insert(UserActionModel state) {
    // setTransactionSuccessful is reached only after insertAndReturnId returns. If the insert
    // throws, endTransaction in finally ends the transaction without committing and the exception
    // reaches the caller. On success the result is the row id of the inserted row.
    this.database.beginTransaction();
    try {
      long _result = this.__insertionAdapterOfUserActionModel.insertAndReturnId(state);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public List<UserActionModel> findSince(long time, String metric) {
    // The time bound is inclusive here. A null metric binds NULL, and since SQL's = never matches
    // NULL, the result is then an empty list rather than the rows that have no metric.
    final String _sql = "select * from user_action where time >= ? and metric = ?";
    // The two declared arguments match the two placeholders. The statement comes from Room's pool
    // and must be released, which the finally block does after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, time);
    _argIndex = 2;
    if (metric == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, metric);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop, and reused for every row.
      // getColumnIndexOrThrow fails at once if the result lacks any of these columns.
      final int _cursorIndexOfActionId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfMetric = _cursor.getColumnIndexOrThrow("metric");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
      final int _cursorIndexOfMonth = _cursor.getColumnIndexOrThrow("month");
      final int _cursorIndexOfDay = _cursor.getColumnIndexOrThrow("day");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      // Sized from the cursor's row count so the list does not grow while rows are added. A query
      // with no matches gives an empty list, not null.
      final List<UserActionModel> _result = new ArrayList<UserActionModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserActionModel _item;
        _item = new UserActionModel();
        final long _tmpActionId;
        _tmpActionId = _cursor.getLong(_cursorIndexOfActionId);
        _item.actionId = _tmpActionId;
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _item.userId = _tmpUserId;
        final String _tmpMetric;
        _tmpMetric = _cursor.getString(_cursorIndexOfMetric);
        _item.metric = _tmpMetric;
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item.time = _tmpTime;
        final int _tmpYear;
        _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        _item.year = _tmpYear;
        final int _tmpMonth;
        _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
        _item.month = _tmpMonth;
        final int _tmpDay;
        _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        _item.day = _tmpDay;
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        _item.data = _tmpData;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before its statement goes back to the pool, on both the normal and
      // the exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<UserActionModel> findPage(String uid, String metric, long time, long limit,
      long offset) {
    // Unlike findSince, time is exclusive here and rows come newest first. For example, limit 20
    // with offset 40 skips the 40 newest matching rows and returns the next 20. A null uid or
    // metric matches nothing.
    final String _sql = "select * from user_action where uid = ? and metric = ? and time > ? order by time desc limit ? offset ?;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    _argIndex = 2;
    if (metric == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, metric);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, time);
    // LIMIT precedes OFFSET in the SQL, so limit is bound to slot 4 and offset to slot 5, as in
    // the parameter order.
    _argIndex = 4;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 5;
    _statement.bindLong(_argIndex, offset);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfActionId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfMetric = _cursor.getColumnIndexOrThrow("metric");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
      final int _cursorIndexOfMonth = _cursor.getColumnIndexOrThrow("month");
      final int _cursorIndexOfDay = _cursor.getColumnIndexOrThrow("day");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final List<UserActionModel> _result = new ArrayList<UserActionModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserActionModel _item;
        _item = new UserActionModel();
        final long _tmpActionId;
        _tmpActionId = _cursor.getLong(_cursorIndexOfActionId);
        _item.actionId = _tmpActionId;
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _item.userId = _tmpUserId;
        final String _tmpMetric;
        _tmpMetric = _cursor.getString(_cursorIndexOfMetric);
        _item.metric = _tmpMetric;
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item.time = _tmpTime;
        final int _tmpYear;
        _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        _item.year = _tmpYear;
        final int _tmpMonth;
        _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
        _item.month = _tmpMonth;
        final int _tmpDay;
        _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        _item.day = _tmpDay;
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        _item.data = _tmpData;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
