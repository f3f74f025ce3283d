package com.selvirel.video.qkdbase.model;

import android.text.TextUtils;

import com.selvirel.cache.util.JsonUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.util.TimeStampUtils;

import java.util.Locale;

/**
 * The daily chat-key watch task: its id, length and time left (ms), kept in preferences.
 * Status: 0 not started, 1 counting, 2 completed (the award is claimed then).
 */
public class SocialKeyTaskModel {

    private static final String SP_KEY = "key_social_key_task_model";

    private String taskId = "";
    private int taskTime;
    private int taskLeftTime;
    private int taskStatus;
    private String dayStamp;

    public static SocialKeyTaskModel newInstance(String taskId, int taskTimeMillis) {
        SocialKeyTaskModel model = new SocialKeyTaskModel();
        model.taskId = taskId == null ? "" : taskId;
        model.taskTime = taskTimeMillis;
        model.taskLeftTime = taskTimeMillis;
        model.dayStamp = TimeStampUtils.getInstance().getCurrentDayStamp();
        return model;
    }

    public static SocialKeyTaskModel getModelFromSp() {
        String json = SpUtil.getData(SP_KEY, "");
        SocialKeyTaskModel model = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                model = JsonUtil.fromJson(json, SocialKeyTaskModel.class);
            } catch (Exception ignored) {
            }
        }
        if (model == null) {
            model = newInstance("", 0);
        }
        resetModelIfNeeded(model);
        return model;
    }

    /** A task of an earlier day is dropped. */
    public static void resetModelIfNeeded(SocialKeyTaskModel model) {
        String today = TimeStampUtils.getInstance().getCurrentDayStamp();
        if (!today.equals(model.dayStamp)) {
            model.copyFrom(newInstance("", 0));
            model.save();
        }
    }

    /** Takes over a task from the server or a page; the same task keeps its progress. */
    public void syncTaskModel(SocialKeyTaskModel other) {
        if (other == null) {
            return;
        }
        if (!TextUtils.equals(taskId, other.taskId) || taskTime != other.taskTime) {
            copyFrom(other);
        }
        save();
    }

    public void updateTaskPrgressByTimer(int millisLeft) {
        if (taskStatus == 2) {
            return;
        }
        taskLeftTime = Math.max(0, millisLeft);
        taskStatus = 1;
        save();
    }

    public void completeTask() {
        taskStatus = 2;
        taskLeftTime = 0;
        save();
    }

    public boolean isTaskEnable() {
        return taskTime > 0;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getTaskTime() {
        return taskTime;
    }

    public int getTaskLeftTime() {
        return taskLeftTime;
    }

    public int getAlreadyStartTime() {
        return taskTime - taskLeftTime;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public String formatCountDownLable() {
        return formatCountDownLable(taskLeftTime / 1000);
    }

    /** Seconds as "mm:ss". */
    public static String formatCountDownLable(int seconds) {
        seconds = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private void copyFrom(SocialKeyTaskModel other) {
        taskId = other.taskId;
        taskTime = other.taskTime;
        taskLeftTime = other.taskLeftTime;
        taskStatus = other.taskStatus;
        dayStamp = other.dayStamp;
    }

    private void save() {
        SpUtil.putData(SP_KEY, JsonUtil.toJson(this));
    }
}
