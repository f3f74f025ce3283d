/*
 * Defines the SQLite schema for the single "logs" table that queues statistic events, and opens
 * the file under whatever name the caller passes. The helper is fixed at version 1 with an empty
 * upgrade step, so a file that already exists keeps the table it was created with.
 */
package com.norvarel.cydarex.lib.statistic;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class StatisticDatabaseHelper extends SQLiteOpenHelper {

    static  final String DB_NAME = "statistic_all_new_log.db";
    static  final String TABLE_NAME = "logs";

    static final String COLUMN_ID           = "_id"; // auto increment
    static final String COLUMN_LOG_ID       = "log_id";
    static final String COLUMN_CMD          = "cmd";
    static final String COLUMN_ACTION_TIME  = "action_time";
    static final String COLUMN_VERSION_NAME = "version_name";
    static final String COLUMN_VERSION_CODE = "version_code";
    static final String COLUMN_NETWORK_TYPE = "network_type";
    static final String COLUMN_DATA         = "data";    // raw json data for each event

    /**
     * Column placeholders are filled in the order of the format arguments below, so that order
     * must match the column list.
     */
    static String CREATE_TABLE_SQL =
            "CREATE TABLE %s\n" +
            "(\n" +
            "%s INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            "%s TEXT NOT NULL,\n" +
            "%s INTEGER,\n" +
            "%s LONG,\n" +
            "%s TEXT,\n" +
            "%s TEXT,\n" +
            "%s TEXT,\n" +
            "%s TEXT\n" +
            ")";

    static {
        // This static block runs after the field initializer above, because Java runs static
        // initializers in source order. It replaces the template with the finished statement.
        CREATE_TABLE_SQL = String.format(CREATE_TABLE_SQL,
                TABLE_NAME,
                COLUMN_ID,
                COLUMN_LOG_ID,
                COLUMN_CMD,
                COLUMN_ACTION_TIME,
                COLUMN_VERSION_NAME,
                COLUMN_VERSION_CODE,
                COLUMN_NETWORK_TYPE,
                COLUMN_DATA);
    }

    /**
     * Because this non-null handler is passed to the helper, the framework calls it on corruption
     * instead of its default handler; here it does nothing.
     */
    private static DatabaseErrorHandler errorHandler = new DatabaseErrorHandler() {
        @Override
        public void onCorruption(SQLiteDatabase sqLiteDatabase) {

        }
    };

    public StatisticDatabaseHelper(Context context, String name) {
        // The name comes from the caller rather than DB_NAME, so each process can use its own
        // file.
        super(context, name, null, 1, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
