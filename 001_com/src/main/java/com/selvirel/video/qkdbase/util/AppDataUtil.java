/*
 * Clears local account data and logs the user out. clearAccountDataForEnvChange wipes databases,
 * cache, stored member info, login info and push aliases without checking login. logout performs
 * the same wipe only for a logged-in user, then branches on a mode constant: posting a logout
 * event, calling the server-side logout, or both. resetAppState clears queued dialogs, finishes
 * all activities and records background time.
 */
package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.selvirel.cache.SimpleCache;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.user.model.FakeUserModel;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.config.OS;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.manager.im.IMManager;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenter;
import com.selvirel.video.qkdbase.view.AccountViewWrapper;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;

import org.greenrobot.eventbus.EventBus;

public class AppDataUtil {

    public static final int LOGOUT_MODE_PROMPT = 0;
    public static final int LOGOUT_MODE_RELOGIN = 1;
    public static final int LOGOUT_MODE_SILENT = 2;

    /**
     * Time of the last logout event posted in prompt mode, from the elapsedRealtime clock. It is
     * used to limit those events to one per 30 seconds.
     */
    private static long lastLogoutEventTime;

    public static void clearData() {
        clearAccountDataForEnvChange();
    }

    /**
     * Runs unconditionally, even for a logged-out user. The user model is set to null last, after
     * the other stores are cleared.
     */
    public static void clearAccountDataForEnvChange() {
        DebugLoggerHelper.log("--show--", "clearAccontDataForChangeEnv logout start");
        Context context = ContextUtil.getContext();
        // 清理数据库
        QkdDBApi.resetAllDatabases();

        // 清理cache
        SimpleCache.get(context).clear();

        // 清理个人信息
        SpUtil.putData("key_member_info", "");
        AccountUtil.getInstance().clearLoginInfo();
        OS.resetWxAndPushAlias(context);
        AccountUtil.getInstance().setUserModel((UserModel) null);
        DebugLoggerHelper.log("--show--", "clearAccontDataForChangeEnv logout end");
    }

    public static void logout(int mode) {
        DebugLoggerHelper.log("--show--", "logout start");
        // A logged-out user returns before anything is cleared, so repeated calls are no-ops until
        // the next login.
        if (!AccountUtil.getInstance().isLogin()) {
            return;
        }
        Context context = ContextUtil.getContext();
        // 清理数据库
        QkdDBApi.resetAllDatabases();

        // 清理cache
        SimpleCache.get(context).clear();

        // 清理个人信息
        SpUtil.putData("key_member_info", "");
        AccountUtil.getInstance().clearLoginInfo();
        OS.resetWxAndPushAlias(context);

        switch (mode) {
            case LOGOUT_MODE_PROMPT:
                // Posts the logout event at most once per 30,000 ms. For example, a second call 10
                // seconds after the first clears data but posts no event.
                if (SystemClock.elapsedRealtime() - lastLogoutEventTime > 30 * 1000) {
                    EventBus.getDefault().post(new LoginOrLogoutEvent(1));
                    lastLogoutEventTime = SystemClock.elapsedRealtime();
                }
                if (AbTestManager.getInstance().canShowIm()) {
                    Activity activity = ActivityTaskManager.getTopActivity();
                    // Without a live activity, the presenter cannot be built. Local login info is
                    // cleared again and the server-side logout is skipped.
                    if (activity == null || activity.isFinishing()) {
                        AccountUtil.getInstance().clearLoginInfo();
                        break;
                    }
                    // The top activity is cast to BaseActivity, so it must be one. On success the
                    // returned fake user model is stored and IM is told about the logout. On
                    // failure login info is cleared.
                    AccountViewWrapper wrapper = new AccountViewWrapper((BaseActivity) activity) {
                        @Override
                        public void logoutSuccess(FakeUserModel model) {
                            AccountUtil.getInstance().setFakeUserModel(model);
                            IMManager.getInstance().onUserLogout(false);
                        }

                        @Override
                        public void logoutFailed(int code, String msg) {
                            AccountUtil.getInstance().clearLoginInfo();
                        }
                    };
                    new AccountPresenter(wrapper).logout();
                }
                break;
            case LOGOUT_MODE_RELOGIN:
                // Relogin mode always posts the logout event, without the 30-second limit. It uses
                // the account API directly when no live activity is available, and the presenter
                // otherwise.
                Activity activity = ActivityTaskManager.getTopActivity();
                if (activity == null || activity.isFinishing()) {
                    QkdApi.getAccountApi().logout();
                } else {
                    new AccountPresenter(AccountViewWrapper.newInstance((BaseActivity) activity)).logout();
                }
                EventBus.getDefault().post(new LoginOrLogoutEvent(1));
                break;
            case LOGOUT_MODE_SILENT:
                EventBus.getDefault().post(new LoginOrLogoutEvent(1));
                break;
        }
        // An unrecognised mode still clears data and the user model, but posts no event.
        AccountUtil.getInstance().setUserModel((UserModel) null);
        DebugLoggerHelper.log("--show--", "logout end");
    }

    public static void resetAppState() {
        DialogManager.getInstance().clearCardList();
        ActivityTaskManager.clearAllActivities();
        // saveBackgroundTime returns at once while the app is in the foreground, so this adds time
        // only when the app is in the background.
        BackgroundSurvivalTimeHelper.getInstance().saveBackgroundTime();
    }
}
