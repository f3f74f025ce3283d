/*
 * SQLiteOpenHelper for the push database, which holds one table of notification ids paired with
 * local ids. On a version change in either direction it drops that table and recreates it, which
 * discards all stored rows.
 */
package com.norvarel.framework.push.support.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this triggers onUpgrade, which drops the table together with its rows.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "JF_PUSH";
    public static final String TABLE_NAME = "app_notify_new";

    public static final String COLUMN_NOTIFY_ID = "notify_id";
    public static final String COLUMN_NOTIFY_LOCALE_ID = "notify_locale_id";

    public DatabaseHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Uses DATABASE_VERSION and no cursor factory.
     */
    public DatabaseHelper(Context context, String name) {
        this(context, name, DATABASE_VERSION);
    }

    public DatabaseHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With the constants this builds CREATE TABLE IF NOT EXISTS app_notify_new(notify_id
        // varchar,notify_locale_id int). There is no key or unique constraint, so only callers can
        // keep ids from repeating.
        String sql = String.format(
                Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s(" +
                        "%s varchar," +
                        "%s int)",
                TABLE_NAME, COLUMN_NOTIFY_ID, COLUMN_NOTIFY_LOCALE_ID);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only this one table is dropped. A failed DROP, for example when the table does not
        // exist, is printed, and the table is still recreated afterwards.
        String[] sqls = {"app_notify_new"};
        for (String table : sqls) {
            try {
                db.execSQL("DROP TABLE " + table);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrades reuse the drop-and-recreate path instead of failing, which is what
        // SQLiteOpenHelper does by default.
        onUpgrade(db, oldVersion, newVersion);
    }
}
