/*
 * Tracks a lock-screen prompt as a status plus timestamps and saves itself as JSON under the fixed
 * key "lock_screen_config". Status moves from normal to went-to-settings or open through the save
 * methods, and updateCheckStatusTime drops it back to normal once the matching interval has
 * passed, measured from the last check time rather than the current time. Each mutating method
 * except updateCheckStatusTime's callers' own reads writes storage at once.
 */
package com.selvirel.video.qkdbase.model;

import android.text.TextUtils;

import com.selvirel.cache.util.JsonUtil;
import com.selvirel.util.SpUtil;

public class LockScreenAlertConfigModel {

    public static final int CONFIG_STATUS_NORMAL = 2;
    public static final int CONFIG_STATUS_HAS_GOTO_SETTING = 3;
    public static final int CONFIG_STATUS_OPEN = 4;

    private int configStatus = CONFIG_STATUS_NORMAL;
    /**
     * -1 marks a timestamp that was never recorded.
     */
    private long checkStatusTimeStamp = -1;
    private long showTipsTimeStamp = -1;
    private long gotoSettingTimeStamp = -1;
    private long showLockScreenTimeStamp = -1;

    private LockScreenAlertConfigModel() {

    }

    public int getConfigStatus() {
        return configStatus;
    }

    public long getShowTipsTimeStamp() {
        return showTipsTimeStamp;
    }

    /**
     * Writes to storage right away, like the other save methods here.
     */
    public void saveShowTipsTimeStamp(long showTipsTimeStamp) {
        this.showTipsTimeStamp = showTipsTimeStamp;
        saveModelToSp();
    }

    public void saveShowLockScreenTimeStamp() {
        this.showLockScreenTimeStamp = System.currentTimeMillis();
        this.configStatus = CONFIG_STATUS_OPEN;
        saveModelToSp();
    }

    public static LockScreenAlertConfigModel newInstance() {
        return new LockScreenAlertConfigModel();
    }

    public void saveGotoSettingTimeStamp() {
        this.gotoSettingTimeStamp = System.currentTimeMillis();
        this.configStatus = CONFIG_STATUS_HAS_GOTO_SETTING;
        saveModelToSp();
    }

    /**
     * The check time is updated before the overdue tests, since they measure from it; example:
     * shown at T and checked at T plus 4 days exceeds the 3-day interval and resets to normal.
     */
    public void updateCheckStatusTime() {
        checkStatusTimeStamp = System.currentTimeMillis();
        if(configStatus == CONFIG_STATUS_OPEN && isOpenStatusOverdue()) {
            configStatus = CONFIG_STATUS_NORMAL;
        }
        if(configStatus == CONFIG_STATUS_HAS_GOTO_SETTING && isGotoSettingStatusOverdue()) {
            configStatus = CONFIG_STATUS_NORMAL;
        }
        saveModelToSp();
    }

    /**
     * Uses the last check time rather than now, so an open status stays open until
     * updateCheckStatusTime moves the check time past the interval.
     */
    public boolean isLockScreenOpen() {
        return configStatus == CONFIG_STATUS_OPEN && !isOpenStatusOverdue();
    }

    /**
     * Falls back to the current time only when the check time is exactly 0; on a fresh model both
     * stamps are -1, the difference is 0 and the status is not overdue.
     */
    public boolean isOpenStatusOverdue() {
        long curTimeStamp = System.currentTimeMillis();
        long checkTimeStamp = checkStatusTimeStamp != 0 ? checkStatusTimeStamp : curTimeStamp;
        return checkTimeStamp - showLockScreenTimeStamp > INTERVAL_OPEN_BUT_ON_SHOW;
    }

    /**
     * Measures from the last check time, like isOpenStatusOverdue.
     */
    public boolean isGotoSettingStatusOverdue() {
        long curTimeStamp = System.currentTimeMillis();
        long checkTimeStamp = checkStatusTimeStamp != 0 ? checkStatusTimeStamp : curTimeStamp;
        return checkTimeStamp - gotoSettingTimeStamp > INTERVAL_GO_SETTING;
    }

    /**
     * 开启锁屏状态超过 3 天后视为过期
     */
    public static final long INTERVAL_OPEN_BUT_ON_SHOW = 1000L * 60 * 60 * 24 * 3;

    /**
     * 跳转到设置状态超过 1 天后视为过期
     */
    public static final long INTERVAL_GO_SETTING = 1000L * 60 * 60 * 24 * 1;

    public String toJson() {
        try {
            return JsonUtil.toJson(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static LockScreenAlertConfigModel fromJson(String jsonStr) {
        try {
            if(!TextUtils.isEmpty(jsonStr)) {
                return JsonUtil.fromJson(jsonStr, LockScreenAlertConfigModel.class);
            }
            return LockScreenAlertConfigModel.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return LockScreenAlertConfigModel.newInstance();
    }

    /**
     * Unlike the other models, the storage key is fixed here and in saveModelToSp, so there is
     * only one record.
     */
    public static LockScreenAlertConfigModel getModelFromSp() {
        String spStr = SpUtil.getData("lock_screen_config", "");
        if(!TextUtils.isEmpty(spStr)) {
            return LockScreenAlertConfigModel.fromJson(spStr);
        }
        return newInstance();
    }

    public void saveModelToSp() {
        SpUtil.putData("lock_screen_config", this.toJson());
    }
}
