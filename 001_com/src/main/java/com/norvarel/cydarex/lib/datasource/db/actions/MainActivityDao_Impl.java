/*
 * Maps MainActivityModel objects to and from rows of the main_activity2 table through a
 * RoomDatabase, implementing the abstract methods of MainActivityDao. The constructor builds one
 * insertion adapter, one deletion adapter and two reusable delete statements, all bound to the
 * same database, and the public methods drive them. Every write runs in its own transaction, which
 * is marked successful only after the statement finishes, so a thrown exception leaves the table
 * unchanged. The two queries check the timestamp against an inclusive start_time/end_time window,
 * then copy each cursor row field by field into a new model.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.norvarel.cydarex.lib.datasource.db.entities.MainActivityModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class MainActivityDao_Impl extends MainActivityDao {
  /**
   * Database behind every statement below; all transactions and queries go through it.
   */
  private final RoomDatabase __db;

  /**
   * Writes a full row with INSERT OR REPLACE, so a row that clashes with an existing key is
   * replaced rather than causing a failure.
   */
  private final EntityInsertionAdapter __insertionAdapterOfMainActivityModel;

  /**
   * Deletes by member_id and aid only; no other field of the model takes part.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfMainActivityModel;

  /**
   * Shared statements are acquired per call and released in finally so that the next call can
   * reuse them.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Holds one placeholder, bound to the member id on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByMemberId;

  /**
   * Only builds the adapters and statements; no SQL runs here.
   */
  public MainActivityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMainActivityModel = new EntityInsertionAdapter<MainActivityModel>(__db) {
      @Override
      public String createQuery() {
        // The column order fixes the placeholder numbers used by bind: 1 is member_id, 6 is
        // card_type, 14 is has_focus, 20 is is_read and 21 is card_condition. Adding or moving a
        // column means renumbering every later bind call.
        return "INSERT OR REPLACE INTO `main_activity2`(`member_id`,`aid`,`url`,`pic`,`card_position`,`card_type`,`start_time`,`last_show_time`,`show_time`,`end_time`,`interval`,`locale_count`,`max_count`,`has_focus`,`act_small`,`act_big`,`button`,`nickname`,`avatar`,`is_read`,`card_condition`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the 21 placeholders in column order; String fields that are null are bound as NULL
      // because Android's bindString does not accept null.
      @Override
      public void bind(SupportSQLiteStatement stmt, MainActivityModel value) {
        if (value.memberId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.memberId);
        }
        if (value.aid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.aid);
        }
        if (value.url == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.url);
        }
        if (value.pic == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.pic);
        }
        if (value.cardPosition == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.cardPosition);
        }
        // Numeric fields are primitives and are bound directly without a null check; int fields
        // such as cardType widen to long.
        stmt.bindLong(6, value.cardType);
        stmt.bindLong(7, value.startTime);
        stmt.bindLong(8, value.lastShowTime);
        stmt.bindLong(9, value.showTime);
        stmt.bindLong(10, value.endTime);
        stmt.bindLong(11, value.interval);
        stmt.bindLong(12, value.localeCount);
        stmt.bindLong(13, value.maxCount);
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the queries below
        // read any non-zero value back as true.
        _tmp = value.hasFocus ? 1 : 0;
        stmt.bindLong(14, _tmp);
        if (value.actSmall == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.actSmall);
        }
        if (value.actBig == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.actBig);
        }
        if (value.button == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.button);
        }
        if (value.nickname == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.nickname);
        }
        if (value.avatar == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.avatar);
        }
        final int _tmp_1;
        _tmp_1 = value.isRead ? 1 : 0;
        stmt.bindLong(20, _tmp_1);
        if (value.cardCondition == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.cardCondition);
        }
      }
    };
    // If memberId or aid is null, NULL is bound, and because NULL equals nothing in SQL, no row is
    // deleted.
    this.__deletionAdapterOfMainActivityModel = new EntityDeletionOrUpdateAdapter<MainActivityModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `main_activity2` WHERE `member_id` = ? AND `aid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MainActivityModel value) {
        if (value.memberId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.memberId);
        }
        if (value.aid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.aid);
        }
      }
    };
    // Removes every row of the table with no condition.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM main_activity2;";
        return _query;
      }
    };
    // Removes all rows that share the member id, whatever their aid.
    this.__preparedStmtOfDeleteByMemberId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM main_activity2 WHERE member_id = ? ;";
        return _query;
      }
    };
  }

  /**
   * Returns the row id that SQLite reports for the written row. If an exception occurs,
   * endTransaction runs without setTransactionSuccessful, so the write is rolled back.
   */
  @Override
  public long insert(final MainActivityModel mainActivityModel) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfMainActivityModel.insertAndReturnId(mainActivityModel);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes the whole list in one transaction, so if any element throws, nothing is written; the
   * returned ids follow the order of the input list.
   */
  @Override
  public List<Long> insertAll(final List<MainActivityModel> mainActivityModelList) {
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfMainActivityModel.insertAndReturnIdsList(mainActivityModelList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows removed, which is 0 when no row matches the model's member_id and
   * aid.
   */
  @Override
  public int delete(final MainActivityModel mainActivityModel) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfMainActivityModel.handle(mainActivityModel);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The statement is acquired before the transaction and released in finally after it ends, so it
   * returns to reuse even when the delete throws; an empty table yields 0.
   */
  @Override
  public int deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Passing null binds NULL, which matches no row, so the call returns 0 and does not clear rows
   * whose member_id is null.
   */
  @Override
  public int deleteByMemberId(final String memberId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByMemberId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (memberId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, memberId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByMemberId.release(_stmt);
    }
  }

  /**
   * Returns rows whose window contains time, inclusive at both ends. With start_time 100 and
   * end_time 200, times 100, 150 and 200 match, while 99 and 201 do not. The list is empty, never
   * null, when nothing matches.
   */
  @Override
  public List<MainActivityModel> findByTimestamp(final long time) {
    final String _sql = "SELECT * FROM main_activity2 WHERE start_time <= ? AND end_time >= ? ;";
    // Pooled query sized for two arguments; both are bound to the same time value, and the query
    // is released with the cursor in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, time);
    _argIndex = 2;
    _statement.bindLong(_argIndex, time);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once before the loop; getColumnIndexOrThrow throws
      // if a column is missing from the result.
      final int _cursorIndexOfMemberId = _cursor.getColumnIndexOrThrow("member_id");
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfPic = _cursor.getColumnIndexOrThrow("pic");
      final int _cursorIndexOfCardPosition = _cursor.getColumnIndexOrThrow("card_position");
      final int _cursorIndexOfCardType = _cursor.getColumnIndexOrThrow("card_type");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("start_time");
      final int _cursorIndexOfLastShowTime = _cursor.getColumnIndexOrThrow("last_show_time");
      final int _cursorIndexOfShowTime = _cursor.getColumnIndexOrThrow("show_time");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
      final int _cursorIndexOfInterval = _cursor.getColumnIndexOrThrow("interval");
      final int _cursorIndexOfLocaleCount = _cursor.getColumnIndexOrThrow("locale_count");
      final int _cursorIndexOfMaxCount = _cursor.getColumnIndexOrThrow("max_count");
      final int _cursorIndexOfHasFocus = _cursor.getColumnIndexOrThrow("has_focus");
      final int _cursorIndexOfActSmall = _cursor.getColumnIndexOrThrow("act_small");
      final int _cursorIndexOfActBig = _cursor.getColumnIndexOrThrow("act_big");
      final int _cursorIndexOfButton = _cursor.getColumnIndexOrThrow("button");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("is_read");
      final int _cursorIndexOfCardCondition = _cursor.getColumnIndexOrThrow("card_condition");
      // Presized to the row count so the list does not regrow while filling.
      final List<MainActivityModel> _result = new ArrayList<MainActivityModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MainActivityModel _item;
        _item = new MainActivityModel();
        // A NULL text column comes back as null from getString.
        _item.memberId = _cursor.getString(_cursorIndexOfMemberId);
        _item.aid = _cursor.getString(_cursorIndexOfAid);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        _item.pic = _cursor.getString(_cursorIndexOfPic);
        _item.cardPosition = _cursor.getString(_cursorIndexOfCardPosition);
        // A NULL numeric column reads as 0 here, because getInt and getLong return primitives.
        _item.cardType = _cursor.getInt(_cursorIndexOfCardType);
        _item.startTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.lastShowTime = _cursor.getLong(_cursorIndexOfLastShowTime);
        _item.showTime = _cursor.getLong(_cursorIndexOfShowTime);
        _item.endTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item.interval = _cursor.getInt(_cursorIndexOfInterval);
        _item.localeCount = _cursor.getInt(_cursorIndexOfLocaleCount);
        _item.maxCount = _cursor.getInt(_cursorIndexOfMaxCount);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHasFocus);
        _item.hasFocus = _tmp != 0;
        _item.actSmall = _cursor.getString(_cursorIndexOfActSmall);
        _item.actBig = _cursor.getString(_cursorIndexOfActBig);
        _item.button = _cursor.getString(_cursorIndexOfButton);
        _item.nickname = _cursor.getString(_cursorIndexOfNickname);
        _item.avatar = _cursor.getString(_cursorIndexOfAvatar);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsRead);
        _item.isRead = _tmp_1 != 0;
        _item.cardCondition = _cursor.getString(_cursorIndexOfCardCondition);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping a row throws, so neither the cursor nor the pooled query is left
      // open.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Uses the same inclusive time window as findByTimestamp, narrowed to one member; a null
   * memberId binds NULL and so returns an empty list.
   */
  @Override
  public List<MainActivityModel> findByMemberIdAndTimestamp(final String memberId, final long time) {
    final String _sql = "SELECT * FROM main_activity2 WHERE start_time <= ? AND end_time >= ? AND member_id = ? ;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, time);
    _argIndex = 2;
    _statement.bindLong(_argIndex, time);
    // The member id takes the third placeholder because it comes last in the WHERE clause.
    _argIndex = 3;
    if (memberId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, memberId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMemberId = _cursor.getColumnIndexOrThrow("member_id");
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfPic = _cursor.getColumnIndexOrThrow("pic");
      final int _cursorIndexOfCardPosition = _cursor.getColumnIndexOrThrow("card_position");
      final int _cursorIndexOfCardType = _cursor.getColumnIndexOrThrow("card_type");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("start_time");
      final int _cursorIndexOfLastShowTime = _cursor.getColumnIndexOrThrow("last_show_time");
      final int _cursorIndexOfShowTime = _cursor.getColumnIndexOrThrow("show_time");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
      final int _cursorIndexOfInterval = _cursor.getColumnIndexOrThrow("interval");
      final int _cursorIndexOfLocaleCount = _cursor.getColumnIndexOrThrow("locale_count");
      final int _cursorIndexOfMaxCount = _cursor.getColumnIndexOrThrow("max_count");
      final int _cursorIndexOfHasFocus = _cursor.getColumnIndexOrThrow("has_focus");
      final int _cursorIndexOfActSmall = _cursor.getColumnIndexOrThrow("act_small");
      final int _cursorIndexOfActBig = _cursor.getColumnIndexOrThrow("act_big");
      final int _cursorIndexOfButton = _cursor.getColumnIndexOrThrow("button");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("is_read");
      final int _cursorIndexOfCardCondition = _cursor.getColumnIndexOrThrow("card_condition");
      final List<MainActivityModel> _result = new ArrayList<MainActivityModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MainActivityModel _item;
        _item = new MainActivityModel();
        _item.memberId = _cursor.getString(_cursorIndexOfMemberId);
        _item.aid = _cursor.getString(_cursorIndexOfAid);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        _item.pic = _cursor.getString(_cursorIndexOfPic);
        _item.cardPosition = _cursor.getString(_cursorIndexOfCardPosition);
        _item.cardType = _cursor.getInt(_cursorIndexOfCardType);
        _item.startTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.lastShowTime = _cursor.getLong(_cursorIndexOfLastShowTime);
        _item.showTime = _cursor.getLong(_cursorIndexOfShowTime);
        _item.endTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item.interval = _cursor.getInt(_cursorIndexOfInterval);
        _item.localeCount = _cursor.getInt(_cursorIndexOfLocaleCount);
        _item.maxCount = _cursor.getInt(_cursorIndexOfMaxCount);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHasFocus);
        _item.hasFocus = _tmp != 0;
        _item.actSmall = _cursor.getString(_cursorIndexOfActSmall);
        _item.actBig = _cursor.getString(_cursorIndexOfActBig);
        _item.button = _cursor.getString(_cursorIndexOfButton);
        _item.nickname = _cursor.getString(_cursorIndexOfNickname);
        _item.avatar = _cursor.getString(_cursorIndexOfAvatar);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsRead);
        _item.isRead = _tmp_1 != 0;
        _item.cardCondition = _cursor.getString(_cursorIndexOfCardCondition);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
