/*
 * Implements GDTInstallsDao against one RoomDatabase. The constructor builds two
 * prepared-statement adapters, an INSERT OR REPLACE and a DELETE keyed on package_name. insert and
 * delete run those adapters inside a transaction. The three reads acquire a pooled
 * RoomSQLiteQuery, read the cursor by column name, and close the cursor and release the query in
 * finally. install_report_urls is stored as one string column: ArrayTypeConverter.toJson2 produces
 * it on write, and fromJson2 turns it back on read.
 */
package com.norvarel.cydarex.lib.datasource.db.actions;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.norvarel.cydarex.lib.datasource.db.ArrayTypeConverter;
import com.norvarel.cydarex.lib.datasource.db.entities.GDTADInstallModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class GDTInstallsDao_Impl implements GDTInstallsDao {
  /**
   * Shared by the adapters and every query. Every write begins and ends its own transaction on
   * this database.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GDTADInstallModel> __insertionAdapterOfGDTADInstallModel;

  private final EntityDeletionOrUpdateAdapter<GDTADInstallModel> __deletionAdapterOfGDTADInstallModel;

  public GDTInstallsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter reuses one compiled statement, and bind fills its placeholders for each model.
    this.__insertionAdapterOfGDTADInstallModel = new EntityInsertionAdapter<GDTADInstallModel>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 4 follow this column order, so bind must use the same indices.
        return "INSERT OR REPLACE INTO `gdt_installs`(`package_name`,`click_id`,`install_report_urls`,`timestamp`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GDTADInstallModel value) {
        // A null field is bound as SQL NULL rather than passed to bindString.
        if (value.packageName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.packageName);
        }
        if (value.clickId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.clickId);
        }
        final String _tmp;
        // The URL collection is stored as a single string. A null conversion result is stored as
        // NULL.
        _tmp = ArrayTypeConverter.toJson2(value.installReportUrls);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        // timestamp is a primitive, so it is always bound and never NULL.
        stmt.bindLong(4, value.timestamp);
      }
    };
    this.__deletionAdapterOfGDTADInstallModel = new EntityDeletionOrUpdateAdapter<GDTADInstallModel>(__db) {
      @Override
      public String createQuery() {
        // The row to delete is found by package_name alone. Other fields of the model passed in
        // are ignored.
        return "DELETE FROM `gdt_installs` WHERE `package_name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GDTADInstallModel value) {
        if (value.packageName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.packageName);
        }
      }
    };
  }

  @Override
  public long insert(GDTADInstallModel model) {
    __db.beginTransaction();
    try {
      // Returns the row id that the insert statement reports.
      long _result = __insertionAdapterOfGDTADInstallModel.insertAndReturnId(model);
      // Without this mark, endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs even when the insert throws, so the transaction is never left open. In that case it
      // is rolled back.
      __db.endTransaction();
    }
  }

  @Override
  public int delete(GDTADInstallModel model) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows the delete affected, 0 when no row has that package
      // name.
      _total += __deletionAdapterOfGDTADInstallModel.handle(model);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<GDTADInstallModel> findAll() {
    final String _sql = "select * from gdt_installs";
    // The query object comes from a pool. The 0 is its bind-argument count.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indices are looked up once before the loop. A missing column throws instead of
      // reading the wrong field.
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
      final int _cursorIndexOfClickId = _cursor.getColumnIndexOrThrow("click_id");
      final int _cursorIndexOfInstallReportUrls = _cursor.getColumnIndexOrThrow("install_report_urls");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      // The cursor's row count presizes the list. An empty table yields an empty list, not null.
      final List<GDTADInstallModel> _result = new ArrayList<GDTADInstallModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GDTADInstallModel _item;
        _item = new GDTADInstallModel();
        _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.clickId = _cursor.getString(_cursorIndexOfClickId);
        // The stored string is turned back into the URL collection, one row at a time.
        _item.installReportUrls = ArrayTypeConverter.fromJson2(_cursor.getString(_cursorIndexOfInstallReportUrls));
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the query to the pool. It must come after the cursor is closed and must run even
      // if reading throws.
      _statement.release();
    }
  }

  @Override
  public GDTADInstallModel findByPackageName(String pkgName) {
    final String _sql = "select * from gdt_installs where package_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // SQL arguments are 1-based. A null pkgName is bound as NULL.
    int _argIndex = 1;
    if (pkgName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkgName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
      final int _cursorIndexOfClickId = _cursor.getColumnIndexOrThrow("click_id");
      final int _cursorIndexOfInstallReportUrls = _cursor.getColumnIndexOrThrow("install_report_urls");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final GDTADInstallModel _result;
      // Only the first row is read. Any further matches are ignored.
      if(_cursor.moveToFirst()) {
        _result = new GDTADInstallModel();
        _result.packageName = _cursor.getString(_cursorIndexOfPackageName);
        _result.clickId = _cursor.getString(_cursorIndexOfClickId);
        _result.installReportUrls = ArrayTypeConverter.fromJson2(_cursor.getString(_cursorIndexOfInstallReportUrls));
        _result.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
      } else {
        // No match gives null rather than an empty model.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    final String _sql = "select count(*) from gdt_installs;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // Column 0 is the single count(*) value.
        _result = _cursor.getInt(0);
      } else {
        // A cursor with no rows yields 0.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
