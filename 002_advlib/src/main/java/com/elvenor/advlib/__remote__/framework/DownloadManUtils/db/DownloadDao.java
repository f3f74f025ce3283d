/*
 * Stores one row per download key in the table "download" of "adv_download.db", through a single
 * process-wide helper built on the application context. DownloadMan saves after pause, completion
 * and error. Lookups by key or by package name turn a row back into a DownloadEntity.
 */
package com.elvenor.advlib.__remote__.framework.DownloadManUtils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadEntity;

/** Keeps the state of ad downloads in a small SQLite table, keyed by download key. */
public class DownloadDao extends SQLiteOpenHelper {
    private static DownloadDao sInstance;

    private DownloadDao(Context context) {
        super(context, "adv_download.db", null, 1);
    }

    public static synchronized DownloadDao getInstance(Context context) {
        // Using the application context keeps the lifelong singleton from holding on to an
        // Activity.
        if (sInstance == null) sInstance = new DownloadDao(context.getApplicationContext());
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // download_key is the primary key, which lets save replace a row instead of adding a
        // second one.
        db.execSQL("CREATE TABLE download (download_key TEXT PRIMARY KEY, url TEXT, storage_path TEXT, file_name TEXT,"
                + " package_name TEXT, content_length INTEGER, current_length INTEGER, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public DownloadEntity queryByDownloadKey(String key) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT * FROM download WHERE download_key = ?", new String[]{key})) {
            // Returns null when no row has the key.
            return c.moveToFirst() ? read(c) : null;
        }
    }

    public DownloadEntity queryByPackageName(String packageName) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT * FROM download WHERE package_name = ?", new String[]{packageName})) {
            // Package name is not unique; when several rows match, the first row SQLite returns is
            // used.
            return c.moveToFirst() ? read(c) : null;
        }
    }

    public void save(DownloadEntity e) {
        ContentValues v = new ContentValues();
        v.put("download_key", e.downloadKey);
        v.put("url", e.downloadUrl);
        v.put("storage_path", e.storagePath);
        v.put("file_name", e.fileName);
        v.put("package_name", e.packageName);
        v.put("content_length", e.contentLength);
        v.put("current_length", e.currentLength);
        v.put("status", e.status);
        // CONFLICT_REPLACE removes any row with the same key and inserts this one, so every column
        // is overwritten.
        getWritableDatabase().insertWithOnConflict("download", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Reads columns by name, so it does not depend on the column order of SELECT *.
     */
    private static DownloadEntity read(Cursor c) {
        DownloadEntity e = new DownloadEntity();
        e.downloadKey = c.getString(c.getColumnIndex("download_key"));
        e.downloadUrl = c.getString(c.getColumnIndex("url"));
        e.storagePath = c.getString(c.getColumnIndex("storage_path"));
        e.fileName = c.getString(c.getColumnIndex("file_name"));
        e.packageName = c.getString(c.getColumnIndex("package_name"));
        e.contentLength = c.getLong(c.getColumnIndex("content_length"));
        e.currentLength = c.getLong(c.getColumnIndex("current_length"));
        e.status = c.getInt(c.getColumnIndex("status"));
        return e;
    }
}
