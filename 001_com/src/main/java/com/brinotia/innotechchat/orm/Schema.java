/*
 * Builds SQL tables from record classes by reflection and converts between field values and cursor
 * columns. fields gathers instance fields up the class chain, and createSql turns them into a
 * CREATE TABLE with an ID primary key. columnValue prepares a field for binding, and read rebuilds
 * an object from a row. Both directions use sqlName, so renaming a field changes its column and
 * values stored under the old name are no longer read. Record fields are stored as the id of the
 * referenced row; other objects are stored as JSON.
 */
package com.brinotia.innotechchat.orm;

import android.database.Cursor;

import com.google.gson.Gson;
import com.brinotia.innotechchat.orm.annotation.Unique;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps record classes to tables: names are upper case, a camel-case hump becomes "_" and "_" itself
 * is dropped (MsgDB -> MSG_DB, session_id -> SESSIONID, isRead -> IS_READ).
 */
final class Schema {

    private static final Gson GSON = new Gson();

    /**
     * The first character and every lowercase letter or digit are upper-cased. An uppercase letter
     * gets a preceding "_" after a lowercase letter, or when it starts a word inside an acronym,
     * and any other character is dropped. So "peerReadOffset" gives PEER_READ_OFFSET and "URLPath"
     * gives URL_PATH. Different names can collide: "msg_id" and "msgid" both give MSGID.
     */
    static String sqlName(String name) {
        StringBuilder sb = new StringBuilder();
        char[] buf = name.toCharArray();
        for (int i = 0; i < buf.length; i++) {
            char prev = i > 0 ? buf[i - 1] : 0;
            char c = buf[i];
            char next = i < buf.length - 1 ? buf[i + 1] : 0;
            if (i == 0 || Character.isLowerCase(c) || Character.isDigit(c)) {
                sb.append(Character.toUpperCase(c));
            } else if (Character.isUpperCase(c)) {
                if (Character.isLetterOrDigit(prev) && (Character.isLowerCase(prev) || (next > 0 && Character.isLowerCase(next)))) {
                    sb.append('_');
                }
                sb.append(c);
            }
        }
        return sb.toString();
    }

    static String table(Class<?> type) {
        return sqlName(type.getSimpleName());
    }

    static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<>();
        // Walks up the superclasses, so SugarRecord's id field is included and fields of the
        // subclass come first. Static, transient and synthetic fields are never stored.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
                    continue;
                }
                // Made accessible so that private fields can be read and written.
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    static String createSql(Class<?> type) {
        // IF NOT EXISTS means an existing table is never altered. A field with no column in that
        // table is not added, and read skips it because its column index is -1.
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table(type)).append("\" (\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(type)) {
            // SugarRecord's own id is skipped because it is the ID column declared above;
            // sqlName("id") is also "ID", so read fills it from that column.
            if (f.getName().equals("id") && f.getDeclaringClass() == SugarRecord.class) {
                continue;
            }
            sb.append(", \"").append(sqlName(f.getName())).append("\" ").append(sqlType(f.getType()));
            if (f.isAnnotationPresent(Unique.class)) {
                sb.append(" UNIQUE");
            }
        }
        return sb.append(")").toString();
    }

    /**
     * Whole numbers, booleans and record references map to INTEGER, floating-point types to REAL
     * and byte arrays to BLOB. Everything else, including strings, enums, lists and nested
     * objects, maps to TEXT.
     */
    private static String sqlType(Class<?> t) {
        if (t == long.class || t == Long.class || t == int.class || t == Integer.class || t == short.class
                || t == Short.class || t == boolean.class || t == Boolean.class || SugarRecord.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        return t == byte[].class ? "BLOB" : "TEXT";
    }

    /** Value bound for a field: records by id (saved first when new), other objects as JSON. */
    static Object columnValue(Field f, Object owner) throws IllegalAccessException {
        Object v = f.get(owner);
        if (v == null) {
            return null;
        }
        if (v instanceof Boolean) {
            // Booleans are bound as 1 or 0, which matches read's non-zero test.
            return ((Boolean) v) ? 1L : 0L;
        }
        if (v instanceof Number || v instanceof String || v instanceof byte[]) {
            return v;
        }
        if (v instanceof SugarRecord) {
            SugarRecord r = (SugarRecord) v;
            // A referenced record that has no id yet is saved first, so saving a parent can insert
            // its children along the way; the id it then holds is what gets stored.
            if (r.getId() == null) {
                r.save();
            }
            return r.getId();
        }
        // Serialized with the field's generic type, so a List<MsgDB> keeps its element type when
        // read parses it back.
        return GSON.toJson(v, f.getGenericType());
    }

    static <T> T read(Class<T> type, Cursor cursor) {
        try {
            // Every record class needs a no-argument constructor; without one, reading throws
            // IllegalStateException.
            Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            T obj = ctor.newInstance();
            for (Field f : fields(type)) {
                int idx = cursor.getColumnIndex(sqlName(f.getName()));
                // Missing or NULL columns leave the field at the value set by the constructor.
                if (idx < 0 || cursor.isNull(idx)) {
                    continue;
                }
                Class<?> t = f.getType();
                if (t == long.class || t == Long.class) {
                    f.set(obj, cursor.getLong(idx));
                } else if (t == int.class || t == Integer.class) {
                    f.set(obj, cursor.getInt(idx));
                } else if (t == short.class || t == Short.class) {
                    f.set(obj, cursor.getShort(idx));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(obj, cursor.getLong(idx) != 0);
                } else if (t == double.class || t == Double.class) {
                    f.set(obj, cursor.getDouble(idx));
                } else if (t == float.class || t == Float.class) {
                    f.set(obj, cursor.getFloat(idx));
                } else if (t == String.class) {
                    f.set(obj, cursor.getString(idx));
                } else if (t == byte[].class) {
                    f.set(obj, cursor.getBlob(idx));
                } else if (SugarRecord.class.isAssignableFrom(t)) {
                    // Each referenced record is loaded at once by its stored id, so reading one
                    // row also reads every record it points to.
                    f.set(obj, SugarRecord.findById(t, cursor.getLong(idx)));
                } else {
                    f.set(obj, GSON.fromJson(cursor.getString(idx), f.getGenericType()));
                }
            }
            return obj;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read " + type.getName(), e);
        }
    }
}
