/*
 * Keeps statistic events in a SQLite file for each process, through a single lazily created
 * instance. enqueue buffers events in memory and drains them in one transaction on the shared
 * ioScheduler. If that write fails, the batch goes to the instant service instead. queryEvents
 * reads back one version's rows for upload, with logId rewritten to "logId|_id", and the delete
 * task removes uploaded rows by _id. Insert, query and delete all lock this instance and close the
 * database afterwards.
 */
package com.norvarel.cydarex.lib.statistic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.utils.ProcessUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//避免多个进程 错误地将db写入到同一个文件中,此处对数据库进行隔离
class StatisticDatabaseManager {

    /**
     * Volatile so that the unlocked first check sees a fully built instance. The context from the
     * first call is the only one used.
     */
    private static volatile StatisticDatabaseManager instance;

    private StatisticDatabaseHelper dbHelper;

    public static StatisticDatabaseManager getInstance(Context context) {
        if (instance != null) {
            return instance;
        }

        synchronized (StatisticDatabaseManager.class) {
            if (instance == null) {
                instance = new StatisticDatabaseManager(context);
            }
        }
        return instance;
    }

    private StatisticDatabaseManager(Context context) {
        dbHelper = new StatisticDatabaseHelper(context, resolveDbName(context));
    }

    /**
     * The main process uses DB_NAME. Other processes add "_" and the text after the last colon, so
     * the process "app:push" uses "statistic_all_new_log.db_push". An empty name, or one without a
     * colon, falls back to the shared name.
     */
    private String resolveDbName(Context ctx) {
        String dbName = StatisticDatabaseHelper.DB_NAME;
        if (!ProcessUtil.runInMainProcess(ctx)) {
            String processName = App.getProcessName(ctx);
            if (TextUtils.isEmpty(processName)) {
                return dbName;
            }

            String processStr = extractProcessSuffix(processName);
            if (!TextUtils.isEmpty(processStr)) {
                dbName = dbName + "_" + processStr;
            }
        }
        return dbName;
    }

    @NonNull
    private String extractProcessSuffix(String processName) {
        String processStr = "";
        if (!TextUtils.isEmpty(processName) && processName.contains(":")) {
            try {
                int index = processName.lastIndexOf(":");
                // For "app:push" the last colon is at index 3, so the substring starts at 4 and
                // gives "push"; a trailing colon gives an empty suffix.
                processStr = processName.substring(index + 1, processName.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return processStr;
    }

    /**
     * Holds events between enqueue and the drain task. Every enqueue schedules a drain, the first
     * drain takes everything buffered, and later drains find the list empty and return.
     */
    private final List<NewReportEvent> pendingEvents = new LinkedList<>();

    void enqueue(final NewReportEvent event) {
        synchronized (pendingEvents) {
            pendingEvents.add(event);
        }

        EventConstants.ioScheduler.createWorker().schedule(new Runnable() {
            @Override
            public void run() {
                final List<NewReportEvent> events;
                synchronized (pendingEvents) {
                    if (pendingEvents.isEmpty()) {
                        return;
                    }
                    // Copying and clearing inside the lock lets enqueue keep adding while the slow
                    // insert runs outside it.
                    events = new LinkedList<>(pendingEvents);
                    pendingEvents.clear();
                }

                if (events.isEmpty()) {
                    return;
                }

                insertEvents(events);
            }
        });
    }

    /**
     * Synchronized with queryEvents and the delete task, so the table never changes while a batch
     * is being read or removed.
     */
    private synchronized void insertEvents(List<NewReportEvent> events) {
        if (events == null || events.isEmpty()) return;
        SQLiteDatabase db = null;
        SQLiteStatement statement = null;
        try {
            db = dbHelper.getWritableDatabase();
            // If the database cannot be opened, this batch is neither stored nor forwarded.
            if (db == null || !db.isOpen()) return;
            statement = db.compileStatement(String.format("INSERT INTO %s(%s, %s, %s, %s, %s, %s, %s) VALUES (?, ?, ?, ?, ?, ?, ?)",
                    StatisticDatabaseHelper.TABLE_NAME,
                    StatisticDatabaseHelper.COLUMN_LOG_ID,
                    StatisticDatabaseHelper.COLUMN_CMD,
                    StatisticDatabaseHelper.COLUMN_ACTION_TIME,
                    StatisticDatabaseHelper.COLUMN_VERSION_NAME,
                    StatisticDatabaseHelper.COLUMN_VERSION_CODE,
                    StatisticDatabaseHelper.COLUMN_NETWORK_TYPE,
                    StatisticDatabaseHelper.COLUMN_DATA));
            db.beginTransaction();
            for (NewReportEvent event : events) {
                statement.bindString(1, event.getLogId());
                statement.bindLong(2, event.getCmd());
                statement.bindLong(3, event.getActionTime());
                statement.bindString(4, event.getVersionName());
                // The version code is stored as text, and queryEvents reads it back as a string.
                statement.bindString(5, String.valueOf(event.getVersionCode()));
                statement.bindString(6, event.getNetworkType());
                // The full event JSON is kept in the data column, and that is the payload uploaded
                // later.
                statement.bindString(7, event.toJson());
                statement.executeInsert();
                Logger.d("TAG6666", "video finish new new");

            }
            db.setTransactionSuccessful();
            // endTransaction commits here, so the check in finally sees no open transaction and
            // does not end it twice.
            db.endTransaction();
        } catch (Exception e) {
            Logger.d("TAG6666", "video finish new new error");

            // 当写入db失败的时候,上报数据
            forwardToInstant(events);
        } finally {
            // Ends a transaction that an exception left open, which rolls it back.
            if (db != null && db.inTransaction()) db.endTransaction();
            closeStatement(statement);
            // The database is closed after every batch and reopened by the next operation.
            closeQuietly(db);
        }
    }

    private void forwardToInstant(List<NewReportEvent> events) {
        for(NewReportEvent event : events){
            StatisticService.instantService.onEvent(event);
        }
    }

    // TODO: 更加高效的查询方式
    synchronized List<NewReportEvent> queryEvents(int limit) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        String sql = "SELECT * FROM " + StatisticDatabaseHelper.TABLE_NAME + "\n" +
                "where " + StatisticDatabaseHelper.COLUMN_VERSION_NAME + "="+"(select " + StatisticDatabaseHelper.COLUMN_VERSION_NAME+" from "+StatisticDatabaseHelper.TABLE_NAME+" order by "+StatisticDatabaseHelper.COLUMN_VERSION_NAME+" limit 1)"+"\n"+
                "ORDER BY " + StatisticDatabaseHelper.COLUMN_ID + "\n" +
                "LIMIT " + limit;
        Logger.d(EventConstants.TAG_STATISTIC, "Execute Query sql " + sql);
        try {
            db = dbHelper.getReadableDatabase();
            if (db == null || !db.isOpen()) return null;
            cursor = db.rawQuery(sql, null);
            if (cursor == null || cursor.isClosed() || !cursor.moveToFirst()) {
                return null;
            }

            // 32 is only the list's starting capacity and does not limit the result.
            List<NewReportEvent> events = new ArrayList<>(32);
            do {
                long id = cursor.getLong(cursor.getColumnIndex(StatisticDatabaseHelper.COLUMN_ID));
                String logId = cursor.getString(cursor.getColumnIndex(StatisticDatabaseHelper.COLUMN_LOG_ID));
                int cmd = cursor.getInt(cursor.getColumnIndex(StatisticDatabaseHelper.COLUMN_CMD));
                long actionTime = cursor.getLong(cursor.getColumnIndex(StatisticDatabaseHelper.COLUMN_ACTION_TIME));
                String versionName = cursor.getString(cursor.getColumnIndex(StatisticDatabaseHelper.COLUMN_VERSION_NAME));
                String versionCode = cursor.getString(cursor.getColumnIndex(StatisticDatabaseHelper.COLUMN_VERSION_CODE));
                String networkType = cursor.getString(cursor.getColumnIndex(StatisticDatabaseHelper.COLUMN_NETWORK_TYPE));
                String data = cursor.getString(cursor.getColumnIndex(StatisticDatabaseHelper.COLUMN_DATA));
                // For logId "abc" and _id 42 the uploaded JSON carries "abc|42", so each row is
                // unique even when two share a logId.
                String newData = attachLogId(buildLogKey(logId, id), data);
                // The _id is kept in the event, so the delete task can remove exactly the rows
                // that were uploaded.
                NewReportEvent event = new NewReportEvent(id, cmd, logId, versionName, versionCode, actionTime, networkType, newData);
                events.add(event);
            } while (cursor.moveToNext());

            return events;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeQuietly(db);
        }
    }

    // 以 logId|id 的方式上报
    private String attachLogId(String logId, String eventData) {
        String newEventData = eventData;
        try {
            JSONObject origin = new JSONObject(eventData);
            // putOpt replaces any logId already in the JSON. If the data is not valid JSON, the
            // original string is returned unchanged.
            origin.putOpt(EventConstants.KEY_LOG_ID, logId);
            newEventData = origin.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return newEventData;
    }

    // event.logId|event.id
    private String buildLogKey(String logId, long id) {
        return logId + "|" + id;
    }


    /**
     * Runs the delete on the shared scheduler. DelayStatisticService calls createDeleteTask
     * directly instead, because it is already on that thread.
     */
    void scheduleDelete(List<NewReportEvent> events) {
        if(events ==null || events.isEmpty()) return;
        EventConstants.ioScheduler.createWorker().schedule(createDeleteTask(events));
    }

    /**
     * Shared do-nothing task, so callers can always call run() on the result, even for empty
     * input.
     */
    private static Runnable NO_OP_TASK = new Runnable() {
        @Override
        public void run() {
        }
    };

    Runnable createDeleteTask( final List<NewReportEvent> events) {
        if (events == null || events.isEmpty()) {
            return NO_OP_TASK;
        }

        return new Runnable() {
            @Override
            public void run() {
                long[] ids = collectDbIds(events);
                if (ids == null || ids.length == 0) return;
                // Arrays.toString gives "[3, 7, 9]", and the substring removes the brackets to
                // leave "3, 7, 9" for the IN list. The ids are longs, so they need no quoting.
                String strIds = Arrays.toString(ids);
                String sql = String.format("DELETE FROM %s WHERE %s in (%s);",
                        StatisticDatabaseHelper.TABLE_NAME,
                        StatisticDatabaseHelper.COLUMN_ID,
                        strIds.substring(1, strIds.length() - 1));
                Logger.d(EventConstants.TAG_STATISTIC, "Execute Delete sql " + sql);

                // Taking the manager's lock keeps this delete from overlapping an insert or a
                // query.
                synchronized (StatisticDatabaseManager.this) {
                SQLiteDatabase db = null;
                try {
                    db = dbHelper.getWritableDatabase();
                    if (db == null || !db.isOpen()) return;
                    db.execSQL(sql);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(db);
                }
                }
            }

            private long[] collectDbIds(List<NewReportEvent> events) {
                long[] ids;
                // Only the first element is checked for null; each id is the event's getDbId(),
                // which for queried events is the row's _id.
                if (events == null
                        || events.isEmpty()
                        || events.get(0) == null) {
                    return new long[0];
                }

                ids = new long[events.size()];
                for (int i = 0; i < events.size(); i++) {
                    ids[i] = events.get(i).getDbId();
                }
                return ids;
            }

        };
    }

    /**
     * Close errors are only printed, so that cleanup in finally cannot throw.
     */
    private static void closeQuietly(SQLiteDatabase db) {
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void closeStatement(SQLiteStatement statement) {
        if (statement != null) {
            try {
                statement.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
