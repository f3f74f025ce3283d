/*
 * Counts uses within the current day against a daily cap, keyed to a day stamp from
 * TimeStampUtils, and saves the state as JSON under a caller-given key through SpUtil. The day
 * rollover is lazy: getDailyCurrentUsedAmount and saveModelToSp compare the stored stamp with
 * today's and, when they differ, zero the count and restamp, so a record loaded from an earlier
 * day is reset only when one of these runs. A typical flow is getModelFromSp, then
 * isUsedExceedLimit, then increaseUsedAmountAndSave with the same key.
 */
package com.selvirel.video.qkdbase.model;

import android.text.TextUtils;

import com.selvirel.cache.util.JsonUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.util.TimeStampUtils;

public class DailyLimitModel {

    /**
     * Defaults to 100; zero and negative values change the meaning of the limit check.
     */
    private int  dailyLimit = 100;
    /**
     * Compared by string equality with the current day stamp to detect a new day.
     */
    private String dayStamp;
    private int dailyCurrentUsedAmount = 0;

    private DailyLimitModel() {

    }

    public String getDayStamp() {
        return dayStamp;
    }

    public void initDayStamp() {
        this.dayStamp = TimeStampUtils.getInstance().getCurrentDayStamp();
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    public void setDailyLimit(int dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    /**
     * Zeroes the count and restamps in memory when the day has changed, but does not save; the
     * reset reaches storage only on the next saveModelToSp.
     */
    public int getDailyCurrentUsedAmount() {
        if(!TimeStampUtils.getInstance().getCurrentDayStamp().equals(dayStamp)) {
            dailyCurrentUsedAmount = 0;
            initDayStamp();
        }
        return dailyCurrentUsedAmount;
    }

    public void setDailyCurrentUsedAmount(int dailyCurrentUsedAmount) {
        this.dailyCurrentUsedAmount = dailyCurrentUsedAmount;
    }

    /**
     * Changes only the in-memory count, with no day check and no save.
     */
    public void increaseUsedAmount() {
        dailyCurrentUsedAmount += 1;
    }

    public void increaseUsedAmountAndSave(String spKey) {
        dailyCurrentUsedAmount += 1;
        saveModelToSp(spKey);
    }

    /**
     * Adds any amount, including zero or negative, then saves through the same rollover check as
     * saveModelToSp.
     */
    public void increaseUsedAmountAndSave(String spKey, int increaseAmount) {
        dailyCurrentUsedAmount += increaseAmount;
        saveModelToSp(spKey);
    }

    /**
     * A limit of 0 means unlimited and a negative limit always blocks. Example: limit 3 with count
     * 3 is exceeded. Reads the count through the rolling getter, so a stale day's count is reset first.
     */
    public boolean isUsedExceedLimit() {
        if(this.dailyLimit == 0) {
            return  false;
        }
        if(this.dailyLimit < 0) {
            return true;
        }
        return getDailyCurrentUsedAmount() >= this.dailyLimit;
    }

    /**
     * A fresh model starts stamped with today, a limit of 100 and a count of 0.
     */
    public static DailyLimitModel newInstance() {
        DailyLimitModel model = new DailyLimitModel();
        model.initDayStamp();
        model.setDailyLimit(100);
        return model;
    }

    public String toJson() {
        try {
            return JsonUtil.toJson(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A parsed record keeps its stored day stamp and count as they are; a stale day is reset later
     * by the getter or a save.
     */
    public static DailyLimitModel fromJson(String jsonStr) {
        try {
            if(!TextUtils.isEmpty(jsonStr)) {
                return JsonUtil.fromJson(jsonStr, DailyLimitModel.class);
            }
            return DailyLimitModel.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DailyLimitModel.newInstance();
    }

    public static DailyLimitModel getModelFromSp(String spKey) {
        String spStr = SpUtil.getData(spKey, "");
        if(!TextUtils.isEmpty(spStr)) {
            return DailyLimitModel.fromJson(spStr);
        }
        return newInstance();
    }

    /**
     * Applies the same rollover as the getter before writing, so a stored record always carries a
     * day stamp that was current at save time.
     */
    public void saveModelToSp(String spKey) {
        if(!TimeStampUtils.getInstance().getCurrentDayStamp().equals(dayStamp)) {
            dailyCurrentUsedAmount = 0;
            initDayStamp();
        }
        SpUtil.putData(spKey, this.toJson());
    }

}
