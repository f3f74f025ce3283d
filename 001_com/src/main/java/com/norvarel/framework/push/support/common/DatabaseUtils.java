/*
 * Records notification message ids in the push database so a message can be recognized as already
 * shown. queryNotifyModel opens the shared database, looks up the id, inserts it when absent and
 * releases the database again. openDatabase and releaseResources share a reference count, and the
 * connection closes once that count falls back to zero.
 */
package com.norvarel.framework.push.support.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.push.support.model.LocaleNotificationModel;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseUtils {


    /**
     * Created lazily by init with the context from App.get().
     */
    public static volatile DatabaseHelper helper;
    public static SQLiteDatabase database;

    /**
     * Count of current users of the shared database; every init call resets it to zero.
     */
    private static AtomicInteger refCount;


    /**
     * Returns a shown model with the stored ids when msgId already exists; otherwise it inserts
     * the pair and returns not shown with the given ids. Example: the first call for "m1" with 7
     * stores (m1, 7) and reports not shown. A later call for "m1" with 9 reports shown with notify
     * id 7.
     */
    public static LocaleNotificationModel queryNotifyModel(String msgId, int notificationId) {
        SQLiteDatabase database = openDatabase(App.get());
        LocaleNotificationModel model = new LocaleNotificationModel(msgId, notificationId, false);
        // If the database cannot be opened, the message counts as new and nothing is stored.
        if (database == null) {
            return model;
        }
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.COLUMN_NOTIFY_ID, msgId);
        values.put(DatabaseHelper.COLUMN_NOTIFY_LOCALE_ID, notificationId);
        Cursor cursor = database.query(
                DatabaseHelper.TABLE_NAME,
                new String[]{DatabaseHelper.COLUMN_NOTIFY_ID, DatabaseHelper.COLUMN_NOTIFY_LOCALE_ID},
                DatabaseHelper.COLUMN_NOTIFY_ID + "=?",
                new String[]{String.valueOf(msgId)},
                null, null, null
        );

        if (cursor.moveToFirst()) {
            model.setMsgId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_NOTIFY_ID)));
            model.setNotifyId(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_NOTIFY_LOCALE_ID)));
            model.setIsShow(true);
        } else {
            database.insert(DatabaseHelper.TABLE_NAME, null, values);
        }

        releaseResources(database, cursor);
        return model;
    }

    private static synchronized SQLiteDatabase openDatabase(Context ctx) {
        if (helper == null) {
            init(ctx);
        }

        // getAndIncrement returns the count from before this caller; a positive count with a
        // handle present means the handle is already in use and is shared.
        if (refCount.getAndIncrement() > 0 && database != null) {
            return database;
        }

        // Also reopens a handle that has been closed elsewhere.
        if (database == null || !database.isOpen()) {
            if (helper == null) {
                return null;
            }

            try {
                database = helper.getWritableDatabase();
            } catch (Exception ignored) {
                return null;
            }
        }

        return database;
    }

    private static synchronized void releaseResources(SQLiteDatabase database, Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }

        // The connection is closed only when the count drops to zero or below; otherwise other
        // users still hold it.
        if (refCount != null && refCount.decrementAndGet() > 0) {
            return;
        }

        if (database != null) {
            database.close();
        }

        // Clearing the static field makes the next openDatabase fetch a fresh handle from the
        // helper.
        DatabaseUtils.database = null;
    }


    public static synchronized void init(Context context) {
        if (helper == null) {
            helper = new DatabaseHelper(context, DatabaseHelper.DATABASE_NAME);
        }
        refCount = new AtomicInteger(0);
    }
}
