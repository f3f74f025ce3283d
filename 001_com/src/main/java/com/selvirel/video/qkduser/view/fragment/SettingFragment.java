/*
 * Settings screen that loads the playback and lock-screen preferences from SpUtil into switches,
 * writes each user toggle back under the key it came from, and shows or hides rows from
 * AbTestManager flags and a stored daily limit. Cache size is measured on a private HandlerThread
 * through cacheHandler, and the result is posted back to mTvCacheSize on the view's thread; cache
 * clearing runs on the same worker. Logout goes through AccountPresenter when IM can be shown, and
 * the AccountViewWrapper callbacks built in initEvents finish it; otherwise the logout is done
 * locally. onResume reads the system notification state again so the alert switch and dot stay
 * current, and onDestroy stops the worker thread.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountInstance;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.user.model.FakeUserModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.SpUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.manager.im.IMManager;
import com.selvirel.video.qkdbase.model.DailyLimitModel;
import com.selvirel.video.qkdbase.model.LockScreenAlertConfigModel;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenter;
import com.selvirel.video.qkdbase.util.AppDataUtil;
import com.selvirel.video.qkdbase.util.CacheUtils;
import com.selvirel.video.qkdbase.util.NotificationPageHelper;
import com.selvirel.video.qkdbase.util.OpenPermissionPageUtils;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.view.AccountViewWrapper;
import com.selvirel.video.qkdbase.view.IAccountView;
import com.selvirel.video.qkdbase.widget.DotView;
import com.selvirel.video.qkdbase.widget.dialog.DialogHelper;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdbase.widget.dialog.base.LockScreenAlertDialog;
import com.selvirel.video.qkdbase.widget.switchbutton.SwitchButton;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.R2;
import com.weiqi.slog.SLog;

import java.lang.ref.SoftReference;

import statistic.report.ReportUtil;

public class SettingFragment extends BaseFragment {

    @BindView(R2.id.bt_logout)
    Button mLogoutBt;
    @BindView(R2.id.sb_wifi_continue)
    SwitchButton sbWifiContinue;
    @BindView(R2.id.ll_wifi_auto_play)
    LinearLayout mLayoutAutoPlay;
    @BindView(R2.id.view_line_wifi_auto_play)
    View mLineAutoPlay;
    @BindView(R2.id.sb_wifi_auto_play)
    SwitchButton sbWifiAutoPlay;
    @BindView(R2.id.sb_wifi_notify)
    SwitchButton sbWifiNotify;
    @BindView(R2.id.sb_lock_screen)
    SwitchButton mSbLockScreen;
    @BindView(R2.id.tv_cache_size)
    TextView mTvCacheSize;
    @BindView(R2.id.ll_lock_screen)
    LinearLayout mLlLockScreen;
    @BindView(R2.id.dv_notify_alert)
    DotView mDvNotifyALert;
    @BindView(R2.id.sb_notify_alert)
    SwitchButton mSbNotifyAlert;
    @BindView(R2.id.tv_notify_alert)
    TextView mTvNotifyAlert;
    @BindView(R2.id.ll_notify_alert)
    LinearLayout mLlNotifyAlert;
    @BindView(R2.id.ll_adolescent_model)
    LinearLayout mLlAdolescentModel;

    /**
     * Worker thread for cache work only: refreshCacheSize and clearCache are the only tasks posted
     * to it. It is created in initView and quit in onDestroy.
     */
    private HandlerThread cacheThread;
    private WeakHandler cacheHandler;
    private boolean wifiContinue, wifiNotify, wifiAutoPlay;
    /**
     * Source of truth for mSbLockScreen. Every path through the lock-screen listener redraws the
     * switch from this value.
     */
    private boolean lockScreen;
    /**
     * Last known system notification state, refreshed in onResume. It is only used when
     * notifyAlertAvailable is true.
     */
    private boolean notifyEnabled;
    /**
     * A/B flag read once in initView. When it is false, onResume skips the notification refresh.
     */
    private boolean notifyAlertAvailable;
    private AccountPresenter accountPresenter;
    private IAccountView accountView;
    private SoftReference<Fragment> fragmentRef;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initView(View view) {
        fragmentRef = new SoftReference<>(this);
        updateLogoutVisibility();
        // Defaults apply when a key has never been written: continue and auto-play start on, the
        // notify switch starts off, and lock screen starts on.
        wifiContinue = SpUtil.getData("wifi_continue", true);
        wifiNotify = SpUtil.getData("wifi_notify", false);
        wifiAutoPlay = SpUtil.getData("wifi_auto_play", true);
        lockScreen = SpUtil.getData("lock_screen", true);
        sbWifiContinue.setCheckedImmediately(wifiContinue);
        sbWifiContinue.setmOnUserCheckedChangeListener(checked -> {
            SpUtil.putData("wifi_continue", checked);
        });
        sbWifiAutoPlay.setCheckedImmediately(wifiAutoPlay);
        sbWifiAutoPlay.setmOnUserCheckedChangeListener(checked -> {
            // Auto-play is also written to the static AccountInstance.wifiAutoPlay, keeping it in
            // step with the stored preference.
            AccountInstance.wifiAutoPlay = checked;
            SpUtil.putData("wifi_auto_play", checked);
        });
        // The auto-play row and its divider are shown if either flag is on. For example, V2 off
        // with social auto-play on still shows them.
        boolean allowAutoPlay = AbTestManager.getInstance().isAutoPlayV2Enabled() || AbTestManager.getInstance().isSocialVideoAutoPlay();
        mLayoutAutoPlay.setVisibility(allowAutoPlay ? View.VISIBLE : View.GONE);
        mLineAutoPlay.setVisibility(allowAutoPlay ? View.VISIBLE : View.GONE);
        sbWifiNotify.setCheckedImmediately(wifiNotify);
        sbWifiNotify.setmOnUserCheckedChangeListener(checked -> {
            SpUtil.putData("wifi_notify", checked);
        });
        mSbLockScreen.setCheckedImmediately(lockScreen);
        // This pre-change listener sets the switch state itself and ignores the checked argument.
        // Every branch ends by redrawing the switch from lockScreen.
        mSbLockScreen.setOnPreCheckedChangeListener((switchView, checked, firstClick) -> {
            // When lock screen is on, a confirmation dialog opens. The value flips only through
            // the cancel button; confirm or dismiss keep it on and snap the switch back.
            if (lockScreen) {
                DialogHelper.Builder builder = new DialogHelper.Builder();
                builder.setContext(getActivity())
                            .setTitleText(getString(R.string.str_lock_screen_tip_title))
                            .setContentText(getString(R.string.str_lock_screen_tip_content))
                            .setConfirmText(getString(R.string.str_lock_screen_tip_confirm))
                            .setCancelText(getString(R.string.str_lock_screen_tip_cancel))
                            .setCancelListener(dialog -> {
                                // The cancel button is the path that turns lock screen off: true
                                // becomes false, is persisted, and is redrawn.
                                lockScreen = !lockScreen;
                                SpUtil.putData("lock_screen", lockScreen);
                                mSbLockScreen.setCheckedImmediately(lockScreen);
                                ReportUtil.reportEvent230(new ReportInfo().setAction("1"));
                            })
                            .setOnCancelListener(dialog -> {
                                mSbLockScreen.setCheckedImmediately(lockScreen);
                                ReportUtil.reportEvent230(new ReportInfo().setAction("3"));
                            })
                            .setConfirmListener(dialog -> {
                                mSbLockScreen.setCheckedImmediately(lockScreen);
                                ReportUtil.reportEvent230(new ReportInfo().setAction("2"));
                            }).create().show();
                // These reports fire as soon as the dialog is shown, before the user chooses
                // anything.
                ReportUtil.reportEvent230(new ReportInfo().setAction("0"));
                ReportUtil.reportEvent232(new ReportInfo().setAction("0"));
            } else {
                // Turning lock screen on takes effect at once, false to true, with no
                // confirmation.
                lockScreen = !lockScreen;
                SpUtil.putData("lock_screen", lockScreen);
                mSbLockScreen.setCheckedImmediately(lockScreen);
                ReportUtil.reportEvent232(new ReportInfo().setAction("1"));
                ReportUtil.reportEvent228(new ReportInfo().setAction("1"));

                // Offer to open the permission page needed for the lock screen
                LockScreenAlertDialog lockScreenAlertDialog = new LockScreenAlertDialog(activityRef.get());
                // The confirm button writes true to lock_screen again, opens the permission page
                // and saves the go-to-setting timestamp. ClickUtil.isFastDoubleClick makes a rapid
                // second tap return early, before any of this runs.
                lockScreenAlertDialog.setmConfirmListener(confirmView -> {
                    if (ClickUtil.isFastDoubleClick()) return;
                    SpUtil.putData("lock_screen", true);
                    OpenPermissionPageUtils.openContinuePermissionPage(activityRef.get());
                    LockScreenAlertConfigModel.getModelFromSp().saveGotoSettingTimeStamp();
                    ReportUtil.reportEvent229(new ReportInfo().setAction("1"));
                });
                lockScreenAlertDialog.setmCancelListener(dialog -> ReportUtil.reportEvent229(new ReportInfo().setAction("2")));
                lockScreenAlertDialog.setmOnCancelListener(dialog -> ReportUtil.reportEvent229(new ReportInfo().setAction("3")));
                DialogManager.showDialog(activityRef.get(), lockScreenAlertDialog);
                ReportUtil.reportEvent229(new ReportInfo().setAction("0"));
            }
        });
        // The label is filled straight away with a size read on the calling thread. The posted
        // refreshCacheSize then measures again on the worker.
        mTvCacheSize.setText(CacheUtils.getInstance().getCacheSize());
        cacheThread = new HandlerThread("get_cache_size");
        cacheThread.start();
        // The handler is bound to the worker's looper, so posted tasks run on cacheThread.
        // HandlerThread.getLooper is valid only after start has been called.
        cacheHandler = new WeakHandler(cacheThread.getLooper());
        cacheHandler.post(this::refreshCacheSize);

        // The lock-screen row is hidden when the stored daily limit is zero or less. For example,
        // a limit of 0 hides it and a limit of 1 shows it.
        if (DailyLimitModel.getModelFromSp("key_lock_screen_limit").getDailyLimit() <= 0) {
            mLlLockScreen.setVisibility(View.GONE);
        }else{
            mLlLockScreen.setVisibility(View.VISIBLE);
        }
        if (AbTestManager.getInstance().isJuniorMode()) {
            mLlAdolescentModel.setVisibility(View.VISIBLE);
        } else {
            mLlAdolescentModel.setVisibility(View.GONE);
        }

        notifyAlertAvailable = AbTestManager.getInstance().isPushRedDotEnable();
        if (notifyAlertAvailable) {
            mLlNotifyAlert.setVisibility(View.VISIBLE);
            // This listener also sets the state itself. If notifications are on, it either shows a
            // dialog that sends the user to system settings (isReallyClosePush) or only clears
            // notifyEnabled and the switch. If they are off, it opens system settings directly.
            mSbNotifyAlert.setOnPreCheckedChangeListener((switchView, checked, fromUser) -> {
                // Records that the user has touched this setting, whatever the outcome.
                SpUtil.putData("key_has_click_push_setting", true);
                if (notifyEnabled) {
                    ReportUtil.reportEvent260(new ReportInfo().setAction("0"));
                    if (AbTestManager.getInstance().isReallyClosePush()) {
                        DialogHelper.Builder builder = new DialogHelper.Builder();
                        builder.setContext(getActivity())
                                .setTitleText(getString(R.string.str_notification_tip_title_close))
                                .setContentText(getString(R.string.str_notification_tip_content_close))
                                .setConfirmText(getString(R.string.str_close))
                                .setCancelText(getString(R.string.str_cancel))
                                .setCancelListener(dialog -> {
                                    ReportUtil.reportEvent261(new ReportInfo().setAction("2"));
                                })
                                .setOnCancelListener(dialog -> {
                                    ReportUtil.reportEvent261(new ReportInfo().setAction("2"));
                                })
                                .setConfirmListener(dialog -> {
                                    ReportUtil.reportEvent261(new ReportInfo().setAction("1"));
                                    NotificationPageHelper.openNotificationSettings(activityRef.get());
                                }).create().show();
                        ReportUtil.reportEvent261(new ReportInfo().setAction("0"));
                    } else {
                        notifyEnabled = false;
                        mSbNotifyAlert.setCheckedImmediately(false);
                    }
                } else {
                    ReportUtil.reportEvent260(new ReportInfo().setAction("1"));
                    NotificationPageHelper.openNotificationSettings(activityRef.get());
                }

                // The dot shows while notifications are off. In the dialog and settings branches
                // notifyEnabled is unchanged here, so the dot only moves once onResume reads the
                // real state.
                mDvNotifyALert.setVisibility(notifyEnabled ? View.GONE : View.VISIBLE);
            });
        } else {
            mLlNotifyAlert.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (notifyAlertAvailable) {
            // Read again on each resume, so a change made in system settings, reached through the
            // alert switch, shows on return.
            notifyEnabled = PushHelper.getInstance().isNotificationEnabled(activityRef.get());
            mDvNotifyALert.setVisibility(notifyEnabled ? View.GONE : View.VISIBLE);
            mSbNotifyAlert.setCheckedImmediately(notifyEnabled);
        }
    }

    /**
     * Only hides the button for signed-out users; nothing in this class makes it visible again.
     */
    private void updateLogoutVisibility() {
        if (!AccountUtil.getInstance().isLogin()) {
            mLogoutBt.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    protected void initEvents() {
        // Callbacks for accountPresenter.logout. On success it saves the returned fake user model,
        // calls AppDataUtil.logout with 2, tells IMManager and closes the activity. On failure it
        // still clears the account and shows the message, but the screen stays open.
        accountView = new AccountViewWrapper(this) {
            @Override
            public void logoutSuccess(FakeUserModel model) {
                SettingFragment.this.hideLoading2();
                AccountUtil.getInstance().saveFakeUser(model);
                AppDataUtil.logout(2);
                IMManager.getInstance().onUserLogout(false);
                SettingFragment.this.getActivity().finish();
            }

            @Override
            public void logoutFailed(int code, String message) {
                SettingFragment.this.hideLoading2();
                AccountUtil.getInstance().clearAccount();
                MsgUtilsWrapper.showToast(activityRef.get(), message);
            }
        };
        accountPresenter = new AccountPresenter(accountView);
    }

    @OnClick(R2.id.ll_setting_cache)
    public void onCacheClick(View view) {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setContext(getActivity())
                .setTitleText(getString(R.string.str_tip))
                .setContentText(getString(R.string.str_clear_cache_tip_content))
                .setConfirmText(getString(R.string.str_confirm))
                .setCancelText(getString(R.string.str_cancel))
                .setCancelListener(dialog -> {
                })
                .setOnCancelListener(dialog -> {
                })
                .setConfirmListener(dialog -> {
                    // Clearing runs on the cache thread. The cancel and dismiss listeners are
                    // empty, so nothing happens in those cases.
                    cacheHandler.post(SettingFragment.this::clearCache);
                }).create().show();
    }

    @OnClick(R2.id.ll_setting_account)
    public void onAccountClick(View view) {
        // If not signed in, checkLogin opens the login route with "6" as the from extra instead of
        // the account screen.
        if (checkLogin("6")) {
            Router.build("qkan://app/account_setting").go(this);
        }
    }

    @OnClick(R2.id.ll_adolescent_model)
    public void onAdolescentModelClick(View view) {
        Router.build("qkan://app/adolescent_model_home").go(this);
    }

    @Override
    public boolean checkLogin(String from) {
        if (!AccountUtil.getInstance().isLogin()) {
            Router.build("qkan://app/account_login").with("from", from).go(this);
            return false;
        }
        return true;
    }

    @OnClick(R2.id.ll_about_us)
    public void onAboutClick(View view) {
        Router.build("qkan://app/about_us").go(this);
    }

    @OnClick(R2.id.bt_logout)
    public void logout(View view) {
        SLog.e("--show--", "logout");
        // With IM enabled, logout goes through accountPresenter (created in initEvents) and ends
        // in the accountView callbacks. Otherwise AppDataUtil.logout(1) runs and the activity
        // closes at once.
        if(AbTestManager.getInstance().canShowIm()){
            showLoading2();
            accountPresenter.logout();
        }else {
            AppDataUtil.logout(1);
            getActivity().finish();
        }
    }

    /**
     * Runs on cacheThread and posts the text to the label's thread. The null check is repeated
     * inside the runnable because unbinding can clear mTvCacheSize between posting and running.
     */
    public void refreshCacheSize() {
        final String cacheSize = CacheUtils.getInstance().getCacheSize();
        if (mTvCacheSize != null) {
            mTvCacheSize.post(() -> {
                if (mTvCacheSize != null) {
                    mTvCacheSize.setText(cacheSize);
                }
            });
        }
    }

    public void clearCache() {
        CacheUtils.getInstance().clearCache();
        if (mTvCacheSize != null) {
            mTvCacheSize.post(() -> {
                if (mTvCacheSize != null) {
                    // Shows a fixed "0 KB" instead of measuring again after the clear.
                    mTvCacheSize.setText("0 KB");
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued cache tasks are dropped before the worker looper quits, so none runs after
        // destruction.
        if (cacheHandler != null) {
            cacheHandler.removeCallbacksAndMessages(null);
            cacheHandler = null;
        }
        if (cacheThread != null) {
            cacheThread.quit();
            cacheThread = null;
        }
    }
}
