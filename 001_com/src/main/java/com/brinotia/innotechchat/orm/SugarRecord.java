/*
 * Maps record objects to rows of one SQLite table per class. save walks the field list Schema
 * gives for the class, builds an INSERT OR REPLACE with one placeholder per column, binds each
 * value by its Java type and stores the row id SQLite returns back into id. The static finders
 * query the class's table, build each object with Schema.read and copy the ID column into records.
 */
package com.brinotia.innotechchat.orm;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the stored chat records: one table per class, one column per field, row id in ID.
 */
public class SugarRecord {

    /**
     * Null until the row is first saved or loaded; while it is null, save leaves this column out
     * so SQLite picks the row id.
     */
    protected Long id = null;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Inserts the row, or replaces it when it has an id or a UNIQUE value already stored; returns the row id.
     */
    public long save() {
        SQLiteDatabase db = SugarContext.db(getClass());
        List<Field> fields = Schema.fields(getClass());
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> values = new ArrayList<>();
        try {
            for (Field f : fields) {
                // Only the base-class id field is skipped, and only while it is unset; once id is
                // known it is written, so the statement replaces the row with that id.
                if (f.getName().equals("id") && f.getDeclaringClass() == SugarRecord.class && id == null) {
                    continue;
                }
                // Columns, placeholders and values grow in the same pass, so each column keeps its
                // ? and its bound value at the same position.
                cols.append(cols.length() == 0 ? "" : ",").append('"').append(Schema.sqlName(f.getName())).append('"');
                marks.append(marks.length() == 0 ? "?" : ",?");
                values.add(Schema.columnValue(f, this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        SQLiteStatement st = db.compileStatement("INSERT OR REPLACE INTO \"" + Schema.table(getClass()) + "\" (" + cols + ") VALUES (" + marks + ")");
        try {
            for (int i = 0; i < values.size(); i++) {
                bind(st, i + 1, values.get(i));
            }
            // The returned row id becomes this record's id, so a second save of the same object
            // replaces its row instead of adding another.
            id = st.executeInsert();
        } finally {
            st.close();
        }
        return id;
    }

    public boolean delete() {
        // An unsaved record has no row to remove; the id is kept after a delete, so a later save
        // writes the row again under the same id.
        if (id == null) {
            return false;
        }
        return SugarContext.db(getClass()).delete(Schema.table(getClass()), "ID = ?", new String[]{String.valueOf(id)}) > 0;
    }

    /**
     * Double and Float are tested before the general Number case so they keep their fractions;
     * other numbers bind through longValue, and anything else, such as a Boolean, binds as its
     * toString text, so true is stored as "true".
     */
    private static void bind(SQLiteStatement st, int i, Object v) {
        if (v == null) {
            st.bindNull(i);
        } else if (v instanceof Double || v instanceof Float) {
            st.bindDouble(i, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            st.bindLong(i, ((Number) v).longValue());
        } else if (v instanceof byte[]) {
            st.bindBlob(i, (byte[]) v);
        } else {
            st.bindString(i, v.toString());
        }
    }

    public static <T> T findById(Class<T> type, long id) {
        // Limit "1" returns at most one row; no match gives null.
        List<T> list = find(type, "ID = ?", new String[]{String.valueOf(id)}, null, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> List<T> find(Class<T> type, String whereClause, String... whereArgs) {
        return find(type, whereClause, whereArgs, null, null, null);
    }

    public static <T> List<T> find(Class<T> type, String whereClause, String[] whereArgs, String groupBy, String orderBy, String limit) {
        Cursor cursor = SugarContext.db(type).query(Schema.table(type), null, whereClause, whereArgs, groupBy, null, orderBy, limit);
        List<T> result = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T obj = Schema.read(type, cursor);
                // Only SugarRecord results get an id; other types come back exactly as Schema.read
                // built them.
                if (obj instanceof SugarRecord) {
                    ((SugarRecord) obj).id = cursor.getLong(cursor.getColumnIndex("ID"));
                }
                result.add(obj);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public static <T> List<T> listAll(Class<T> type, String orderBy) {
        return find(type, null, null, null, orderBy, null);
    }

    public static long count(Class<?> type, String whereClause, String... whereArgs) {
        // A null whereClause counts every row in the table.
        return DatabaseUtils.queryNumEntries(SugarContext.db(type), Schema.table(type), whereClause, whereArgs);
    }

    public static int deleteAll(Class<?> type, String whereClause, String... whereArgs) {
        // A null whereClause deletes every row; the return value is the number removed.
        return SugarContext.db(type).delete(Schema.table(type), whereClause, whereArgs);
    }
}
