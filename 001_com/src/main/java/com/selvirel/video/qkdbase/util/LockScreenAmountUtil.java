package com.selvirel.video.qkdbase.util;

import com.selvirel.util.SpUtil;
import com.weiqi.slog.SLog;

public class LockScreenAmountUtil {

    private static final String EXPOSURE_KEY = "key_exposure_amount";

    private static final String LOCK_SCREEN_EXPOSURE_KEY = "key_lock_screen_exposure_amount";

    private static int exposureCount = 0;

    private static int lockScreenExposureCount = 0;

    /** A video seen in the app's own feeds. */
    public static void increaseNormalCount() {
        incrementExposure();
    }

    public static void addAmount() {
        incrementExposure();
    }

    /** A video seen in the lock-screen feed. */
    public static void increaseLockScreenCount() {
        incrementLockScreenExposure();
    }

    public static void incrementExposure() {
        exposureCount++;
    }

    public static void incrementLockScreenExposure() {
        lockScreenExposureCount ++;
    }

    public static void saveExposureAmount() {
        int temp = exposureCount;
        exposureCount = 0;
        int amount = SpUtil.getData(EXPOSURE_KEY, 0);
        SpUtil.putData(EXPOSURE_KEY, amount + temp);
        SLog.d("ExposureStatistics", "saveExposureAmount = " + temp);
    }

    public static void saveLockScreenExposureAmount() {
        int temp = lockScreenExposureCount;
        lockScreenExposureCount = 0;
        int amount = SpUtil.getData(LOCK_SCREEN_EXPOSURE_KEY, 0);
        SpUtil.putData(LOCK_SCREEN_EXPOSURE_KEY, amount + temp);
        SLog.d("ExposureStatistics", "saveLockScreenExposureAmount = " + temp);
    }

    public static int getExposureAmount() {
        exposureCount = 0;
        int amount = SpUtil.getData(EXPOSURE_KEY, 0);
        SLog.d("ExposureStatistics", "getExposureAmount = " + amount);
        return amount;
    }

    public static int getLockScreenExposureAmount() {
        lockScreenExposureCount = 0;
        int amount = SpUtil.getData(LOCK_SCREEN_EXPOSURE_KEY, 0);
        SLog.d("ExposureStatistics", "getLockScreenExposureAmount = " + amount);
        return amount;
    }
}
