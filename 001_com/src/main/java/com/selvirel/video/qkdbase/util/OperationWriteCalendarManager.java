/*
 * Puts a next-day check-in reminder into the system calendar once calendar permission is held.
 * checkAndRequestCalendar checks two A/B switches and needs a live top activity.
 * requestCalendarPermission then either asks for calendar read/write permission or goes straight
 * to scheduleCheckInReminder. That method applies the day-window rules, stores the last check-in
 * time and calls insertCalendarEvent. insertCalendarEvent finds or creates a calendar, then
 * inserts an event row and a reminder row. All state lives in SpUtil keys, and the permission
 * state is 0 by default, 1 after a grant and 2 after a denial; reportEvent282 receives action
 * codes 0 to 5 along the way.
 */
package com.selvirel.video.qkdbase.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DateAndTimeUtils;
import com.selvirel.util.SpUtil;
import com.selvirel.util.StringUtils;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;

import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

import statistic.report.ReportUtil;

/**
 * Used as a process-wide singleton through getInstance; it has no instance fields, so every call
 * works only from persisted values and provider rows.
 */
public class OperationWriteCalendarManager {

    /**
     * The int product 3,600,000 fits easily in an int before it is widened to long.
     */
    public static final long oneHourMillis = 60 * 60 * 1000;

    public static final long oneMinuteMillis = 60 * 1000;

    /**
     * 24 × 3,600,000 = 86,400,000 ms, computed in long because oneHourMillis is already long.
     */
    public static final long oneDayMillis = 24 * oneHourMillis;

    /**
     * Raw calendar-provider URIs: calendarsUri is used by queryCalendarId and insertCalendar,
     * eventsUri and remindersUri by insertCalendarEvent.
     */
    private static String calendarsUri = "content://com.android.calendar/calendars";
    private static String eventsUri = "content://com.android.calendar/events";
    private static String remindersUri = "content://com.android.calendar/reminders";

    /**
     * Holder idiom: the instance is built when the holder class is first loaded, which the JVM
     * does once and thread-safely.
     */
    public static OperationWriteCalendarManager getInstance() {
        return OperationWriteCanlendarManagerHolder.instance;
    }

    /**
     * All four identity values come from the same app-name string and are read once at class load;
     * accountName and accountType appear both in the inserted row and in the sync-adapter query
     * parameters of insertCalendar.
     */
    private static String calendarName = StringUtils.getString(R.string.app_name);
    private static String accountName = StringUtils.getString(R.string.app_name);
    private static String accountType = StringUtils.getString(R.string.app_name);
    private static String displayName = StringUtils.getString(R.string.app_name);

    /**
     * 检查日历权限，若有权限则新建日历事件
     */
    public void checkAndRequestCalendar() {
        // With either switch off, nothing is requested, persisted or reported.
        if (!AbTestManager.getInstance().isCheckinOpen() || !AbTestManager.getInstance().isCheckinWriteCalendar()) {
            return;
        }
        // The permission dialog needs a foreground activity, so a missing or finishing top
        // activity ends the call silently.
        Activity topActivity = ActivityTaskManager.getTopActivity();
        if (topActivity != null && !topActivity.isFinishing()) {
            requestCalendarPermission(topActivity);
        }
    }

    private void requestCalendarPermission(Activity activity) {
        //用户主动拒绝权限请求，直接return
        if (SpUtil.getData("key_is_check_calendar_permission", 0) == 2) {
            return;
        }

        // A request is made only on API 23+ while the state is not 1. Below M, or once the state
        // is 1, the else branch schedules directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && SpUtil.getData("key_is_check_calendar_permission", 0) != 1) {
            if (activity != null && !activity.isFinishing()) {
                ReportUtil.reportEvent282(new ReportInfo().setAction("0"));
                String[] requestPermissions = new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
                try {
                    PermissionManager permissionManager = new PermissionManager(activity);
                    ((BaseActivity) activity).setPermissionManager(permissionManager);
                    permissionManager.requestPermissions2(requestPermissions, 1007, new PermissionManager.OnPermissionListener() {
                        @Override
                        public void onGranted() {
                            // This call runs before state 1 is stored, so insertCalendarEvent
                            // skips its own permission recheck on this first pass.
                            scheduleCheckInReminder();
                            ((BaseActivity) activity).setPermissionManager(null);
                            SpUtil.putData("key_is_check_calendar_permission", 1);
                            ReportUtil.reportEvent282(new ReportInfo().setAction("1"));
                        }

                        @Override
                        public void onDenied() {
                            ((BaseActivity) activity).setPermissionManager(null);
                            // Persisting 2 blocks every later request through the early return
                            // above.
                            SpUtil.putData("key_is_check_calendar_permission", 2);
                            ReportUtil.reportEvent282(new ReportInfo().setAction("2"));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        } else {
            scheduleCheckInReminder();
        }
    }

    /**
     * Schedules only while the first check-in is at most 6 days back, today is a new calendar day
     * and the last check-in is at most one day back. Example: a call at 20:00 gives a start of
     * 20:00 + 24 h + 10 h, which is 06:00 two days later.
     */
    private void scheduleCheckInReminder() {
        try {
            long timeFirstCheckIn = SpUtil.getData("key_user_first_checkin_timestamp", 0L);
            long now = DateAndTimeUtils.getInstance().getCurrentTimeMillis();
            //首次签到超过6天则不再提醒
            if (DateAndTimeUtils.getInstance().getDaysBetween(now, timeFirstCheckIn) > 6) {
                return;
            }
            long lastCheckInTimeStamp = SpUtil.getData("key_user_last_checkin_timestamp", 0L);
            //非首次
            if (lastCheckInTimeStamp != 0L) {
                //同一天已设置过或间隔超过1天则不设置提醒
                if (TextUtils.equals(TimeStampUtils.getInstance().getDateString(now), TimeStampUtils.getInstance().getDateString(lastCheckInTimeStamp))) {
                    return;
                }
                if (DateAndTimeUtils.getInstance().getDaysBetween(now, lastCheckInTimeStamp) > 1) {
                    return;
                }
            }
            //符合条件更新日历显示时间戳
            //符合条件创建日历事件
            SpUtil.putData("key_user_last_checkin_timestamp", now);
            //一天零十小时后开始提醒
            long startTimeStamp = now + oneDayMillis + 10 * oneHourMillis;
            //结束时间为开始时间后随机0-29分钟
            long endTimeStamp = startTimeStamp + new Random().nextInt(30) * oneMinuteMillis;
            String title = "签到啦，连签7天，10万现金等你分~";
            String description = "点击下方链接，立即到APP完成今日签到\nhttp://h5.sample-app.example/#/tz";
            // The boolean result is ignored; failures show up only as reported action codes.
            insertCalendarEvent(ContextUtil.getContext(), title, description, startTimeStamp, endTimeStamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取日历ID，若日历表中没有日历则创建
     */
    private int getOrCreateCalendarId(Context context) {
        // queryCalendarId takes the first row of the whole calendars table, so any existing
        // calendar on the device is used before one is created.
        int calId = queryCalendarId(context);

        if (calId >= 0) {
            return calId;
        }

        // The new row id is not used directly; a fresh query picks the first calendar row again.
        if (insertCalendar(context) >= 0) {
            return queryCalendarId(context);
        }

        // -1 means no calendar was found and the insert failed; insertCalendarEvent then returns
        // false.
        return -1;
    }

    /**
     * query系统日历表，若不存在返回-1
     */
    private int queryCalendarId(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // No projection, selection or sort order, so every calendar row of every account is
        // returned in the provider's default order.
        Cursor cursor = contentResolver.query(Uri.parse(calendarsUri),
                null,
                null,
                null,
                null);

        // A null cursor is treated like an empty table.
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        }

        try {

            int count = cursor.getCount();

            if (count <= 0) {
                return -1;
            }
            // Only the first row counts; its _id becomes the calendar id.
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 新增系统日历
     */
    private long insertCalendar(Context context) {

        // The calendar's time zone is fixed to the device zone at creation time.
        TimeZone timeZone = TimeZone.getDefault();

        ContentValues cv = new ContentValues();

        cv.put(CalendarContract.Calendars.NAME, calendarName);
        cv.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        cv.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        cv.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, displayName);
        cv.put(CalendarContract.Calendars.VISIBLE, 1);

        //设置颜色
        cv.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        // Owner access level lets events be written to this calendar.
        cv.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        cv.put(CalendarContract.Calendars.SYNC_EVENTS, 1);

        cv.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());

        cv.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);

        cv.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri uri = Uri.parse(calendarsUri);

        // The calendar provider accepts inserts into the calendars table only from sync adapters,
        // which is why the URI carries CALLER_IS_SYNCADAPTER plus the matching account name and
        // type.
        uri = uri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();

        ContentResolver resolver = context.getContentResolver();

        Uri insertUri = resolver.insert(uri, cv);

        if (insertUri == null) {
            return -1;
        }
        // parseId reads the trailing numeric segment of the returned URI as the new row id.
        return ContentUris.parseId(insertUri);
    }

    /**
     * 创建日历提醒
     */
    private boolean insertCalendarEvent(Context context, String title, String description, long startTimestamp, long endTimestamp) {
        // Missing context or empty text fails without any report.
        if (context == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(description)) {
            return false;
        }
        boolean hasWritePermission, hasReadPermission;
        // The permission recheck runs only when the stored state is 1. The first grant callback
        // and devices below M keep state 0 and skip it, and a later revocation is reported as
        // action 5.
        if (SpUtil.getData("key_is_check_calendar_permission", 0) == 1) {
            hasWritePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
            hasReadPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
            if (!hasWritePermission || !hasReadPermission) {
                //若当前无权限直接返回，并且上报错误码
                ReportUtil.reportEvent282(new ReportInfo().setAction("5"));
                return false;
            }
        }

        int calendarId = getOrCreateCalendarId(context);

        if (calendarId < 0) {
            return false;
        }

        // A start of 0 means now; an end of 0 means start + 1,800,000 ms (30 minutes).
        if (startTimestamp == 0) {
            Calendar mCalendar = Calendar.getInstance();
            startTimestamp = mCalendar.getTimeInMillis();
        }

        //若未指定结束时间则使用默认值
        if (endTimestamp == 0) {
            endTimestamp = startTimestamp + 30 * 60 * 1000;
        }

        try {
            //调用新增日历方法
            ReportUtil.reportEvent282(new ReportInfo().setAction("3"));
            ContentValues event = new ContentValues();

            event.put(CalendarContract.Events.DTSTART, startTimestamp);
            event.put(CalendarContract.Events.DTEND, endTimestamp);

            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);

            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);

            event.put(CalendarContract.Events.HAS_ALARM, 1);

            //时区
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

            ContentResolver resolver = context.getContentResolver();
            Uri insertUri = resolver.insert(Uri.parse(eventsUri), event);

            // A parsed row id of 0 counts as a failed event insert.
            if (ContentUris.parseId(insertUri) == 0) {

                return false;
            }

            ContentValues values = new ContentValues();
            // add reminders
            values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(insertUri));
            //提前10分钟提醒
            values.put(CalendarContract.Reminders.MINUTES, 10);
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            Uri reInsertUri = resolver.insert(Uri.parse(remindersUri), values);

            // A failed reminder leaves the event row in place. It also reports action 5, the same
            // code used for missing permission.
            if (reInsertUri == null || ContentUris.parseId(reInsertUri) == 0) {
                //上报添加reminder失败
                ReportUtil.reportEvent282(new ReportInfo().setAction("5"));
                return false;
            }

            // Action 4 is sent only after both the event and the reminder rows exist.
            ReportUtil.reportEvent282(new ReportInfo().setAction("4"));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private static class OperationWriteCanlendarManagerHolder {
        private static final OperationWriteCalendarManager instance = new OperationWriteCalendarManager();
    }

}
