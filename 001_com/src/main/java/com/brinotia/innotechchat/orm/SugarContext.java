/*
 * Owns a single SQLiteOpenHelper for the chat database between init and terminate. The helper does
 * not create tables. db(type) creates them lazily by running Schema's CREATE TABLE the first time
 * each record class asks for the database.
 */
package com.brinotia.innotechchat.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the chat database; tables are created on first use of each record class.
 */
public class SugarContext {

    static final String DB_NAME = "innotechchat.db";
    private static SugarContext instance;

    private final SQLiteOpenHelper helper;
    final Set<Class<?>> tables = new HashSet<>();

    private SugarContext(Context context) {
        // The application context is used when available, so the helper does not hold a reference
        // to the passed-in component. Version 1 with empty callbacks leaves all schema work to db.
        helper = new SQLiteOpenHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new SugarContext(context);
        }
    }

    public static synchronized void terminate() {
        if (instance != null) {
            instance.helper.close();
            instance = null;
        }
    }

    /**
     * Throws until init has run. The class lock means two threads cannot create the same table at
     * once.
     */
    static synchronized SQLiteDatabase db(Class<?> type) {
        if (instance == null) {
            throw new IllegalStateException("SugarContext.init was not called");
        }
        SQLiteDatabase db = instance.helper.getWritableDatabase();
        // tables records the classes already created in this context. After terminate, a new init
        // starts with an empty set and runs CREATE TABLE IF NOT EXISTS again, which leaves
        // existing tables as they are.
        if (type != null && instance.tables.add(type)) {
            db.execSQL(Schema.createSql(type));
        }
        return db;
    }
}
