/*
 * Implements the video_offline data-access interface on top of a RoomDatabase. The constructor
 * builds one insertion adapter and three reusable statements, all tied to that database, and each
 * method runs its SQL inside a transaction that commits only if setTransactionSuccessful is
 * reached. Entities are written by binding seventeen fields in a fixed column order. They are read
 * back by resolving each column index by name and copying values through setters. Shared
 * statements are acquired before each call and released after it, while the delete by id compiles
 * a fresh statement sized to its id list on every call.
 */
package com.selvirel.sdk.video.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.selvirel.sdk.video.model.db.OfflineVideoEntity;

import java.util.ArrayList;
import java.util.List;

public class OfflineVideoDao_Impl implements OfflineVideoDao {
  private final RoomDatabase __db;

  /**
   * Shared by insert and insertAll; its INSERT OR REPLACE text means that a row clashing on a
   * uniqueness constraint is deleted and rewritten instead of making the insert fail.
   */
  private final EntityInsertionAdapter __insertionAdapterOfOfflineVideoEntity;

  /**
   * Each SharedSQLiteStatement holds constant query text, and the acquire and release calls around
   * each use let Room reuse the compiled statement across calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusToThree;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusToTwo;

  public OfflineVideoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOfflineVideoEntity = new EntityInsertionAdapter<OfflineVideoEntity>(__db) {
      @Override
      public String createQuery() {
        // The seventeen placeholders are numbered 1 to 17 in this column order, and bind below
        // must use the same indexes, so adding or reordering a column means changing both.
        return "INSERT OR REPLACE INTO `video_offline`(`video_id`,`cover_image`,`title`,`total_size`,`current_size`,`md5`,`url`,`duration`,`height`,`width`,`file_path`,`date`,`is_watch`,`is_scanner`,`is_small_video`,`status`,`from`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfflineVideoEntity value) {
        // Each object-typed getter is checked first, and a null is stored as SQL NULL; otherwise
        // the value goes to the placeholder with the matching index.
        if (value.getVideoId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVideoId());
        }
        if (value.getCoverImage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCoverImage());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        // Total and current sizes are stored as REAL through bindDouble, and getAll turns a NULL
        // column back into a null value instead of a number.
        if (value.getTotalSize() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getTotalSize());
        }
        if (value.getCurrentSize() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getCurrentSize());
        }
        if (value.getMd5() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMd5());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUrl());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDuration());
        }
        if (value.getHeight() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getHeight());
        }
        if (value.getWidth() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getWidth());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFilePath());
        }
        // Date and status are written as integers without any null check.
        stmt.bindLong(12, value.getDate());
        final int _tmp;
        // Booleans are stored as 1 or 0, and getAll maps any nonzero value back to true.
        _tmp = value.isWatch() ? 1 : 0;
        stmt.bindLong(13, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isScanner() ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isSmallVideo() ? 1 : 0;
        stmt.bindLong(15, _tmp_2);
        stmt.bindLong(16, value.getStatus());
        if (value.getFrom() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getFrom());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM video_offline";
        return _query;
      }
    };
    // Every row whose status is not 4 becomes 3; for example, statuses 1, 2 and 4 become 3, 3 and
    // 4.
    this.__preparedStmtOfUpdateStatusToThree = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE video_offline SET status = 3 WHERE status != 4";
        return _query;
      }
    };
    // Same filter as the statement above but the target is 2; for example, statuses 1, 3 and 4
    // become 2, 2 and 4.
    this.__preparedStmtOfUpdateStatusToTwo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE video_offline SET status = 2 WHERE status != 4";
        return _query;
      }
    };
  }

  @Override
  public void insert(OfflineVideoEntity video) {
    // If the adapter throws, setTransactionSuccessful is skipped, so endTransaction in the finally
    // block rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfOfflineVideoEntity.insert(video);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<OfflineVideoEntity> videos) {
    __db.beginTransaction();
    try {
      // All entities go in under one transaction, so an exception on any item also undoes the
      // items already written before it.
      __insertionAdapterOfOfflineVideoEntity.insert(videos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void updateStatusToThree() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusToThree.acquire();
    __db.beginTransaction();
    try {
      // The affected row count from executeUpdateDelete is discarded, so callers cannot tell how
      // many rows changed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatusToThree.release(_stmt);
    }
  }

  @Override
  public void updateStatusToTwo() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusToTwo.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatusToTwo.release(_stmt);
    }
  }

  @Override
  public List<OfflineVideoEntity> getAll() {
    final String _sql = "SELECT * FROM video_offline order by status ASC, date DESC LIMIT 100";
    // The query has zero bind arguments because its text is fixed; the pooled query object is
    // released in finally, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once by name before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if the result lacks any of these columns.
      final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("video_id");
      final int _cursorIndexOfCoverImage = _cursor.getColumnIndexOrThrow("cover_image");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfTotalSize = _cursor.getColumnIndexOrThrow("total_size");
      final int _cursorIndexOfCurrentSize = _cursor.getColumnIndexOrThrow("current_size");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfWatch = _cursor.getColumnIndexOrThrow("is_watch");
      final int _cursorIndexOfScanner = _cursor.getColumnIndexOrThrow("is_scanner");
      final int _cursorIndexOfSmallVideo = _cursor.getColumnIndexOrThrow("is_small_video");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfFrom = _cursor.getColumnIndexOrThrow("from");
      // The list is sized to the cursor's row count, which the LIMIT keeps to 100 or fewer; an
      // empty table yields an empty list, not null.
      final List<OfflineVideoEntity> _result = new ArrayList<OfflineVideoEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OfflineVideoEntity _item;
        _item = new OfflineVideoEntity();
        final String _tmpVideoId;
        // For a NULL column, getString returns null, so the string fields need no separate null
        // check.
        _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        _item.setVideoId(_tmpVideoId);
        final String _tmpCoverImage;
        _tmpCoverImage = _cursor.getString(_cursorIndexOfCoverImage);
        _item.setCoverImage(_tmpCoverImage);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final Double _tmpTotalSize;
        // isNull is checked first so that a NULL size stays null instead of being read as a
        // number.
        if (_cursor.isNull(_cursorIndexOfTotalSize)) {
          _tmpTotalSize = null;
        } else {
          _tmpTotalSize = _cursor.getDouble(_cursorIndexOfTotalSize);
        }
        _item.setTotalSize(_tmpTotalSize);
        final Double _tmpCurrentSize;
        if (_cursor.isNull(_cursorIndexOfCurrentSize)) {
          _tmpCurrentSize = null;
        } else {
          _tmpCurrentSize = _cursor.getDouble(_cursorIndexOfCurrentSize);
        }
        _item.setCurrentSize(_tmpCurrentSize);
        final String _tmpMd5;
        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        _item.setMd5(_tmpMd5);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.setUrl(_tmpUrl);
        final String _tmpDuration;
        _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);
        final String _tmpHeight;
        _tmpHeight = _cursor.getString(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        final String _tmpWidth;
        _tmpWidth = _cursor.getString(_cursorIndexOfWidth);
        _item.setWidth(_tmpWidth);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _item.setFilePath(_tmpFilePath);
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final boolean _tmpWatch;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfWatch);
        // Any nonzero stored value gives true; for example, 1 or 2 both read as true and only 0
        // reads as false.
        _tmpWatch = _tmp != 0;
        _item.setWatch(_tmpWatch);
        final boolean _tmpScanner;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfScanner);
        _tmpScanner = _tmp_1 != 0;
        _item.setScanner(_tmpScanner);
        final boolean _tmpSmallVideo;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSmallVideo);
        _tmpSmallVideo = _tmp_2 != 0;
        _item.setSmallVideo(_tmpSmallVideo);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpFrom;
        _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
        _item.setFrom(_tmpFrom);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByVideoIds(List<String> videoIds) {
    // The SQL is built on every call because the number of placeholders depends on the list size;
    // for example, three ids give IN (?,?,?), bound at indexes 1 to 3 in list order.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM video_offline where video_id IN (");
    // A null list throws NullPointerException here, before anything is compiled or run.
    final int _inputSize = videoIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : videoIds) {
      // A null id is bound as SQL NULL, which never matches a row under IN because comparisons
      // with NULL are never true.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Only the execution runs inside the transaction; compiling and binding happen before it
    // starts.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
