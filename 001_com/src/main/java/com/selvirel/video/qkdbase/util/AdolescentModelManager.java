/*
 * Tracks how long the app is in use each day and shows a lock dialog when adolescent mode is on.
 * Usage is stored under "key_app_use_time" in a DailyLimitModel. accumulateUsage is called
 * repeatedly and adds the time elapsed since its previous call. Each time it runs it checks
 * shouldShowLock, and showLockDialog then sets an in-memory flag so the dialog is not shown again
 * until setLockShown(false). resetDailyUsage zeroes the day's counter.
 */
package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.model.DailyLimitModel;
import com.selvirel.video.qkdbase.widget.dialog.base.AdolescentModelLockDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.atomic.AtomicBoolean;

import statistic.report.ReportUtil;

public class AdolescentModelManager {

    /**
     * In-memory only and starts false on each process start. While true, shouldShowLock returns
     * false, so the dialog appears at most once until it is reset.
     */
    private AtomicBoolean lockShown = new AtomicBoolean(false);

    private DailyLimitModel usageLimitModel;
    private long lastTimestamp;

    /**
     * Each construction overwrites the stored limit with 40 * 60 * 1000 = 2,400,000 ms, which is
     * 40 minutes, and saves it back. The limit therefore cannot keep a different stored value.
     */
    private AdolescentModelManager() {
        usageLimitModel = DailyLimitModel.getModelFromSp("key_app_use_time");
        usageLimitModel.setDailyLimit(40 * 60 * 1000);
        usageLimitModel.saveModelToSp("key_app_use_time");
    }

    public static AdolescentModelManager getInstance() {
        return AdolescentModelManagerHolder.instance;
    }

    public void setLockShown(boolean lockShown) {
        this.lockShown.set(lockShown);
    }

    /**
     * Reloads the model from SharedPreferences if the field is null, so the methods below do not
     * dereference a null model.
     */
    private void ensureModelLoaded() {
        if (usageLimitModel == null) {
            usageLimitModel = DailyLimitModel.getModelFromSp("key_app_use_time");
        }
    }

    /**
     * The first call only records a start time and adds nothing. Each later call adds the time
     * elapsed since the previous call, measured with the monotonic elapsedRealtime clock. For
     * example, calls at 10,000 and 70,000 ms add 60,000 ms.
     */
    public void accumulateUsage() {
        if (lastTimestamp == 0) {
            lastTimestamp = SystemClock.elapsedRealtime();
        } else {
            // Cast to int, so a single gap can add at most about 24.8 days.
            int duration = (int) (SystemClock.elapsedRealtime() - lastTimestamp);
            ensureModelLoaded();
            usageLimitModel.increaseUsedAmountAndSave("key_app_use_time", duration);
            // At night this path shows the dialog only when the limit is exceeded, because both
            // conditions must hold. shouldShowLock alone would also accept the night hours.
            if (usageLimitModel.isUsedExceedLimit() && shouldShowLock()) {
                Activity activity = ActivityTaskManager.getTopActivity();
                if (activity != null) {
                    showLockDialog(activity);
                }
            }
            // Resetting the timestamp after the check means the next call counts only the time
            // after this one.
            lastTimestamp = SystemClock.elapsedRealtime();
        }
    }

    public void resetDailyUsage() {
        ensureModelLoaded();
        usageLimitModel.setDailyCurrentUsedAmount(0);
        usageLimitModel.saveModelToSp("key_app_use_time");
    }

    /**
     * Returns true only when all of these hold: the junior-mode A/B switch is on, the stored
     * adolescent-mode flag is on, and the lock has not been shown yet. In addition, the hour must
     * be 22 or 23, or from 0 through 6 (until 06:59), or the daily limit must already be exceeded.
     */
    public boolean shouldShowLock() {
        ensureModelLoaded();
        int currentHour = new GregorianCalendar().get(Calendar.HOUR_OF_DAY);
        return AbTestManager.getInstance().isJuniorMode()
                && SpUtil.getData("key_is_adolescent_model_on", false)
                && !lockShown.get()
                && (currentHour >= 22 && currentHour <= 24 || currentHour >= 0 && currentHour <= 6 || usageLimitModel.isUsedExceedLimit());
    }

    public void showLockDialog(Context context) {
        AdolescentModelLockDialog lockDialog = new AdolescentModelLockDialog(context);
        // Handles the dialog's button. It ignores rapid double clicks and sends a logged-out user
        // to login with from "11". Otherwise it opens the feedback web page with finishSelf=true
        // and reports event 271 with action "3".
        lockDialog.setmGotoListener(view -> {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            if (!ensureLoggedIn("11")) {
                return;
            }
            Router.build("qkan://app/web_activity")
                    .with("extra_web_url", H5PathUtil.getH5UrlBody(context).getFeedback() + "?finishSelf=true")
                    .go(context);
            ReportUtil.reportEvent271(new ReportInfo().setAction("3"));
        });
        DialogManager.showDialog(context, lockDialog);
        // Showing the dialog reports action "0" and sets the flag, so later checks return false.
        ReportUtil.reportEvent271(new ReportInfo().setAction("0"));
        setLockShown(true);
    }

    /**
     * Returns the login state at call time. When the user is logged out it also starts the login
     * screen with the given source tag, and the caller stops.
     */
    private boolean ensureLoggedIn(String from) {
        boolean isLogin = AccountUtil.getInstance().isLogin();
        if (!isLogin) {
            Router.build("qkan://app/account_login")
                    .with("from", from)
                    .go(ContextUtil.getContext());
        }
        return isLogin;
    }

    /**
     * Holder idiom: the singleton is created on the first getInstance call, with thread-safe lazy
     * initialization.
     */
    private static class AdolescentModelManagerHolder {
        private static AdolescentModelManager instance = new AdolescentModelManager();
    }
}
