/*
 * Carries an event parsed from JSON text: a type code, a key count, a task id and a task time.
 * Only fromJson builds one from text; there is no serialization or storage here, and empty input
 * or a parse failure gives a default instance with type 0, count 0, a null id and time 0.
 */
package com.selvirel.video.qkdbase.model;

import android.text.TextUtils;

import com.selvirel.cache.util.JsonUtil;

public class H5ToNativeKeyTaskModel {

    public static final int EVENT_TYPE_DEFAULT = 0;

    /**
     * 领取任务
     */
    public static final int EVENT_TYPE_GET_TASK = 2;

    /**
     * 签到
     */
    public static final int EVENT_TYPE_SIGN_IN = 3;

    /**
     * The event type constants are plain ints; setEventType accepts any value and nothing checks
     * it against these four.
     */
    public static final int EVENT_TYPE_GET_AWARD = 1;

    private int eventType = EVENT_TYPE_DEFAULT;

    private int keyCount = 0;

    private String taskId;

    private int taskTime;

    private H5ToNativeKeyTaskModel() {

    }

    public static H5ToNativeKeyTaskModel newInstance() {
        return new H5ToNativeKeyTaskModel();
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getKeyCount() {
        return keyCount;
    }

    public void setKeyCount(int keyCount) {
        this.keyCount = keyCount;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getTaskTime() {
        return taskTime;
    }

    public void setTaskTime(int taskTime) {
        this.taskTime = taskTime;
    }

    /**
     * Never returns null: empty text and exceptions both produce newInstance().
     */
    public static H5ToNativeKeyTaskModel fromJson(String jsonStr) {
        try {
            if(!TextUtils.isEmpty(jsonStr)) {
                return JsonUtil.fromJson(jsonStr, H5ToNativeKeyTaskModel.class);
            }
            return H5ToNativeKeyTaskModel.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return H5ToNativeKeyTaskModel.newInstance();
    }
}
